package com.calretor.astrolib;

import java.util.Calendar;

/**
 * This class collects the basic constants and transformation methods which are frequently
 * used in astronomical calculations
 */
public class Astro {
	
  public static final double HOURS_PER_DAY       = 24.0;
  public static final int    IHOURS_PER_DAY      = 24;
  public static final double MINUTES_PER_DEGREE  = 60.0;
  public static final double SECONDS_PER_DEGREE  = 3600.0;
  public static final double DEG_PER_CIRCLE      = 360.0; 
  public static final double PI                  = 3.1415926535897932385;
  public static final double TO_RADS             = PI / 180.0;
  public static final double TWO_PI              = 2 * PI;
  public static final double PI_OVER_TWO         = PI / 2.0;
  public static final double TWO_OVER_PI         = 2.0 / PI;
  public static final double TO_CENTURIES        = 36525.0;
  public static final double TO_AU               = 6.6845871222684464e-09;
  // Flattening of the Earth ellipsoid
  public static final double F                   = 0.0033528131778969143;
  public static final double MEAN_EARTH_R        = 6378.14;
  public static final double MEAN_EARTH_R_1000   = 6378140.0;
	// Mean Earth radius in meters
  public static final double EARTH_R_GREAT_CIRCLE = 6371009.0;
  public static final double J2000               = 2451545.0;
  
  
  
  /**
   * Normalizes an angle (radians) in the interval [0:2*PI[
   * @param radVal The angle value in radians
   * @return The normalized angle
   */
  public static double normalizeRadians(double radVal) {
  	// fmod keeps the sign of its input, so a negative remainder is moved up one turn: -0.5 becomes
  	// 2*PI - 0.5.
  	double rval = fmod(radVal, TWO_PI);
  	if (rval < 0.0) rval += TWO_PI;
  	return rval;
  }
  
  /**
   * Normalizes an angle (degrees) in the interval [0:360[
   * @param degAngle The angle in degrees
   * @return The normalized angle
   */
  public static double normalizeDegree(double degAngle) {
  	// Same rule as normalizeRadians: -30 comes back from fmod as -30 and is turned into 330.
  	double rval = fmod(degAngle, DEG_PER_CIRCLE);
  	if (rval < 0.0) rval += DEG_PER_CIRCLE;
  	return rval;
  }
  
  /**
   * Normalizes an hour value in the interval [0:24[
   * @param hour The hour value
   * @return The normalized hour value
   */
  public static double normalizeHour(double hour) {
  	double rval = fmod(hour, HOURS_PER_DAY);
  	if (rval < 0.0) rval += HOURS_PER_DAY;
  	return rval;
  }
  
  /**
   * Converts a Julian day as considered in astronomical calculations
   * to Julian centuries since the J2000 epoch
   * @param jd The Julian day
   * @return The corresponding time in centuries
   */
  public static double toMillenia(double jd) {
  	// The result is in Julian centuries of 36525 days from J2000: jd 2488070.0 gives 1.0.
  	return (jd - J2000) / TO_CENTURIES;
  }
  
  /**
   * Converts a time expressed in centuries as offset from the J2000 epoch to a Julian day
   * @param t The time in centuries since J2000
   * @return The corresponding Julian day
   */
  public static double toJulianDate(double t) {
  	return t * Astro.TO_CENTURIES + Astro.J2000;
  }
  
  /**
   * Converts an integer value it as number of days
   * @param hours The number of hours
   * @return The equivalent number of days
   */
  public static double toDays(int hours) {
  	// HOURS_PER_DAY is a double, so this is not integer division: 36 hours gives 1.5.
  	return hours / HOURS_PER_DAY;
  }
  
  /**
   * Converts an angle expressed in degrees to radians
   * @param deg The angle value in degrees
   * @return The corresponding value in radians
   */
  public static double toRadians(double deg) {
  	return TO_RADS * deg;
  }
  
  /**
   * Converts an angle expressed in radians to degrees
   * @param rad The angle value in radians
   * @return The corresponding value in degrees
   */
  public static double toDegrees(double rad) {
  	return rad / TO_RADS;
  }
  
