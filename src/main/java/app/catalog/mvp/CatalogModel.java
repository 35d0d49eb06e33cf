/*
 * Declares the catalog data operations: reads of color, search, filter, favorite and main data,
 * plus updates and deletes of menu, car and color records. Reads come in three forms: an
 * Observable, a value returned directly, or a report through a SuccessCallback.
 */
package app.catalog.mvp;

import app.callback.SuccessCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source behind the catalog presenter. CatalogPresenterImpl subscribes its observers to the
 * methods returning Observable. The SuccessCallback variants report through the callback instead.
 */
public interface CatalogModel {
    Observable<Object> getColorDataObservable(String language, String key, String q);
    Observable<List<Object>> getSearchColorData(String text, int searchType, String language);
    Observable<Object> updateMenuItem(Object o);
    Observable<Object> updateMenuByItem();
    Observable<Object> updateCarItem(Object o);
    void updateMenu(Object o);
    void updateColorItem(Object o);
    void updateColorItemFb(Object o);
    void deleteMenuItem(Object o);
    void deleteColorItem(Object o);
    /**
     * Synchronous overload that returns the rows directly. The overload below takes a key and
     * reports through SuccessCallback instead.
     */
    ArrayList<Object> getItemsMainDataFromDB(String language);
    void getItemsMainDataFromDB(SuccessCallback callback, String language, String key);
    void getItemsCarDataFromDB(SuccessCallback callback, String key, String q);
    void getItemsColorDataFromDB(SuccessCallback callback, String language, String key, String q);
    void getItemsChooseCarDataFromDB(SuccessCallback callback, String key);
    Observable<List<Object>> getFilterItemsColorDataFromDB(String language, String key);
    Observable<Object>getFavoriteColorData(String searchType);

    Observable<Object> getMainDataObservable();
}
