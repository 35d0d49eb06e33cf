/*
 * Reports item clicks and long clicks by position, optionally with a View, plus ActionType
 * actions.
 */
package app.callback;

import android.view.View;

import app.carcolor.ActionType;

public interface ItemLongClickListener {
    void onItemClick(int selectedPos, View shardImageView);

    void onLongItemClick(int selectedPos, View shardImageView);

    void onItemClick(int selectedPos);

    void onItemAction(ActionType actionType, Object object);
}
