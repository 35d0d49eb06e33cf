package app.ui.viewmodel;

import android.app.Application;

import b.p.a_2;
import b.p.q;

import app.callback.SuccessCallback;
import app.catalog.mvp.CatalogModel;
import app.catalog.mvp.SqliteDataModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultMainViewModel extends a_2 implements SuccessCallback {

    public CatalogModel model;
    public q<List<Object>> mainItems;
    public q<String> messageError = new q<>();

    /**
     * Like MainViewModel, except that it queries with empty strings and loads only once.
     */
    public DefaultMainViewModel(Application application) {
        super(application);
    }

    private void loadMainData() {
        if (model == null) {
            model = new SqliteDataModel(getApplication());
        }
        model.getItemsMainDataFromDB(this, "", "");
    }

    public q<List<Object>> getMainItems() {
        // Loads only the first time. After setNullMainItems, the next call creates a new holder
        // and queries again.
        if (mainItems == null) {
            mainItems = new q<>();
            loadMainData();
        }
        return mainItems;
    }

    public q<String> getMessageError() {
        return messageError;
    }

    public void onMessageError(String message) {
        messageError.i(message);
    }

    @Override
    public void onSuccessfully() {
    }

    @Override
    public void onSuccessfully(ArrayList<Object> result) {
        mainItems.i(result);
    }

    /**
     * Forces the next getMainItems call to reload.
     */
    public void setNullMainItems() {
        mainItems = null;
    }
}
