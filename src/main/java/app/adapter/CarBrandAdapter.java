/*
 * Binds car brand rows, separators, an empty placeholder and native ads. onCreateViewHolder
 * inflates one layout per view type, and onBindViewHolder casts the entry at each position to the
 * matching class. A brand row is highlighted while its isMenu flag is set and reports clicks by
 * position to mItemClickListener. updateMenuItem changes that flag and redraws the one row. A new
 * adapter starts with an empty list and so shows the placeholder.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.carcolor.ScreenUtils;
import app.model.CarModel;
import app.model.SeparatorItem;

import java.util.ArrayList;

import ru.pridezo.autocolor.R;

public class CarBrandAdapter extends BaseItemAdapter {

    /**
     * The application context serves Glide and asset loading, the activity serves strings and
     * resource lookups.
     */
    public CarBrandAdapter(Activity activity){
        mActivity = activity;
        context = mActivity.getApplicationContext();
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        switch (type){
            case 0 : {
                viewHolder.itemView.setEnabled(true);

                // Type 0 covers any entry that is not a separator, ad or SelectableItem, and the
                // cast requires it to be a CarModel.
                final CarModel carModel = (CarModel) items.get(position);
                BrandViewHolder brandViewHolder= (BrandViewHolder)viewHolder;

                View view = brandViewHolder.itemView;

                view.setVisibility(View.VISIBLE);

                brandViewHolder.textViewNameMenu.setText(carModel.getName());

                brandViewHolder.subTextView.setText(carModel.isMenu() ? "" : mActivity.getString(R.string.add_item_car));

                if(carModel.isMenu()){
                    brandViewHolder.menuView.setBackgroundResource(R.drawable.rectangle_quiz_green_normal);
                }else{
                    brandViewHolder.menuView.setBackground(null);
                }

                // Both icons are reset on every bind, since holders are reused across rows.
                brandViewHolder.menuLockImageView.setVisibility(View.INVISIBLE);
                brandViewHolder.menuUpImageView.setVisibility(View.INVISIBLE);

                // The image source is picked by the form of the string. A value beginning with
                // http in any case is fetched by Glide, and one beginning with Menu is read from
                // assets. Anything else is taken as a drawable resource name looked up in the app
                // package.
                if(carModel.getImage().toLowerCase().startsWith("http")){
                    Glide.with(context).load(carModel.getImage()).into(brandViewHolder.imageViewMenu);
                }else if(carModel.getImage().startsWith("Menu")){
                    brandViewHolder.imageViewMenu.setImageDrawable(ScreenUtils.loadImageFromAsset(context, carModel.getImage()));
                }else{
                    brandViewHolder.imageViewMenu.setImageResource( mActivity.getResources().getIdentifier(carModel.getImage(), "drawable", mActivity.getPackageName()));
                }

                // The lambda captures the position it was bound at; the whole list is redrawn
                // before the listener hears of the click, and nothing happens while no listener is
                // set.
                view.setOnClickListener(v -> {
                    if(mItemClickListener != null){
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(position);
                    }
                });

                break;
            }
            case 1: {

                SeparatorItem separatorItem = (SeparatorItem) items.get(position);

                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) viewHolder;

                viewHolder.itemView.setEnabled(false);

                separatorViewHolder.titleSeparator.setText(separatorItem.getTitleSeparator());
                break;
            }
            case 3: {
                EmptyViewHolder viewRecomendHolder = (EmptyViewHolder) viewHolder;
                viewHolder.itemView.setEnabled(false);
                // Alpha 80 out of 255 dims the placeholder image.
                viewRecomendHolder.emptyImageView.setImageAlpha(80);
                viewRecomendHolder.emptyButtonView.setEnabled(false);
                viewRecomendHolder.emptyImageView.setImageResource(R.drawable.empty_icon);
                viewRecomendHolder.emptyButtonView.setText(R.string.noDataAvailable);
                break;
            }
            case 4 : {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
                populateNativeAdView(nativeAd, nativeAdViewHolder.getAdView());
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;
        RecyclerView.ViewHolder brandViewHolder = null;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_car_brand, viewGroup, false);
                brandViewHolder = new BrandViewHolder(view, viewType);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_separator, viewGroup, false);
                brandViewHolder = new SeparatorViewHolder(view, viewType);
                break;
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_empty, viewGroup, false);
                brandViewHolder = new EmptyViewHolder(view, viewType);
                break;
            case 4: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified_small, viewGroup, false);
                brandViewHolder = new NativeAdViewHolder(view, viewType);
                break;
            }
        }

        return brandViewHolder;
    }

    /**
     * isMenu is stored as an int on the model; redrawing just this row rebinds it through type 0,
     * which picks its background and subtitle from isMenu().
     */
    public void updateMenuItem(int position, int isMenu){
        CarModel carModel = (CarModel) items.get(position);
        carModel.setIsMenu(isMenu);
        notifyItemChanged(position);
    }

}
