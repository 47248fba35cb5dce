/*
 * Tests which location entries the settings screen lists for each combination of the two location
 * checkboxes and the connection state. The public static helpers store the checkboxes in the
 * default shared preferences, set the connection through the ConnectivityManager shadow, build the
 * activity, and then read or tap its list entries. The preference tests in other packages import
 * these helpers. Preferences and connection must be set before the activity is built, because the
 * stored choices decide the entries shown at start.
 */
package com.calretor.qiblacamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

	/**
	 * This is the same default SharedPreferences the app reads, so values written here are what
	 * the screen sees and values read here are what it stored.
	 */
	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online installs a connected Wi-Fi NetworkInfo as the active network. Offline clears the
		// active network to null, and the tests expect the city database entry in that state.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Opens the settings screen with the stored checkboxes and the connection given. */
	public static UserSettingsActivity open(boolean gps, boolean custom, boolean online) {
		// commit writes synchronously, so both values are stored before the activity reads them
		// during setup.
		prefs().edit().putBoolean("prefUseGPS", gps).putBoolean("prefUseCustomCoordinate", custom)
				.commit();
		setOnline(online);
		return start();
	}

	static UserSettingsActivity start() {
		// setup runs the activity through create, start and resume. Idling the main looper then
		// runs any work the activity queued, so the list is complete when it is read.
		UserSettingsActivity a = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The keys of the location entries the list shows. */
	static List<String> shown(UserSettingsActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter adapter = a.getListView().getAdapter();
		List<String> keys = new ArrayList<String>();
		// Keys are collected only after the "prefLocation" entry. The flag is raised after the
		// check, so "prefLocation" itself is left out, but every entry after it counts.
		boolean inLocation = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference p = (Preference) adapter.getItem(i);
			if (inLocation) keys.add(p.getKey());
			inLocation |= "prefLocation".equals(p.getKey());
		}
		return keys;
	}

	/** Taps the entry in the list, as the user does. */
	public static void click(UserSettingsActivity a, String key) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = a.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// This compares by identity with findPreference, so only the Preference object the
			// adapter holds can be tapped.
			if (lv.getAdapter().getItem(i) == a.findPreference(key)) {
				shadowOf(lv).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Hidden entries are not in the adapter, so tapping one fails the test instead of changing
		// a preference the user couldn't reach.
		fail(key + " is not shown");
	}

	/**
	 * Traced from the defaults: offline shows only GPS. Unchecking GPS shows the custom-coordinate
	 * entry, and unchecking that falls back to the city database. Once online, checking and then
	 * unchecking GPS gives the online city entry, so the connection is read again at each toggle.
	 */
	@Test
	public void checkboxClicksSwitchTheLocationSource() {
		// first start: nothing stored, so the checkboxes show their defaults
		setOnline(false);
		UserSettingsActivity a = start();
		assertEquals("[prefUseGPS]", shown(a).toString());

		click(a, "prefUseGPS");
		assertFalse(prefs().getBoolean("prefUseGPS", true));
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCustomLocation]", shown(a).toString());

		click(a, "prefUseCustomCoordinate");
		assertFalse(prefs().getBoolean("prefUseCustomCoordinate", true));
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCityDatabase]", shown(a).toString());

		setOnline(true);
		click(a, "prefUseGPS");
		assertEquals("[prefUseGPS]", shown(a).toString());
		click(a, "prefUseGPS");
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCity]", shown(a).toString());
		click(a, "prefUseCustomCoordinate");
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCustomLocation]", shown(a).toString());
	}

	/**
	 * Each open overwrites both checkboxes and the connection, then builds a fresh activity, so
	 * earlier cases do not carry over.
	 */
	@Test
	public void storedChoicesPickTheSourceAtStart() {
		assertEquals("[prefUseGPS]", shown(open(true, false, true)).toString());
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCustomLocation]",
				shown(open(false, true, true)).toString());
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCity]",
				shown(open(false, false, true)).toString());
		assertEquals("[prefUseGPS, prefUseCustomCoordinate, prefCityDatabase]",
				shown(open(false, false, false)).toString());
	}
}
