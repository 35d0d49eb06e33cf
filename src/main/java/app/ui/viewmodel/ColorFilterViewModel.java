package app.ui.viewmodel;

import b.p.q;
import b.p.z;

import java.util.List;

public class ColorFilterViewModel extends z {
    public q<List<Object>> colorItemsMutableLiveData;
    public q<String> errorMutableLiveData = new q<>();
    public q<List<Object>> filterItemsMutableLiveData;

    public q<List<Object>> getColorItemsMutableLiveData() {
        if (colorItemsMutableLiveData == null) {
            colorItemsMutableLiveData = new q<>();
        }
        return colorItemsMutableLiveData;
    }

    public q<String> getErrorMutableLiveData() {
        return errorMutableLiveData;
    }

    public q<List<Object>> getFilterItemsMutableLiveData() {
        if (filterItemsMutableLiveData == null) {
            filterItemsMutableLiveData = new q<>();
        }
        return filterItemsMutableLiveData;
    }

    /**
     * A null list is ignored. getColorItemsMutableLiveData must have run first so that the holder
     * exists.
     */
    public void setColorItemsMutableLiveData(List<Object> list) {
        if (list != null) {
            colorItemsMutableLiveData.i(list);
        }
    }

    public void setErrorMutableLiveData(String message) {
        errorMutableLiveData.i(message);
    }

    /**
     * A null list is ignored. getFilterItemsMutableLiveData must have run first so that the holder
     * exists.
     */
    public void setFilterItemsMutableLiveData(List<Object> list) {
        if (list != null) {
            filterItemsMutableLiveData.i(list);
        }
    }
}
