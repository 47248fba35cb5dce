/*
 * Checks RiseSet.getTimes, which fills a TimePair with local day fractions: rise in A, set in B,
 * and -1 for each when there is none.
 */
package com.calretor.astrolib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RiseSetTest {
	static final double MINUTE = 1.0 / 1440.0;

	/**
	 * Greenwich, 2024 June 21 (BST, UT+1): sunrise 04:43, sunset 21:21; moonrise 21:43, moonset
	 * 03:24 (PyEphem: 21:43:16 and 03:24:07).
	 */
	@Test
	public void sunAndMoon() {
		ObsInfo greenwich = new ObsInfo(-0.0005, 51.4769, 1);
		RiseSet riseSet = new RiseSet();
		RiseSet.TimePair times = new RiseSet.TimePair();
		riseSet.getTimes(times, RiseSet.RSType.SUN, 2460482.5, greenwich);
		// 04:43 is 283 × MINUTE ≈ 0.1965 day, with one minute of tolerance.
		assertEquals((4 * 60 + 43) * MINUTE, times.getA(), MINUTE);
		assertEquals((21 * 60 + 21) * MINUTE, times.getB(), MINUTE);
		// The same TimePair is reused, so this call overwrites both values. Here the set falls
		// earlier in the day than the rise.
		riseSet.getTimes(times, RiseSet.RSType.MOON, 2460482.5, greenwich);
		assertEquals((21 * 60 + 43) * MINUTE, times.getA(), MINUTE);
		assertEquals((3 * 60 + 24) * MINUTE, times.getB(), MINUTE);
	}

	/**
	 * Tromsø, 2024 December 21: polar night, the sun neither rises nor sets.
	 */
	@Test
	public void noRiseOrSet() {
		RiseSet.TimePair times = new RiseSet.TimePair();
		new RiseSet().getTimes(times, RiseSet.RSType.SUN, 2460665.5, new ObsInfo(18.96, 69.65, 1));
		assertEquals(-1.0, times.getA(), 0.0);
		assertEquals(-1.0, times.getB(), 0.0);
	}
}
