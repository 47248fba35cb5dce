package com.calretor.astrolib;

/**
 * An observer on Earth. The constructors take degrees, longitude first and east positive, the
 * time zone in hours east of UT and the altitude in metres; latitude() and longitude() give
 * radians for the trigonometry, degLatitude() and degLongitude() the degrees given.
 */
public class ObsInfo {
	double m_lon;
	double m_lat;
	double m_tz;
	double m_alt;
	String m_city;
	String m_tzId;

	public ObsInfo(double lon, double lat, double tz) {
		this(lon, lat, tz, 0.0, "");
	}

	public ObsInfo(double lon, double lat, double tz, double alt, String city) {
		this(lon, lat, tz, alt, city, "");
	}

	public ObsInfo(double lon, double lat, double tz, double alt, String city, String tzId) {
		m_lon = lon;
		m_lat = lat;
		m_tz = tz;
		m_alt = alt;
		m_city = city;
		m_tzId = tzId;
	}

	public double latitude() {
		return Astro.toRadians(m_lat);
	}

	public double longitude() {
		return Astro.toRadians(m_lon);
	}

	public double degLatitude() {
		return m_lat;
	}

	public double degLongitude() {
		return m_lon;
	}

	public double timeZone() {
		return m_tz;
	}

	public double altitude() {
		return m_alt;
	}

	public String city() {
		return m_city;
	}
}
