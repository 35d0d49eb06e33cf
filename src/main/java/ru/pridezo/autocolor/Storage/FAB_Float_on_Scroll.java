/*
 * A CoordinatorLayout behavior for a floating action button that slides it below the bottom edge
 * while content scrolls down and brings it back when content scrolls up. CoordinatorLayout asks
 * onStartNestedScroll whether to follow a scroll, then passes the distances each scroll consumed
 * to onNestedScroll, which animates translationY.
 */
package ru.pridezo.autocolor.Storage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FAB_Float_on_Scroll extends FloatingActionButton.Behavior {
    public FAB_Float_on_Scroll(Context context, AttributeSet attrs) {
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams layoutParams) {
        // An inset edge chosen elsewhere is kept, and only an unset value becomes BOTTOM, so the
        // button moves up out of the way of views that inset the bottom edge.
        if (layoutParams.dodgeInsetEdges == 0) {
            layoutParams.dodgeInsetEdges = Gravity.BOTTOM;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical nested scrolls are followed.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (dyConsumed > 0) {
            // The hidden offset is the height plus the bottom margin, e.g. a 56-pixel button with
            // a 16-pixel margin moves down 72 pixels and ends fully below its resting place.
            child.animate().translationY((float) (child.getHeight() + ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin)).setInterpolator(new LinearInterpolator()).start();
        } else if (dyConsumed < 0) {
            child.animate().translationY(0.0f).setInterpolator(new LinearInterpolator()).start();
        }
    }
}
