package com.calretor.astrolib;

/**
 * Holds the sun's position as seen from Earth for one Julian day and observer. Every accessor
 * returns -1.0 until calc has run at least once.
 */
public class Earth {
	boolean m_initialized;

	public static class EarthData {
		public void setJd(double jd) {
			m_jd = jd;
		}

		public double getJd() {
			return m_jd;
		}

		public void setR(double r) {
			m_r = r;
		}

		public double getR() {
			return m_r;
		}

		public void setEclipticLon(double arg) {
			m_eclipticLon = arg;
		}

		public double getEclipticLon() {
			return m_eclipticLon;
		}

		public void setEclipticLat(double arg) {
			m_eclipticLat = arg;
		}

		public double getEclipticLat() {
			return m_eclipticLat;
		}

		public void setHourAngle(double arg) {
			m_hourAngle = arg;
		}

		public double getHourAngle() {
			return m_hourAngle;
		}

		public AstroVector getEclipticLoc() {
			return m_eclipticLoc;
		}

		public AstroVector getEquatorialLoc() {
			return m_equatorialLoc;
		}

		public AstroVector getAltazLoc() {
			return m_altazLoc;
		}

		double m_jd;
		double m_r;
		double m_eclipticLon;
		double m_eclipticLat;
		double m_hourAngle;
		AstroVector m_eclipticLoc;
		AstroVector m_equatorialLoc;
		AstroVector m_altazLoc;

		/**
		 * -1.0 marks a value that has not been computed yet. The vectors start as fresh objects so
		 * the copy steps always have a target.
		 */
		public EarthData() {
			super();
			m_jd = -1.0;
			m_r = -1.0;
			m_eclipticLon = -1.0;
			m_eclipticLat = -1.0;
			m_hourAngle = -1.0;
			m_eclipticLoc = new AstroVector();
			m_equatorialLoc = new AstroVector();
			m_altazLoc = new AstroVector();
		}
	};

	EarthData m_data;

	public Earth() {
		m_initialized = false;
		m_data = new EarthData();
	}

	public Earth(double jd, ObsInfo oi) {
		this();
		calc(jd, oi);
	}

	public double jd() {
		return m_initialized == false ? -1.0 : m_data.getJd();
	}

	public double hourAngle() {
		return m_initialized == false ? -1.0 : m_data.getHourAngle();
	}

	public double eclipticLon() {
		return m_initialized == false ? -1.0 : m_data.getEclipticLon();
	}

	public double eclipticLat() {
		return m_initialized == false ? -1.0 : m_data.getEclipticLat();
	}

	public double radius() {
		return m_initialized == false ? -1.0 : m_data.getR();
	}

	public double eclipticLoc(int i) {
		// i & 3 keeps the index in 0..3, so 4 wraps to 0 and -1 becomes 3 instead of throwing for
		// those values.
		return m_initialized == false ? -1.0 : m_data.getEclipticLoc().getVector()[i & 3];
	}

	public double equatorialLoc(int i) {
		return m_initialized == false ? -1.0 : m_data.getEquatorialLoc().getVector()[i & 3];
	}

	public double altazLoc(int i) {
		return m_initialized == false ? -1.0 : m_data.getAltazLoc().getVector()[i & 3];
	}

	/**
	 * Same steps as calc, but the results go into the caller's EarthData. A throwaway Earth is
	 * used only for calcAllLocs, so no Earth state is changed.
	 */
	static public void calcSolarPos(double jd, ObsInfo oi, EarthData data) {

		// calcLoc divides this value by 10 before it sums the series.
		double centuries = Astro.toMillenia(jd);
		data.setJd(jd);

		Earth earth = new Earth();
		AstroVector loc = new AstroVector();

		// Calculate the sun's heliocentric ecliptic location in &loc so it points
		// to the Earth from the Sun.
		earth.calcAllLocs(loc, centuries);
		// Slots 0, 1 and 2 are longitude, latitude and radius, in the order calcAllLocs fills
		// them.
		data.setEclipticLon(loc.getVector()[0]);
		data.setEclipticLat(loc.getVector()[1]);
		data.setR(loc.getVector()[2]);

		// Lon,Lat are reversed for geocentric location of the sun.
		data.setEclipticLon(data.getEclipticLon() + Math.PI);
		// Adding PI is not renormalized, so the stored longitude can lie above 2*PI.
		data.setEclipticLat(data.getEclipticLat() * -1.0);

		AstroVector tmp = new AstroVector();// temp vector place holder

		// Step 1 - go from heliocentric ecliptic polar coords to
		// geocentric ecliptic cartesian vector
		MathOps.polar3ToCartesian(tmp, data.getEclipticLon(), data.getEclipticLat());

		// Set loc temporarily in ecliptic to save the results
		MathOps.vectorCopy(data.getEclipticLoc(), tmp);

		// Step 2 - Geocentric ecliptic to equator coords.
		// Rotate by the mean obliquity of the ecliptic about &tmp axis 0
		double omega = AstroOps.meanObliquity(centuries);
		MathOps.rotateVector(tmp, omega, 0);

		// Save to equatorialLoc
		MathOps.vectorCopy(data.getEquatorialLoc(), tmp);

		// Step 3 - need to rotate about the Z axis by Hour Angle
		// Need Greenwich Siderial Time to calculate Greenwich Hour Angle
		double gst = AstroOps.greenwichSiderealTime(jd);
		// A west longitude is negative, so it lowers gha.
		double gha = gst + oi.longitude(); // longitude is negative if west

		// Rotate loc, which is in equatorial cartesian coords now by gha about
		// the Z axis.
		MathOps.rotateVector(tmp, -gha, 2);

		// Get the Hour Angle
		data.setHourAngle(Math.atan2(tmp.getVector()[1], tmp.getVector()[0]));

		// Step 4 - Equatorial to Alt,Az Cartesian. Need to rotate about y-axis by 90 -
		// latitude of observer.
		MathOps.rotateVector(tmp, oi.latitude() - Math.PI / 2.0, 1);

		// Save to altazLoc
		MathOps.vectorCopy(data.getAltazLoc(), tmp);
	}

