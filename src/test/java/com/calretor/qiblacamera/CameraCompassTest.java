/*
 * Drives the camera compass screen under Robolectric the way Android would. The activity is built
 * and resumed, the preview surface is created by hand, sensor samples and location fixes are
 * pushed in, and the rose, arrows, Kaaba marker and qibla label are read back. Shared preferences
 * choose the location source: GPS, custom coordinates or a stored city. A shadow geocoder returns
 * whatever list the test has stored, and helpers write the preferences before starting the
 * activity.
 */
package com.calretor.qiblacamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-8: the camera screen, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraCompassTest.FakeGeocoder.class)
public class CameraCompassTest {

	Context app;
	SharedPreferences prefs;
	LocationManager lm;

	@Before
	public void setUp() {
		// The fake geocoder's list is static, so it is emptied before each test. An empty list
		// means no place is found.
		FakeGeocoder.found = new ArrayList<Address>();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Starts the screen on a device with both sensors, using the stored location (no GPS). */
	CameraCompass start(boolean magOffset) {
		// commit writes synchronously, so the values are in place before the activity starts.
		prefs.edit().putBoolean("prefUseGPS", false).putBoolean("prefUseMagOffset", magOffset).commit();
		return startAsIs();
	}

	CameraCompass startAsIs() {
		ActivityController<CameraCompass> c = Robolectric.buildActivity(CameraCompass.class);
		// Both sensors are added before setup runs onCreate and onResume, so the controller finds
		// them.
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		return c.setup().get();
	}

	/** One sample of each sensor, the device lying flat and heading (magnetic) the given way. */
	static void sense(CameraCompass a, double heading) {
		double h = Math.toRadians(heading);
		CameraCompassController c = a.getController();
		// Overwriting the stored samples keeps readings from an earlier call from carrying over
		// into this one.
		Arrays.fill(c.accels, Float.MIN_VALUE);
		Arrays.fill(c.mags, Float.MIN_VALUE);
		// Gravity straight along z means the device lies face up, so the elevation reads 0°.
		send(c, c.getAccelerometer(), 0, 0, 9.81f);
		// The horizontal field turns with h, so the heading worked out from it equals the given
		// heading.
		send(c, c.getMagnetoMeter(), (float) (-30 * Math.cos(h)), (float) (-30 * Math.sin(h)), -30);
	}

	static void send(CameraCompassController c, Sensor sensor, float x, float y, float z) {
		shadowOf(c.getSensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] { x, y, z }).build());
	}

	/** Creates the preview surface, as the system does when the window shows. */
	static void createSurface(CameraCompass a) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CamView) a.findViewById(R.id.cameraview))
				.getFakeSurfaceHolder();
		// Each callback is told the surface was created and then changed to 640×480, in the order
		// the system uses. After this the camera preview runs.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 640, 480);
		}
	}

	static String label(CameraCompass a) {
		return ((TextView) a.findViewById(R.id.kaabah_azimuth)).getText().toString();
	}

	/**
	 * For example, qibla(295.15, "NW") gives ", Qibla = 295.15° NW", the tail of the label after
	 * the place.
	 */
	static String qibla(double bearing, String name) {
		return String.format(", Qibla = %.2f\u00B0 %s", bearing, name);
	}

	void custom(double lat, double lon) {
		prefs.edit().putBoolean("prefUseCustomCoordinate", true).putFloat("prefCustomLocation-lat", (float) lat)
				.putFloat("prefCustomLocation-lon", (float) lon).commit();
	}

	Location fix(String provider, double lat, double lon, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(time);
		return l;
	}

	@Test
	public void launcherStartsCameraScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		CameraCompass a = Robolectric.buildActivity(CameraCompass.class, launch).setup().get();
		assertTrue(app instanceof QiblaApp);
		assertEquals("Snap", ((Button) a.findViewById(R.id.btnShoot)).getText().toString());
		for (int id : new int[] { R.id.overlayview, R.id.elevationview, R.id.adView })
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());

		createSurface(a);
		// the camera opens with the smallest picture size
		assertTrue(shadowOf(SurfaceCallback.camera).isPreviewing());
		Camera.Parameters p = SurfaceCallback.camera.getParameters();
		int smallest = Integer.MAX_VALUE;
		for (Camera.Size s : p.getSupportedPictureSizes())
			smallest = Math.min(smallest, s.width);
		assertEquals(smallest, p.getPictureSize().width);
	}

	@Test
	public void sensorsTurnRoseElevationArrowsAndKaaba() {
		CameraCompass a = start(false);
		sense(a, 0);
		assertEquals("0\u00B0 N", ((Rose) a.findViewById(R.id.overlayview)).azimuthString);
		assertEquals("Elev.  0\u00B0", ((ElevationView) a.findViewById(R.id.elevationview)).elevationString);
		// qibla 295 from Jakarta: turn left (anticlockwise) from north
		assertEquals(View.VISIBLE, a.findViewById(R.id.leftarrowview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rightarrowview).getVisibility());
		KaabahView k = (KaabahView) a.findViewById(R.id.kaabah);
		assertEquals(View.VISIBLE, k.getVisibility());
		assertEquals(295.15, k.mQiblaBearing, 0.01);
		assertEquals(0, k.mCurrentBearing, 0);
	}

	@Test
	public void arrowPointsTheShorterWayAndHidesOnTheQibla() {
		CameraCompass a = start(false);
		View left = a.findViewById(R.id.leftarrowview), right = a.findViewById(R.id.rightarrowview);
		// From 200°, the qibla at 295.15° lies 95° clockwise, so the right arrow shows.
		sense(a, 200);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, left.getVisibility());
		// 295.5° is 0.35° from the qibla, close enough that both arrows hide. The rose shows the
		// whole degree, 295.
		sense(a, 295.5);
		assertEquals("295\u00B0 NW", ((Rose) a.findViewById(R.id.overlayview)).azimuthString);
		assertEquals(View.GONE, right.getVisibility());
		assertEquals(View.GONE, left.getVisibility());

		custom(30.04, 31.24); // Cairo: qibla about 136, so from 200 the short way is left
		sense(a = start(false), 200);
		assertEquals(View.VISIBLE, a.findViewById(R.id.leftarrowview).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rightarrowview).getVisibility());
	}

	@Test
	public void kaabaShowsAcrossNorth() {
		custom(-6.8, 39.28); // Dar es Salaam: qibla just east of north
		CameraCompass a = start(false);
		sense(a, 358);
		KaabahView k = (KaabahView) a.findViewById(R.id.kaabah);
		// The canvas subclass records the centre of the drawn bitmap instead of drawing it.
		final float[] left = { Float.NaN };
		k.onDraw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float l, float top, Paint paint) {
				left[0] = l + bitmap.getWidth() / 2;
			}
		});
		// Adding 360 bridges north: a 358° heading and a qibla just past 0° are a few degrees
		// apart, not about 358.
		double delta = k.mQiblaBearing + 360 - k.mCurrentBearing;
		// The centre sits at half the width and moves by another half width per 45°. A 9° delta,
		// for example, puts it at 0.6 of the width.
		assertEquals(k.getWidth() / 2.0 * (1 + delta / 45), left[0], 1);
	}

	@Test
	public void gpsFixEndsTheWaitAndSetsQibla() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		prefs.edit().putBoolean("prefUseGPS", true).commit();
		CameraCompass a = startAsIs();
		// The wait dialog shows from start-up until a fix arrives.
		assertTrue(a.progressDialog.isShowing());
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 21.4858, 39.1925, 1000));
		// The fix is delivered through the main looper, so idling the looper hands it over before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.progressDialog.isShowing());
		// 21.4858° is 21°29'08.9", shown rounded to 09".
		assertEquals("21\u00B029'09\"N 39\u00B011'33\"E" + qibla(96.01, "E"), label(a));
		// waitPosition must complete; get throws if it has no result within 5 s.
		a.waitPosition.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void gpsOffAsksToTurnItOnAndComingBackWaitsForAFix() {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		prefs.edit().putBoolean("prefUseGPS", true).commit();
		CameraCompass a = startAsIs();
		assertEquals("please turn on GPS", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// started for a result, so Android calls back when the user comes back
		assertTrue(settings.requestCode >= 0);
		// back with GPS still off: not sent there again
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		// Coming back with GPS on starts the wait for a fix.
		assertTrue(a.progressDialog.isShowing());
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 21.4858, 39.1925, 4000));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.progressDialog.isShowing());
		assertEquals("21\u00B029'09\"N 39\u00B011'33\"E" + qibla(96.01, "E"), label(a));
	}

	@Test
	public void noFixIn15sFallsBackToLastKnownElseJustCloses() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		prefs.edit().putBoolean("prefUseGPS", true).commit();
		CameraCompass a = startAsIs();
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, -6.2, 106.8, 2000));
		// At 14 s the wait is still on; at 16 s the 15-second limit has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertTrue(a.progressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// With no fix, the wait ends with the network provider's last known location.
		assertEquals(-6.2, a.waitPosition.get(5, TimeUnit.SECONDS).getLatitude(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.progressDialog.isShowing());
		assertEquals("Kota Jakarta Pusat" + qibla(295.16, "NW"), label(a));

		// no last known location at all: the dialog only closes
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		CameraCompass b = startAsIs();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		// With no last known location, the wait ends with null and the label stays empty.
		assertNull(b.waitPosition.get(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(b.progressDialog.isShowing());
		assertEquals("", label(b));
	}

	static Address place(String locality, double lat, double lon) {
		Address ad = new Address(Locale.US);
		ad.setLocality(locality);
		ad.setLatitude(lat);
		ad.setLongitude(lon);
		return ad;
	}

	/** The geocoder finds the given places, by name and by position. */
	@Implements(Geocoder.class)
	public static class FakeGeocoder {
		public static List<Address> found = new ArrayList<Address>();
		public static String askedName;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			askedName = name;
			return found;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return found;
		}
	}

	void geocoderFinds(Address... found) {
		FakeGeocoder.found = Arrays.asList(found);
	}

	void offline() {
		// Clearing the active network takes the device offline. The assertions after this expect
		// no geocoder name.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void storedLocationGivesQibla() {
		custom(-6.1754, 106.8272);
		assertEquals("Kota Jakarta Pusat" + qibla(295.15, "NW"), label(start(false)));

		prefs.edit().putBoolean("prefUseCustomCoordinate", false).commit();
		geocoderFinds(place("Makassar", -5.1477, 119.4327));
		// Without custom coordinates the geocoder's place is used, and the expected label carries
		// the "Kota" form of its name.
		assertEquals("Kota Makassar" + qibla(292.48, "NW"), label(start(false)));

		offline();
		// Offline, the coordinates stored under the city database keys decide the name.
		prefs.edit().putFloat("prefCityDatabase-lat", -2.5337f).putFloat("prefCityDatabase-lon", 140.7181f).commit();
		assertEquals("Kota Jayapura" + qibla(291.34, "NW"), label(start(false)));
	}

	@Test
	public void magneticOffsetTurnsTheRoseByTheDeclination() {
		custom(45.4215, -75.6972);
		CameraCompass a = start(true);
		sense(a, 0);
		// The model takes the current time, so the expected value is computed the same way instead
		// of being fixed.
		float declination = new GeomagneticField(45.4215f, -75.6972f, 0, System.currentTimeMillis()).getDeclination();
		assertTrue(declination < -5);
		// A declination of −12.4°, for example, floors to −13 and shows as 347°, which still falls
		// under N.
		int expected = (int) Math.floor(declination) + 360;
		assertEquals(expected + "\u00B0 N", ((Rose) a.findViewById(R.id.overlayview)).azimuthString);
		sense(a = start(false), 0);
		assertEquals("0\u00B0 N", ((Rose) a.findViewById(R.id.overlayview)).azimuthString);
	}

	@Test
	public void cityNameFromDatabaseElseGeocoderElseCoordinates() {
		custom(-6.595, 106.8);
		geocoderFinds(place("Bogor", -6.595, 106.8));
		assertTrue(label(start(false)).startsWith("Bogor, Qibla = "));
		offline();
		// Offline, the label falls back to coordinates. 0.595° is 35.7', shown as 35'42", and
		// 106.8° shows as 106°48' with zero seconds left out.
		assertTrue(label(start(false)).startsWith("6\u00B035'42\"S 106\u00B048'E, Qibla = "));
	}

	@Test
	public void qiblaLabelNamesThe36DegreeSlice() {
		CameraCompass a = start(false);
		double[][] places = { { -33.92, 18.42 }, { 40.71, -74.0 }, { 33.57, -7.59 }, { 51.5, -0.13 },
				{ 41.0, 28.97 }, { 55.75, 37.6 }, { 35.69, 51.39 }, { 24.86, 67.0 } };
		// Each place's qibla bearing is expected to fall under the name at the same index.
		String[] names = { "N", "NE", "E", "SE", "S", "S", "SW", "W" };
		for (int i = 0; i < places.length; i++) {
			// calcAzimuthOffset is called directly with each fix and updates the running screen's
			// label.
			a.getController().calcAzimuthOffset(fix("test", places[i][0], places[i][1], 0));
			assertTrue(label(a), label(a).endsWith("\u00B0 " + names[i]));
		}
	}

	@Test
	public void snapFreezesAndResumeRestarts() {
		// The 40 ms duration gives the shadow player something to play, and the create listener
		// hands the test the click sound's player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40, 0));
		final MediaPlayer[] click = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> click[0] = player);
		CameraCompass a = start(false);
		createSurface(a);
		Button shoot = (Button) a.findViewById(R.id.btnShoot);
		CameraCompassController c = a.getController();
		// Snap plays the click, stops the preview and unregisters the sensors. Pressing again, now
		// labelled Resume, restarts both.
		shoot.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(click[0]).getState());
		assertEquals("Resume", shoot.getText().toString());
		assertFalse(shadowOf(SurfaceCallback.camera).isPreviewing());
		assertFalse(shadowOf(c.getSensorManager()).hasListener(c));
		shoot.performClick();
		assertEquals("Snap", shoot.getText().toString());
		assertTrue(shadowOf(SurfaceCallback.camera).isPreviewing());
		assertTrue(shadowOf(c.getSensorManager()).hasListener(c, c.getMagnetoMeter()));
		assertTrue(shadowOf(c.getSensorManager()).hasListener(c, c.getAccelerometer()));
	}

	@Test
	public void menuSettingsOpensSettingsAndReturnRerunsLocation() {
		custom(-6.1754, 106.8272);
		CameraCompass a = start(false);
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_settings));
		Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(UserSettingsActivity.class.getName(), settings.getComponent().getClassName());
		custom(-5.1477, 119.4327);
		// Coming back from settings reruns the location look-up with the coordinates changed
		// meanwhile.
		shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals("Kota Makassar" + qibla(292.48, "NW"), label(a));
	}

	@Test
	public void menuAboutShowsTheAboutDialog() {
		CameraCompass a = start(false);
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_about));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("About Qibla Camera Versi 1.0", ((TextView) d.findViewById(R.id.aboutTitle)).getText().toString());
		assertEquals("file:///android_asset/about/about.html",
				shadowOf((WebView) d.findViewById(R.id.text_about)).getLastLoadedUrl());
		d.findViewById(R.id.closePreview).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void lifecycleReachesActivityAndControllerInOrder() {
		ActivityController<CameraCompass> c = Robolectric.buildActivity(CameraCompass.class);
		// This is set after buildActivity but before setup, because building does not yet run
		// onCreate.
		prefs.edit().putBoolean("prefUseGPS", false).commit();
		c.setup().pause().destroy();
		ArrayList<String> calls = new ArrayList<String>();
		// Only entries shaped like ClassName.method from these two classes are kept, which drops
		// any other text logged under the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QiblaCamera"))
			if (item.msg.matches("CameraCompass(Controller)?\\.\\w+"))
				calls.add(item.msg);
		// The controller brackets onCreate, follows the activity on resume and pause, and has no
		// onDestroy entry.
		assertEquals(Arrays.asList("CameraCompassController.beforeCreate", "CameraCompass.onCreate",
				"CameraCompassController.afterCreate", "CameraCompass.onResume", "CameraCompassController.onResume",
				"CameraCompass.onPause", "CameraCompassController.onPause", "CameraCompass.onDestroy"), calls);
	}
}
