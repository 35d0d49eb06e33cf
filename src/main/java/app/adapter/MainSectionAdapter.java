/*
 * Shows a vertical list of car groups, each row a title above a horizontal RecyclerView driven by
 * its own CarAdapter, plus native ads and an empty-state placeholder. Each MainSectionViewHolder
 * registers itself as its inner CarAdapter's listener and turns inner events into calls on the
 * outer ListItemListener and ProgressItemListener, adding the row's own position. Both listeners
 * are copied into each holder when it is created, so setItemClickListener and setCallbacksClick
 * must be called before the RecyclerView creates rows. The holder also offers static helpers that
 * animate a view's height to expand or collapse it.
 */
package app.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.callback.ItemLongClickListener;
import app.callback.ListItemListener;
import app.callback.ProgressItemListener;
import app.carcolor.ActionType;
import app.carcolor.CenterSmoothScroller;
import app.model.CarModel;
import app.model.ItemGroup;

import java.util.ArrayList;
import java.util.List;

import ru.pridezo.autocolor.R;

public class MainSectionAdapter extends BaseItemAdapter {
    /**
     * Receives item actions from the inner car rows, such as choosing or updating a car; each
     * holder gets a copy at creation.
     */
    public ProgressItemListener callbacksClick;
    /**
     * Declared here with its own type, so it hides the inherited field of the same name; code in
     * this class, including the empty-state button, reads this field, and setItemClickListener
     * sets it.
     */
    public ListItemListener mItemClickListener;
    public int position = 0;

    public MainSectionAdapter(Activity mActivity) {
        context = mActivity.getApplicationContext();
        this.mActivity = mActivity;
        this.items = new ArrayList<>();
    }

    /**
     * One group row. Implementing ItemLongClickListener lets it act as the inner CarAdapter's
     * listener, while taps on the title area arrive through View.OnClickListener.
     */
    public static class MainSectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemLongClickListener {
        public LinearLayout mainSabjectLinearLayout;
        public RecyclerView mainRecyclerView;
        public TextView mainNameView;

        public ListItemListener itemClickListener;
        public ProgressItemListener callbacksClick;
        public RecyclerView.LayoutManager mainlayoutManager;
        public CarAdapter mainHorizontalAdapter;
        public Activity mActivity;

        /**
         * Toggles v: a GONE view expands to its natural height, and a view in any other state
         * collapses to GONE. The height is measured at the parent's current width with unbounded
         * height, so the parent must already be laid out. The duration is the height in px divided
         * by density, 1dp per ms: 300px at density 2 gives 150 ms.
         */
        public static void expandCollapse(View v) {
            boolean show = v.getVisibility() == View.GONE;
            // Cubic Bezier ease-in-out with control points (0.77, 0) and (0.175, 1), applied to
            // the animation's time.
            PathInterpolator pathInterpolator = new PathInterpolator(0.77f, 0, 0.175f, 1);
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int tv = v.getMeasuredHeight();
            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // While expanding, the height is tv times the interpolated time, so 0.5 of a
                    // 300px view gives 150px; it ends at WRAP_CONTENT so later content changes can
                    // still resize the view.
                    if (show) {
                        v.getLayoutParams().height = 0;
                        v.setVisibility(View.VISIBLE);
                        if (interpolatedTime == 1) {
                            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            v.getLayoutParams().height = (int) (tv * interpolatedTime);
                        }
                    } else {
                        // While collapsing, the height shrinks from tv toward 0; at the end the
                        // view becomes GONE and the method returns early, since switching to GONE
                        // already asks for a new layout.
                        if (interpolatedTime == 1) {
                            v.setVisibility(View.GONE);
                            return;
                        } else {
                            v.getLayoutParams().height = tv - (int) (tv * interpolatedTime);
                        }
                    }
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setInterpolator(pathInterpolator);
            a.setDuration((int) (tv / v.getContext().getResources().getDisplayMetrics().density));
            // A gone view is never drawn, so its animation would not run until it is shown.
            if (show) {
                v.getLayoutParams().height = 0;
                v.setVisibility(View.VISIBLE);
            }
            v.startAnimation(a);
        }

