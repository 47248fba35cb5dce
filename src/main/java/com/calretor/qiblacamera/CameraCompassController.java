/*
 * Drives the qibla camera screen: it reads the accelerometer and magnetometer, smooths both with a
 * low-pass filter, and turns them into a heading, an elevation and a roll. On each recompute it
 * pushes those values to the compass rose, the elevation gauge, the turn arrows and the Kaaba
 * marker views. calcAzimuthOffset has to run before the qibla parts can show. It picks coordinates
 * from the passed location, the saved preferences, the last GPS or network fix, or a geocoded
 * city, then sets the declination offset and the qibla bearing that onSensorChanged reads. Sensor
 * listeners are registered in afterCreate and onResume and dropped in onPause.
 */
package com.calretor.qiblacamera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calretor.astrolib.Astro;
import com.calretor.astrolib.ObsInfo;
import com.calretor.qiblacamera.db.DatabaseHelper;
import com.calretor.qiblacamera.util.TimezoneFinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.briledex.ui.actions.ActionEx;
import org.briledex.ui.actions.ActionMethod;

public class CameraCompassController extends
        AbstractActivityController<CameraCompass> implements SensorEventListener {

    private Sensor mAccelerometer;
    private Sensor mMagnetoMeter;

    public Sensor getMagnetoMeter() {
        return mMagnetoMeter;
    }

    public Sensor getAccelerometer() {
        return mAccelerometer;
    }

    /**
     * Sizes of a 3x3 rotation matrix and a 3-axis sensor vector, the shapes SensorManager's matrix
     * and orientation calls work with.
     */
    static final int MATRIX_SIZE = 9;
    static final int VECTOR_SIZE = 3;
    /**
     * Weight of each new reading in the exponential low-pass filter. At 0.1, a step change is
     * about 65% absorbed after ten events (1 - 0.9^10).
     */
    private static final float magFilteringFactor = 0.1f;
    private static final float accelFilteringFactor = 0.1f;
    /**
     * Filtered field and gravity vectors. Each element holds Float.MIN_VALUE until its first
     * reading arrives, and that reading is copied in unfiltered.
     */
    float[] mags = new float[VECTOR_SIZE];
    float[] accels = new float[VECTOR_SIZE];
    /**
     * Device-to-world rotation matrix and its axis-remapped copy, which is the one the orientation
     * angles are read from.
     */
    float[] Rot = new float[MATRIX_SIZE];
    float[] outRot = new float[MATRIX_SIZE];
    // inclination matrix filled by SensorManager.getRotationMatrix
    float[] I = new float[MATRIX_SIZE];
    /**
     * Set by every magnetometer event and cleared once the angles are recomputed, so the views
     * refresh at the magnetometer rate and not on accelerometer events.
     */
    public boolean isReady =false;

    /**
     * Heading in whole degrees, with declination added and wrapped into one turn, and the negated,
     * rounded pitch in degrees.
     */
    private double mAzimuth, mElevation;

    Calendar lastStartWaitPosition;

    /**
     * Qibla bearing in degrees from true north. Double.MIN_VALUE means it has not been computed,
     * and in that case the arrows and the Kaaba marker stay hidden.
     */
    private double mQiblaAzimuth;
    /**
     * Magnetic declination in degrees, added to the raw heading. It is 0 until calcAzimuthOffset
     * runs, and also when the preference turns it off.
     */
    private double mAzimuthOffset;
    private SensorManager mSensorManager;

    LocationManager locationManager;

    /**
     * Azimuth, pitch and roll in radians, written by SensorManager.getOrientation.
     */
    float[] values = new float[VECTOR_SIZE];

    protected CameraCompassController(CameraCompass activity) {
        super(activity, BEFORE_CREATE, AFTER_CREATE, ON_RESUME, ON_PAUSE);
    }

    @Override
    public void beforeCreate(CameraCompass activity) {
        // The not-computed sentinel keeps the qibla views hidden until calcAzimuthOffset sets a
        // bearing.
        mQiblaAzimuth = Double.MIN_VALUE;
        isReady = false;
        mElevation = 0;
        mAzimuth = 0;
        mAzimuthOffset = 0;
        // Fetched here because calcAzimuthOffset does nothing at all while this is null.
        locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onResume(boolean firstTime) {
        // Re-registers both sensors that onPause dropped. Clearing isReady makes the views wait
        // for a fresh magnetometer event before they redraw.
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mMagnetoMeter,
                SensorManager.SENSOR_DELAY_UI);
        isReady = false;
    }

    @Override
    public void onPause(boolean stateSaved) {
        // Stops both sensors in one call while the screen is paused.
        mSensorManager.unregisterListener(this);
    }

    public SensorManager getSensorManager() {
        return mSensorManager;
    }

    @Override
    public void afterCreate(CameraCompass activity, boolean recreated) {
        // Skipped on recreation, so the existing sensor handles and filtered vectors are kept.
        if (!recreated) {
            for (int i = 0; i < VECTOR_SIZE; i++) {
                // Marks every axis as unset so the first event seeds the filter instead of being
                // blended with zero.
                accels[i] = mags[i] = Float.MIN_VALUE;
            }

            mSensorManager = (SensorManager) activity
                    .getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mMagnetoMeter = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            mSensorManager.registerListener(this, mAccelerometer,
                    SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, mMagnetoMeter,
                    SensorManager.SENSOR_DELAY_UI);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only a magnetometer accuracy of 0 (SENSOR_STATUS_UNRELIABLE) is logged; all other
        // accuracy changes are ignored.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (accuracy == 0) {
                LCTX.w("Compass data unreliable");
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                for (int i = 0; i < VECTOR_SIZE; i++) {
                    if (mags[i] == Float.MIN_VALUE) {
                        mags[i] = event.values[i];
                    } else {
                        // Exponential smoothing. With a stored 20 and a new reading of 30, the
                        // result is 30*0.1 + 20*0.9 = 21.
                        mags[i] = event.values[i] * magFilteringFactor + mags[i]
                                * (1 - magFilteringFactor);
                    }
                }
                // Only magnetometer events trigger a recompute; accelerometer events just update
                // accels for the next one.
                isReady = true;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                for (int i = 0; i < VECTOR_SIZE; i++) {
                    if (accels[i] == Float.MIN_VALUE) {
                        accels[i] = event.values[i];
                    } else {
                        accels[i] = event.values[i] * accelFilteringFactor + accels[i]
                                * (1 - accelFilteringFactor);
                    }
                }

                break;
        }
        // The flag is cleared first, so each magnetometer event produces at most one recompute.
        if (mags != null && accels != null && isReady) {
            isReady = false;
            SensorManager.getRotationMatrix(Rot, I, accels,
                    mags);
            // Maps the new X axis to device -Y and the new Y axis to device -X before the angles
            // are read, so azimuth, pitch and roll follow that frame.
            SensorManager.remapCoordinateSystem(Rot,
                    SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_MINUS_X,
                    outRot);

            SensorManager.getOrientation(outRot, values);
            double rad2Deg = 180 / Math.PI;
            // The heading is floored to whole degrees with the declination added, then wrapped.
            // For example, a raw 358.4 with an offset of +3 gives floor(361.4) = 361, which
            // normalizes to 1.
            mAzimuth = Math.floor(rad2Deg * values[0] + mAzimuthOffset);
            mAzimuth = Astro.normalizeDegree(mAzimuth);
            mElevation = (-Math.round(rad2Deg * values[1]));
            // Devices that are portrait by nature take an extra 270° off the roll before the 180°
            // shift. For example, a raw roll of 300° gives 30 - 180 = -150 on such a device and
            // 300 - 180 = 120 otherwise.
            int defOrientation = getDeviceDefaultOrientation();
            double roll;
            if (defOrientation == Configuration.ORIENTATION_PORTRAIT)
                roll = Math.round(Astro.normalizeDegree(rad2Deg * values[2]
                        - 270)) - 180;
            else
                roll = Astro.normalizeDegree(rad2Deg * values[2]) - 180;

            // Views are looked up on every update. The rose gets the negated heading and roll, so
            // it turns against the device's motion.
            Rose overlay_view = (Rose) getActivity().findViewById(R.id.overlayview);
            overlay_view.setDirection((float) -mAzimuth, (float) -roll);

            ElevationView elev_view = (ElevationView) getActivity()
                    .findViewById(R.id.elevationview);
            // Negated again, so the gauge receives minus mElevation.
            elev_view.setElevation((float) -mElevation);

            ImageView left_arrow_view = (ImageView) getActivity()
                    .findViewById(R.id.leftarrowview);
            ImageView right_arrow_view = (ImageView) getActivity()
                    .findViewById(R.id.rightarrowview);

            // delta is the signed turn from heading to qibla in degrees, taking the shorter way
            // round. Example: qibla 295, heading 10 gives delta1 = -285 and delta2 = 75, so delta =
            // 75 and the left arrow shows.
            if (mQiblaAzimuth != Double.MIN_VALUE) {
                double delta1, delta2, delta;
                // Both branches build two candidates that differ by exactly 360, so the one with
                // the smaller magnitude is the short way round.
                if (mQiblaAzimuth > 180) {
                    delta1 = (mAzimuth - mQiblaAzimuth);
                    delta2 = (mAzimuth + 360 - mQiblaAzimuth);
                } else {
                    delta1 = mAzimuth - (360 + mQiblaAzimuth);
                    delta2 = mAzimuth - mQiblaAzimuth;
                }

                delta = Math.abs(delta1) < Math.abs(delta2) ? delta1 : delta2;

                // A ±1° dead zone hides both arrows. A negative delta, where the qibla lies
                // clockwise of the heading, shows the right arrow.
                if (delta < -1) {
                    right_arrow_view.setVisibility(View.VISIBLE);
                    left_arrow_view.setVisibility(View.GONE);
                } else if (delta > 1) {
                    right_arrow_view.setVisibility(View.GONE);
                    left_arrow_view.setVisibility(View.VISIBLE);
                } else {
                    right_arrow_view.setVisibility(View.GONE);
                    left_arrow_view.setVisibility(View.GONE);
                }
                // The marker receives the qibla, the heading and the elevation, and decides in its
                // own draw whether it is close enough to appear.
                KaabahView kaabah_view = (KaabahView) getActivity().findViewById(R.id.kaabah);
                kaabah_view.setVisibility(View.VISIBLE);
                if (kaabah_view != null) {
                    kaabah_view.updateBearing(mQiblaAzimuth, mAzimuth,
                            mElevation);
                    kaabah_view.invalidate();
                }
            } else {
                // With no qibla bearing, both arrows and the marker are hidden.
                left_arrow_view.setVisibility(View.GONE);
                right_arrow_view.setVisibility(View.GONE);
                View kaabah_view = getActivity().findViewById(R.id.kaabah);
                kaabah_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Derives the device's natural orientation from the current rotation and configuration.
     * Landscape at rotation 0/180, or portrait at 90/270, means the natural orientation is
     * landscape. Every other pairing, including undefined configurations, reports portrait.
     */
    public int getDeviceDefaultOrientation() {
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        Configuration config = getActivity().getResources()
                .getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Resolves a position and then sets the declination offset, the qibla bearing and the
     * on-screen label. When loc is null, the order is: custom coordinates (on by default); else
     * the last GPS-then-network fix when GPS use is on; else a geocoded city name when online;
     * else the saved city-database coordinates. Any missing preference falls back to built-in
     * defaults.
     */
    public void calcAzimuthOffset(Location loc) {

        LCTX.d("calcAzimuthOffset");
        float lat, lon;
        float alt = 0.0f;
        if (locationManager != null) {
            SharedPreferences sPref = PreferenceManager
                    .getDefaultSharedPreferences(getContext());
            // Float.MIN_VALUE marks a coordinate as not found. Only the GPS branch without a fix
            // leaves it in place, and then the rest of the method is skipped.
            lat = lon = Float.MIN_VALUE;
            if (loc == null) {
                if (sPref.getBoolean("prefUseCustomCoordinate", true)) {
                    lon = sPref.getFloat("prefCustomLocation-lon",
                            106.75f);
                    lat = sPref.getFloat("prefCustomLocation-lat",
                            -6.1333f);

                } else {
                    if (sPref.getBoolean("prefUseGPS", true)) {
                        Criteria loc_criteria = new Criteria();
                        loc_criteria.setAccuracy(Criteria.ACCURACY_FINE);
                        loc_criteria.setPowerRequirement(Criteria.POWER_LOW);
                        loc_criteria.setAltitudeRequired(true);
                        loc_criteria.setBearingRequired(true);
                        loc_criteria.setSpeedRequired(true);
                        loc_criteria.setCostAllowed(true);

                        // Only cached last-known fixes are read, GPS before network; no new
                        // location request is made.
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }

                        if (location == null) {
                            LCTX.d("Unable to get location");
                            Toast.makeText(getContext(),
                                    "Unable to get location", Toast.LENGTH_LONG)
                                    .show();

                        } else {
                            lat = (float) location.getLatitude();
                            lon = (float) location.getLongitude();
                            alt = (float) location.getAltitude();
                        }
                    } else {
                        if (AppStatus.isOnline(getContext())) {
                            String city[] = new String[2];
                            // Geocodes the saved city name to at most one address and takes its
                            // coordinates. When there is no match, an IOException, or no
                            // connection, the saved city-database coordinates are used instead.
                            city[0] = sPref.getString("prefCity",
                                    "Jakarta, Indonesia");
                            Geocoder coder = new Geocoder(getContext());
                            List<Address> address = null;
                            try {
                                address = coder.getFromLocationName(city[0], 1);
                                if (address.size() > 0) {
                                    Address address_item = address.get(0);
                                    lat = (float) address_item.getLatitude();
                                    lon = (float) address_item.getLongitude();
                                    String location = "";
                                    if (address_item.getLocality() != null) {
                                        location = address_item.getLocality();
                                    } else if (address_item.getSubAdminArea() != null) {
                                        location = address_item
                                                .getSubAdminArea();
                                    } else {
                                        location = address_item
                                                .getCountryName();
                                    }
                                } else {
                                    lon = sPref.getFloat(
                                            "prefCityDatabase-lon",
                                            106.75f);
                                    lat = sPref.getFloat("prefCityDatabase-lat",
                                            -6.1333f);
                                    String location = sPref.getString(
                                            "prefCityDatabase-city",
                                            "Jakarta");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                lon = sPref.getFloat("prefCityDatabase-lon",
                                        106.75f);
                                lat = sPref.getFloat("prefCityDatabase-lat",
                                        -6.1333f);
                            }
                        } else {
                            lon = sPref.getFloat("prefCityDatabase-lon",
                                    106.75f);
                            lat = sPref.getFloat("prefCityDatabase-lat",
                                    -6.1333f);
                        }
                    }
                }
                // Altitude is zeroed on every path that has no passed location, including a GPS
                // fix.
                alt = 0.0f;
            } else {
                lat = (float) loc.getLatitude();
                lon = (float) loc.getLongitude();
                alt = (float) loc.getAltitude();
            }
            if (lat != Float.MIN_VALUE && lon != Float.MIN_VALUE
                    && alt != Float.MIN_VALUE) {
                GeomagneticField geomagneticField;
                double offset = 0;
                // Declination is taken at this position and the current time, in degrees east of
                // true north. It is on by default.
                if (sPref.getBoolean("prefUseMagOffset", true)) {
                    geomagneticField = new GeomagneticField(lat,
                            lon, alt, System.currentTimeMillis());
                    offset = geomagneticField.getDeclination();
                } else {
                    offset = 0;
                }

                mAzimuthOffset = offset;

                Qibla qibla = new Qibla();
                mQiblaAzimuth = qibla.GetQiblaDirection(lat, lon);

                TextView tv_qibla = (TextView) getActivity().findViewById(R.id.kaabah_azimuth);
                String bearing_name = "N";
                // The bearing label comes from 36° bands. (int)(q/36) maps 295° to band 8, which
                // is NW. Band 0 and band 9 (from 324°) keep N.
                switch ((int) (mQiblaAzimuth / 36.0)) {
                    case 1:
                        bearing_name = "NE";
                        break;
                    case 2:
                        bearing_name = "E";
                        break;
                    case 3:
                        bearing_name = "SE";
                        break;
                    case 4:
                        bearing_name = "S";
                        break;
                    case 5:
                        bearing_name = "S";
                        break;
                    case 6:
                        bearing_name = "SW";
                        break;
                    case 7:
                        bearing_name = "W";
                        break;
                    case 8:
                        bearing_name = "NW";
                        break;
                }
                String location = resolveCity(lat, lon);
                // Produces text such as "Place, Qibla = 295.00° NW".
                tv_qibla.setText(location + String.format(", Qibla = %.2f\u00B0 %s", mQiblaAzimuth,
                        bearing_name));
                LCTX.d(String.format("azimuth offset=%f, qibla=%f",
                        mAzimuthOffset, mQiblaAzimuth));
            }
        }

    }

    /**
     * Names a place for the label. It tries the nearest entry from the city database within the
     * 30000.0 limit passed to getCities. If there is none, it reverse geocodes when online,
     * preferring locality, then sub-admin area, then country. Otherwise it returns the coordinates
     * formatted by Astro.formatLocation.
     */
    String resolveCity(double latitude, double longitude) {
        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        try {
            // Runs before every query. An IOException is only printed, and the query still runs.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String city;
        // ObsInfo takes the longitude before the latitude.
        ObsInfo oi = new ObsInfo(longitude, latitude,
                TimezoneFinder.getTimezone());
        ArrayList<ObsInfo> obs_list = dbHelper.getCities(oi, 30000.0);

        if (obs_list.size() > 0) {
            // The first entry is used, so the helper's ordering decides which city is shown.
            city = obs_list.get(0).city();
        } else {
            if (AppStatus.isOnline(getContext())) {
                Address address = resolveLocation(latitude, longitude);
                if (address != null) {
                    if (address.getLocality() != null) {
                        city = address.getLocality();
                    } else if (address.getSubAdminArea() != null) {
                        city = address.getSubAdminArea();
                    } else {
                        city = address.getCountryName();
                    }
                } else {
                    city = Astro.formatLocation(latitude, longitude);
                    LCTX.d("can't resolve location " + city);

                }
            } else {
                city = Astro.formatLocation(latitude, longitude);
                LCTX.d("can't resolve location " + city);
            }
        }

        return city;
    }

    /**
     * Reverse geocodes to at most one address. It returns null when there is no match or when an
     * IOException occurs.
     */
    Address resolveLocation(double latitude, double longitude) {
        Address address = null;
        Geocoder coder = new Geocoder(getContext());
        try {
            List<Address> address_list = coder.getFromLocation(latitude,
                    longitude, 1);
            if (address_list.size() > 0) {
                address = address_list.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    @ActionMethod(ids = R.id.menu_settings)
    public void doMenuSettings(final ActionEx action) {
        // Opens the settings screen with request code 1.
        getManagedComponent().startActivityForResult(
                new Intent(getManagedComponent(),
                        UserSettingsActivity.class), 1);
    }

    @ActionMethod(ids = R.id.menu_about)
    public void doMenuAbout(final ActionEx action) {
        QiblaApp.showAbout(getContext());
    }

}
