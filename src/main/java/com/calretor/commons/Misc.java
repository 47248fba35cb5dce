/*
 * Writes the current call stack to the Android verbose log under a tag the caller gives.
 */
package com.calretor.commons;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Misc {

	public static void showStackTrace(final String sTag) {

		final StringWriter sw = new StringWriter();
		// Built only to capture the stack at this point; it is never thrown.
		final Exception e = new Exception();
		e.printStackTrace(new PrintWriter(sw));

		Log.v(sTag, sw.toString());
	}
}
