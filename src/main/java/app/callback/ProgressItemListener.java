/*
 * Reports clicks with a list and position, an object or strings, progress visibility and
 * ActionType actions.
 */
package app.callback;

import app.carcolor.ActionType;

import java.util.List;

public interface ProgressItemListener {
    void onItemClick(List<Object> collect, int pos);

    void onItemClick(Object object);

    void onItemClick(String value);

    void showProgress(boolean visible);

    void onItemAction(ActionType actionType, Object object);

    void onItemClick(String s, String fileName);
}
