/*
 * Signals success, either with no data or with a list of objects.
 */
package app.callback;

import java.util.ArrayList;

public interface SuccessCallback {
    void onSuccessfully();

    void onSuccessfully(ArrayList<Object> iImageItemCallback);
}