  /**
   * Formats an angle value expressed in degrees in degrees/arcminutes/arcseconds in the
   * form: &lt;degrees&gt;°&lt;minutes&gt;'&lt;seconds&gt;" (seconds are omitted when zero)
   * @param val The angle value expressed in degrees
   * @return The formatted value
   */
  public static String formatDegree(double val) {
  	int // sign is expressed as +1 or -1
  	    sign = val >= 0.0 ? 1 : -1;
  	int deg;
  	int min;
  	double sec;
  	
  	// The sign is removed first so floor works on the magnitude. It comes back only as the leading
  	// "-" or space.
  	val *= sign;
  	deg = (int)Math.floor(val);
  	// Minutes are truncated and the remainder is carried by the seconds: 12.5125 gives 30' and
  	// 1845 mod 60 = 45".
  	min = (int)fmod((val - Math.floor(val)) * MINUTES_PER_DEGREE, MINUTES_PER_DEGREE);
  	sec = fmod((val - Math.floor(val)) * SECONDS_PER_DEGREE, MINUTES_PER_DEGREE);
  	// Seconds round half up. A result of 60 is carried into the minutes and then the degrees,
  	// which wrap at 360.
  	if (sec - Math.floor(sec) >= 0.5)
  		sec = Math.floor(sec) + 1.0;
  	else
  		sec = Math.floor(sec);
  	
  	if (sec >= MINUTES_PER_DEGREE) {
  		min++;
  		sec -= 60.0;
  		if (min >= 60) {
  			deg++;
  			min -= 60;
  			if (deg >= DEG_PER_CIRCLE)
  				deg -= DEG_PER_CIRCLE;
  		}
  	}
  	
  	String sTime;
  	// Seconds that round to 0 are dropped. Positive values get a leading space so they line up
  	// with negative ones.
  	if (sec > 0) {
  		sTime = String.format("%s%d°%02d\'%02d\"",sign >= 0? " " : "-",deg,min,(int)sec); 
  	}
  	else {
  		sTime = String.format("%s%d°%02d\'",sign >= 0? " " : "-",deg,min); 
  	}
  	
  	return sTime;
  }
  
  /**
   * Formats an hour value as HH:MM; seconds are used only for rounding into the minutes.
   */
  public static String formatHour(double val) {
  	// After this val is in [0,24[, so the signum factors below are 1, or 0 when val is 0 and every
  	// term is 0 anyway.
  	val = Astro.fmod(val, HOURS_PER_DAY);
  	if (val < 0.0) 
  		val += HOURS_PER_DAY;

  	int hour;
  	int min;
  	double sec;
  	
  	hour = (int)fmod(val, HOURS_PER_DAY);
  	min = (int)fmod((Math.signum(val) * val - Math.floor(Math.signum(val) * val)) * MINUTES_PER_DEGREE, MINUTES_PER_DEGREE);
  	sec = fmod((Math.signum(val) * val - Math.floor(Math.signum(val) * val)) * SECONDS_PER_DEGREE, MINUTES_PER_DEGREE);
  	if (sec - Math.floor(sec) >= 0.5)
  		sec = Math.floor(sec) + 1.0;
  	else
  		sec = Math.floor(sec);
  	
  	// Rounded seconds can carry up to the hour: 23.99999 gives 59 min and 59.96 s, which rounds to
  	// 60, so the output is "00:00".
  	if (sec >= MINUTES_PER_DEGREE) {
  		min++;
  		sec -= 60.0;
  		if (min >= 60) {
  			hour++;
  			min -= 60;
  			if (hour >= HOURS_PER_DAY)
  				hour -= HOURS_PER_DAY;
  		}
  	}
  	
  	return String.format("%02d:%02d",hour,min);
  }
	