        /**
         * Creates the inner CarAdapter and a horizontal LinearLayoutManager once per holder, so
         * binding only hands new data to the existing inner adapter.
         */
        public MainSectionViewHolder(View itemView, int viewType, ListItemListener itemClickListener, ProgressItemListener callbacksClick, Activity activity) {
            super(itemView);

            this.itemClickListener = itemClickListener;
            this.callbacksClick = callbacksClick;
            this.mActivity = activity;
            mainNameView = (TextView) itemView.findViewById(R.id.mainNameTextView);
            mainSabjectLinearLayout = (LinearLayout) itemView.findViewById(R.id.mainSabjectLinearLayout);
            mainRecyclerView = (RecyclerView) itemView.findViewById(R.id.mainRecyclerView);

            mainHorizontalAdapter = new CarAdapter(this.mActivity);
            mainlayoutManager = new LinearLayoutManager(this.mActivity, LinearLayoutManager.HORIZONTAL, false);
            mainRecyclerView.setLayoutManager(mainlayoutManager);
            mainRecyclerView.setAdapter(mainHorizontalAdapter);
            mainSabjectLinearLayout.setOnClickListener(this);

            // Sends inner car taps, deletes and add-tile taps back to this holder.
            mainHorizontalAdapter.setOnItemClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the row's index in the outer list as of the latest layout.
            int position = getLayoutPosition();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, v);
            }
        }

        /**
         * Called by the inner CarAdapter with the car's index within this row; that index only
         * fetches the CarModel, whose name goes on with the outer row position. The cast holds
         * because the inner adapter makes this call only from car tiles.
         */
        @Override
        public void onItemClick(int position, View v) {
            if (itemClickListener != null) {
                CarModel carModel = (CarModel) mainHorizontalAdapter.getItems().get(position);
                itemClickListener.onItemClick(getLayoutPosition(), carModel.getName(), v);
            }
        }

        /**
         * Unlike expandCollapse, the direction comes from expand. Expanding measures the natural
         * height and grows to it with a duration scaled to that height; collapsing animates from
         * the current measured height to 0 over a fixed 500 ms with a decelerating curve and then
         * sets GONE.
         */
        public static void expandOrCollapseView(View div, boolean expand) {
            if (expand) {
                // View is collapsed - expand it
                div.measure(View.MeasureSpec.makeMeasureSpec(((View) div.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int targtetHeight = div.getMeasuredHeight();

                div.getLayoutParams().height = 0;
                div.setVisibility(View.VISIBLE);

                Animation a = new Animation() {
                    @Override
                    public void applyTransformation(float interpolatedTime, Transformation t) {
                        div.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
                        div.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

                // Expansion speed of 1dp/ms
                a.setDuration((int) (targtetHeight / div.getContext().getResources().getDisplayMetrics().density));
                div.startAnimation(a);
            } else {
                // Starts from getMeasuredHeight, the size from the last measure pass; for a 400px
                // view the values fall from 400 to 0, and GONE is applied only once 0 is reached.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(div.getMeasuredHeight(), 0);

                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        div.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                        div.requestLayout();
                        if ((Integer) valueAnimator.getAnimatedValue() == 0) {
                            div.setVisibility(View.GONE);
                        }
                    }
                });
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }

        /**
         * Jumps the inner row to col without animation.
         */
        public void scrollToPosition(int col) {
            mainlayoutManager.scrollToPosition(col);
        }

        /**
         * Animates the inner row toward pos with a new CenterSmoothScroller on each call.
         */
        public void smoothScroller(int pos) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(mActivity);
            smoothScroller.setTargetPosition(pos);
            mainlayoutManager.startSmoothScroll(smoothScroller);
        }

        /**
         * Passes the inner adapter's whole item list, 0 and the outer row position to the outer
         * listener.
         */
        @Override
        public void onItemClick(int position) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(mainHorizontalAdapter.getItems(), 0, getLayoutPosition());
            }
        }

        @Override
        public void onLongItemClick(int position, View v) {
        }

        /**
         * CHOOSECAR arrives from the add tile with a fixed 0, so it is replaced by this row's
         * outer position; other actions, such as UPDATECARITEM carrying the deleted CarModel,
         * reach callbacksClick unchanged.
         */
        @Override
        public void onItemAction(ActionType actionType, Object item) {
            if (callbacksClick != null) {
                Object itemPass = (actionType == ActionType.CHOOSECAR) ? getLayoutPosition() : item;
                callbacksClick.onItemAction(actionType, itemPass);
            }
        }

    }

    /**
     * Row holders receive the listeners as they are at creation; ads here use the full unified
     * layout rather than the small one used in CommentAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 3:
                View viewEmpty = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_empty, viewGroup, false);
                return new EmptyViewHolder(viewEmpty, viewType);
            case 0:
                View viewMain = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main, viewGroup, false);
                return new MainSectionViewHolder(viewMain, viewType, mItemClickListener, callbacksClick, mActivity);
            case 4:
                View viewNativeAd = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified, viewGroup, false);
                return new NativeAdViewHolder(viewNativeAd, viewType);
            default:
                return null;
        }
    }

    /**
     * Uses the inherited getItemViewType, so that method must return 3, 0 or 4 for the casts below
     * to hold.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3: // empty list
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                holder.itemView.setEnabled(false);
                View itemButton = emptyViewHolder.emptyButtonView;
                emptyViewHolder.emptyImageView.setImageAlpha(97);
                emptyViewHolder.emptyImageView.setImageResource(R.drawable.car);
                emptyViewHolder.emptyButtonView.setText(R.string.сhoose_car);
                // The placeholder's button reports CHOOSECARMANUFACT with the position captured at
                // this bind.
                itemButton.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemAction(ActionType.CHOOSECARMANUFACT, position);
                    }
                });
                break;
            case 0: // group of cars
                final ItemGroup itemGroup = (ItemGroup) items.get(position);
                MainSectionViewHolder mainSectionViewHolder = (MainSectionViewHolder) holder;
                mainSectionViewHolder.mainNameView.setText(itemGroup.getTitle());
                // Hands the group's cars to this row's inner CarAdapter, which draws them
                // horizontally.
                mainSectionViewHolder.mainHorizontalAdapter.itemsAddAll(itemGroup.getModelItems());
                break;
            case 4: // native ad
                final UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                populateNativeAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
                break;
        }
    }

    /**
     * Replaces the list: clears it, appends the new items and calls addFilterItem on each one, so
     * every item passed here must be an ItemGroup or the cast throws ClassCastException; native
     * ads cannot be added through this method. A single redraw follows.
     */
    @Override
    public void itemsAddAll(List<Object> items) {
        itemsRemoveAll();
        this.items.addAll(items);
        for (Object itemsChild : this.items) {
            ((ItemGroup)itemsChild).addFilterItem();
        }
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be set before rows are created; holders that already exist keep the listener they were
     * built with.
     */
    public void setCallbacksClick(ProgressItemListener callbacksClick) {
        this.callbacksClick = callbacksClick;
    }

    /**
     * Same rule as setCallbacksClick: holders built earlier keep the previous ListItemListener.
     */
    public void setItemClickListener(ListItemListener ic) {
        this.mItemClickListener = ic;
    }

}
