/*
 * Operations a catalog screen calls: searches from given text or live SearchView input, color and
 * filter queries, menu, car and color updates, a server refresh, search-type selection and
 * teardown.
 */
package app.catalog.mvp;

import androidx.appcompat.widget.SearchView;

public interface CatalogPresenter {
    void getSearchItemsFromDB(String text, int searchType, String language);
    void updateMenuItem(Object o);
    void updateMenuByItem();
    void updateCarItem(Object o);
    void updateColorItem(Object o);
    void getItemsColorDataFromDB(String language, String key, String q);
    void getFilterItemsColorDataFromDB(String language, String key);
    void getItemsFromServer(String language, String key);

    void getSearchItemsFromDB(SearchView v, String language);

    void setType(int type);

    void onDestroy();
}