  /**
   * Formats a geographical location expressed in degrees in the
   * form: &lt;degrees&gt;°&lt;minutes&gt;'&lt;seconds&gt;"N/S &lt;degrees&gt;°&lt;minutes&gt;'&lt;seconds&gt;"E/W
   * (seconds are omitted when zero)
   * @param lat The latitude expressed in degrees
   * @param lon The longitude expressed in degrees
   * @return The formatted location
   */
  public static String formatLocation(double lat, double lon) {
    // Each coordinate is split as in formatDegree but without the wrap at 360. The sign becomes
    // the hemisphere letter, and 0 counts as N or E: (-45.25, 9.19) gives "45°15'S 9°11'24"E".
    int // sign is expressed as +1 or -1
      sign = lat >= 0.0 ? 1 : -1;
    int deg;
    int min;
    double sec;

    lat *= sign;
    deg = (int)Math.floor(lat);
    min = (int)fmod((lat - Math.floor(lat)) * MINUTES_PER_DEGREE, MINUTES_PER_DEGREE);
    sec = fmod((lat - Math.floor(lat)) * SECONDS_PER_DEGREE, MINUTES_PER_DEGREE);
    if (sec - Math.floor(sec) >= 0.5)
      sec = Math.floor(sec) + 1.0;
    else
      sec = Math.floor(sec);

    if (sec >= MINUTES_PER_DEGREE) {
      min++;
      sec -= 60.0;
      if (min >= 60) {
        deg++;
        min -= 60;
      }
    }

    String sLat;
    if ((int)sec > 0) {
      sLat = String.format("%d°%02d\'%02d\"%s",deg,min,(int)sec,(sign == 1? "N" : "S")); 
    }
    else {
      sLat = String.format("%d°%02d\'%s",deg,min,(sign == 1? "N" : "S")); 
    }

    sign = lon >= 0.0 ? 1 : -1;
    lon *= sign;
    deg = (int)Math.floor(lon);
    min = (int)fmod((lon - Math.floor(lon)) * MINUTES_PER_DEGREE, MINUTES_PER_DEGREE);
    sec = fmod((lon - Math.floor(lon)) * SECONDS_PER_DEGREE, MINUTES_PER_DEGREE);
    if (sec - Math.floor(sec) >= 0.5)
      sec = Math.floor(sec) + 1.0;
    else
      sec = Math.floor(sec);

    if (sec >= MINUTES_PER_DEGREE) {
      min++;
      sec -= 60.0;
      if (min >= 60) {
        deg++;
        min -= 60;
      }
    }

    String sLon;
    if ((int)sec > 0) {
      sLon = String.format("%d°%02d\'%02d\"%s",deg,min,(int)sec,(sign == 1? "E" : "W")); 
    }
    else {
      sLon = String.format("%d°%02d\'%s",deg,min,(sign == 1? "E" : "W")); 
    }
    
    return sLat + " " + sLon;
  }

  /**
   * Splits hour into h:m:s with seconds rounded half up and carried, on the year, month and day of
   * date in its time zone.
   */
  public static Calendar toDate(Calendar date, double hour) {
  	int h, m, s;
  	double hr, min, sec;
  	
  	hr = Math.floor(hour);
    min = fmod((hour - hr) * MINUTES_PER_DEGREE, MINUTES_PER_DEGREE);
    sec = fmod((hour - hr) * SECONDS_PER_DEGREE, MINUTES_PER_DEGREE);
    h = (int)hr;
    m = (int)min;
    s = 0;
    if (sec - Math.floor(sec) >= 0.5)
      s = (int)Math.floor(sec) + 1;
    else
      s = (int)Math.floor(sec);

    if (s >= 60) {
      m++;
      s -= 60;
      if (m >= 60) {
        h++;
        m -= 60;
      }
    }

    // set() leaves MILLISECOND at the current instant's value. An hour of 24 or more after
    // carrying rolls into the next day on a lenient Calendar.
    Calendar cal = Calendar.getInstance(date.getTimeZone());
    cal.set(date.get(Calendar.YEAR),
    		    date.get(Calendar.MONTH),
    		    date.get(Calendar.DAY_OF_MONTH),
    		    h,
    		    m,
    		    s);
  	
  	return cal;
  }
  
  /**
   * Remainder with the sign of val1: fmod(-370, 360) is -(370 - 360) = -10. A zero val1 gives 0.
   */
  public static double fmod(double val1, double val2) {
  	double sign = Math.signum(val1);
  	val1 = Math.abs(val1);
  	return sign * (val1 - Math.floor(val1 / val2) * val2);
  }
  
  /**
   * Computes the distance between two points on Earth
   * @param loc1 The coordinates of the first point on Earth
   * @param loc2 The coordinates of the second point on Earth
   * @return The distance in meters
   */
  public static double calcDistance(ObsInfo loc1, ObsInfo loc2) {
  	// Haversine form. latitude() and longitude() go straight into sin and cos, so they must be
  	// radians. Equator to pole (difference PI/2) gives PI/2 * 6371009, about 10007557 m.
  	double dist =  2.0 * Math.asin(Math.sqrt(Math.sin((loc2.latitude() - loc1.latitude()) / 2.0) * 
  	                                                  Math.sin((loc2.latitude() - loc1.latitude()) / 2.0) +
  	                                        Math.cos(loc1.latitude()) * Math.cos(loc2.latitude()) *
  	                                        Math.sin((loc2.longitude() - loc1.longitude()) / 2.0) * 
  	                                        Math.sin((loc2.longitude() - loc1.longitude()) / 2.0))); 
  	// Spherical model; the flattening F is not applied here.
  	dist *= EARTH_R_GREAT_CIRCLE;
  	
  	return dist;
  }

