/*
 * Checks the astronomy helpers against worked examples and fixed expectations: Julian dates both
 * ways, sidereal time, obliquity, formatting, distance, horizon coordinates, refraction and
 * parallax. Each test builds its own inputs.
 */
package com.calretor.astrolib;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class AstroTest {

	/**
	 * Meeus, Astronomical Algorithms: example 7.a (1957 Oct 4.81 = JD 2436116.31), 7.b (333 Jan
	 * 27.5 in the Julian calendar = JD 1842713.0), 12.b (sidereal
	 * time 128.7378734° at 1987 Apr 10 19:21 UT) and 22.a (mean obliquity 23°26'27.407").
	 */
	@Test
	public void dateAndTimeConversions() {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		Calendar cal = Calendar.getInstance(utc);
		// clear() also zeroes the milliseconds. Up to 0.999 s of the current time would move the
		// Julian date by about 1.2e-5 days, which is beyond the 1e-6 tolerance.
		cal.clear();
		// 19:26:24 is 69984 s, and 69984 / 86400 gives the .81 day of the example.
		cal.set(1957, Calendar.OCTOBER, 4, 19, 26, 24);
		assertEquals(2436116.31, AstroOps.toJulianDate(cal), 1e-6);
		Calendar back = AstroOps.toDate(2436116.31, utc);
		assertEquals(String.format("%tF %<tT", cal), String.format("%tF %<tT", back));
		cal.set(333, Calendar.JANUARY, 27, 12, 0, 0);
		assertEquals(1842713.0, AstroOps.toJulianDate(cal), 1e-6);
		assertEquals(128.7378734,
				Astro.normalizeDegree(Astro.toDegrees(AstroOps.greenwichSiderealTime(2446896.30625))), 1e-6);
		assertEquals(23 + 26 / 60.0 + 27.407 / 3600.0,
				Astro.toDegrees(AstroOps.meanObliquity(Astro.toMillenia(2446895.5))), 1e-6);
	}

	@Test
	public void hourOnTheGivenDay() {
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jakarta"));
		day.set(2024, Calendar.MAY, 27, 3, 0, 0);
		// 16.294444 h splits into 16 h and 17.6667 min, that is 17 min 40 s. The result keeps the
		// calendar's date and replaces the time of day set here.
		assertEquals("2024-05-27 16:17:40", String.format("%tF %<tT", Astro.toDate(day, 16.294444)));
	}

	@Test
	public void formatting() {
		assertEquals(" 12°30'45\"", Astro.formatDegree(12.5125));
		assertEquals("-30°30'", Astro.formatDegree(-30.5));
		assertEquals("18:30", Astro.formatHour(18.5));
		// 23.99999 h is 1439.9994 min, which rounds to 1440 and wraps to 00:00 rather than showing
		// 24:00.
		assertEquals("00:00", Astro.formatHour(23.99999));
		assertEquals("45°15'S 9°11'24\"E", Astro.formatLocation(-45.25, 9.19));
	}

	/**
	 * Meeus, Astronomical Algorithms: example 11.c (Paris to Washington, about 6166 km on the
	 * sphere), 13.b (Venus from Washington: azimuth 68.0337° from the south, altitude 15.1249°),
	 * 16.a (refraction 28.754' at 0.5°) and 40.a (Mars from Palomar: declination -15°46'30.0",
	 * right ascension raised by 1.29 s).
	 */
	@Test
	public void distanceRefractionAndParallax() {
		// The constructor takes longitude (east positive), then latitude, then the zone offset in
		// hours.
		ObsInfo paris = new ObsInfo(2 + 20 / 60.0 + 14 / 3600.0, 48 + 50 / 60.0 + 11 / 3600.0, 1);
		ObsInfo washington = new ObsInfo(-(77 + 3 / 60.0 + 56 / 3600.0), 38 + 55 / 60.0 + 17 / 3600.0, -5);
		assertEquals(6166e3, Astro.calcDistance(paris, washington), 1e3);

		double[] altAz = Astro.equatorToHorizon(Astro.toRadians(64.352133), 0.0, Astro.toRadians(-6.719892),
				washington);
		assertEquals(68.0337, altAz[0], 1e-4);
		assertEquals(15.1249, altAz[1], 1e-4);

		double refraction = Astro.athmosphericRefraction(0.5);
		assertEquals(28.754, refraction * 60.0, 1e-3);
		assertEquals(refraction, Astro.invAthmosphericRefraction(0.5 - refraction), 0.1 / 60.0);

		ObsInfo palomar = new ObsInfo(-(116 + 51 / 60.0 + 45 / 3600.0), 33 + 21 / 60.0 + 22 / 3600.0, -8, 1706,
				"Palomar");
		double jd = 2452879.63681;
		double[] hd = Astro.correctParallax(jd, 339.530208, -15.771083, 0.37276, palomar);
		double hourAngle = Astro.toDegrees(AstroOps.greenwichSiderealTime(jd)) + palomar.degLongitude() - 339.530208;
		assertEquals(-(15 + 46 / 60.0 + 30.0 / 3600.0), hd[1], 1e-4);
		// hd[0] is compared as the corrected hour angle. The hour angle falls by as much as the
		// right ascension rises, here 1.29 s × 15 = 0.005375°.
		assertEquals(1.29 * 15.0 / 3600.0, Astro.normalizeDegree(hourAngle - hd[0]), 1e-4);
	}
}
