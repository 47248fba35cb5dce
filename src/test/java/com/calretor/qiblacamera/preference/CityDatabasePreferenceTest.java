/*
 * Tests the offline city entry and the substring matcher it filters with. Offline, with both
 * checkboxes off, the dialog lists all 14 database cities. Each keyword typed into the search
 * field narrows the list at once, and tapping a row stores that city's latitude, longitude and
 * name and closes the dialog. The camera screen, still offline, then labels its qibla from the
 * stored city.
 */
package com.calretor.qiblacamera.preference;

import static com.calretor.qiblacamera.UserSettingsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.qiblacamera.CameraCompass;
import com.calretor.qiblacamera.R;
import com.calretor.qiblacamera.StringMatcher;
import com.calretor.qiblacamera.UserSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityDatabasePreferenceTest {

	@Test
	public void dialogListsNarrowsAndStoresPick() {
		UserSettingsActivity a = open(false, false, false);
		click(a, "prefCityDatabase");
		Dialog dialog = ((CityDatabasePreference) a.findPreference("prefCityDatabase")).getDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lvCity);
		// 14 is the same city count DatabaseHelperTest reads from the copied database.
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("Kabupaten Merauke", list.getAdapter().getItem(0));

		((EditText) dialog.findViewById(R.id.edtSearch)).setText("pan");
		// The count is checked right after setText with no looper idle, so the list is narrowed
		// synchronously.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Kota Balikpapan", list.getAdapter().getItem(0));

		((EditText) dialog.findViewById(R.id.edtSearch)).setText("Mak");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Kota Makassar", list.getAdapter().getItem(0));

		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The coordinates are stored as floats, so the tolerance 1e-5 allows for float rounding.
		assertEquals(-5.1477f, prefs().getFloat("prefCityDatabase-lat", 0), 1e-5f);
		assertEquals(119.4327f, prefs().getFloat("prefCityDatabase-lon", 0), 1e-5f);
		assertEquals("Kota Makassar", prefs().getString("prefCityDatabase-city", null));

		// the camera screen, offline, takes its qibla from the picked city
		CameraCompass camera = Robolectric.buildActivity(CameraCompass.class).setup().get();
		assertEquals("Kota Makassar, Qibla = 292.48\u00B0 NW",
				((TextView) camera.findViewById(R.id.kaabah_azimuth)).getText().toString());
	}

	@Test
	public void matcherFindsTheKeywordAnywhere() {
		// Per the cases below, matching is a case-sensitive substring search. An empty keyword
		// matches, a null text does not, and a keyword longer than the text does not. "aab" with
		// "ab" shows that a match starting after a failed partial match is still found.
		assertTrue(StringMatcher.match("Makassar", "Mak"));
		assertTrue(StringMatcher.match("Kota Makassar", "Makassar"));
		assertFalse(StringMatcher.match("Mkasar", "Mak"));
		assertTrue(StringMatcher.match("aab", "ab"));
		assertTrue(StringMatcher.match("Mak", ""));
		assertFalse(StringMatcher.match("Kota Makassar", "mak"));
		assertFalse(StringMatcher.match(null, "Mak"));
		assertFalse(StringMatcher.match("Mak", "Makassar"));
	}
}
