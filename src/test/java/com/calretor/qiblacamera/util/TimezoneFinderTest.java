package com.calretor.qiblacamera.util;

import static org.junit.Assert.assertEquals;

import com.calretor.qiblacamera.stubs.TimezoneService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Instant;
import java.time.ZoneId;
import java.util.TimeZone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: the time zone of a position, asked of the time zone service stand-in, else the
 * device's zone.
 */
@RunWith(RobolectricTestRunner.class)
public class TimezoneFinderTest {

	private static final String URL_PROPERTY = "timezone.service.url";

	private static TimezoneService service;

	private TimeZone deviceZone;

	@BeforeClass
	public static void startService() throws Exception {
		service = new TimezoneService(0);
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void pointAtService() {
		System.setProperty(URL_PROPERTY, service.getUrl());
		deviceZone = TimeZone.getDefault();
		// A device zone with a half hour offset, unlike any answer asked for below.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
	}

	@After
	public void restore() {
		System.clearProperty(URL_PROPERTY);
		TimeZone.setDefault(deviceZone);
	}

	@Test
	public void findTimezoneGivesTheZoneOfThePosition() {
		TimezoneFinder finder = new TimezoneFinder();
		finder.findTimezone(-6.2, 106.8);

		assertEquals("Asia/Jakarta", finder.getTimezoneId());
		assertEquals(7.0, finder.getTz(), 0);
	}

	@Test
	public void findTimezoneGivesTheDaylightSavingOffsetAtTheInstantSent() {
		// One of the two keeps daylight saving at any instant of the year.
		double[][] positions = { { -33.87, 151.21 }, { 40.71, -74.0 } };
		String[] ids = { "Australia/Sydney", "America/New_York" };
		for (int i = 0; i < ids.length; i++) {
			TimezoneFinder finder = new TimezoneFinder();
			finder.findTimezone(positions[i][0], positions[i][1]);

			// The finder sends the current time.
			long sent = System.currentTimeMillis() / 1000;
			double expected = ZoneId.of(ids[i]).getRules()
					.getOffset(Instant.ofEpochSecond(sent)).getTotalSeconds() / 3600.0;
			assertEquals(ids[i], finder.getTimezoneId());
			assertEquals(expected, finder.getTz(), 0);
		}
	}

	@Test
	public void asyncTaskGivesTheZoneThroughItsResult() throws Exception {
		TimezoneFinder finder = new TimezoneFinder();

		assertEquals(7.0, finder.execute(-6.2, 106.8).get(), 0);
		assertEquals("Asia/Jakarta", finder.getTimezoneId());
		assertEquals(7.0, finder.getTz(), 0);
	}

	@Test
	public void noServiceReachableGivesTheDeviceZone() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty(URL_PROPERTY,
				"http://127.0.0.1:" + closedPort + TimezoneService.PATH);

		TimezoneFinder finder = new TimezoneFinder();
		finder.findTimezone(-6.2, 106.8);
		assertEquals("", finder.getTimezoneId());
		assertEquals(5.5, finder.getTz(), 0);

		// The task's result is NaN on failure; the device offset is read through getTz.
		TimezoneFinder task = new TimezoneFinder();
		assertEquals(Double.NaN, task.doInBackground(-6.2, 106.8), 0);
		assertEquals("", task.getTimezoneId());
		assertEquals(5.5, task.getTz(), 0);
	}
}
