package com.calretor.astrolib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarTest {
	static final ObsInfo JAKARTA = new ObsInfo(106.8456, -6.2088, 7);
	/** 2024 March 12, 05:00 UT (noon in Jakarta). */
	static final double MARCH_12 = 2460381.7083;

	/**
	 * Meeus, Astronomical Algorithms, example 47.a: the moon on 1992 April 12.0 TD.
	 */
	@Test
	public void moonPosition() {
		Lunar moon = new Lunar(2448724.5, new ObsInfo(0, 0, 0));
		assertEquals(133.162655, Astro.toDegrees(moon.eclipticLon()), 2e-5);
		assertEquals(-3.229126, Astro.toDegrees(moon.eclipticLat()), 2e-6);
		assertEquals(133.162655, Astro.toDegrees(moon.longitudeRadians()), 2e-5);
		assertEquals(-3.229126, Astro.toDegrees(moon.latitudeRadians()), 2e-6);
		assertEquals(368409.7, moon.radius(), 0.1);
	}

	/**
	 * Published phases in UT: new moon 2024 Mar 10 09:00, full moon Mar 25 07:00, new moon Apr 8
	 * 18:21; the results are in Jakarta time, UT + 7 h.
	 */
	@Test
	public void newAndFullMoon() {
		Lunar moon = new Lunar(MARCH_12, JAKARTA, Lunar.HilalCriteria.WUJUDUL_HILAL);
		assertEquals(2460379.5 + 16.0 / 24, moon.jdNewMoon(), 0.003);
		assertEquals(2460394.5 + 14.0 / 24, moon.jdFullMoon(), 0.003);
		assertEquals(2460409.5 + (1 + 21 / 60.0) / 24, moon.jdNextNewMoon(), 0.003);
	}

	/**
	 * Ramadan 1445: at sunset on 10 March (about 18:07 in Jakarta) the moon, two hours past
	 * conjunction, had set after the sun but stood under 2° at 1.7° from it. Wujudul hilal starts
	 * the month that evening, MABIMS a day later.
	 */
	@Test
	public void startOfMonthByHilalCriteria() {
		double sunset = 2460379.5 + (18 + 7 / 60.0) / 24;
		Lunar wujudul = new Lunar(MARCH_12, JAKARTA, Lunar.HilalCriteria.WUJUDUL_HILAL);
		assertEquals(sunset, wujudul.jdStartMonth(), 0.002);
		assertEquals(1.7, wujudul.elongation(), 0.1);
		Lunar mabims = new Lunar(MARCH_12, JAKARTA, Lunar.HilalCriteria.MABIMS);
		assertEquals(sunset + 1.0, mabims.jdStartMonth(), 0.002);
	}
}
