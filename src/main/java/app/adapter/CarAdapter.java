/*
 * Shows a horizontal list of cars with separators, an add tile and an empty-state placeholder,
 * choosing one of four view types for each position and inflating a matching layout for each type.
 * getItemViewType decides the type, onCreateViewHolder builds the holder for it, and
 * onBindViewHolder casts both the item and the holder by that same type, so the three switches
 * must stay in step. Taps on a car, on its delete icon and on the add tile go to the inherited
 * mItemClickListener; inside MainSectionAdapter that listener is the enclosing row's view holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.carcolor.ActionType;
import app.carcolor.ScreenUtils;
import app.model.CarModel;
import app.model.SelectableItem;
import app.model.SeparatorItem;

import java.util.ArrayList;

import ru.pridezo.autocolor.R;

public class CarAdapter extends BaseItemAdapter {

    /**
     * Assigns neither items nor context, whereas the Context constructor sets both; binding a car
     * reads context to load its image.
     */
    public CarAdapter() {
    }

    public CarAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Holds the views of one car tile. The single-argument constructor looks none of them up, so
     * its fields stay null; only the two-argument form, which onCreateViewHolder uses, is ready
     * for binding.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTitle;
        public ImageView imageViewRanks;
        public TextView checkTextView;
        public ImageView imageViewDeleteItem;

        public CarViewHolder(View parent) {
            super(parent);
        }

        public CarViewHolder(View itemView, int viewType) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            imageViewRanks = (ImageView) itemView.findViewById(R.id.imageViewRanks);
            imageViewDeleteItem = (ImageView) itemView.findViewById(R.id.imageViewDeleteItem);
            checkTextView = (TextView) itemView.findViewById(R.id.checkTextView);
        }
    }
    /**
     * An empty list answers 3 before position is used, so no item is read. Otherwise the item's
     * class decides, and anything that is neither a SeparatorItem nor a SelectableItem is bound as
     * a CarModel.
     */
    @Override
    public int getItemViewType(int position) {
        // 3: empty list, 1: separator, 5: add button, 0: car
        if (getItems().size() == 0) {
            return 3;
        }else if (getItem(position) instanceof SeparatorItem) {
            return 1;
        }else if (getItem(position) instanceof SelectableItem) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Works out the view type again for position so each branch knows which holder class and item
     * class to cast to; a type that differs from the one the holder was created for throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3: // empty list
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                holder.itemView.setEnabled(false);
                // Image alpha runs from 0 to 255, so 80 leaves the icon about a third opaque; the
                // button is disabled so the placeholder cannot be tapped.
                emptyViewHolder.emptyImageView.setImageAlpha(80);
                emptyViewHolder.emptyButtonView.setEnabled(false);
                emptyViewHolder.emptyImageView.setImageResource(R.drawable.empty_icon);
                emptyViewHolder.emptyButtonView.setText(R.string.noDataAvailable);
                break;
            case 0: // car
                holder.itemView.setEnabled(true);
                final CarModel carModel = (CarModel) items.get(position);
                CarViewHolder carViewHolder = (CarViewHolder) holder;
                final View itemCont = carViewHolder.itemView;
                itemCont.setVisibility(View.VISIBLE);
                carViewHolder.textViewTitle.setText(carModel.getName());
                carViewHolder.checkTextView.setText(R.string.show_colors);
                // The image string picks the source: text starting with http in any letter case is
                // fetched by Glide, a name starting with Menu is read from the app assets, and any
                // other name is looked up as a drawable resource, for which getIdentifier returns
                // 0 when no such drawable exists.
                if (carModel.getImage().toLowerCase().startsWith("http")) {
                    com.bumptech.glide.Glide.with(context).load(carModel.getImage()).into(carViewHolder.imageViewRanks);
                } else if (carModel.getImage().startsWith("Menu")) {
                    carViewHolder.imageViewRanks.setImageDrawable(ScreenUtils.loadImageFromAsset(context, carModel.getImage()));
                } else {
                    carViewHolder.imageViewRanks.setImageResource(context.getResources().getIdentifier(carModel.getImage(), "drawable", context.getPackageName()));
                }
                // The listener captures the position from this bind, so a click reports the index
                // the tile had when it was last bound.
                itemCont.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, v);
                    }
                });
                // Deleting clears the car's menu flag, removes it from this adapter and then
                // passes the changed CarModel on with UPDATECARITEM; the removal happens even when
                // no listener is set.
                carViewHolder.imageViewDeleteItem.setOnClickListener(v -> {
                    carModel.setIsMenu(0);
                    itemRemove(carModel);
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemAction(ActionType.UPDATECARITEM, carModel);
                    }
                });
                break;
            case 5: // add button
                final SelectableItem selectableItem = (SelectableItem) items.get(position);
                AddViewHolder addViewHolder = (AddViewHolder) holder;
                holder.itemView.setEnabled(true);
                final View itemAdd = addViewHolder.itemView;
                // Reports CHOOSECAR with a fixed 0; MainSectionViewHolder replaces that value with
                // its own row position before passing the action on.
                itemAdd.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemAction(ActionType.CHOOSECAR, 0);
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
     * Inflates one layout for each type that getItemViewType can return; any other type yields
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3:
                View viewEmpty = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                return new EmptyViewHolder(viewEmpty, viewType);
            case 0:
                View viewManufact = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal, parent, false);
                return new CarViewHolder(viewManufact, viewType);
            case 5:
                View viewAdd = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add, parent, false);
                return new AddViewHolder(viewAdd, viewType);
            case 1:
                View viewSeparator = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_separator, parent, false);
                return new SeparatorViewHolder(viewSeparator, viewType);
            default:
                return null;
        }
    }
}
