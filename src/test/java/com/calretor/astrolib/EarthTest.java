package com.calretor.astrolib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EarthTest {

	/**
	 * Meeus, Astronomical Algorithms, example 25.b: the sun on 1992 October 13.0 TD, geometric
	 * longitude 199.907372°, latitude +0.644", radius 0.99760775 AU.
	 */
	@Test
	public void sunEclipticPosition() {
		Earth sun = new Earth(2448908.5, new ObsInfo(0, 0, 0));
		assertEquals(199.907372, Astro.toDegrees(sun.eclipticLon()), 1e-6);
		assertEquals(0.644, Astro.toDegrees(sun.eclipticLat()) * 3600.0, 0.01);
		assertEquals(0.99760775, sun.radius(), 1e-8);
	}

	/**
	 * Jakarta, 2024 May 28 09:00 UT: azimuth 296.526°, altitude 22.76° topocentric (PyEphem).
	 */
	@Test
	public void sunAltitudeAndAzimuth() {
		Earth sun = new Earth(2460458.875, new ObsInfo(106.8456, -6.2088, 7));
		AstroVector altaz = new AstroVector();
		for (int i = 0; i < 3; i++)
			altaz.getVector()[i] = sun.altazLoc(i);
		assertEquals(296.526, Astro.getAzimuth(altaz), 0.002);
		assertEquals(22.765, Astro.toDegrees(Math.asin(altaz.getVector()[2])), 0.01);
	}
}
