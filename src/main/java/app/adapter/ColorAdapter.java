/*
 * Binds paint color rows grouped under separators titled with each item's autoBarnd value, plus an
 * empty placeholder and native ads. itemsAdd opens a new SeparatorItem whenever the group key of
 * an appended ColorItem differs from the previous one. Items of one group therefore form a single
 * run only if they are added consecutively. On bind, the search text is highlighted in the name or
 * the code depending on queryType, and a swatch is drawn from the color image string. The flags
 * favorite, horizontal_view, isEmptyType and queryType take effect only when rows are next created
 * or bound.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.carcolor.ActionType;
import app.carcolor.ScreenUtils;
import app.model.ColorItem;
import app.model.SeparatorItem;

import java.util.ArrayList;

import ru.pridezo.autocolor.R;
import ru.pridezo.autocolor.Storage.CornerImageView;

public class ColorAdapter extends BaseItemAdapter {

    /**
     * When true, each color row shows its favorite icon, whose click reports
     * ActionType.BUTTONFAVORITE with the row position.
     */
    public boolean favorite = false;

    /**
     * Read only in onCreateViewHolder to choose between the two color row layouts, so it affects
     * only holders created after it changes.
     */
    public boolean horizontal_view   = false;

    /**
     * Chooses the placeholder's icon and text: 1 to 4 pick specific pairs, and any other value the
     * default pair.
     */
    public int isEmptyType = 0;

    /**
     * 1 highlights the search text in the color name, 0 in the color code; any other value
     * highlights neither.
     */
    public int queryType = 0;

    public ColorAdapter(Activity activity){
        mActivity = activity;
        context = mActivity.getApplicationContext();
        items = new ArrayList<>();
    }

    /**
     * Returns hue, saturation and value for a color string; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and the only caller reaches it after
     * checking for a leading #.
     */
    private float[] getColorHSV(String colorCode){
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(colorCode), hsv);
        return hsv;
    }

    @Override
    public int getItemCount() {

        if((items != null) && items.size() == 0){
            return 1;
        }

        return (items != null) ? items.size() : 0;
    }

    /**
     * Worked trace from a cleared list: adding a ColorItem with key A appends separator A and the
     * item, with start 0, so row 0 changes and range (1, 1) is inserted. A second A item appends
     * only itself. A B item appends separator B and the item as a range of 2. Other entries such
     * as ads never add a separator and leave the key untouched.
     */
    @Override
    public void itemsAdd(Object item){
        int start = items.size();

        SeparatorItem separatorItem = null;

        if(item instanceof ColorItem){
            ColorItem colorItem = (ColorItem)item;
            if(!autoBarnd.equals(colorItem.getAutoBarnd())){
               autoBarnd = colorItem.getAutoBarnd();
               separatorItem = new SeparatorItem(autoBarnd);
            }
        }

        if(separatorItem != null) {
            items.add(separatorItem);
        }

        items.add(item);
        notifyItemsAdded(start);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        int type = getItemViewType(position);
        switch (type){
            case 0 : {
                viewHolder.itemView.setEnabled(true);

                final ColorItem colorItem = (ColorItem) items.get(position);
                ColorViewHolder colorViewHolder= (ColorViewHolder)viewHolder;

                View view = colorViewHolder.itemView;
                view.setVisibility(View.VISIBLE);

                // Matching ignores case: the index found in the lowercased name is applied to the
                // original text, for a span as long as the query. E.g. name Deep Blue with query
                // blue gives a span from 5 to 9. An empty query matches at 0 with a zero-width
                // span, so nothing shows.
                if(queryType == 1 && colorItem.getNameColor().toLowerCase().contains(searchText.toLowerCase())){

                    int startPos = colorItem.getNameColor().toLowerCase().indexOf(searchText.toLowerCase());

                    Spannable wordtoSpan = new SpannableString(colorItem.getNameColor());

                    wordtoSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#f1ffa500")), startPos, startPos + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    colorViewHolder.textViewNameColor.setText(wordtoSpan);

                }else{
                    colorViewHolder.textViewNameColor.setText(colorItem.getNameColor());
                }

                // Same highlight for the color code when queryType is 0.
                if( (queryType == 0 && colorItem.getColorCode().toLowerCase().contains(searchText.toLowerCase()))){

                    int startPos = colorItem.getColorCode().toLowerCase().indexOf(searchText.toLowerCase());

                    Spannable wordtoSpan = new SpannableString(colorItem.getColorCode());

                    wordtoSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#f1ffa500")), startPos, startPos + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    colorViewHolder.textViewColorCode.setText(wordtoSpan);

                }else{
                    colorViewHolder.textViewColorCode.setText(colorItem.getColorCode());
                }


                // Hidden first on every bind because holders are recycled, then shown only while
                // favorite is set.
                colorViewHolder.imageViewFavorite.setVisibility(View.GONE);

                if(favorite){
                    colorViewHolder.imageViewFavorite.setVisibility(View.VISIBLE);
                    colorViewHolder.imageViewFavorite.setOnClickListener(v -> {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemAction(ActionType.BUTTONFAVORITE, position);

                        }
                    });
                }

                // Branch order matters. An http URL goes to Glide, a name ending in png is loaded
                // from assets, and any other string not starting with # shows a close icon. A #
                // color is drawn flat when isMetallic() is 0 and as a gradient otherwise.
                if(colorItem.getColorImg().toLowerCase().startsWith("http")){
                    Glide.with(context).load(colorItem.getColorImg()).into(colorViewHolder.imageViewColor);
                }else if(colorItem.getColorImg().endsWith("png")){
                    colorViewHolder.imageViewColor.setImageDrawable(ScreenUtils.loadImageFromAsset(context, colorItem.getColorImg()));
                }else if(!colorItem.getColorImg().startsWith("#")){
                    colorViewHolder.imageViewColor.setImageResource(R.drawable.ic_close);
                }else if(colorItem.isMetallic() == 0){
                    ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(colorItem.getColorImg()));
                    colorViewHolder.imageViewColor.setImageDrawable(colorDrawable);
                }else {

                    // The metallic gradient runs left to right through two brightness variants of
                    // the color, then the color itself twice. A value below 0.5 gives leading
                    // stops at 0.3 and 0.2, and otherwise at 0.4 and 1.0. E.g. a color with value
                    // 0.8 starts at 0.4, brightens to full, then returns to 0.8.
                    int colorCodeHex = Color.parseColor(colorItem.getColorImg());

                    float[] hsv01 = getColorHSV(colorItem.getColorImg());
                    float[] hsv02 = getColorHSV(colorItem.getColorImg());

                    hsv01[2] = hsv01[2] < 0.5f ?  0.2f : 1f;
                    hsv02[2] = hsv02[2] < 0.5f ?  0.3f : 0.4f;

                    int[] colors = { Color.HSVToColor(hsv02), Color.HSVToColor(hsv01), colorCodeHex, colorCodeHex};

                    GradientDrawable rgd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

                    rgd.setCornerRadius(0.0f);

                    rgd.setGradientCenter(100,200);

                    colorViewHolder.imageViewColor.setImageDrawable(rgd);


                }

                // The metallic frame stays hidden on every bind here; the metallic look comes from
                // the gradient in imageViewColor.
                colorViewHolder.metallicFrameLayout.setVisibility(View.GONE);

                view.setOnClickListener(v -> {

                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);

                    }

                });

                // Returning true consumes the long press, so the view does not also report a plain
                // click for it.
                view.setOnLongClickListener(v -> {

                    if (mItemClickListener != null) {
                        mItemClickListener.onLongItemClick(position, v);

                    }

                    return true;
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
                View view = viewRecomendHolder.emptyButtonView;
                viewRecomendHolder.emptyImageView.setImageAlpha(80);
                viewRecomendHolder.emptyButtonView.setEnabled(false);

                // E.g. isEmptyType 2 shows the search icon with empty text, while 3 and 4 share
                // the empty_list text under different icons.
                switch (isEmptyType){
                    case 1: {
                        viewRecomendHolder.emptyImageView.setImageResource(R.drawable.car);
                        viewRecomendHolder.emptyButtonView.setText(R.string.сhoose_car);
                        break;
                    }
                    case 2: {
                        viewRecomendHolder.emptyImageView.setImageResource(R.drawable.ic_search);
                        viewRecomendHolder.emptyButtonView.setText("");
                        break;
                    }
                    case 3: {
                        viewRecomendHolder.emptyImageView.setImageResource(R.drawable.ic_favorite_border);
                        viewRecomendHolder.emptyButtonView.setText(R.string.empty_list);
                        break;
                    }
                    case 4: {
                        viewRecomendHolder.emptyImageView.setImageResource(R.drawable.ic_filter_list);
                        viewRecomendHolder.emptyButtonView.setText(R.string.empty_list);
                        break;
                    }
                    default: {
                        viewRecomendHolder.emptyImageView.setImageResource(R.drawable.empty_icon);
                        viewRecomendHolder.emptyButtonView.setText(R.string.noDataAvailable);
                    }
                }
                // The placeholder reports through the two-argument onItemClick, passing its button
                // view along with position 0.
                view.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, v);
                    }
                });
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
        RecyclerView.ViewHolder colorViewHolder = null;

        switch (viewType) {
            case 0:
                // Both row layouts must hold the five ids looked up below; a missing id leaves
                // that holder field null.
                if(horizontal_view) {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color_favorite, viewGroup, false);
                }else{
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color, viewGroup, false);
                }

                CornerImageView imageViewColor  = view.findViewById(R.id.imageViewColor);

                TextView textViewNameColor      = view.findViewById(R.id.textViewNameColor);
                TextView textViewColorCode      = view.findViewById(R.id.textViewColorCode);
                FrameLayout metallicFrameLayout = view.findViewById(R.id.metallicFrameLayout);

                ImageView imageViewFavorite     = view.findViewById(R.id.imageViewFavorite);

                // Unlike the base holders, this one receives its views ready-made rather than
                // looking them up itself.
                colorViewHolder = new ColorViewHolder(view, imageViewColor, textViewNameColor, textViewColorCode , metallicFrameLayout, imageViewFavorite);

                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_separator, viewGroup, false);
                colorViewHolder = new SeparatorViewHolder(view, viewType);
                break;
            case 3: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_empty, viewGroup, false);
                colorViewHolder = new EmptyViewHolder(view, viewType);
                break;
            }
            case 4: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified_small, viewGroup, false);
                colorViewHolder = new NativeAdViewHolder(view, viewType);
                break;
            }
        }
        return colorViewHolder;
    }

    /**
     * The entry at position must be a ColorItem, otherwise the cast throws; only that row is
     * redrawn.
     */
    public void setFavorite(int position, int value) {
        ColorItem colorItem = (ColorItem) items.get(position);
        colorItem.setFavorite(value);
        notifyItemChanged(position);
    }

    /**
     * Nothing is redrawn here; the flag applies as each row is next bound.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setHorizontal_view(boolean horizontal_view) {
        this.horizontal_view = horizontal_view;
    }

    public void setIsEmptyType(int isEmptyType) {
        this.isEmptyType = isEmptyType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * The one-argument constructor leaves all fields null; binding needs the six-argument form
     * used by onCreateViewHolder.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView imageViewColor;

        public TextView textViewNameColor;
        public TextView textViewColorCode;

        public FrameLayout metallicFrameLayout;

        public ImageView imageViewFavorite;

        public ColorViewHolder(View view) {
            super(view);
        }

        public ColorViewHolder(View view, CornerImageView imageViewColor, TextView textViewNameColor, TextView textViewColorCode,  FrameLayout metallicFrameLayout,  ImageView imageViewFavorite) {
            super(view);

            this.imageViewColor         = imageViewColor;
            this.textViewNameColor      = textViewNameColor;
            this.textViewColorCode      = textViewColorCode;

            this.metallicFrameLayout    = metallicFrameLayout;

            this.imageViewFavorite      = imageViewFavorite;
        }
    }
}