  /**
   * Converts equatorial coordinates to horizontal coordinates for the given observer
   * @param hour_angle The hour angle in radians
   * @param ra The right ascension (not used)
   * @param dec The declination in radians
   * @param oi The observer location
   * @return A two elements array with the azimuth and the altitude in degrees
   */
  public static double[] equatorToHorizon(double hour_angle, double ra, double dec, ObsInfo oi) {
  	double[] altAz = new double[2];
  	double y = Math.sin(hour_angle);
  	// This form gives the azimuth measured from the south, growing westward, in [-180,180]. The
  	// altitude is in [-90,90].
  	double x = Math.cos(hour_angle) * Math.sin(oi.latitude()) - Math.tan(dec) * Math.cos(oi.latitude());
  	altAz[0] = toDegrees(Math.atan2(y, x));
  	altAz[1] = toDegrees(Math.asin(Math.sin(oi.latitude()) * Math.sin(dec) +
  	                               Math.cos(oi.latitude()) * Math.cos(dec) * Math.cos(hour_angle)));
  	return altAz;
  }
  
  public static double[] getTopocentricLoc(double phi, double h) {
  	// phi is in degrees and h in meters, since h is divided by the radius in meters. u is the
  	// reduced latitude. The result is {rho sin phi', rho cos phi'} in equatorial radii: phi 0, h 0
  	// gives {0, 1}.
  	double u = Math.atan((1.0 - F) * Math.tan(phi * TO_RADS));
  	double rho_sin_phi = (1.0 - F) * Math.sin(u) + Math.sin(phi * TO_RADS) * (h / MEAN_EARTH_R_1000);
  	double rho_cos_phi = Math.cos(u) + Math.cos(phi * TO_RADS) * (h / MEAN_EARTH_R_1000);
  	
  	return new double[] {rho_sin_phi, rho_cos_phi};
  }
  
  /**
   * alt is the apparent altitude in degrees and the result is in degrees: alt 45 gives about 0.99
   * arcminutes, 0.0166°. At or below the horizon it returns 0.
   */
  public static double athmosphericRefraction(double alt) {
  	double R = 0.0;
  	// This empirical formula applies only if alt > 0
  	if (alt > 0.0) {
  		R = 1.0 / Math.tan(toRadians(alt + 7.31 / (alt + 4.4))); }
  	// In arcminutes to degrees
  	R /= MINUTES_PER_DEGREE;
  	
  	return R;
  }
  
  public static double invAthmosphericRefraction(double trueAlt) {
  	// trueAlt is the geometric altitude in degrees. At or below 0 the value for 0 is used: 1.02 /
  	// tan(2.016°), about 29 arcminutes or 0.483°.
  	double R = 1.0;
  	if (trueAlt > 0.0) {
      R =  1.02 / Math.tan(toRadians(trueAlt + 10.3 / (trueAlt + 5.11))); }
  	else {
  		R = 1.02 / Math.tan(toRadians(10.3 / 5.11));
  	}
  	// From arcminutes to degrees
  	R /= MINUTES_PER_DEGREE;
  	
  	return R;
  }
  /**
   * The position of a celestial object is strictly dependent upon the position of the observer,
   * this method corrects the equatorial coordinates of an object to reflect the position referred
   * to the observer.
   * @param JD The Julian day used for the calculation
   * @param alpha The geocentric right ascension (degrees)
   * @param delta The geocentric declination (degrees)
   * @param dist The distance of the object from the Earth (expressed in AU)
   * @param obsInfo The observer location
   * @return The topocentric hour angle and declination of the object (degrees)
   */
  public static double[] correctParallax(double JD, double alpha, double delta, double dist, ObsInfo obsInfo) {
    // H below adds obsInfo.longitude() to sidereal time in radians, so the longitude must be
    // radians, east positive.
    alpha *= TO_RADS;
    delta *= TO_RADS;
    // Hour angle at this instant as seen from an observer located at zero longitude.
    // Add the longitude in radians to get hour angle from the true observer position 
    double H = AstroOps.greenwichSiderealTime(JD) + obsInfo.longitude() - alpha;
    
    // Now calculates the topocentric coordinates of the observer
    double[] coord = Astro.getTopocentricLoc(obsInfo.degLatitude(), obsInfo.altitude()); 
    double A       = Math.cos(delta) * Math.sin(H);
    // The correction scales as 1/dist, so dist must be in AU. A distant object leaves A, B, C
    // close to the geocentric direction.
    double sinPi   = 4.26345151167726E-5 / dist;
    double B       = Math.cos(delta) * Math.cos(H) - coord[1] * sinPi;
    double C       = Math.sin(delta) - coord[0] * sinPi;
    // q normalizes the shifted vector, so C / q stays in [-1, 1]. The returned hour angle is in
    // [-180,180].
    double q       = Math.sqrt(A * A + B * B + C * C);

    double[] position = new double[] {toDegrees(Math.atan2(A, B)), toDegrees(Math.asin(C / q))};
  	
  	return position;
  }
  
