/*
 * Lists user comments, mixed with separators and native ads, plus an empty-state placeholder, in a
 * RecyclerView. The view type comes from the inherited getItemViewType; onCreateViewHolder
 * inflates one layout per type and onBindViewHolder casts the item and the holder by the same
 * type, filling in author, text, relative date and photo for a comment. Glide gets the application
 * context taken from the activity in the constructor, and native ads are drawn by the inherited
 * populateNativeAdView.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.model.Comment;
import app.model.SeparatorItem;

import java.util.ArrayList;

import ru.pridezo.autocolor.R;

public class CommentAdapter extends BaseItemAdapter {

    public CommentAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        // Keeps the application context for Glide, so image loads follow the application's
        // lifetime rather than this screen's.
        context = mActivity.getApplicationContext();
        this.items = new ArrayList<>();
    }

    /**
     * Narrows the return type to Comment; a position whose item is not a Comment, such as a native
     * ad, throws ClassCastException.
     */
    @Override
    public Comment getItem(int position) {
        return (Comment) items.get(position);
    }

    /**
     * Inner class, so each holder keeps a reference to this adapter; it looks up the author, text,
     * date and avatar views once, when it is created.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView authUserTextView;
        public TextView commentTextView;
        public TextView dateTextView;

        public ImageView authUserImageView;

        public CommentViewHolder(View itemView,int viewType) {
            super(itemView);

            authUserTextView = (TextView) itemView.findViewById(R.id.authUserTextView);
            commentTextView = (TextView) itemView.findViewById(R.id.commentTextView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
            authUserImageView = (ImageView) itemView.findViewById(R.id.authUserImageView);
        }
    }

    /**
     * Relies on the inherited getItemViewType, so the cases here (3, 0, 1 and 4) must match the
     * types that method returns.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3: // empty list
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.itemView.setEnabled(false);
                // The same faded, disabled placeholder as the other adapters, with its own icon
                // and a no-comments message.
                emptyViewHolder.emptyImageView.setImageAlpha(80);
                emptyViewHolder.emptyButtonView.setEnabled(false);
                emptyViewHolder.emptyImageView.setImageResource(R.drawable.ic_border_color);
                emptyViewHolder.emptyButtonView.setText(R.string.no_comment);
                break;
            case 0: // comment
                holder.itemView.setEnabled(true);
                final Comment comment = (Comment) items.get(position);
                CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
                final View itemCom = commentViewHolder.itemView;
                // time stamp is in milliseconds
                Long dv=Long.valueOf(comment.getCommentTimeStamp().get("timeStamp").toString());
                // getRelativeTimeSpanString measures against the current time, so a stamp from
                // five minutes earlier reads as "5 minutes ago"; the stored value must be a
                // decimal number string, otherwise Long.valueOf throws NumberFormatException.
                commentViewHolder.dateTextView.setText((CharSequence) DateUtils.getRelativeTimeSpanString(dv));
                commentViewHolder.authUserTextView.setText(comment.getName());
                commentViewHolder.commentTextView.setText(comment.getComent());

                // A comment by a user without a photo carries no photo URL and keeps the default image.
                Uri mediaPath = comment.getPhotoUrl() != null ? Uri.parse(comment.getPhotoUrl()) : null;
                if(mediaPath!=null){
                    com.bumptech.glide.Glide.with(context).load(mediaPath).into(commentViewHolder.authUserImageView);
                }
                // A click redraws the whole list before telling the listener, and it uses the
                // single-argument onItemClick with the position captured at this bind.
                itemCom.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(position);
                    }
                });
                break;
            case 1: // separator
                final SeparatorItem separatorItem = (SeparatorItem) items.get(position);
                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                holder.itemView.setEnabled(false);
                separatorViewHolder.titleSeparator.setText(separatorItem.getTitleSeparator());
                break;
            case 4: // native ad
                // Native ads sit in the item list as UnifiedNativeAd objects and are drawn into
                // the holder's ad view.
                final UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                populateNativeAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
                break;
        }
    }

    /**
     * Builds one holder per type, using the small unified ad layout for ads; an unknown type
     * returns a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 3:
                View viewEmpty = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                holder = new EmptyViewHolder(viewEmpty, viewType);
                break;
            case 0:
                View viewComment = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                holder = new CommentViewHolder(viewComment, viewType);
                break;
            case 1:
                View viewSeparator = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_separator, parent, false);
                holder = new SeparatorViewHolder(viewSeparator, viewType);
                break;
            case 4:
                View viewNativeAd = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_small, parent, false);
                holder = new NativeAdViewHolder(viewNativeAd, viewType);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }
}
