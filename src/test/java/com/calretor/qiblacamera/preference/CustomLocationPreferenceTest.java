/*
 * Tests the custom coordinate dialog. openDialog stores decimal latitude, longitude and time zone,
 * opens settings offline with the custom checkbox on, and taps the entry. This sets the pref and
 * dialog fields that the other methods read. shown renders the dialog as degrees, minutes and
 * hemisphere for each axis, then the zone. OK converts the typed degrees and minutes back into
 * signed decimals.
 */
package com.calretor.qiblacamera.preference;

import static com.calretor.qiblacamera.UserSettingsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calretor.qiblacamera.R;
import com.calretor.qiblacamera.UserSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomLocationPreferenceTest {

	CustomLocationPreference pref;
	AlertDialog dialog;

	void openDialog(float lat, float lon, float tz) {
		prefs().edit().putFloat("prefCustomLocation-lat", lat).putFloat("prefCustomLocation-lon", lon)
				.putFloat("prefCustomLocation-tz", tz).commit();
		UserSettingsActivity a = open(false, true, false);
		click(a, "prefCustomLocation");
		pref = (CustomLocationPreference) a.findPreference("prefCustomLocation");
		dialog = (AlertDialog) pref.getDialog();
	}

	EditText field(int id) {
		return (EditText) dialog.findViewById(id);
	}

	/**
	 * The hemisphere letter comes from whichever radio button is checked, so a case where neither
	 * is checked shows no letter.
	 */
	String shown() {
		return field(R.id.edtLatDeg).getText() + " " + field(R.id.edtLatMin).getText() + " "
				+ (((RadioButton) dialog.findViewById(R.id.rdNorth)).isChecked() ? "N" : "")
				+ (((RadioButton) dialog.findViewById(R.id.rdSouth)).isChecked() ? "S" : "") + ", "
				+ field(R.id.edtLongDeg).getText() + " " + field(R.id.edtLongMin).getText() + " "
				+ (((RadioButton) dialog.findViewById(R.id.rdEast)).isChecked() ? "E" : "")
				+ (((RadioButton) dialog.findViewById(R.id.rdWest)).isChecked() ? "W" : "") + ", "
				+ field(R.id.edtTimezone).getText();
	}

	@Test
	public void dialogShowsStoredLocationAndOkStoresTyped() {
		openDialog(-6.2f, 106.8167f, 7f);
		assertTrue(dialog.isShowing());
		// Traced: -6.2 is 6° and 0.2·60 = 12' S, and 106.8167 is 106° and 0.8167·60 ≈ 49' E.
		assertEquals("6 12 S, 106 49 E, 7", shown());

		// Lima: 12° 3' S, 77° 2' W, UTC-5
		field(R.id.edtLatDeg).setText("12");
		field(R.id.edtLatMin).setText("3");
		field(R.id.edtLongDeg).setText("77");
		field(R.id.edtLongMin).setText("2");
		field(R.id.edtTimezone).setText("-5");
		// Choosing west makes 77° 2' become -(77 + 2/60) ≈ -77.03333.
		dialog.findViewById(R.id.rdWest).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences p = prefs();
		assertFalse(dialog.isShowing());
		assertEquals(-12.05f, p.getFloat("prefCustomLocation-lat", 0), 1e-5f);
		assertEquals(-77.03333f, p.getFloat("prefCustomLocation-lon", 0), 1e-5f);
		assertEquals(-5f, p.getFloat("prefCustomLocation-tz", 0), 0f);

		// an emptied field keeps what is stored
		openDialog(-6.2f, 106.8167f, 7f);
		// Only the minutes are emptied, yet the stored -6.2 survives whole rather than becoming
		// -6.0.
		field(R.id.edtLatMin).setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-6.2f, prefs().getFloat("prefCustomLocation-lat", 0), 1e-5f);
	}

	@Test
	public void minutesRoundBySecondsAndCarry() {
		openDialog(21.5f, -39.75f, 3f);
		// Traced: 21.5 gives 30', and -39.75 gives 0.75·60 = 45' W.
		assertEquals("21 30 N, 39 45 W, 3", shown());
		double[][] cases = {
			{ 6.1333, 6, 8 },      // 7' 59.88" rounds up to 8'
			{ 106.75, 106, 45 },
			{ 5.1249, 5, 7 },      // 7' 29.64" stays 7'
			{ 5.99999, 6, 0 },     // 59' 59.96" carries into degrees
			{ 359.99999, 0, 0 },   // and the degrees wrap at 360
		};
		for (double[] c : cases) {
			// initLoc is called directly on the already open dialog's latitude fields, and the
			// case value is the failure message. Traced: 5.99999 gives 59.9994', which rounds to
			// 60 and carries to 6° 0'.
			pref.initLoc(c[0], R.id.edtLatDeg, R.id.edtLatMin);
			assertEquals(c[0] + "", (int) c[1] + " " + (int) c[2],
					field(R.id.edtLatDeg).getText() + " " + field(R.id.edtLatMin).getText());
		}
	}
}
