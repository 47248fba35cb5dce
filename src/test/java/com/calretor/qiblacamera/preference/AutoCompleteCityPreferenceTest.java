/*
 * Tests the online city entry. With both checkboxes off and a connection, tapping "prefCity" opens
 * a dialog whose field starts with "Jakarta, Indonesia". Typing narrows the suggestions, and OK
 * stores the text exactly as typed. The camera screen then hands that stored text to the geocoder
 * and labels the result with its qibla bearing.
 */
package com.calretor.qiblacamera.preference;

import static com.calretor.qiblacamera.UserSettingsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.os.Looper;
import android.widget.TextView;

import com.calretor.qiblacamera.CameraCompass;
import com.calretor.qiblacamera.CameraCompassTest;
import com.calretor.qiblacamera.R;
import com.calretor.qiblacamera.UserSettingsActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraCompassTest.FakeGeocoder.class)
public class AutoCompleteCityPreferenceTest {

	@Test
	public void cityIsTypedWithSuggestionsAndStored() throws InterruptedException {
		UserSettingsActivity a = open(false, false, true);
		click(a, "prefCity");
		AutoCompleteCityPreference pref = (AutoCompleteCityPreference) a.findPreference("prefCity");
		AlertDialog dialog = (AlertDialog) pref.getDialog();
		assertEquals("Jakarta, Indonesia", pref.mCity.getText().toString());

		pref.mCity.setText("Med");
		// the adapter filters on its own thread, then hands the result to the main thread
		for (int i = 0; i < 200 && pref.mCity.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, pref.mCity.getAdapter().getCount());
		assertEquals("Kota Medan", pref.mCity.getAdapter().getItem(0));

		// The stored value is the typed text, not the suggestion "Kota Medan".
		pref.mCity.setText("Medan, Indonesia");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Medan, Indonesia", prefs().getString("prefCity", null));

		// the camera screen, online, geocodes the stored name
		Address medan = new Address(Locale.US);
		medan.setLatitude(3.5952);
		medan.setLongitude(98.6722);
		CameraCompassTest.FakeGeocoder.found = Arrays.asList(medan);
		CameraCompass camera = Robolectric.buildActivity(CameraCompass.class).setup().get();
		assertEquals("Kota Medan, Qibla = 292.77\u00B0 NW",
				((TextView) camera.findViewById(R.id.kaabah_azimuth)).getText().toString());
		// askedName shows that the geocoder was queried with the stored text, not the city name
		// the label shows.
		assertEquals("Medan, Indonesia", CameraCompassTest.FakeGeocoder.askedName);
	}
}
