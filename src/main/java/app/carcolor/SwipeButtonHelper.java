/*
 * Lets a RecyclerView row be swiped left to show buttons under it, each drawn as a coloured box
 * with an optional icon and text. The subclass fills each row's buttons in
 * instantiateUnderlayButton. While a row is dragged, onChildDraw builds its buttons and caches
 * them by position in buttonsBuffer. onSwiped moves the swiped row's list into buttons and records
 * swipedPos. The touch listener sends taps inside that row to a GestureDetector, which asks each
 * button whether its last drawn rectangle holds the point; a touch down outside the row calls
 * recoverSwipedItem.
 */
package app.carcolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row of the RecyclerView to the left reveals the buttons that
 * instantiateUnderlayButton adds for it, drawn behind the row. A tap on a revealed button calls its
 * listener with the row's position; a tap elsewhere puts the row back.
 */
public abstract class SwipeButtonHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Width in pixels of each button when a row is fully open; the row's translation is scaled so
     * that n buttons span n times this width.
     */
    public static final int BUTTON_WIDTH = 200;

    private final RecyclerView recyclerView;
    /**
     * Buttons of the row at swipedPos, the ones taps are checked against; it is empty again after
     * recoverSwipedItem.
     */
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Buttons built while drawing rows that have not been swiped yet, keyed by adapter position,
     * so instantiateUnderlayButton is not called on every frame of a drag.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    /**
     * Adapter position of the open row; while it is negative the touch listener passes every event
     * through untouched.
     */
    private int swipedPos = -1;
    private float swipeThreshold = 0.5f;
    private final GestureDetector gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    public SwipeButtonHelper(Context context, RecyclerView recyclerView) {
        // No drag directions and only a left swipe, so right swipes are ignored.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Stops at the first button whose drawn area holds the tap, so one tap fires at
                // most one listener.
                for (UnderlayButton button : buttons) {
                    if (button.onClick(e.getX(), e.getY())) {
                        break;
                    }
                }
                return true;
            }
        });
        // Every branch returns false, so the list's scrolling and the ItemTouchHelper still
        // receive each event.
        recyclerView.setOnTouchListener((view, event) -> {
            if (swipedPos < 0) {
                return false;
            }
            RecyclerView.ViewHolder swiped = recyclerView.findViewHolderForAdapterPosition(swipedPos);
            // The open row may have been scrolled away or rebound; with no view holder the swipe
            // state is dropped.
            if (swiped == null) {
                swipedPos = -1;
                return false;
            }
            // Touch coordinates are the list's own, like the rows' bounds.
            if (swiped.itemView.getTop() < event.getY() && swiped.itemView.getBottom() > event.getY()) {
                gestureDetector.onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only the first event of a gesture outside the row closes it, not each move that
                // follows.
                recoverSwipedItem();
            }
            return false;
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a new row first closes the one already open, so at most one row keeps its
        // buttons.
        int pos = viewHolder.getAdapterPosition();
        if (swipedPos != pos && swipedPos >= 0) {
            recoverSwipedItem();
        }
        swipedPos = pos;
        // Reuses the list drawn during the drag, so the buttons the user saw are the same objects
        // that hold the click regions.
        buttons = buttonsBuffer.containsKey(pos) ? buttonsBuffer.get(pos) : buttonsFor(viewHolder);
        // Drops the buttons of rows that were dragged but not swiped; they are rebuilt if dragged
        // again.
        buttonsBuffer.clear();
        // For example, two buttons give 0.5 * 2 * 200 = 200.
        swipeThreshold = 0.5f * buttons.size() * BUTTON_WIDTH;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // A row with no adapter position, such as one being removed, is neither drawn nor moved,
        // and its negative position counts as no open row.
        if (pos < 0) {
            swipedPos = pos;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // The swiped row draws the very buttons that taps are checked against.
            List<UnderlayButton> buffer = pos == swipedPos ? buttons : buttonsBuffer.get(pos);
            if (buffer == null) {
                buffer = buttonsFor(viewHolder);
                buttonsBuffer.put(pos, buffer);
            }
            // A full swipe, where dX equals minus the row width, moves the row left by the total
            // width of the buttons; on a 1080-pixel row with two buttons, dX = -540 gives -540 * 2
            // * 200 / 1080 = -200.
            translationX = dX * buffer.size() * BUTTON_WIDTH / itemView.getWidth();
            drawButtons(c, itemView, buffer, pos, translationX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private List<UnderlayButton> buttonsFor(RecyclerView.ViewHolder viewHolder) {
        List<UnderlayButton> list = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, list);
        return list;
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX) {
        float right = itemView.getRight();
        // Each button gets an equal share of the uncovered strip, placed from the right edge
        // leftward: a translation of -400 with two buttons gives strips of 200 pixels each.
        float buttonWidth = -dX / buffer.size();
        for (UnderlayButton button : buffer) {
            float left = right - buttonWidth;
            button.draw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    /**
     * Clears the state before notifying, so the rebind that restores the row finds no row open.
     */
    private void recoverSwipedItem() {
        int pos = swipedPos;
        swipedPos = -1;
        buttons = new ArrayList<>();
        if (pos >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int position);
    }

    public static class UnderlayButton {
        private final String text;
        private final Bitmap icon;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private int position;
        private RectF clickRegion;

        public UnderlayButton(String text, Bitmap icon, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.icon = icon;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * Checks the rectangle from the last draw; a button that was never drawn ignores every
         * tap.
         */
        public boolean onClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(position);
                return true;
            }
            return false;
        }

        public void draw(Canvas c, RectF rect, int position) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);
            if (icon != null) {
                c.drawBitmap(icon, rect.centerX() - icon.getWidth() / 2f, rect.top + 8, paint);
            }
            paint.setColor(Color.WHITE);
            paint.setTextSize(36);
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), rect.bottom - 16, paint);
            // Keeps the rectangle passed in, so each new draw at another offset replaces the click
            // area.
            clickRegion = rect;
            this.position = position;
        }
    }
}
