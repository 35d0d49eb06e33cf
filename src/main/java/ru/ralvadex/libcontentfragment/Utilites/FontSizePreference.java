/*
 * A dialog-backed preference holding an integer font size that defaults to 13, is stored through
 * the preference's persisted int and is shown in the summary. onSetInitialValue chooses between
 * reading the stored size and parsing the XML default string that onGetDefaultValue returns, which
 * it then stores. A non-persistent preference keeps its size across recreation through SavedState,
 * which writes to and reads from a Parcel in a fixed order.
 */
package ru.ralvadex.libcontentfragment.Utilites;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import ru.ralvadex.libcontentfragment.R;

public class FontSizePreference extends DialogPreference {

    /**
     * Kept in step with storage by onSetInitialValue and resetToDefault; 13 is also the fallback
     * used when reading storage.
     */
    public int fontSize = 13;

    public FontSizePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setDialogLayoutResource(R.layout.font_size_dialog);
        setPositiveButtonText(getContext().getString(android.R.string.ok));
        setNegativeButtonText(getContext().getString(android.R.string.cancel));
        setDialogIcon(null);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference keeps its value in storage, so only the superclass state is saved.
        if (isPersistent()) {
            return superState;
        } else {
            final SavedState myState = new SavedState(superState);
            myState.fontSize = fontSize;
            return myState;
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The default stays a string here; onSetInitialValue parses it, so an XML default of "16"
        // becomes 16.
        return a.getString(index);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        } else {
            SavedState myState = (SavedState) state;
            // The wrapped superclass state is unwrapped and restored before this class's own
            // field.
            super.onRestoreInstanceState(myState.getSuperState());
            fontSize = myState.fontSize;
            setSummary(String.valueOf(fontSize));
        }
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            // With nothing stored yet, this yields 13.
            fontSize = getPersistedInt(13);
        } else {
            // defaultValue must be a numeric string; a value such as "large" makes Integer.valueOf
            // throw NumberFormatException.
            fontSize = Integer.valueOf(defaultValue.toString());
            persistInt(fontSize);
        }
        setSummary(String.valueOf(fontSize));
    }

    public void resetToDefault() {
        // Always 13, whatever default the XML declares.
        fontSize = 13;
        persistInt(fontSize);
        setSummary(String.valueOf(fontSize));
    }

    @Override
    public CharSequence getSummary() {
        String s = super.getSummary().toString();
        // Reads storage rather than the fontSize field.
        final int persistedSize = getPersistedInt(13);
        // The text from super.getSummary() is used as a format pattern, so "Size: %d" becomes "Size: 13"
        // for a value of 13. A stray '%' makes String.format throw.
        s = String.format(s, persistedSize);
        return s;
    }

    public static class SavedState extends Preference.BaseSavedState {
        public int fontSize;

        public SavedState(Parcel source) {
            super(source);
            // Reads fontSize after the superclass fields, matching the write order in
            // writeToParcel.
            fontSize = source.readInt();
        }

        public SavedState(Parcelable superState) {
            // fontSize stays 0 until the caller assigns it.
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(fontSize);
        }

        /**
         * Android uses this to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
