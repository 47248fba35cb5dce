package com.calretor.qiblacamera;

import android.util.Log;

/**
 * The app's log context: writes to Android's log under the app's tag.
 */
final class LCTX {

	static final String TAG = "QiblaCamera";

	static void d(String msg) {
		Log.d(TAG, msg);
	}

	static void w(String msg) {
		Log.w(TAG, msg);
	}
}
