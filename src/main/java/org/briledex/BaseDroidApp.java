package org.briledex;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Base application: keeps the application's label and version name where any class can read them.
 */
public class BaseDroidApp extends Application {

	public static String APP_NAME;
	public static String APP_VERSION_NAME;

	@Override
	public void onCreate() {
		super.onCreate();
		APP_NAME = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
		try {
			APP_VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			APP_VERSION_NAME = "";
		}
	}
}
