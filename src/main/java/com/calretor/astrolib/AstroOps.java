package com.calretor.astrolib;

import java.util.Calendar;
import java.util.TimeZone;

/** 
 * This class collects functions which are useful in many applications,
 * mainly in the area of Chronological Astronomy
 *
 */
public class AstroOps {
	/**
	 * Mean obliquity at J2000 in arcseconds: 84381.448" is 23.4392911°.
	 */
	private static final double rvalStart = 84381.448;
	// Last time value for which the mean obliquity was computed
	private static double t0 = 30000.0;
	// Cached mean obliquity for t0
	private static double rval = 0.0;
	/**
	 * Coefficients in hundredths of an arcsecond for u to u^10; meanObliquity divides each term by
	 * 100.
	 */
	private static final double[] coeffs = {-468093.0, -155.0, 199925.0, -5138.0, -24967.0, -3905.0, 712.0, 2787.0,
	                                        579.0, 245.0};

	public  static double toJulianDate(Calendar cal) 
	{					 
		// Fields are read in the calendar's own time zone with no offset removed, and milliseconds
		// are ignored. The Gregorian term B is left out before 1582 October 15, whose
		// fields are Julian calendar dates, as in toDate.
		int year = cal.get(cal.YEAR);
		int month = cal.get(cal.MONTH) + 1;		
		double day = cal.get(cal.DAY_OF_MONTH) + cal.get(cal.HOUR_OF_DAY)/24.0 + cal.get(cal.MINUTE)/1440.0 + cal.get(cal.SECOND)/86400.0;		

		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end. 2000-01-01 12:00 gives 2452653 + 428 + 1.5 - 13 - 1524.5 = 2451545.0.
		if (month < 3){
			month += 12;
			year -= 1;
		}	
		int A = year / 100;
		int B = (year * 10000 + month * 100 + day < 15821015) ? 0 : 2 - A + A / 4;
		double JD = Math.floor(365.25 * (year + 4716.0)) + Math.floor(30.6001 * (month + 1)) + day + B - 1524.5;	
		return JD;
	}
	
	/**
	 * Compute the local date corresponding to the specified Julian day number
	 * in the default time zone
	 * @param jd The Julian day to convert
	 * @return The corresponding <code>Calendar</code> object representing a date
	 */
	public  static Calendar toDate(double jd) {
		return toDate(jd, TimeZone.getDefault());
	}
	
	/**
	 * Compute the local date corresponding to the specified Julian day number
	 * @param jd The Julian day to convert
	 * @param timezone The time zone to use for the conversion
	 * @return the corresponding <code>Calendar</code> object representing a date in a specific time zone
	 */
	public  static Calendar toDate(double jd, TimeZone timezone) {
		int alpha, a, b, c, d, e, z;
		int year, month;
		double day, f;

		// f is the fraction of the civil day from midnight, since Julian days start at noon: jd
		// 2451545.0 gives f 0.5.
		if (jd - Math.floor(jd) >= 0.5) {
			f = jd - Math.floor(jd) - 0.5;
		} else {
			f = jd - Math.floor(jd) + 0.5;
		}
		// From a Julian day number to a day value (fractional because the julian day shoul always 
		// start at noon)
	  z = (int)(jd + 0.5);
	  // Days before z 2299161 skip the Gregorian correction.
	  if (z < 2299161) {
	    a = z;
	  }
	  else {
	    alpha = (int)((z - 1867216.25) / 36524.25);
	    a = z + 1 + alpha - alpha / 4;
	  }
	  b = a + 1524;
	  c = (int)((b - 122.1) / 365.25);
	  d = (int)(365.25 * c);
	  e = (int)((b - d) / 30.6001);
	  day = b - d - (int)(30.6001 * e) + f;
	//  Recover the month, starting as usual from January corresponding to 1
	  if (e == 14 || e == 15) {
	    month = e - 13;    
	  }
	  else {
	    month = e - 1;           
	  }
	//  Recover the year
	  if (month == 1 || month == 2) {
	    year = c - 4715;   
	  }
	  else {
	    year = c - 4716;   
	  }
    // Example: jd 2451545.0 ends here as day 1.5 of month 1, 2000, giving 12:00:00.
    int h = (int)Math.floor((day - Math.floor(day)) * Astro.HOURS_PER_DAY);
    int m = (int)Astro.fmod(((day - Math.floor(day)) * Astro.HOURS_PER_DAY - h) * Astro.MINUTES_PER_DEGREE, Astro.MINUTES_PER_DEGREE);
    double s = Astro.fmod(((day - Math.floor(day)) * Astro.HOURS_PER_DAY - h) * Astro.SECONDS_PER_DEGREE, Astro.MINUTES_PER_DEGREE);

    if (s - Math.floor(s) >= 0.5)
      s = Math.floor(s) + 1;
    else
      s = Math.floor(s);

    if (s >= 60) {
      m += (int)Math.floor(s / 60);
      s = Astro.fmod(s, 60);
      if (m >= 60) {
        h += m / 60;
        m = m % 60;
        if (h >= Astro.HOURS_PER_DAY) {
          // A carry past 24 h can push day past the month length; the lenient Calendar rolls it
          // over. set() uses timezone and leaves MILLISECOND from the current instant.
          day += h / (int)Astro.HOURS_PER_DAY;
          h = h % (int)Astro.HOURS_PER_DAY;
        }
      }
    }
	  
    Calendar cal = Calendar.getInstance(timezone);
    cal.set(year,
    		    month - 1,      // Months in Calendar start at 0
    		    (int)day,
    		    h,              // Hours
    		    m,              // Minutes
    		    (int)s);        // Seconds

	  return cal;
	}

	/** Compute the Greenwich sidereal time from a starting Julian day.
	*	@param jd The julian day to compute the sidereal time 
	*	@return The Greenwich sidereal time in radians
	*/
	public  static double greenwichSiderealTime(double jd)
	{
		double u, l, s0, st, JD_2000 = Astro.J2000;
		u = (jd - JD_2000) / Astro.TO_CENTURIES;

		// Whole days are split off so the 360.98° daily rate multiplies only the fraction; whole
		// days add 0.98564736629° each. The result is not reduced: J2000 gives 280.46061837°,
		// about 4.895 rad.
		l = Math.floor(jd - JD_2000);
		s0 = 280.46061837 + 360.98564736629 * (jd - JD_2000 - l) + 0.98564736629 * l + u * u * (0.000387933 - u / 38710000.0);
		st = s0;
		// Convert from degrees to radians
		st *= Astro.TO_RADS;

		return st;
	}

	// Calculate the mean obliquity of the ecliptic (radians) as a polynomial in t / 100.
	// The result is cached and recomputed only when t changes.
  public  static double meanObliquity(double t) 
  {
    double u0, u;

    // Static cache. t0 starts at 30000 so a first call with any other t computes the value; a
    // repeated t returns rval unchanged.
    if (t0 != t) {
    	t0  = t;
    	u0 = t / 100.0;
    	u = u0;
    	rval = rvalStart;

      for (int i = 0; i < coeffs.length; i++) {
      	rval += coeffs[i] * u / 100.0;
      	u *= u0;
      }
      // Example: t 0 leaves rvalStart, 84381.448" = 23.4392911°, or 0.409093 rad.
      rval = Astro.toRadians(rval / Astro.SECONDS_PER_DEGREE);
    }
    return rval;
  }

}
