/*
 * Runs a FontSizePreference's dialog. The constructor stores only the preference key, under
 * ARG_KEY, which the base class uses to find the preference again. onBindDialogView sets a
 * NumberPicker from the preference's current size, and onDialogClosed writes the picked size back
 * when the dialog closes with OK.
 */
package lib.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.preference.PreferenceDialogFragmentCompat;

import ru.ralvadex.libcontentfragment.R;
import ru.ralvadex.libcontentfragment.Utilites.FontSizePreference;

/**
 * The font size dialog of FontSizePreference: picks a size, and OK stores it in the preference.
 */
public class FontSizePreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    /**
     * Range of the picker, both ends included.
     */
    public static final int MIN_SIZE = 10;
    public static final int MAX_SIZE = 30;

    public NumberPicker fontSizePicker;

    public FontSizePreferenceDialogFragment(FontSizePreference preference) {
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, preference.getKey());
        setArguments(args);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        FontSizePreference preference = (FontSizePreference) getPreference();
        fontSizePicker = view.findViewById(R.id.fontSizePicker);
        fontSizePicker.setMinValue(MIN_SIZE);
        fontSizePicker.setMaxValue(MAX_SIZE);
        fontSizePicker.setValue(preference.fontSize);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        FontSizePreference preference = (FontSizePreference) getPreference();
        int size = fontSizePicker.getValue();
        // Nothing changes on cancel or when the change listener rejects the value; otherwise the
        // field, the shared preferences under the key and the summary all take the new size.
        if (positiveResult && preference.callChangeListener(size)) {
            preference.fontSize = size;
            preference.getSharedPreferences().edit().putInt(preference.getKey(), size).apply();
            preference.setSummary(String.valueOf(size));
        }
    }
}
