package com.calretor.qiblacamera;

import static org.junit.Assert.assertEquals;

import com.calretor.astrolib.ObsInfo;

import org.junit.Test;

public class QiblaTest {

	@Test
	public void bearingOfKnownCities() {
		Qibla qibla = new Qibla();
		assertEquals(295.15, qibla.GetQiblaDirection(-6.2088, 106.8456), 0.01); // Jakarta
		assertEquals(58.48, qibla.GetQiblaDirection(40.7128, -74.0060), 0.01); // New York
		assertEquals(118.99, qibla.GetQiblaDirection(51.5074, -0.1278), 0.01); // London
	}

	/**
	 * Rashdul qibla: on 27 May 2024 the sun stands in Jakarta's qibla direction at 16:18 WIB
	 * (PyEphem: 16:17:40).
	 */
	@Test
	public void hourOfSunInQiblaDirection() {
		ObsInfo jakarta = new ObsInfo(106.8456, -6.2088, 7);
		assertEquals(16.294, new Qibla().GetQiblaHour(2460458.0, jakarta), 0.01);
	}

	/**
	 * Murmansk, 15 January 2024 (UT+3): sunrise 11:55:42, sun at the qibla bearing 171.50° at
	 * 12:20:30 (PyEphem). The previous day's sunrise, 12:03:56, would skip the 12:00 step.
	 */
	@Test
	public void hourUsesTheSunriseOfTheLocalDay() {
		ObsInfo murmansk = new ObsInfo(33.08, 68.97, 3);
		assertEquals(12.342, new Qibla().GetQiblaHour(2460325.0, murmansk), 0.01);
	}
}
