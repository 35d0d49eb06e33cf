/*
 * Shows a vertical list in which each ItemGroup row holds its own horizontal ColorAdapter list,
 * along with empty-state and native ad rows. onBindViewHolder pushes the group's model items and
 * the adapter-wide favorite and isEmptyType values into each row's inner adapter, so those setters
 * take effect on the next bind. MainViewHolder listens to both the row header and the inner list
 * and passes events on to one ListItemListener. That listener must be set before holders are
 * created, because each holder copies it in its constructor.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.callback.ItemLongClickListener;
import app.callback.ListItemListener;
import app.carcolor.ActionType;
import app.model.CarModel;
import app.model.ItemGroup;

import java.util.ArrayList;
import java.util.List;

import ru.pridezo.autocolor.R;

public class MainListAdapter extends BaseItemAdapter {

    /**
     * Holders keep the value this had when they were created, while the empty row's button reads
     * it again at click time.
     */
    public ListItemListener mItemClickListener;
    public boolean favorite = false;
    /**
     * Mode number given to each inner ColorAdapter and used by the empty row to pick its icon and
     * text.
     */
    public int isEmptyType = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                ItemGroup customContent = (ItemGroup) items.get(position);
                final MainViewHolder oldHolder = (MainViewHolder) holder;

                oldHolder.mainNameView.setText(customContent.getTitle());
                // Each bind passes this group's models and the current favorite and empty-mode
                // values to the row's own ColorAdapter.
                oldHolder.colorAdapter.itemsAddAll(customContent.getModelItems());
                oldHolder.colorAdapter.setFavorite(favorite);
                oldHolder.colorAdapter.setIsEmptyType(isEmptyType);

                break;

            case 3:
                final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.itemView.setEnabled(false);
                emptyViewHolder.emptyImageView.setImageAlpha(97);
                emptyViewHolder.emptyButtonView.setEnabled(false);
                // Only mode 1 turns back on the button disabled just above, so only there can a
                // tap reach the CHOOSECARMANUFACT handler; mode 2 shows an icon with blank text,
                // and 3 and 4 share the empty-list text with different icons.
                switch (isEmptyType) {
                    case 1:
                        emptyViewHolder.emptyButtonView.setEnabled(true);
                        emptyViewHolder.emptyImageView.setImageResource(R.drawable.car);
                        emptyViewHolder.emptyButtonView.setText(R.string.сhoose_car);
                        break;

                    case 2:
                        emptyViewHolder.emptyImageView.setImageResource(R.drawable.ic_search);
                        emptyViewHolder.emptyButtonView.setText("");
                        break;

                    case 3:
                        emptyViewHolder.emptyImageView.setImageResource(R.drawable.ic_favorite_border);
                        emptyViewHolder.emptyButtonView.setText(R.string.empty_list);
                        break;

                    case 4:
                        emptyViewHolder.emptyImageView.setImageResource(R.drawable.ic_filter_list);
                        emptyViewHolder.emptyButtonView.setText(R.string.empty_list);
                        break;


                    default:
                        emptyViewHolder.emptyImageView.setImageResource(R.drawable.empty_icon);
                        emptyViewHolder.emptyButtonView.setText(R.string.noDataAvailable);
                        break;
                }

                // Sends CHOOSECARMANUFACT with the position from bind time, so the caller learns
                // which empty row was tapped.
                emptyViewHolder.emptyButtonView.setOnClickListener(v -> {
                    if (mItemClickListener != null)
                        mItemClickListener.onItemAction(ActionType.CHOOSECARMANUFACT, position);
                });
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
        View oldView;

        switch (viewType) {
            case 0:
                oldView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
                viewHolder = new MainViewHolder(oldView, viewType, mItemClickListener,mActivity);
                break;

            case 3:
                oldView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                viewHolder = new EmptyViewHolder(oldView, viewType);
                break;

            case 4:
                // Uses the full ad_unified layout, while BrandListAdapter uses ad_unified_small.
                oldView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                viewHolder = new NativeAdViewHolder(oldView, viewType);
                break;

            // This adapter has no separator type, so 1 and any other type other than 0, 3 and 4
            // return null.
            default:
                return null;
        }

        return viewHolder;
    }

    /**
     * Each holder builds its inner adapter and layout manager once and reuses them across binds,
     * and registers itself both as the inner adapter's listener and as the header's click handler.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder implements ItemLongClickListener, View.OnClickListener {

        public TextView mainNameView;
        public ColorAdapter colorAdapter;
        public RecyclerView.LayoutManager mainlayoutManager;
        public ListItemListener itemClickListener;
        public RecyclerView mainRecyclerView;
        public LinearLayout mainSabjectLinearLayout;
        public Activity mActivity;

        private MainViewHolder(View itemView, int viewType, ListItemListener itemClickListener, Activity activity) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            this.mActivity = activity;

            mainNameView = itemView.findViewById(R.id.mainNameTextView);
            mainSabjectLinearLayout = itemView.findViewById(R.id.mainSabjectLinearLayout);

            mainRecyclerView = itemView.findViewById(R.id.mainRecyclerView);
            // The inner adapter and horizontal layout manager are set up with the Activity rather
            // than the application context.
            colorAdapter = new ColorAdapter(mActivity);
            colorAdapter.setHorizontal_view(true);
            mainlayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);

            mainRecyclerView.setLayoutManager(mainlayoutManager);
            mainRecyclerView.setAdapter(colorAdapter);

            mainSabjectLinearLayout.setOnClickListener(this);
            colorAdapter.setOnItemClickListener(this);
        }

        /**
         * A tap on the header sends the inner adapter's whole current list with SHOWCOLORLIST.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemAction(ActionType.SHOWCOLORLIST, colorAdapter.getItems());
            }

        }

        /**
         * The listener receives an Object array of this row's layout position and the item, so it
         * can tell which group the inner action came from.
         */
        @Override
        public void onItemAction(ActionType productType, Object Item) {
            Object[] objs = new Object[]{getLayoutPosition(), Item};
            if (itemClickListener != null) {
                itemClickListener.onItemAction(productType, objs);
            }
        }

        @Override
        public void onLongItemClick(int position, View view) {

        }

        /**
         * Passes the inner list, a fixed 0 and the tapped index; the 0 does not name the row,
         * unlike the View overload below, which uses getLayoutPosition.
         */
        @Override
        public void onItemClick(int position) {
            if (itemClickListener != null) {
                List<Object> models = colorAdapter.getItems();
                itemClickListener.onItemClick(models, 0, position);
            }
        }

        /**
         * The tapped entry must be a CarModel or the cast fails; the listener gets the row
         * position, the model's name and the tapped view.
         */
        @Override
        public void onItemClick(int position, View view) {
            if (itemClickListener != null) {
                List<Object> models = colorAdapter.getItems();
                CarModel carModel = (CarModel) models.get(position);

                itemClickListener.onItemClick(getLayoutPosition(), carModel.getName(), view);
            }
        }
    }


    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setIsEmptyType(int isEmptyType) {
        this.isEmptyType = isEmptyType;
    }

    /**
     * Both the stored Activity and the application context come from the same Activity; the list
     * starts empty.
     */
    public MainListAdapter(Activity activity) {
        this.context = activity.getApplicationContext();
        this.mActivity = activity;
        items = new ArrayList<>();
    }

    public void setItemClickListener(ListItemListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
