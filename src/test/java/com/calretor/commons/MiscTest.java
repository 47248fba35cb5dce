/*
 * Checks under Robolectric that Misc.showStackTrace writes one VERBOSE entry under the given tag,
 * holding an exception trace that names both showStackTrace and its caller.
 */
package com.calretor.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
	@Test
	public void showStackTraceLogsTheCurrentStackUnderTheTag() {
		Misc.showStackTrace("trace");
		// ShadowLog keeps what was sent to android.util.Log, so entries can be read back by tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("trace");
		assertEquals(1, logs.size());
		assertEquals(Log.VERBOSE, logs.get(0).type);
		String msg = logs.get(0).msg;
		assertTrue(msg, msg.startsWith("java.lang.Exception"));
		assertTrue(msg, msg.contains("at com.calretor.commons.Misc.showStackTrace("));
		assertTrue(msg, msg.contains("MiscTest.showStackTraceLogsTheCurrentStackUnderTheTag("));
	}
}
