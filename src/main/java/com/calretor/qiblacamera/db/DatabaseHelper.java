package com.calretor.qiblacamera.db;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calretor.astrolib.ObsInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * Serves a prebuilt SQLite file copied from assets into the app's databases folder; onCreate and
 * onUpgrade stay empty because the tables come from that file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String LOG_TAG = "DatabaseHelper";

	private String DB_PATH;

	private static String DB_NAME = "town_regency_province_indonesia.sqlite";
	/**
	 * Preference key marking that this copy of the database was made; a new key forces one fresh
	 * copy.
	 */
	private static String unique_key = "VERSION_3";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	public final static String CITY_NAME = "name";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order
	 * to access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			try {
				// A failed copy surfaces as Error rather than IOException.
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists and was already copied for this database
	 *         version, false otherwise
	 */
	private boolean checkDataBase() {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(myContext);
		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY
					+ SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		// The flag is cleared on the first call, so only that call forces a copy; later calls copy
		// only when the file cannot be opened.
		boolean firstime = sharedPref.getBoolean(unique_key, true);
		if (firstime) {

			Log.d(LOG_TAG, "<<<<first time>>>>>");
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putBoolean(unique_key, false);
			edit.commit();

		}

		return checkDB != null && checkDB != null && !firstime ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);

		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY
				+ SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}

	public Cursor getCursor() {
		try {
			this.openDataBase();
		} catch (SQLException sqle) {
		}
		ArrayList<String> data = new ArrayList<String>();
		String query = "SELECT a.id as _id, a.name, a.longitude, a.latitude, a.timezone FROM regency a";
		Cursor c = myDataBase.rawQuery(query, null);

		return c;
	}

	public ArrayList<ObsInfo> getCities(ObsInfo center, double radius) {
		try {
			this.openDataBase();
		} catch (SQLException sqle) {
		}

		String query = "SELECT a.id as _id, b.name, a.longitude, a.latitude, b.timezone FROM town a INNER JOIN regency b ON a.regency_id=b.id";

		// Points 1.1 × radius north, east, south and west bound a box slightly larger than the
		// circle. For radius 10000 m they lie 11000 m out. SQL prefilters rows by this box before
		// the exact distance test.
		ObsInfo p1 = calculateDerivedPosition(center, 1.1 * radius, 0);
		ObsInfo p2 = calculateDerivedPosition(center, 1.1 * radius, 90);
		ObsInfo p3 = calculateDerivedPosition(center, 1.1 * radius, 180);
		ObsInfo p4 = calculateDerivedPosition(center, 1.1 * radius, 270);
		String strWhere = " Where a.latitude > " + String.valueOf(p3.degLatitude()) + " And a.latitude < " + String.valueOf(p1.degLatitude())
				+ " And a.longitude < " + String.valueOf(p2.degLongitude()) + " And a.longitude > " + String.valueOf(p4.degLongitude());
		Log.d(LOG_TAG, strWhere);
		ArrayList<ObsInfo> data = new ArrayList<ObsInfo>();
		Cursor c = myDataBase.rawQuery(query + strWhere, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {

				TimeZone tz = TimeZone.getTimeZone(c.getString(4));
				// Current offset in hours, daylight saving included; 25200000 ms gives 7.0.
				double tz_offset = tz.getOffset(Calendar.getInstance(tz).getTimeInMillis()) / 3600000.0;
				ObsInfo oi = new ObsInfo(c.getDouble(2), c.getDouble(3), tz_offset, 0, capEachWord(c.getString(1).toLowerCase()));
				if (pointIsInCircle(oi, center, radius))
					data.add(oi);
			} while (c.moveToNext());
		}
		c.close();
		if (data.size() > 1)
			Collections.sort(data, new DistanceComparator(center));
		close();
		return data;
	}

	public ArrayList<ObsInfo> getCities() {
		try {
			this.openDataBase();
		} catch (SQLException sqle) {
		}

		ArrayList<ObsInfo> data = new ArrayList<ObsInfo>();
		Cursor c = myDataBase.rawQuery("SELECT id as _id, name, longitude, latitude, timezone FROM regency order by name", null);
		if (c != null) {
			c.moveToFirst();
			do {
				TimeZone tz = TimeZone.getTimeZone(c.getString(4));
				double tz_offset = tz.getOffset(Calendar.getInstance(tz).getTimeInMillis()) / 3600000.0;
				String city_name = capEachWord(c.getString(1).toLowerCase());
				ObsInfo oi = new ObsInfo(c.getDouble(2), c.getDouble(3), tz_offset, 0, city_name, c.getString(4));
				data.add(oi);
			} while (c.moveToNext());
		}
		c.close();
		close();
		return data;
	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	class DistanceComparator implements Comparator<ObsInfo> {
		ObsInfo center;

		public DistanceComparator(ObsInfo center) {
			super();
			this.center = center;
		}

		@Override
		public int compare(ObsInfo arg0, ObsInfo arg1) {
			return Double.compare(getDistanceBetweenTwoPoints(arg0, center), getDistanceBetweenTwoPoints(arg1, center));
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Destination point on a sphere of 6371000 m. Range is in metres and bearing in degrees
	 * clockwise from north. The input latitude and longitude go straight into sin and cos, so they
	 * are taken as radians. 111195 m north moves latitude by about 1 degree.
	 */
	public static ObsInfo calculateDerivedPosition(ObsInfo point, double range, double bearing) {
		double EarthRadius = 6371000; // m

		double latA = point.latitude();
		double lonA = point.longitude();
		double angularDistance = range / EarthRadius;
		double trueCourse = toRadians(bearing);

		double lat = asin(sin(latA) * cos(angularDistance) + cos(latA) * sin(angularDistance) * cos(trueCourse));

		double dlon = atan2(sin(trueCourse) * sin(angularDistance) * cos(latA), cos(angularDistance) - sin(latA) * sin(lat));

		// Shifts by π, reduces modulo 2π, then shifts back. An eastward result of 3.2 rad becomes
		// 3.2 − 2π ≈ −3.083.
		double lon = ((lonA + dlon + Math.PI) % (Math.PI * 2)) - Math.PI;

		lat = toDegrees(lat);
		lon = toDegrees(lon);
		ObsInfo newPoint = new ObsInfo(lon, lat, point.timeZone());
		return newPoint;
	}

	public static boolean pointIsInCircle(ObsInfo pointForCheck, ObsInfo center, double radius) {

		return getDistanceBetweenTwoPoints(pointForCheck, center) <= radius;
	}

	/**
	 * Haversine great-circle distance in metres, with coordinates taken as radians.
	 */
	public static double getDistanceBetweenTwoPoints(ObsInfo p1, ObsInfo p2) {
		double R = 6371000; // m
		double dLat = p2.latitude() - p1.latitude();
		double dLon = p2.longitude() - p1.longitude();
		double lat1 = p1.latitude();
		double lat2 = p2.latitude();

		double a = sin(dLat / 2) * sin(dLat / 2) + sin(dLon / 2) * sin(dLon / 2) * cos(lat1) * cos(lat2);
		double c = 2 * atan2(sqrt(a), sqrt(1 - a));
		double d = R * c;

		return d;
	}

	/**
	 * Capitalises the first letter of each space-separated word and joins the words with single
	 * spaces, e.g. "kota bandung" becomes "Kota Bandung".
	 */
	public static String capEachWord(String source) {

		String result = "";
		String[] splitString = source.split(" ");
		for (String target : splitString) {
			result += Character.toUpperCase(target.charAt(0)) + target.substring(1) + " ";
		}

		return result.trim();
	}

}
