/*
 * Settings screen loaded from the settings XML that shows one way of setting the location. With
 * GPS checked, the custom-coordinate checkbox and the three location preferences are hidden.
 * Otherwise the checkbox is shown with either the custom-location preference or a city picker. The
 * online autocomplete picker is used when AppStatus reports a connection, and the database picker
 * is used otherwise. onCreate applies these rules once by removing preferences, and the two click
 * listeners add and remove them afterwards.
 */
package com.calretor.qiblacamera;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.calretor.qiblacamera.preference.AutoCompleteCityPreference;
import com.calretor.qiblacamera.preference.CityDatabasePreference;
import com.calretor.qiblacamera.preference.CustomLocationPreference;

public class UserSettingsActivity extends PreferenceActivity {
	final static String LOG_TAG = "UserSettingsActivity";
	/**
	 * Kept because inside the anonymous listeners "this" is the listener, yet AppStatus.isOnline
	 * needs the activity.
	 */
	Context context;
	/**
	 * These fields keep the preferences after they are removed from the category so the listeners
	 * can add them back.
	 */
	AutoCompleteCityPreference cityPref;
	CityDatabasePreference cityDbPref;
	CustomLocationPreference customLocPref;
	PreferenceCategory locationCategory;
	CheckBoxPreference useCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		context = this;
		// Valid only after addPreferencesFromResource, since findPreference finds just the loaded
		// preferences.
		CheckBoxPreference useGPS = (CheckBoxPreference) findPreference("prefUseGPS");
		useCustom = (CheckBoxPreference) findPreference("prefUseCustomCoordinate");
		locationCategory = (PreferenceCategory) findPreference("prefLocation");
		cityPref = (AutoCompleteCityPreference) findPreference("prefCity");
		cityDbPref = (CityDatabasePreference) findPreference("prefCityDatabase");
		customLocPref = (CustomLocationPreference) findPreference("prefCustomLocation");

		useGPS.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// When the listener runs the checkbox already holds its new state, so true means
				// GPS was just turned on.
				boolean checked = ((CheckBoxPreference) preference).isChecked();
				if (checked) {
					locationCategory.removePreference(useCustom);
					locationCategory.removePreference(cityDbPref);
					locationCategory.removePreference(cityPref);
					locationCategory.removePreference(customLocPref);
				} else {
					// Unchecking GPS restores the custom checkbox and then the one preference its
					// state selects, the same choice onCreate makes.
					locationCategory.addPreference(useCustom);
					if (useCustom.isChecked()) {
						locationCategory.addPreference(customLocPref);
					} else {
						// online city lookup when connected, otherwise the local database
						if (AppStatus.isOnline(context))
							locationCategory.addPreference(cityPref);
						else
							locationCategory.addPreference(cityDbPref);
					}
				}
				// Returning true tells the framework the click was handled.
				return true;
			}
		});

		useCustom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				boolean checked = ((CheckBoxPreference) preference).isChecked();
				if (checked) {
					locationCategory.addPreference(customLocPref);
					locationCategory.removePreference(cityDbPref);
					locationCategory.removePreference(cityPref);
				} else {
					locationCategory.removePreference(customLocPref);
					if (AppStatus.isOnline(context))
						locationCategory.addPreference(cityPref);
					else
						locationCategory.addPreference(cityDbPref);
				}
				return true;
			}

		});

		// Applies the same rules at startup by removing whatever the saved checkbox states hide.
		if (useGPS.isChecked()) {
			locationCategory.removePreference(useCustom);
			locationCategory.removePreference(cityDbPref);
			locationCategory.removePreference(cityPref);
			locationCategory.removePreference(customLocPref);
		} else {
			if (useCustom.isChecked()) {
				locationCategory.removePreference(cityDbPref);
				locationCategory.removePreference(cityPref);

			} else {
				locationCategory.removePreference(customLocPref);
				// Connectivity is checked only here and on each click, so going offline while the
				// screen is open does not swap the picker.
				if (AppStatus.isOnline(this)) {
					locationCategory.removePreference(cityDbPref);
				} else {
					locationCategory.removePreference(cityPref);
				}
			}
		}

	}
}
