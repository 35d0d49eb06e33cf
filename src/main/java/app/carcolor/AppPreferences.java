/*
 * Wraps the app's default SharedPreferences behind typed getters and setters, one pair per
 * setting, with each key written as a literal inside its method. Every write builds a fresh editor
 * and commits it synchronously. The language getter also consults the device language, so its
 * result can differ from what was stored.
 */
package app.carcolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    public static final String FILE_NAME = "preferences";
    /**
     * Default shared preferences for the given context, not a file named by FILE_NAME.
     */
    public SharedPreferences preferences;
    public Context context;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    /**
     * A new editor on every call, so each setter commits its own single change.
     */
    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // commit() writes synchronously, and its success flag is ignored.
        getEditor().putBoolean(key, value).commit();
    }

    // New Start APP!
    public boolean getFirstLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is stored.
        return preferences.getBoolean("pref_firstLaunch", true);
    }

    public void setFirstLaunch(boolean value) {
        getEditor().putBoolean("pref_firstLaunch", value).commit();
    }

    /**
     * Unlike the two-argument overload, a missing key reads as true.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, true);
    }

    public boolean getTwoPanel() {
        return preferences.getBoolean("MytwoPanel", false);
    }

    public void setTwoPanel(boolean value) {
        getEditor().putBoolean("MytwoPanel", value).commit();
    }

    //Lanquage
    public String getLanguage() {
        // A missing setting falls back to "en", and a stored "qwe" is also mapped to "en".
        String lang = preferences.getString("app_pref_language_list", "en");
        if (lang.equals("qwe")) {
            lang = "en";
        }
        // When the device language is "ru" and differs from the stored one, "ru" is returned; any
        // other device language leaves the stored value. For example, stored "en" on a "ru" device
        // gives "ru".
        if (!LanguageHelper.getDeviceLanguage().equals(lang)) {
            if (LanguageHelper.getDeviceLanguage().equals("ru"))
                lang = LanguageHelper.getDeviceLanguage();

        }

        return lang;
    }

    //Font SIze
    public int getFontSize() {
        // Font size in the units the callers use, defaulting to 13 when unset.
        return preferences.getInt("app_pref_font_size", 13);
    }

    //Темы
    public boolean getLightTheme() {
        return preferences.getBoolean("pref_theme", false);
    }

    public void setLightTheme(boolean value) {
        setBoolean("pref_theme", value);
    }

    //Реклама
    public boolean getStatusAds() {
        return preferences.getBoolean("pref_disable_ads", false);
    }

    public void setStatusAds(boolean value) {
        getEditor().putBoolean("pref_disable_ads", value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

}
