/*
 * Loads the color list for one brand, model and language from SqliteDataModel. The class acts as
 * its own SuccessCallback: a successful list goes into colorItemsMutableLiveData and an error
 * message goes into errorMutableLiveData. reloadItem clears the cached LiveData, so the getter
 * creates a new one and queries again.
 */
package app.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.callback.SuccessCallback;
import app.catalog.mvp.CatalogModel;
import app.catalog.mvp.SqliteDataModel;

import java.util.ArrayList;
import java.util.List;

public class ColorViewModel extends AndroidViewModel implements SuccessCallback {
    public CatalogModel model;
    public Context context;
    public String language;
    public String autoBrand;
    public String autoModel;
    public MutableLiveData<List<Object>> colorItemsMutableLiveData;
    public MutableLiveData<String> errorMutableLiveData = new MutableLiveData<>();

    /**
     * Defaults to language "en" and an empty brand and model.
     */
    public ColorViewModel(Application application) {
        super(application);
        context = getApplication();
        model = new SqliteDataModel(context);
        language = "en";
        autoBrand = "";
        autoModel = "";
    }

    public ColorViewModel(Application application, String autoBrand, String autoModel, String language) {
        super(application);
        context = getApplication();
        model = new SqliteDataModel(context);
        this.language = language;
        this.autoBrand = autoBrand;
        this.autoModel = autoModel;
    }

    private void loadColor() {
        // Passes this object as the callback. The result goes into whatever LiveData the field
        // holds when the callback runs.
        model.getItemsColorDataFromDB(this, autoBrand, autoModel, language);
    }

    // The cached data is cleared first, so every call loads the colors again
    public MutableLiveData<List<Object>> getColorItemsMutableLiveData() {
        reloadItem();
        if (colorItemsMutableLiveData == null) {
            colorItemsMutableLiveData = new MutableLiveData<>();
            loadColor();
        }
        return colorItemsMutableLiveData;
    }

    public MutableLiveData<String> getErrorMutableLiveData() {
        return errorMutableLiveData;
    }

    /**
     * Receives error text from the data model and stores it in the LiveData created when the
     * object is built.
     */
    public void onMessageError(String message) {
        errorMutableLiveData.setValue(message);
    }

    /**
     * The no-argument success callback carries no data and is ignored.
     */
    @Override
    public void onSuccessfully() {
    }

    @Override
    public void onSuccessfully(ArrayList<Object> result) {
        colorItemsMutableLiveData.setValue(result);
    }

    /**
     * After this, the next getter call creates a new LiveData and starts a fresh query.
     */
    public void reloadItem() {
        colorItemsMutableLiveData = null;
    }
}
