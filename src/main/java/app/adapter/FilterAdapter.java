/*
 * Shows selectable filter entries, separators and an empty-state placeholder in a RecyclerView,
 * and lets one entry be marked as chosen. getItemViewType picks the type, onCreateViewHolder
 * inflates a layout for it and onBindViewHolder casts item and holder by that type; the drawables
 * for icons and for the check mark are found by resource name at bind time. setCheck moves the
 * single check mark and redraws the list, and isEmptyType decides whether the empty placeholder
 * invites the user to choose a car. Clicks and the choose-car action go to the inherited
 * mItemClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.carcolor.ActionType;
import app.model.SelectableItem;
import app.model.SeparatorItem;

import java.util.ArrayList;

import ru.pridezo.autocolor.R;

public class FilterAdapter extends BaseItemAdapter {
    /**
     * 0 shows a disabled no-data placeholder and 1 an enabled choose-car button; any other value
     * behaves like 0. It is read only when the placeholder is bound, so a change shows only after
     * the next rebind.
     */
    public int isEmptyType=0;

    public FilterAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        context = mActivity.getApplicationContext();
        this.items = new ArrayList<>();
    }

    /**
     * An empty list yields type 3 without reading any item; otherwise only separators get their
     * own type, and every other item is bound as a SelectableItem.
     */
    @Override
    public int getItemViewType(int position) {
        // 3: empty list, 1: separator, 0: filter item
        if (getItems().size() == 0) {
            return 3;
        }else if (getItem(position) instanceof SeparatorItem) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Holds the views of one filter entry: title, subtitle, icon, check frame and a delete icon.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView checkTextView;
        public TextView titleTextView;
        public ImageView imgImageView;
        public ImageView imageViewDeleteFilter;
        public View checkView;
        public FilterViewHolder(View itemView,int viewType) {
            super(itemView);
            checkTextView = (TextView) itemView.findViewById(R.id.checkTextView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            checkView = (View) itemView.findViewById(R.id.checkView);
            imgImageView = (ImageView) itemView.findViewById(R.id.imgImageView);
            imageViewDeleteFilter = (ImageView) itemView.findViewById(R.id.imageViewDeleteFilter);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3: // empty list
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                holder.itemView.setEnabled(false);
                View itemButton = emptyViewHolder.emptyButtonView;
                // Image alpha 97 of 255 keeps the icon faded; the button starts disabled and is
                // enabled again only for isEmptyType 1.
                emptyViewHolder.emptyImageView.setImageAlpha(97);
                emptyViewHolder.emptyButtonView.setEnabled(false);
                if(isEmptyType==1) {
                    emptyViewHolder.emptyButtonView.setEnabled(true);
                    emptyViewHolder.emptyImageView.setImageResource(R.drawable.car);
                    emptyViewHolder.emptyButtonView.setText(mActivity.getString(R.string.сhoose_car_filter));
                }else{
                    emptyViewHolder.emptyImageView.setImageResource(R.drawable.empty_icon);
                    emptyViewHolder.emptyButtonView.setText(R.string.noDataAvailable);
                }
                // The listener is attached in both modes, but a disabled button does not perform
                // clicks, so CHOOSECAR is reported only in mode 1.
                itemButton.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemAction(ActionType.CHOOSECAR, position);
                    }
                });
                break;
            case 0: // filter item
                holder.itemView.setEnabled(true);
                final SelectableItem selectableItem = (SelectableItem) items.get(position);
                FilterViewHolder manufactViewHolder = (FilterViewHolder) holder;
                final View itemView = manufactViewHolder.itemView;
                itemView.setVisibility(View.VISIBLE);
                manufactViewHolder.titleTextView.setText(selectableItem.getTitle());
                manufactViewHolder.checkTextView.setText(selectableItem.getSubTitle());
                // The delete icon is hidden on every bind, and an invisible view receives no
                // touches.
                manufactViewHolder.imageViewDeleteFilter.setVisibility(View.INVISIBLE);
                // Holders are recycled, so the previous image is cleared and the default filter
                // background restored before this item's own image is applied.
                manufactViewHolder.imgImageView.setImageDrawable(null);
                manufactViewHolder.imgImageView.setBackgroundResource(mActivity.getResources().getIdentifier("filter_icon_bc", "drawable", mActivity.getPackageName()));
                // Names starting with rectangle replace the background; any other name is drawn as
                // the image on top of the default background. getIdentifier returns 0 for a name
                // with no matching drawable.
                if (selectableItem.getImage().startsWith("rectangle")) {
                    manufactViewHolder.imgImageView.setBackgroundResource(mActivity.getResources().getIdentifier(selectableItem.getImage(), "drawable", mActivity.getPackageName()));
                } else {
                    manufactViewHolder.imgImageView.setImageResource(mActivity.getResources().getIdentifier(selectableItem.getImage(), "drawable", mActivity.getPackageName()));
                }

                // The green frame appears only when the item is checked and also allowed to show
                // its check; otherwise the background is removed so a recycled holder does not
                // keep an old mark.
                if (selectableItem.isCheck() && selectableItem.isShowCheck()) {
                    manufactViewHolder.checkView.setBackgroundResource(mActivity.getResources().getIdentifier("rectangle_quiz_green_normal", "drawable", mActivity.getPackageName()));
                } else {
                    manufactViewHolder.checkView.setBackground(null);
                }

                // notifyDataSetChanged runs before the listener, and the listener receives the
                // position captured at this bind.
                itemView.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(position, v);
                    }
                });
                manufactViewHolder.imageViewDeleteFilter.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemAction(ActionType.DELETEFILTERITEM, position);
                    }
                });
                break;
            case 1: // separator
                final SeparatorItem separatorItem = (SeparatorItem) items.get(position);
                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                holder.itemView.setEnabled(false);
                separatorViewHolder.titleSeparator.setText(separatorItem.getTitleSeparator());
                break;
        }
    }

    /**
     * Returns a holder only for types 3, 0 and 1; any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3:
                View viewEmpty = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                return new BaseItemAdapter.EmptyViewHolder(viewEmpty, viewType);
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
                return new FilterViewHolder(view, viewType);
            case 1:
                View viewSeparator = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_separator, parent, false);
                return new SeparatorViewHolder(viewSeparator, viewType);
            default:
                return null;
        }
    }

    /**
     * Clears the check on every item, then checks the one at position; -1 leaves nothing checked.
     * For example, setCheck(2) on four items leaves only index 2 checked. Every item is cast to
     * SelectableItem, and position must lie inside the list unless it is -1.
     */
    public void setCheck(int position){
        for (Object object : items) {
            SelectableItem item = (SelectableItem) object;
            item.setCheck(false);
        }
        if(position!=-1){
            ((SelectableItem) items.get(position)).setCheck(true);
        }
        // One full redraw covers both the row that lost its check and the row that gained it.
        notifyDataSetChanged();
    }

    public void setIsEmptyType(int type) {
        this.isEmptyType = type;
    }
}
