/*
 * Loads the main list from SqliteDataModel, passing empty strings for both arguments. The class
 * serves as its own SuccessCallback. The list is queried only once, until setNullMainItems clears
 * it.
 */
package app.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.callback.SuccessCallback;
import app.catalog.mvp.CatalogModel;
import app.catalog.mvp.SqliteDataModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultMainViewModel extends AndroidViewModel implements SuccessCallback {

    public CatalogModel model;
    public MutableLiveData<List<Object>> mainItems;
    public MutableLiveData<String> messageError = new MutableLiveData<>();

    public DefaultMainViewModel(Application application) {
        super(application);
    }

    private void loadMainData() {
        // The model is created on the first load and reused for every later one.
        if (model == null) {
            model = new SqliteDataModel(getApplication());
        }
        model.getItemsMainDataFromDB(this, "", "");
    }

    /**
     * Returns the cached LiveData. After setNullMainItems, the next call creates a new one and
     * queries again.
     */
    public MutableLiveData<List<Object>> getMainItems() {
        if (mainItems == null) {
            mainItems = new MutableLiveData<>();
            loadMainData();
        }
        return mainItems;
    }

    public MutableLiveData<String> getMessageError() {
        return messageError;
    }

    public void onMessageError(String message) {
        messageError.setValue(message);
    }

    @Override
    public void onSuccessfully() {
    }

    @Override
    public void onSuccessfully(ArrayList<Object> result) {
        // Puts the result into the LiveData that getMainItems created.
        mainItems.setValue(result);
    }

    public void setNullMainItems() {
        mainItems = null;
    }
}
