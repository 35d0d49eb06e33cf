package app.ui.viewmodel;

import android.app.Application;

import b.p.a_2;
import b.p.q;

import app.callback.SuccessCallback;
import app.catalog.mvp.CatalogModel;
import app.catalog.mvp.SqliteDataModel;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends a_2 implements SuccessCallback {

    public CatalogModel model;
    public q<List<Object>> mainItems;
    public q<String> messageError = new q<>();

    public MainViewModel(Application application) {
        super(application);
    }

    private void loadMainData() {
        // The model is created on first load and reused after that.
        if (model == null) {
            model = new SqliteDataModel(getApplication());
        }
        // This query passes "1", "1", while DefaultMainViewModel passes empty strings to the same
        // method.
        model.getItemsMainDataFromDB(this, "1", "1");
    }

    /**
     * Every call makes a new holder and reloads. Observe the returned instance.
     */
    public q<List<Object>> getMainItems() {
        mainItems = new q<>();
        loadMainData();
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

    public void setNullMainItems() {
        mainItems = null;
    }
}
