/*
 * Activity showing a camera preview that gives its controller a location for calcAzimuthOffset.
 * When the "prefUseGPS" setting is on, it shows a blocking dialog, starts a background wait of up
 * to 15 s and requests GPS updates. The first new fix stops the updates and ends the wait; if the
 * wait times out first, a last known GPS or network fix is used instead. The shared locationFound
 * flag tells the background thread whether a fix was already handled, and pause and destroy set it
 * too. The shoot button switches between a frozen and a live preview.
 */
package com.calretor.qiblacamera;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.concurrent.Executor;

import com.google.ads.AdView;

public class CameraCompass extends AbstractActionActivity<CameraCompass, CameraCompassController> {

	/**
	 * The activity itself, set in onCreateImpl and used for toasts and the location service.
	 */
	Context context;
	/**
	 * Passed as minTime in milliseconds, so updates come at most every 5 s.
	 */
	public static final int MIN_TIME_REQUEST = 5000;
	LocationManager locationManager;
	ProgressDialog progressDialog;
	WaitingPosition waitPosition;
	private boolean locationFound;
	/**
	 * Used for live updates and the enabled checks; the timeout fallback picks its providers
	 * separately.
	 */
	private String provider = LocationManager.GPS_PROVIDER;
	/**
	 * Per instance, so a new screen takes the first fix it gets, even one that an earlier screen
	 * had.
	 */
	private Location prevLocation;
	/**
	 * Latest value given to gotLocation; it is set to null when a null last known fix is passed
	 * in.
	 */
	private Location currentLocation;
	/**
	 * Runs each wait on a thread of its own: doInBackground prepares a Looper, which a thread can
	 * do only once, so a pooled thread can't serve a second wait.
	 */
	static final Executor OWN_THREAD = new Executor() {
		public void execute(Runnable command) {
			new Thread(command).start();
		}
	};


	/**
	 * Passes the four lifecycle events whose *Impl methods this class overrides.
	 */
	public CameraCompass() {
		super(false, AbstractActivityController.ON_CREATE, AbstractActivityController.ON_PAUSE,
				AbstractActivityController.ON_RESUME, AbstractActivityController.ON_DESTROY);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);

		context = this;
		setContentView(R.layout.camera);
		

		Button btnShoot = (Button) findViewById(R.id.btnShoot);
		btnShoot.setOnClickListener(onClickListener);		
		
		// keep screen on
		findViewById(R.id.cameraview).setKeepScreenOn(true);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults to true when the setting was never saved, so a first run waits for a location.
		boolean showLocationWarning = prefs.getBoolean("prefUseGPS", true);
		if(showLocationWarning){
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.waiting_location));
			// Not cancelable, so it closes only through gotLocation, onPostExecute, pause or
			// destroy.
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			locationFound = false;
			// A fresh task is created each time because an AsyncTask can be executed only once.
			waitPosition = new WaitingPosition();
			waitPosition.executeOnExecutor(OWN_THREAD);
			initLocation();			
		} else {
			// With GPS use off, the controller gets null instead of a location.
			this.getController().calcAzimuthOffset(null);
		}
		
	}

	@Override
	protected void onPauseImpl(boolean finishing) {
		// Set first, so a wait woken by the looper quit below skips its fallback lookup and
		// returns null.
		locationFound = true;
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// stop listening for location
		stopLocationListener();

		// The handler stays null until the background thread creates it. Quitting its looper ends
		// the wait now instead of after 15 s.
		if (waitPosition != null && waitPosition.handler != null)
			waitPosition.handler.getLooper().quit();

		((CamView) findViewById(R.id.cameraview)).pause();
	}

	@Override
	protected void onResumeImpl() {
		// Cleared on resume; no new wait or location request is started here.
		locationFound = false;
	}

	@Override
	protected void onDestroyImpl(boolean finishing) {
		// As in pause, marks the wait as done so no fallback fix is applied.
		locationFound = true;
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// stop listening for location
		stopLocationListener();
		
		// destroy Ad View
		AdView adview = (AdView) findViewById(R.id.adView);
	    // findViewById returns null when the layout has no view with that id.
	    if(adview != null)
	    	adview.destroy();
	 
	}

	@Override
	protected CameraCompassController createController() {
		return new CameraCompassController(this);
	}

	void initLocation() {

		LCTX.d("initialize location");
		// Kept in a field for stopLocationListener and for the background fallback, which reads it
		// after its wait.
		locationManager = (LocationManager) context
				.getSystemService(LOCATION_SERVICE);

		boolean isGPSEnabled = locationManager.isProviderEnabled(provider);
		// check if enabled and if not send user to the GPS settings
		if (isGPSEnabled) {
			// Updates require at least 5000 ms and 5 m between fixes; each one reaches gotLocation
			// through onLocationChanged.
			locationManager.requestLocationUpdates(provider, MIN_TIME_REQUEST, 5, locationListener);
			Location gotLoc = locationManager.getLastKnownLocation(provider);
			
			// The last known fix may be null or may repeat the previous one; gotLocation treats
			// both as not new.
			gotLocation(gotLoc);

			
		} else {
			Toast t = Toast.makeText(context, "please turn on GPS",
					Toast.LENGTH_LONG);
			t.setGravity(Gravity.BOTTOM, 0, 0);
			t.show();

			// Started for a result, so coming back runs the location setup again in
			// onActivityResult.
			Intent settingsIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(settingsIntent, 0);
		}

	}

	private void gotLocation(Location location) {

		// Copies the fix that is about to be replaced, so isLocationNew can compare against it. On
		// the first call this is null, so any non-null fix counts as new.
		prevLocation = (currentLocation == null) ? null : new Location(currentLocation) ;
		
		// saving current location
		currentLocation = location;

		if (isLocationNew()) {
			// Lets the background wait, once woken, skip its fallback.
			locationFound = true;
			getController().calcAzimuthOffset(location);
			
			
			// stop listening for location
			stopLocationListener();
			
			// notification about invoking new location
			Toast.makeText(context, "***New location saved***",
					Toast.LENGTH_SHORT).show();
			
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			// When the handler exists, this wakes the waiting thread at once. It then sees
			// locationFound, returns null, and onPostExecute only closes the dialog.
			if (waitPosition != null && waitPosition.handler != null)
			{
			waitPosition.handler.getLooper().quit();
			}

		} else {
			LCTX.d("<<<<<<<<<<<<<Location is not New>>>>>>>>>>>");
		}

	}
	
	public void stopLocationListener(){
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
	}
	