  /**
   * Computes the azimuth (degrees) of a location vector in horizontal coordinates
   * @param altazLoc The location vector
   * @return The azimuth in the interval [0:360[
   */
  public static double getAzimuth(AstroVector altazLoc) {
  	double azimuth;

  	// Example: the vector {0, -1, 0} gives atan2(1, 0) = 90°, then 90 - 180 normalized to 270.
  	azimuth = Math.atan2(-altazLoc.getVector()[1], altazLoc.getVector()[0]);
  	azimuth /= Astro.TO_RADS;
  	azimuth = Astro.normalizeDegree(azimuth - 180.0);
  	
  	return azimuth;
  }

  /**
   * Computes the altitude (degrees) of a location vector in horizontal coordinates,
   * corrected for atmospheric refraction
   * @param altazLoc The location vector, the third element points to the zenith
   * @return The apparent altitude
   */
  public static double getAltitude(AstroVector altazLoc) {
  	// getVector()[2] must be in [-1, 1], or asin gives NaN.
  	double altitude = Math.asin(altazLoc.getVector()[2]);
  	
  	altitude /= Astro.TO_RADS;
  	// Refraction is taken from the true altitude, so objects below the horizon are still raised by
  	// the fixed 0.483°.
  	altitude += invAthmosphericRefraction(altitude);
  	
  	return altitude;
  }
  
  /**
   * Refines a root found by a coarse search using a Newton-like iteration. <br>
   * At each step the fraction of day is moved by <code>-toTarget / maxDiff / 24</code>,
   * then the distance from the target is evaluated again. The loop stops when the step
   * falls below 1.0E-5 days or after 10 iterations.
   * @param jd The Julian day to start searching from
   * @param fraction The estimated root as fraction of day from <code>jd</code>
   * @param toTarget The difference between the function value at <code>fraction</code> and the target
   * @param maxDiff The rate of change of the function per hour
   * @param obsInfo The observer location
   * @param target The target value of the function
   * @param targetFunc The function to evaluate
   * @return The refined root as fraction of day from <code>jd</code>
   */
  public static double refineSearch(double jd, double fraction, double toTarget, double maxDiff, ObsInfo obsInfo, double target, SearchEval targetFunc) {
  	final double MIN_STEP = 1.0E-5;
    // Max number of iterations to loop into, in order to obtain a result
  	final int MAX_ITERATIONS = 10;
  	// Starting at 1.0 forces the first pass. maxDiff is never updated, so every step uses the same
  	// rate.
  	double d_time = 1.0;
  	int it = MAX_ITERATIONS;
  	
  	// After 10 steps the current fraction is returned even if the step is still above MIN_STEP.
  	while (Math.abs(d_time) > MIN_STEP && it-- > 0) {
  		// maxDiff is per hour, hence the division by 24: toTarget 0.5 with maxDiff 10 moves by
  		// -0.05 h, or -0.00208 days.
  		d_time = -toTarget / maxDiff / HOURS_PER_DAY;
  		
	  	fraction += d_time;
  		toTarget = targetFunc.eval(jd + fraction, target, obsInfo) - target;
  	}
  	
  	return fraction;
  }

