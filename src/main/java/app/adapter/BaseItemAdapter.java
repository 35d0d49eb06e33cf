/*
 * An abstract RecyclerView adapter over a mixed list of Objects, where the class of each entry
 * picks its row type. getItemCount reports one row for an empty list, so getItemViewType can
 * return the placeholder type for it. Every mutator changes items and then notifies the
 * RecyclerView. Native ad rows register their asset views once in NativeAdViewHolder and are
 * filled on each bind by populateNativeAdView. The shown subclasses set items, context and
 * mActivity in their constructors, and while items is null the adapter reports no rows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.callback.ItemLongClickListener;
import app.model.SeparatorItem;
import app.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

import ru.pridezo.autocolor.R;

/**
 * Shared base for the list adapters. View types from getItemViewType: 0 plain item, 1
 * SeparatorItem, 3 empty-list placeholder, 4 instances of UnifiedNativeAd (bound through populateNativeAdView),
 * 5 SelectableItem.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Receives row clicks from subclass bind code, which checks it for null first, so with no
     * listener set clicks do nothing.
     */
    public ItemLongClickListener mItemClickListener ;
    public Context context;

    public String searchText = "";

    public Activity mActivity;
    /**
     * Backing rows: model objects, SeparatorItem and UnifiedNativeAd entries side by side; an
     * empty list still shows one placeholder row at position 0.
     */
    public ArrayList<Object> items;

    /**
     * Group key of the last separator ColorAdapter.itemsAdd inserted; itemsRemoveAll resets it so
     * the first item added after a clear opens a new group.
     */
    public String autoBarnd = "";

    /**
     * Copies each ad asset into the view NativeAdViewHolder registered for it. Headline, body and
     * call to action are always set. Optional assets are made INVISIBLE when absent, which keeps
     * their space in the layout. They are made VISIBLE again when present, since the view may be
     * recycled from an ad that lacked them.
     */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headlineView = (TextView) adView.getHeadlineView();

        String callToAction = null;

        String headline = nativeAd.getHeadline();
        headlineView.setText(headline);

        TextView bodyView = (TextView) adView.getBodyView();
        String body = nativeAd.getBody();
        bodyView.setText(body);

        Button callToActionView = (Button) adView.getCallToActionView();
        callToAction = nativeAd.getCallToAction();
        callToActionView.setText(callToAction);

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Handing the ad to the view comes last, after every asset view holds its content.
        adView.setNativeAd(nativeAd);
    }


    public Object getItem(int positoin){
        return items.get(positoin);
    }

    @Override
    public int getItemCount() {

        // E.g. 0 items gives 1 (the placeholder), 5 items gives 5, and a null list gives 0.
        if((items != null) && items.size() == 0){
            return 1;
        }

        return (items != null ) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {


        // Emptiness is tested before getItem, because the placeholder position has no backing
        // entry and getItem does no bounds check. The instanceof checks run in order, and any
        // other class, such as a model object, falls through to type 0.
        if(getItems().size() == 0){
            return 3;
        }

        if(getItem(position) instanceof SeparatorItem){
            return 1;
        }

        if(getItem(position) instanceof UnifiedNativeAd){
            return 4;
        }

        if(getItem(position) instanceof SelectableItem){
            return 5;
        }

        return 0;
    }

    public List<Object> getItems() {
        return items;
    }

    public boolean isSearch(){
        return !searchText.isEmpty();
    }

    /**
     * Both overloads redraw the whole list; the Object form removes the first equal entry and
     * leaves the list unchanged if none matches.
     */
    public void itemRemove(int position){
        items.remove(position);
        notifyDataSetChanged();
    }

    public void itemRemove(Object item){
        items.remove(item);
        notifyDataSetChanged();
    }

    public void itemsAdd(int position, Object item){
        items.add(position, item);
        notifyDataSetChanged();
        notifyItemInserted(position);
    }

    public void itemsAdd(Object item){
        int start = items.size();
        items.add(item);
        notifyItemsAdded(start);
    }

    /**
     * Reports the rows added at the end of a list that held start items. On an empty list row 0
     * was the placeholder, so it is redrawn as the first item and only the rest are inserted.
     */
    protected void notifyItemsAdded(int start) {
        // Worked case: adding one item to an empty list gives start 0, so row 0 is changed, start
        // becomes 1 and an empty range (1, 0) is inserted; adding two items to a list of 3 inserts
        // the range (3, 2).
        if (start == 0) notifyItemChanged(start++);
        notifyItemRangeInserted(start, items.size() - start);
    }

    /**
     * Clears first, then copies the given list without going through itemsAdd, so no separators
     * are generated and autoBarnd stays reset.
     */
    public void itemsAddAll(List<Object> items){
        itemsRemoveAll();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void itemsRemoveAll(){
        // An empty list still counts 1 row here, so this only skips when items is null, where
        // clear would throw.
        if(getItemCount() != 0) {
            items.clear();
            autoBarnd = "";
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ItemLongClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    public void setSearchText(String searachText) {
        this.searchText = searachText;
    }

    /**
     * Registers every asset view on the ad view once, at creation, so populateNativeAdView can
     * fetch them through the getters on each bind; the layout must contain all of these ids.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public UnifiedNativeAdView adView;

        public NativeAdViewHolder( View itemView, int viewType ) {
            super(itemView);

            adView = itemView.findViewById(R.id.ad_view);

            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        }

        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public TextView titleSeparator;

        public SeparatorViewHolder(View itemView, int viewType) {
            super(itemView);
            titleSeparator = itemView.findViewById(R.id.textViewSeparator);
        }

    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public Button emptyButtonView;
        public ImageView emptyImageView;

        public EmptyViewHolder(View itemView,  int viewType) {
            super(itemView);
            emptyImageView = itemView.findViewById(R.id.emptyImageView);
            emptyButtonView = itemView.findViewById(R.id.emptyTextView);
        }
    }


    public class AddViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewAdd;

        public AddViewHolder(View view, int viewType) {
            super(view);
            imageViewAdd = view.findViewById(R.id.imageViewAdd);
        }

    }

    /**
     * The one-argument constructor leaves every field null, so bind code that touches the fields
     * needs the two-argument form, which CarBrandAdapter uses.
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewMenu;
        public TextView textViewNameMenu;
        public TextView subTextView;
        public ImageView menuUpImageView;
        public ImageView menuLockImageView;
        public View menuView;

        public BrandViewHolder(View view) {
            super(view);
        }

        public BrandViewHolder(View view, int viewType) {
            super(view);
            menuView =  view.findViewById(R.id.menuView);
            imageViewMenu =  view.findViewById(R.id.imageViewMenu);
            textViewNameMenu =  view.findViewById(R.id.textViewNameMenu);
            subTextView =  view.findViewById(R.id.subTextView);
            menuUpImageView =  view.findViewById(R.id.menuUpImageView);
            menuLockImageView =  view.findViewById(R.id.menuLockImageView);
        }
    }


}