// To test if location is a new one
	private boolean isLocationNew() {
		// A fix is new when there is one and either no previous fix exists or the two fix times
		// differ. Two fixes both stamped with time T count as the same.
		boolean isNew = false;
		
		if (currentLocation != null) 
		{
			if (prevLocation == null)
			{
				isNew = true;
				
			} else if (currentLocation.getTime() != prevLocation
					.getTime()) 
			{
				
				isNew = true;
			}
		}
			
		return isNew;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the location settings (request code 0) with GPS still off: the user stays here
		// and is not sent there again.
		if (requestCode == 0 && !locationManager.isProviderEnabled(provider))
			return;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean showLocationWarning = prefs.getBoolean("prefUseGPS", true);
		// Else this repeats the onCreate setup for any request code or result code.
		if(showLocationWarning){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.waiting_location));
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			locationFound = false;
			waitPosition = new WaitingPosition();
			waitPosition.executeOnExecutor(OWN_THREAD);
			initLocation();
		} else {
			getController().calcAzimuthOffset(null);
		}
		
	}

	/**
	 * Runs on its own thread and blocks in a Looper until the 15 s timeout or an early quit. If no
	 * fix was handled by then, it returns a last known one, which onPostExecute applies on the UI
	 * thread.
	 */
	class WaitingPosition extends AsyncTask<Void, Void, Location> {

		private Handler handler;

		@Override
		@SuppressLint("HandlerLeak")
		protected Location doInBackground(Void... params) {
			LCTX.d("doInBackground");
			// Gives this thread a message queue, so the Handler below binds to it and loop() can
			// block here.
			Looper.prepare();
			
			// stop waiting after the timeout if no location was found yet
			handler = new Handler() {
				// After 15 s the loop ends, also when a fix arrived before this handler was set
				// and so could not quit it.
				public void handleMessage(Message msg) {
					handler.getLooper().quit();
				}
			};

			// Any message quits the loop; the what value 1 is never read. The delay of 15000 ms is
			// the 15 s timeout.
			handler.sendEmptyMessageDelayed(1, 15000);
			// Blocks until the looper is quit by the timeout message, gotLocation or onPauseImpl.
			Looper.loop();

			Location location = null;

			// True when a fix was already handled or the screen paused or closed; the task then
			// returns null.
			if (!locationFound) {
				
				// Ends live updates before falling back to stored fixes.
				stopLocationListener();
				
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				criteria.setAltitudeRequired(true);
				criteria.setBearingRequired(true);
				criteria.setSpeedRequired(true);
				criteria.setCostAllowed(true);
				boolean isGPSEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean isNetworkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				// GPS's last fix is preferred, and the network's is asked for when GPS has none.
				// With only the network on, only it is asked; with neither on, location stays
				// null.
				if (isGPSEnabled && isNetworkEnabled) {
					// This local shadows the field, which keeps its value.
					String provider = LocationManager.GPS_PROVIDER;
					location = locationManager.getLastKnownLocation(provider);
					if (location == null) {
						provider = LocationManager.NETWORK_PROVIDER;
						location = locationManager
								.getLastKnownLocation(provider);
						LCTX.d("Network coarse location is used!");
					} else
						LCTX.d("GPS coarse location is used!");
				} else if (isGPSEnabled) {
					String provider = LocationManager.GPS_PROVIDER;
					location = locationManager.getLastKnownLocation(provider);
					if (location == null) {
						provider = LocationManager.NETWORK_PROVIDER;
						location = locationManager.getLastKnownLocation(provider);
						LCTX.d("Network coarse location is used!");
					} else
						LCTX.d("GPS coarse location is used!");

				} else if (isNetworkEnabled) {
					String provider = LocationManager.NETWORK_PROVIDER;
					location = locationManager.getLastKnownLocation(provider);
					LCTX.d("Network coarse location is used!");
				} 
				// Set only when the fallback found a fix.
				locationFound = (location == null) ? false : true;
			}

    	return location;

		}

		@Override
		protected void onPostExecute(Location result) {
			super.onPostExecute(result);
			// A null result skips calcAzimuthOffset: the fix was already handled, the screen
			// paused, or there was no stored fix.
			if (result != null)
			{
				getController().calcAzimuthOffset(result);
				Toast.makeText(context, "***Coarse location is used***",
						Toast.LENGTH_SHORT).show();
			}
			
			// Closes the dialog in every case, so a timeout with no fix still frees the screen
			// without an offset.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Releases each click-sound player when it finishes, since every click creates a new one.
	 */
	MediaPlayer.OnCompletionListener compl = new MediaPlayer.OnCompletionListener() {        
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };
    
    /**
     * Toggles between a frozen and a live view. Freezing stops the preview and the controller's
     * sensor updates; resuming restarts the preview and registers the accelerometer and
     * magnetometer again.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	// Play your sound when the user clicked on the camera button !
        	Button  btnShoot = (Button) findViewById(R.id.btnShoot);
     
        	// get resource object for string
        	final Resources res = getResources(); 
        	
            MediaPlayer	mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
            mp.setOnCompletionListener(compl);
            mp.start();
            // The mode is kept only in the button text: a label equal to the snap string means the
            // view is live.
            if (btnShoot.getText().toString().equals(res.getString(R.string.snap))){
            
                btnShoot.setText(res.getString(R.string.resume));
	            // camera is a static field of SurfaceCallback shared with the preview surface.
	            SurfaceCallback.camera.stopPreview();
	            // Unregisters the controller from all its sensors, so the readings stay as they
	            // were when frozen.
	            getController().getSensorManager().unregisterListener(getController());
        	} else {
           	 btnShoot.setText(res.getString(R.string.snap));
	            SurfaceCallback.camera.startPreview();
	            getController().getSensorManager().registerListener(getController(), getController().getAccelerometer(), SensorManager.SENSOR_DELAY_NORMAL);
	            getController().getSensorManager().registerListener(getController(), getController().getMagnetoMeter(), SensorManager.SENSOR_DELAY_NORMAL);
	            
	            // Cleared each time live mode resumes, after both sensors are registered again.
	            getController().isReady = false;
          	
        	}
        	
        }   
    };
    

    private LocationListener locationListener = new LocationListener() {
        // Provider enable and disable events are ignored.
        public void onProviderDisabled(String provider) {} 
        public void onProviderEnabled(String provider) {}

        // Shows the provider's new status as a toast; any exception raised here is caught and
        // dropped.
        public void onStatusChanged(String provider, int status, Bundle extras) {
          try {
          String strStatus = "";
          // Status values are matched against the LocationProvider status constants; any other
          // value is shown as a number.
          switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
              strStatus = "OUT_OF_SERVICE";
              break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
              strStatus = "TEMPORARILY_UNAVAILABLE";
              break;
            case LocationProvider.AVAILABLE:
              strStatus = "AVAILABLE";
              break;
            default:
              strStatus = String.valueOf(status);
              break;
          }
          Toast.makeText(context, "Status: " + strStatus, Toast.LENGTH_SHORT).show();
          } catch (Exception e) {
          }
        }
         
        // Each fix goes through gotLocation, and any exception it throws is caught and dropped.
        public void onLocationChanged(Location location) {
           LCTX.d("onLocationChanged");
           try {
          gotLocation(location);
           } catch (Exception e2) {
             }
        }
    };

}
