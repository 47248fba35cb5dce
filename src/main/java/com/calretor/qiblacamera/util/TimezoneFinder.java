/*
 * Looks up the UTC offset in hours and the zone ID for a latitude and longitude by querying a
 * timezone web service. The lookup runs either in the background through AsyncTask's
 * doInBackground or on the calling thread through findTimezone, and both use the same request,
 * parse and fallback steps. Each path writes its results into mTz and mTimezoneId, which the
 * getters expose. When the service gives no usable answer, the device's current offset from
 * getTimezone is used and the ID is set to an empty string.
 */
package com.calretor.qiblacamera.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class TimezoneFinder extends AsyncTask<Double, Void, Double> {

	static final String LOG_TAG = "TimezoneFinder";

	// Google Timezone API
	private static final String GOOG_TZ_URL = "https://maps.googleapis.com/maps/api/timezone/json";
	private static final String SENSOR = "?sensor=false";

	private String mTimezoneId;
	/**
	 * Holds -1 while a lookup is running, then the offset in hours taken from the service or from
	 * the device.
	 */
	private double mTz = -1;
	
	public String getTimezoneId() {
		return mTimezoneId;
	}

	public double getTz() {
		return mTz;
	}

	@Override
	protected void onPostExecute(Double result) {

		Log.d(LOG_TAG, "onPostExecute");

	}

	@Override
	protected Double doInBackground(Double... params) {
		// Resetting to -1 lets a caller polling getTz tell that this lookup has not finished.
		mTz = -1;
		// NaN means no valid service answer and stays NaN if the read, the parse or the status
		// check fails.
		double tz = Double.NaN;

		// params must hold latitude then longitude; with fewer than two values this throws
		// ArrayIndexOutOfBoundsException.
		double latitude = params[0];
		double longitude = params[1];

		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();

		// The service takes seconds since the epoch, and this instant decides whether daylight
		// saving applies.
		long timestamp = Calendar.getInstance().getTimeInMillis()/1000;

		try {
			// When the system property timezone.service.url is set, it replaces the default
			// endpoint.
			StringBuilder sb = new StringBuilder(System.getProperty("timezone.service.url", GOOG_TZ_URL));
			sb.append(SENSOR);
			sb.append("&location=" + latitude + "," + longitude);
			sb.append("&timestamp=" + timestamp);
			System.out.println("URL ---------------: " + sb.toString());

			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();

			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			int read;

			char[] buff = new char[1024];
			// Reads in chunks of 1024 characters until the end of the stream, appending only the
			// characters actually read.
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Error processing Places API URL", e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// extract the desired component from the JSON results
		try {
			// When the request failed, jsonResults is empty, so this throws JSONException and
			// control reaches the fallback below.
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			if ((jsonObj != null) && jsonObj.getString("status").contains("OK")) {
				mTimezoneId = jsonObj.getString("timeZoneId");
				// Both offsets are in seconds; for example, rawOffset 3600 and dstOffset 3600 give
				// 1.0 + 1.0 = 2.0 hours.
				tz = (jsonObj.getDouble("rawOffset") / 3600) + (jsonObj.getDouble("dstOffset") / 3600);
				
			} else {
				Log.d(LOG_TAG, "<<<get timezone failed + " + jsonResults.toString());
			}

		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}

		if (Double.isNaN(tz)) {
			// failed to get timezone from lat/long - use device timezone as default
			// and empty string as id
			mTz = getTimezone();
			mTimezoneId = "";
		}
		else {
			mTz = tz;
		}
		
		// Returns NaN on failure even though mTz then holds the device offset.
		return tz;
	}
		
	/**
	 * Blocks the calling thread and stores results only in the fields, which are read through the
	 * getters.
	 */
	public void findTimezone(double latitude, double longitude) {

		mTz = -1;
		double tz = Double.NaN;

		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();

		long timestamp = Calendar.getInstance().getTimeInMillis()/1000;

		try {
			StringBuilder sb = new StringBuilder(System.getProperty("timezone.service.url", GOOG_TZ_URL));
			sb.append(SENSOR);
			sb.append("&location=" + latitude + "," + longitude);
			sb.append("&timestamp=" + timestamp);
			System.out.println("URL ---------------: " + sb.toString());

			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();

			InputStreamReader in = new InputStreamReader(conn.getInputStream());

			int read;

			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, "Error processing Places API URL", e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// extract the desired component from the JSON results
		try {
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			// Unlike doInBackground, a non-OK status here is not logged.
			if ((jsonObj != null) && jsonObj.getString("status").contains("OK")) {
				mTimezoneId = jsonObj.getString("timeZoneId");
				tz = (jsonObj.getDouble("rawOffset") / 3600) + (jsonObj.getDouble("dstOffset") / 3600);
				Log.d(LOG_TAG, "timezoneId=" + mTimezoneId + "; tz=" + tz);
				
			}

		} catch (JSONException e) {
			Log.e(LOG_TAG, "Cannot process JSON results", e);
		}

		if (Double.isNaN(tz)) {
			// failed to get timezone from lat/long - use device timezone as default
			// and empty string as id
			mTz = getTimezone();
			mTimezoneId = "";
		}
		else {
			mTz = tz;
		}
		
	}

	public static double getTimezone() {

		Calendar cal = new GregorianCalendar();
		// getOffset returns milliseconds and includes daylight saving in effect at the current
		// instant.
		int tzOffset = cal.getTimeZone().getOffset(cal.getTimeInMillis());
		// For example, 19800000 ms / 3600000.0 = 5.5 hours; the floating-point divisor keeps
		// half-hour zones.
		double mytz = tzOffset / (60 * 60 * 1000.0);

		return mytz;
	}


}
