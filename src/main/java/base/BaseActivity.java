package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.carcolor.AppPreferences;
import app.carcolor.LanguageHelper;
import ru.pridezo.autocolor.R;

/**
 * Base of the app's activities: applies the stored theme (pref_theme true is AppTheme, otherwise
 * AppDarkTheme) and the stored language before any view is made, so recreate() shows a new choice.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppPreferences settings = new AppPreferences(this);
        setTheme(settings.getLightTheme() ? R.style.AppTheme : R.style.AppDarkTheme);
        LanguageHelper.setAppLanguage(this, settings.getLanguage());
        super.onCreate(savedInstanceState);
    }
}
