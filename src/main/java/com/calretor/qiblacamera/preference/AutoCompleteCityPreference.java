/*
 * Edits one persisted string in a dialog made of a single-line field that suggests city names from
 * CityDatabasePreference.loadCities. The field opens on the stored value, or on the XML default
 * when nothing is stored, and the typed text is saved only if the change listener also accepts it.
 */
package com.calretor.qiblacamera.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.calretor.astrolib.ObsInfo;

import java.util.ArrayList;

/**
 * The city name that the camera screen looks up online, typed in a field that suggests the names
 * of the bundled city database. OK stores the text.
 */
public class AutoCompleteCityPreference extends DialogPreference {

    AutoCompleteTextView mCity;
    String mDefault;

    public AutoCompleteCityPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The default is only remembered here, not persisted; onBindDialogView falls back to it
        // while nothing is stored.
        mDefault = (String) defaultValue;
    }

    @Override
    protected View onCreateDialogView() {
        ArrayList<String> names = new ArrayList<String>();
        // The database is read again each time the dialog view is built, and duplicate names would
        // each appear as a suggestion.
        for (ObsInfo city : CityDatabasePreference.loadCities(getContext())) {
            names.add(city.city());
        }
        mCity = new AutoCompleteTextView(getContext());
        mCity.setSingleLine();
        // Suggestions appear from the first typed character.
        mCity.setThreshold(1);
        mCity.setAdapter(new ArrayAdapter<String>(getContext(),
            android.R.layout.simple_dropdown_item_1line, names));
        return mCity;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mCity.setText(getPersistedString(mDefault));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        String city = mCity.getText().toString();
        if (positiveResult && callChangeListener(city)) {
            persistString(city);
        }
    }
}
