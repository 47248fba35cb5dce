/*
 * Tests DatabaseHelper's copy of the bundled city database and its queries. createDataBase copies
 * once and keeps an altered copy on later calls, until a true "VERSION_3" flag is stored in the
 * default preferences. The radius query returns cities nearest first.
 */
package com.calretor.qiblacamera.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.calretor.astrolib.ObsInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void copiesOnceThenKeepsTheCopyUntilTheVersionKeyIsNew() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DatabaseHelper db = new DatabaseHelper(app);
		db.createDataBase();
		assertEquals(14, db.getCities().size());

		SQLiteDatabase copy = SQLiteDatabase.openDatabase(
				app.getDatabasePath("town_regency_province_indonesia.sqlite").getPath(), null, 0);
		// Deletes every regency except one, so the next createDataBase call shows whether the copy
		// was replaced. It keeps it, and the stored upper-case name is read back as "Kota Ambon".
		copy.delete("regency", "name <> ?", new String[] { "KOTA AMBON" });
		copy.close();
		db.createDataBase();
		assertEquals("Kota Ambon", db.getCities().get(0).city());
		assertEquals(1, db.getCities().size());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("VERSION_3", true).commit();
		db.createDataBase();
		assertEquals(14, db.getCities().size());
	}

	@Test
	public void citiesWithinRadiusNearestFirst() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		ObsInfo monas = new ObsInfo(106.8272, -6.1754, 7);
		// Three cities lie within 30000.0 of this point, and the first is compared with the third
		// by getDistanceBetweenTwoPoints to check the nearest-first order.
		ArrayList<ObsInfo> near = db.getCities(monas, 30000.0);
		assertEquals(3, near.size());
		assertEquals("Kota Jakarta Pusat", near.get(0).city());
		assertTrue(DatabaseHelper.getDistanceBetweenTwoPoints(near.get(0), monas)
				<= DatabaseHelper.getDistanceBetweenTwoPoints(near.get(2), monas));
		assertEquals(7.0, near.get(0).timeZone(), 0);
		// A point about 0.42° south of the first one finds nothing within the same radius, so an
		// empty list is the no-match result.
		assertTrue(db.getCities(new ObsInfo(106.8, -6.595, 7), 30000.0).isEmpty());
	}
}
