package com.calretor.astrolib;

/**
 * Rise and set of the sun or the moon for one local day and observer. The times are found where
 * the geocentric altitude from Earth or Lunar crosses the standard altitude of the body (Meeus,
 * Astronomical Algorithms, ch. 15): -0°50' for the sun's upper limb with refraction, and
 * 0.7275 times the horizontal parallax less 0°34' for the moon.
 */
public class RiseSet {

	public enum RSType {
		SUN, MOON
	}

	/**
	 * Rise (a) and set (b) as offsets in days from local midnight; -1.0 where the body does not
	 * rise or set in that day.
	 */
	public static class TimePair {
		double m_a = -1.0;
		double m_b = -1.0;

		public double getA() {
			return m_a;
		}

		public double getB() {
			return m_b;
		}
	}

	static final double SUN_ALTITUDE = -50.0 / Astro.MINUTES_PER_DEGREE;

	/**
	 * Fills pair with the first rise and the first set of the local day that holds jd. jd is a
	 * local Julian day (UT plus timeZone hours); the day starts at the local midnight (JD .5) at or
	 * before jd, and the offsets are counted from that midnight, so for a midnight jd they are
	 * offsets from jd. The altitude is sampled every hour and each crossing is narrowed by
	 * bisection to well under a second.
	 */
	public void getTimes(TimePair pair, RSType type, double jd, ObsInfo obsInfo) {
		double midnight = jd - Math.floor(jd) >= 0.5 ? Math.floor(jd) + 0.5 : Math.floor(jd) - 0.5;
		double ut0 = midnight - obsInfo.timeZone() / Astro.HOURS_PER_DAY;

		pair.m_a = -1.0;
		pair.m_b = -1.0;

		double prev = aboveHorizon(type, ut0, obsInfo);
		for (int i = 1; i <= Astro.IHOURS_PER_DAY; i++) {
			double cur = aboveHorizon(type, ut0 + Astro.toDays(i), obsInfo);
			if (prev < 0.0 && cur >= 0.0 && pair.m_a < 0.0) {
				pair.m_a = crossing(type, ut0, Astro.toDays(i - 1), Astro.toDays(i), obsInfo);
			} else if (prev >= 0.0 && cur < 0.0 && pair.m_b < 0.0) {
				pair.m_b = crossing(type, ut0, Astro.toDays(i - 1), Astro.toDays(i), obsInfo);
			}
			prev = cur;
		}
	}

	/**
	 * Bisects [lo, hi] (days from ut0), whose ends lie on both sides of the standard altitude.
	 */
	private double crossing(RSType type, double ut0, double lo, double hi, ObsInfo obsInfo) {
		double fLo = aboveHorizon(type, ut0 + lo, obsInfo);
		for (int it = 0; it < 24; it++) {
			double mid = 0.5 * (lo + hi);
			double fMid = aboveHorizon(type, ut0 + mid, obsInfo);
			if ((fMid >= 0.0) == (fLo >= 0.0)) {
				lo = mid;
				fLo = fMid;
			} else {
				hi = mid;
			}
		}
		return 0.5 * (lo + hi);
	}

	/**
	 * Geocentric altitude minus the standard altitude, in degrees, at the UT Julian day ut.
	 */
	private static double aboveHorizon(RSType type, double ut, ObsInfo obsInfo) {
		if (type == RSType.SUN) {
			Earth earth = new Earth(ut, obsInfo);
			return Astro.toDegrees(Math.asin(earth.altazLoc(2))) - SUN_ALTITUDE;
		}
		Lunar moon = new Lunar();
		moon.calcLoc(ut, obsInfo);
		double parallax = Astro.toDegrees(Math.asin(Astro.MEAN_EARTH_R / moon.radius()));
		double h0 = 0.7275 * parallax - 34.0 / Astro.MINUTES_PER_DEGREE;
		return Astro.toDegrees(Math.asin(moon.altazLoc(2))) - h0;
	}
}