	public void calc(double jd, ObsInfo oi) {

		m_data.setJd(jd);

		m_initialized = true;

		// Convert Julian day time to Julian millenia
		double centuries = Astro.toMillenia(jd);

		// Sun is at ecliptic heliocentric zero
		AstroVector loc = new AstroVector();

		// Calculate the sun's heliocentric ecliptic location in &loc so it points
		// to the Earth from the Sun.
		calcAllLocs(loc, centuries);
		m_data.setEclipticLon(loc.getVector()[0]);
		m_data.setEclipticLat(loc.getVector()[1]);
		m_data.setR(loc.getVector()[2]);

		// Lon,Lat are reversed for geocentric location of the sun.
		m_data.setEclipticLon(m_data.getEclipticLon() + Math.PI);
		m_data.setEclipticLat(m_data.getEclipticLat() * -1.0);

		AstroVector tmp = new AstroVector();// temp vector place holder

		// Step 1 - go from heliocentric ecliptic polar coords to
		// geocentric ecliptic cartesian vector
		MathOps.polar3ToCartesian(tmp, m_data.getEclipticLon(), m_data.getEclipticLat());

		// Set loc temporarily in ecliptic to save the results
		MathOps.vectorCopy(m_data.getEclipticLoc(), tmp);

		// Step 2 - Geocentric ecliptic to equator coords.
		// Rotate by the mean obliquity of the ecliptic about &tmp axis 0
		double omega = AstroOps.meanObliquity(centuries);
		MathOps.rotateVector(tmp, omega, 0);

		// Save to equatorialLoc
		MathOps.vectorCopy(m_data.getEquatorialLoc(), tmp);

		// Step 3 - need to rotate about the Z axis by Hour Angle
		// Need Greenwich Siderial Time to calculate Greenwich Hour Angle
		double gst = AstroOps.greenwichSiderealTime(jd);

		// longitude is negative if west
		double gha = gst + oi.longitude();

		// Rotate loc, which is in equatorial cartesian coords now by gha about
		// the Z axis.
		MathOps.rotateVector(tmp, -gha, 2);

		// Get the Hour Angle
		m_data.setHourAngle(Math.atan2(tmp.getVector()[1], tmp.getVector()[0]));

		// Step 4 - Equatorial to Alt,Az Cartesian. Need to rotate about y-axis by 90 -
		// latitude of observer.
		MathOps.rotateVector(tmp, oi.latitude() - Math.PI / 2.0, 1);

		// Save to altazLoc
		MathOps.vectorCopy(m_data.getAltazLoc(), tmp);
	}

	/**
	 * Sums six power series of cosine terms for one coordinate, weighting series k by d^k. Any
	 * type outside 0..2 returns 0.0.
	 */
	static public double calcLoc(double t, LocType ltype) {

		double d, t_n, sum, rval;
		int i, j, k;
		VsopSet[] pv;

		rval = 0.0;

		// Only reachable if LocType gains constants beyond the three below.
		if (ltype.getVal() < 0 || ltype.getVal() > 2) {
			return rval;
		}

		d = t / 10.0;
		t_n = 1.0;

		VsopTerms[] pT = EarthTerms.EarthTerms;

		i = 0;

		// six power series per coordinate, summed as sum * d^k
		for (k = 0; k < 6; ++k) {
			sum = 0;
			j = 0;
			// The row is ltype*6 + k. For example, RADIUS with k = 3 uses row 15. The table must
			// hold 18 series in longitude, latitude, radius order.
			pv = pT[ltype.getVal() * 6 + i].getTerms();
			for (int m = 0; m < pT[ltype.getVal() * 6 + i].getRows(); m++) {
				sum += pv[j].getA() * Math.cos(pv[j].getB() + pv[j].getC() * d);
				j++;
			}

			rval += sum * t_n;
			// t_n holds d^k for the next pass. With d = 0.5, series 2 is weighted 0.25.
			t_n *= d;
			i++;

		}
		// The scaling is applied once after all six series are summed, not per term.
		rval *= 1e-08; // adjust to output the final value

		// Only longitude is wrapped; latitude and radius are returned as summed.
		if (LocType.ECLIPTIC_LON == ltype) {
			// normalize ecliptic longitude required for AA book
			rval = Astro.normalizeRadians(rval);
		}

		return rval;
	}

	/**
	 * Slot order 0, 1, 2 must match the reads in calc and calcSolarPos.
	 */
	public void calcAllLocs(AstroVector vector, double cen) {
		vector.getVector()[0] = calcLoc(cen, LocType.ECLIPTIC_LON);
		vector.getVector()[1] = calcLoc(cen, LocType.ECLIPTIC_LAT);
		vector.getVector()[2] = calcLoc(cen, LocType.RADIUS);
	}
}
