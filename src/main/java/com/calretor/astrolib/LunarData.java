/*
 * Holds the results of a lunar calculation: the Moon's distance, ecliptic longitude and latitude,
 * and hour angle; the Julian day times of new, next new and full moon; sunset and moonset on this
 * and the next evening; two elongations; and five location vectors. It does no computing itself.
 * Scalars come in through the setters, and the vectors are filled by writing into the objects the
 * getters return.
 */
package com.calretor.astrolib;

public class LunarData {

	double m_r;
	double m_eclipticLon;
	double m_eclipticLat;
	double m_hourAngle;

	/**
	 * Julian day the data describes; the constructor sets it to -1.0.
	 */
	double m_jd;
	double m_jdNewMoon;
	double m_jdNextNewMoon;
	double m_jdFullMoon;
	/**
	 * The constructor does not set the sunset and moonset times or the two elongations, so they
	 * read 0.0 until their setters run.
	 */
	double m_jdSunSet;
	double m_jdMoonSet;
	double m_jdNextSunSet;
	double m_jdNextMoonSet;
	double m_elongation;
	double m_nextElongation;

	public double getJd() {
		return m_jd;
	}

	public void setJd(double jd) {
		m_jd = jd;
	}

	public double getJdStartMonth() {
		return m_jdStartMonth;
	}

	public void setJdStartMonth(double jd) {
		m_jdStartMonth = jd;
	}

	public double getJdSunSet() {
		return m_jdSunSet;
	}

	public void setJdSunSet(double jd) {
		m_jdSunSet = jd;
	}

	public double getJdMoonSet() {
		return m_jdMoonSet;
	}

	public void setJdMoonSet(double jd) {
		m_jdMoonSet = jd;
	}

	public double getJdNextSunSet() {
		return m_jdNextSunSet;
	}

	public void setJdNextSunSet(double jd) {
		m_jdNextSunSet = jd;
	}

	public double getJdNextMoonSet() {
		return m_jdNextMoonSet;
	}

	public void setJdNextMoonSet(double jd) {
		m_jdNextMoonSet = jd;
	}

	public double getElongation() {
		return m_elongation;
	}

	public void setElongation(double elongation) {
		this.m_elongation = elongation;
	}

	public double getNextElongation() {
		return m_nextElongation;
	}

	public void setNextElongation(double elongation) {
		this.m_nextElongation = elongation;
	}

	public double getJdNewMoon() {
		return m_jdNewMoon;
	}

	public void setJdNewMoon(double jd) {
		m_jdNewMoon = jd;
	}

	public double getJdNextNewMoon() {
		return m_jdNextNewMoon;
	}

	public void setJdNextNewMoon(double jd) {
		m_jdNextNewMoon = jd;
	}

	public double getJdFullMoon() {
		return m_jdFullMoon;
	}

	public void setJdFullMoon(double jd) {
		m_jdFullMoon = jd;
	}

	public double getR() {
		return m_r;
	}

	public double getEclipticLon() {
		return m_eclipticLon;
	}

	public double getEclipticLat() {
		return m_eclipticLat;
	}

	public double getHourAngle() {
		return m_hourAngle;
	}

	public void setR(double R) {
		this.m_r = R;
	}

	public void setEclipticLon(double eclipticLon) {
		this.m_eclipticLon = eclipticLon;
	}

	public void setEclipticLat(double eclipticLat) {
		this.m_eclipticLat = eclipticLat;
	}

	public void setHourAngle(double hourAngle) {
		this.m_hourAngle = hourAngle;
	}

	/**
	 * Each vector is created once with the object and never replaced. Anyone holding a reference
	 * from a getter therefore sees every later write into it.
	 */
	AstroVector m_eclipticLoc = new AstroVector();
	AstroVector m_equatorialLoc = new AstroVector();
	AstroVector m_altazLoc = new AstroVector();
	AstroVector m_nextAltazLoc = new AstroVector();
	AstroVector m_newMonthAltazLoc = new AstroVector();
	double m_jdStartMonth;

	public AstroVector getEclipticLoc() {
		return m_eclipticLoc;
	}

	public AstroVector getEquatorLoc() {
		return m_equatorialLoc;
	}

	public AstroVector getAltazLoc() {
		return m_altazLoc;
	}

	public AstroVector getNewMonthAltazLoc() {
		return m_newMonthAltazLoc;
	}

	/**
	 * Returns m_nextAltazLoc, so the method name and the field name differ.
	 */
	public AstroVector getNextNewMonthAltazLoc() {
		return m_nextAltazLoc;
	}

	/**
	 * Sets the distance, ecliptic angles, hour angle and the new-moon, next-new-moon, full-moon
	 * and start-of-month times to -1.0 instead of Java's default 0.0.
	 */
	public LunarData() {
		super();

		m_r = -1.0;
		m_eclipticLon = -1.0;
		m_eclipticLat = -1.0;
		m_hourAngle = -1.0;

		m_jd = -1.0;
		m_jdNewMoon = -1.0;
		m_jdNextNewMoon = -1.0;
		m_jdFullMoon = -1.0;
		m_jdStartMonth = -1.0;
	}
};
