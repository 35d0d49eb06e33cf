/*
 * Holds color and filter lists and an error message in LiveData. Callers set these values
 * directly; nothing is loaded here.
 */
package app.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class ColorFilterViewModel extends ViewModel {
    public MutableLiveData<List<Object>> colorItemsMutableLiveData;
    /**
     * Created eagerly, so setErrorMutableLiveData works without a prior getter call.
     */
    public MutableLiveData<String> errorMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Object>> filterItemsMutableLiveData;

    /**
     * Created lazily and then reused on every later call. getFilterItemsMutableLiveData works the
     * same way.
     */
    public MutableLiveData<List<Object>> getColorItemsMutableLiveData() {
        if (colorItemsMutableLiveData == null) {
            colorItemsMutableLiveData = new MutableLiveData<>();
        }
        return colorItemsMutableLiveData;
    }

    public MutableLiveData<String> getErrorMutableLiveData() {
        return errorMutableLiveData;
    }

    public MutableLiveData<List<Object>> getFilterItemsMutableLiveData() {
        if (filterItemsMutableLiveData == null) {
            filterItemsMutableLiveData = new MutableLiveData<>();
        }
        return filterItemsMutableLiveData;
    }

    /**
     * A null list is ignored. The matching getter must run first, because the field starts null
     * and this setter does not create it. The same holds for setFilterItemsMutableLiveData.
     */
    public void setColorItemsMutableLiveData(List<Object> list) {
        if (list != null) {
            colorItemsMutableLiveData.setValue(list);
        }
    }

    /**
     * LiveData.setValue has to be called on the main thread. Use postValue from other threads.
     */
    public void setErrorMutableLiveData(String message) {
        errorMutableLiveData.setValue(message);
    }

    public void setFilterItemsMutableLiveData(List<Object> list) {
        if (list != null) {
            filterItemsMutableLiveData.setValue(list);
        }
    }
}
