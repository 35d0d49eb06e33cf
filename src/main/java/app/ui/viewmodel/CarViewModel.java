/*
 * Both loaders give SqliteDataModel an anonymous SuccessCallback. The callback puts a successful
 * list into the matching LiveData and puts any error message into the shared errorMutableLiveData.
 * The car list is queried again on every getter call, while the choose-car list is queried once
 * per instance. autoBrand and language are read only when a query starts, so they must be set
 * through a constructor or the setters before the getters are called.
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

/**
 * Loads car lists from SqliteDataModel for one autoBrand and language. Results and error messages
 * are delivered through the MutableLiveData fields.
 */
public class CarViewModel extends AndroidViewModel {

    /**
     * Each constructor builds a new SqliteDataModel from the application context.
     */
    public CatalogModel model;
    public Context context;
    public String language;
    public String autoBrand;
    /**
     * Stays null until getCarItemsMutableLiveData runs. The callback writes to whatever object
     * this field holds when the result arrives.
     */
    public MutableLiveData<List<Object>> carItemsMutableLiveData;
    public MutableLiveData<String> errorMutableLiveData;
    /**
     * Stays null until the first call to getChooseCarItemsMutableLiveData, which creates it and
     * starts its one query.
     */
    public MutableLiveData<List<Object>> chooseCarItemsMutableLiveData;

    /**
     * Defaults to language "en" and an empty brand.
     */
    public CarViewModel(Application application) {
        super(application);
        errorMutableLiveData = new MutableLiveData<>();
        context = getApplication();
        model = new SqliteDataModel(context);
        language = "en";
        autoBrand = "";
    }

    public CarViewModel(Application application, String autoBrand, String language) {
        super(application);
        errorMutableLiveData = new MutableLiveData<>();
        context = getApplication();
        model = new SqliteDataModel(context);
        this.language = language;
        this.autoBrand = autoBrand;
    }

    private void loadCar() {
        model.getItemsCarDataFromDB(new SuccessCallback() {
            @Override
            public void onSuccessfully() {
            }

            @Override
            public void onSuccessfully(ArrayList<Object> result) {
                carItemsMutableLiveData.setValue(result);
            }

            public void onMessageError(String message) {
                errorMutableLiveData.setValue(message);
            }
        }, autoBrand, language);
    }

    /**
     * Passes only autoBrand. The language setting plays no part in this query.
     */
    private void loadCohooseCar() {
        model.getItemsChooseCarDataFromDB(new SuccessCallback() {
            @Override
            public void onSuccessfully() {
            }

            @Override
            public void onSuccessfully(ArrayList<Object> result) {
                chooseCarItemsMutableLiveData.setValue(result);
            }

            // Both queries send errors to the same LiveData, so an observer cannot tell which
            // query failed.
            public void onMessageError(String message) {
                errorMutableLiveData.setValue(message);
            }
        }, autoBrand);
    }

    /**
     * Replaces the LiveData and starts a new query on each call. Observers of an earlier instance
     * get no further values.
     */
    public MutableLiveData<List<Object>> getCarItemsMutableLiveData() {
        carItemsMutableLiveData = new MutableLiveData<>();
        loadCar();
        return carItemsMutableLiveData;
    }

    public MutableLiveData<List<Object>> getChooseCarItemsMutableLiveData() {
        // Created and loaded only once. Later calls return the same instance, even after
        // setAutoBrand changes the brand.
        if (chooseCarItemsMutableLiveData == null) {
            chooseCarItemsMutableLiveData = new MutableLiveData<>();
            loadCohooseCar();
        }
        return chooseCarItemsMutableLiveData;
    }

    public MutableLiveData<String> getErrorMutableLiveData() {
        return errorMutableLiveData;
    }

    /**
     * Affects only queries started after this call. The choose-car list does not reload once it
     * has been created.
     */
    public void setAutoBrand(String autoBrand) {
        this.autoBrand = autoBrand;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