  /**
   * This method finds the minimum of a function whose <code>x</code> value is the
   * fraction of day from the starting Julian day. <br>
   * Search steps:
   * <ol>
   *   <li>The three <code>x</code> values supplied bracket the minimum</li>
   *   <li>The function is evaluated halfway between the outer values and the
   *       bracket is narrowed around the lowest value</li>
   *   <li>The iterations continue while the bracket is wider than 1.0E-5 days,
   *       for at most 20 further iterations</li>
   * </ol>
   * @param t0        The Julian day the <code>x</code> values refer to
   * @param obsInfo   Environment information
   * @param target    Passed to the function to evaluate
   * @param x         The three x(i) values between which the minimum is supposed to rest.
   * @param y         The three y(i) values used 
   * @param eval      The function to evaluate
   * 
   * @return The position as fraction of day from <code>t0</code> where the minimum occurs
   */
  public static double searchMinima(double t0, ObsInfo obsInfo, double target, double[] x, double[] y, SearchEval eval) {
  	// x and y are updated in place, so the caller's arrays hold the final bracket. Expects x[0] <
  	// x[1] < x[2] with y[1] the lowest of the three.
  	final double MAX_MINIMA_TIME = 1.0E-5;
    final int MAX_ITERATIONS = 20;
  	
  	double x2 = 0.0, q;
  	int    it = MAX_ITERATIONS;
  	
  	// The body runs once before the test and up to 21 times in all, with one evaluation each.
  	do {
  		x2 = 0.5 * (x[0] + x[2]);
  		// A midpoint equal to x[1] would give no new point, so it is moved 0.001 days toward the
  		// outer end with the lower y.
  		if (x2 == x[1]) {
  			x2 = y[2] < y[0] ? x2 + 0.001 : x2 - 0.001;
  		}
  		
  		q = eval.eval(t0 + x2, target, obsInfo);
  		// x[1] always holds the lowest value seen; the side beyond the new point is discarded.
  		if (x2 > x[1]) {
        if (q < y[1]) {
        	x[0] = x[1];  // New reduced range
        	y[0] = y[1];
        	x[1] = x2;
        	y[1] = q;
        }
        else {
        	x[2] = x2;
        	y[2] = q;
        }
  		}
  		else {
        if (q < y[1]) {
        	x[2] = x[1];  // New reduced range
        	y[2] = y[1];
        	x[1] = x2;
        	y[1] = q;
        }
        else {
        	x[0] = x2;
        	y[0] = q;
        }
  		}
  	} while ((x[2] - x[0]) > MAX_MINIMA_TIME && it-- > 0);
  	
  	// x[1] is the best point found, even when the iteration limit stopped the narrowing.
  	return x[1];
  }

  /**
   * See the comments for <code>searchMinima</code>
   * @param t0        
   * @param obsInfo   
   * @param target    
   * @param x         
   * @param y         
   * @param eval      
   * 
   * @return The position as fraction of day from <code>t0</code> where the maximum occurs
   */
  public static double searchMaxima(double t0, ObsInfo obsInfo, double target, double[] x, double[] y, SearchEval eval) {
  	// Mirror of searchMinima: x and y change in place, x[1] keeps the highest value, and a
  	// midpoint equal to x[1] moves toward the outer end with the higher y.
  	final double MAX_MINIMA_TIME = 1.0E-5;
  	final int MAX_ITERATIONS = 20;
  	
  	double x2 = 0.0, q;
  	int    it = MAX_ITERATIONS;
  	
  	do {
  		x2 = 0.5 * (x[0] + x[2]);
  		if (x2 == x[1]) {
  			x2 = y[2] > y[0] ? x2 + 0.001 : x2 - 0.001;
  		}
  		
  		q = eval.eval(t0 + x2, target, obsInfo);
  		if (x2 > x[1]) {
        if (q > y[1]) {
        	x[0] = x[1];  // New reduced range
        	y[0] = y[1];
        	x[1] = x2;
        	y[1] = q;
        }
        else {
        	x[2] = x2;
        	y[2] = q;
        }
  		}
  		else {
        if (q > y[1]) {
        	x[2] = x[1];  // New reduced range
        	y[2] = y[1];
        	x[1] = x2;
        	y[1] = q;
        }
        else {
        	x[0] = x2;
        	y[0] = q;
        }
  		}
  	} while ((x[2] - x[0]) > MAX_MINIMA_TIME && it-- > 0);
  	
  	return x[1];
  }

}
