/*
 * Reports item clicks by position with a View, a list click with adapter position and color, and
 * ActionType actions.
 */
package app.callback;

import android.view.View;

import app.carcolor.ActionType;

import java.util.List;

public interface ListItemListener {
    void onItemClick(int position, View shardImageView);

    void onItemClick(int position, String s, View shardImageView);

    void onItemClick(List<Object> collect, long positionInAdapter, int selectedColor);

    void onItemAction(ActionType actionType, Object object);
}
