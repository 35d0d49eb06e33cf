package app.carcolor;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    // Scrolls so that the center of the child lines up with the center of the box
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                int boxEnd, int snapPreference) {
        int midScreen = (boxEnd - boxStart) / 2 + boxStart;
        int midChild = (viewEnd - viewStart) / 2 + viewStart;

        return midScreen - midChild;
    }


}
