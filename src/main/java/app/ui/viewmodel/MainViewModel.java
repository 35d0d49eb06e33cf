/*
 * Works like DefaultMainViewModel but passes "1" for both query arguments. A new query starts on
 * every getMainItems call. Results and errors come back through its own SuccessCallback methods.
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

public class MainViewModel extends AndroidViewModel implements SuccessCallback {

    public CatalogModel model;
    public MutableLiveData<List<Object>> mainItems;
    public MutableLiveData<String> messageError = new MutableLiveData<>();

    public MainViewModel(Application application) {
        super(application);
    }

    private void loadMainData() {
        if (model == null) {
            model = new SqliteDataModel(getApplication());
        }
        // These two "1" arguments are the only difference from DefaultMainViewModel's query, which
        // passes empty strings.
        model.getItemsMainDataFromDB(this, "1", "1");
    }

    public MutableLiveData<List<Object>> getMainItems() {
        // Replaces the LiveData on each call, so observers of an earlier instance get no further
        // values.
        mainItems = new MutableLiveData<>();
        loadMainData();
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
        mainItems.setValue(result);
    }

    /**
     * Has no lasting effect, because the next getMainItems call recreates the LiveData anyway.
     */
    public void setNullMainItems() {
        mainItems = null;
    }
}
