/*
 * Callbacks the presenter drives: messages, progress, single or list results, completion and
 * clearing.
 */
package app.catalog.mvp;

import java.util.List;

public interface CatalogView {
    void showMessage(String message);

    void showProgress(boolean show);

    void setData(Object o);
    void setData();

    void setDataList(List<Object> o);
    void isComplete();

    void clearData();
}
