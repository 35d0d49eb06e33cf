/*
 * Builds ColorViewModel instances for ViewModelProvider and passes the stored application, brand,
 * model and language to its four-argument constructor.
 */
package app.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class CarViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public String language;
    public String autoBrand;
    public Application app;
    public String autoModel;

    public CarViewModelFactory(Application app, String autoBrand, String autoModel, String language) {
        this.language = language;
        this.autoBrand = autoBrand;
        this.autoModel = autoModel;
        this.app = app;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Compares exact class identity. Any other class, including CarViewModel or a subclass,
        // gets null.
        if (modelClass == ColorViewModel.class) {
            // The unchecked cast holds because this branch runs only when T is ColorViewModel.
            return (T) new ColorViewModel(app, autoBrand, autoModel, language);
        }
        return null;
    }
}
