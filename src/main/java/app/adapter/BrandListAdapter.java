/*
 * Fills a RecyclerView with brand rows grouped under one-letter separator headers, plus
 * empty-state and native ad rows, all kept in the items list from BaseItemAdapter. itemsAdd
 * appends entries one at a time and adds a SeparatorItem whenever a title's first letter differs
 * from the letter held in autoBarnd, so groups must arrive sorted by title for each letter to get
 * a single header. onCreateViewHolder and onBindViewHolder switch on the same view-type numbers,
 * and the remove and update methods change items in place and then notify the view.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.model.ItemGroup;
import app.model.SeparatorItem;

import app.carcolor.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;

import ru.pridezo.autocolor.R;

public class BrandListAdapter extends BaseItemAdapter {

    /**
     * The Activity is used for strings, resources and the package name, and its application
     * context for Glide and asset loading; the list starts empty until itemsAdd is called.
     */
    public BrandListAdapter(Activity activity) {
        this.mActivity = activity;
        this.context = activity.getApplicationContext();
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type decides how items.get(position) is cast: 0 expects an ItemGroup, 1 a
        // SeparatorItem, 4 a UnifiedNativeAd, while 3 reads nothing from the list.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                holder.itemView.setEnabled(true);
                final ItemGroup modelItem = (ItemGroup) items.get(position);
                final BrandViewHolder oldHolder = (BrandViewHolder) holder;

                View thisView = oldHolder.itemView;
                thisView.setVisibility(View.VISIBLE);

                // The suffix is shown only for an entry that has isBy set and is not the menu
                // entry; every other case sets empty text so a recycled holder loses its old
                // suffix.
                String suffix = !modelItem.isMenu() && modelItem.isBy() ? mActivity.getString(R.string.add_item)  : "";
                oldHolder.subTextView.setText(suffix);
                oldHolder.textViewNameMenu.setText(modelItem.getTitle());
                if (modelItem.isMenu())
                    oldHolder.menuView.setBackgroundResource(R.drawable.rectangle_quiz_green_normal);
                else
                    oldHolder.menuView.setBackground(null);

                // A positive getIsUp hides the up icon, so 1 hides it and 0 shows it.
                oldHolder.menuLockImageView.setVisibility(modelItem.isBy() ? View.INVISIBLE : View.VISIBLE);
                oldHolder.menuUpImageView.setVisibility(modelItem.getIsUp() > 0 ? View.INVISIBLE : View.VISIBLE);


                // The subject string picks the image source: a value starting with http in any
                // letter case is loaded by Glide, one starting with Menu (case-sensitive) is read
                // from assets, and any other is looked up as a drawable name, for which
                // getIdentifier returns 0 if no such resource exists.
                if (modelItem.getSabject().toLowerCase().startsWith("http")) {
                    Glide.with(context).load(modelItem.getSabject()).into(oldHolder.imageViewMenu);

                } else {
                    if (modelItem.getSabject().startsWith("Menu")) {
                        Drawable drawable = ScreenUtils.loadImageFromAsset(context, modelItem.getSabject());
                        oldHolder.imageViewMenu.setImageDrawable(drawable);
                    } else {
                        int drawableResourceId = mActivity.getResources().getIdentifier(modelItem.getSabject(), "drawable", mActivity.getPackageName());
                        oldHolder.imageViewMenu.setImageResource(drawableResourceId);
                    }
                }

                // The whole list is refreshed before the click is forwarded with the position
                // captured at bind time.
                thisView.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(position);
                    }
                });

                break;

            case 1:
                final SeparatorItem separatorItem = (SeparatorItem) items.get(position);
                final SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;

                separatorViewHolder.itemView.setEnabled(false);
                separatorViewHolder.titleSeparator.setText(separatorItem.getTitleSeparator());

                break;

            case 3:
                final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.itemView.setEnabled(false);
                emptyViewHolder.emptyImageView.setImageAlpha(80);
                emptyViewHolder.emptyButtonView.setEnabled(false);

                emptyViewHolder.emptyImageView.setImageResource(R.drawable.empty_icon);
                emptyViewHolder.emptyButtonView.setText(R.string.noDataAvailable);
                break;

            case 4:
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) (items.get(position));
                UnifiedNativeAdView adView = ((NativeAdViewHolder) holder).getAdView();
                populateNativeAdView(nativeAd, adView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_brand, parent, false);
                viewHolder = new BrandViewHolder(view, viewType);
                break;

            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_separator, parent, false);
                viewHolder = new SeparatorViewHolder(view, viewType);
                break;

            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                viewHolder = new EmptyViewHolder(view, viewType);
                break;

            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_small, parent, false);
                viewHolder = new NativeAdViewHolder(view, viewType);
                break;

            // Types other than 0, 1, 3 and 4 return null, so getItemViewType must give only those
            // values here.
            default:
                return null;
        }

        return viewHolder;
    }

    /**
     * Removes each ItemGroup whose isBy is false but keeps separators, ads and empty rows, so a
     * letter header can remain with no entries under it.
     */
    public void removeByItems() {
        // iterator removal avoids ConcurrentModificationException
        for (Iterator<?> iterator = items.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof ItemGroup && !((ItemGroup) object).isBy()) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * A full refresh follows because removing ads shifts the positions of all later rows.
     */
    public void removeAdsItems() {
        for (Iterator<?> iterator = items.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof UnifiedNativeAd) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The entry at position must be an ItemGroup or the cast throws ClassCastException; only that
     * row is rebound.
     */
    public void updateMenuItem(int position, int up) {
        ItemGroup itemGroup = (ItemGroup) items.get(position);
        itemGroup.setIsMenu(up);
        notifyItemChanged(position);
    }

    /**
     * Every row's lock icon and suffix depend on isBy, so the whole list is rebound.
     */
    public void updateByItem(int up) {
        for (Object object : items)
            if (object instanceof ItemGroup )
                ((ItemGroup) object).setIsBy(up);

        notifyDataSetChanged();
    }

    @Override
    public void itemsAdd(Object object) {
        // start is the size before any insert, so notifyItemsAdded gets the separator's index when
        // one is added, otherwise the object's.
        int start = items.size();
        SeparatorItem separatorItem = null;

        // Objects other than ItemGroup are appended without a separator and leave autoBarnd
        // unchanged.
        if (object instanceof ItemGroup) {
            ItemGroup itemGroup = (ItemGroup) object;
            // Example: titles Audi, Alfa, BMW give separator A, Audi, Alfa, separator B, BMW,
            // because autoBarnd changes only when the first letter changes; an empty title makes
            // substring throw.
            if (!autoBarnd.equals(itemGroup.getTitle().substring(0, 1)))
                separatorItem = new SeparatorItem(autoBarnd = itemGroup.getTitle().substring(0, 1));
        }

        if (separatorItem != null) {
            items.add(separatorItem);
        }

        this.items.add(object);
        notifyItemsAdded(start);
    }
}
