package com.calretor.astrolib;

/**
 * Vector helpers for the coordinate changes in Earth and Lunar.
 */
public class MathOps {

	/**
	 * Sets vector to the unit vector of the polar angles: lon from the x axis toward y, lat from
	 * the x-y plane toward z, both in radians. Slot 3 is left as it is.
	 */
	public static void polar3ToCartesian(AstroVector vector, double lon, double lat) {
		double[] v = vector.getVector();
		double cosLat = Math.cos(lat);
		v[0] = cosLat * Math.cos(lon);
		v[1] = cosLat * Math.sin(lon);
		v[2] = Math.sin(lat);
	}

	/**
	 * Copies all slots of src into dst.
	 */
	public static void vectorCopy(AstroVector dst, AstroVector src) {
		System.arraycopy(src.getVector(), 0, dst.getVector(), 0, dst.getVector().length);
	}

	/**
	 * Turns the vector by angle radians about axis 0, 1 or 2 (x, y or z), counterclockwise when
	 * seen from the tip of the axis. Turning an ecliptic vector by the obliquity about x gives the
	 * equatorial vector; turning that by minus the local sidereal time about z and then by the
	 * latitude minus 90 degrees about y gives the horizon vector, whose atan2(-y, x) is the azimuth
	 * from the south and whose z is the sine of the altitude.
	 */
	public static void rotateVector(AstroVector vector, double angle, int axis) {
		double[] v = vector.getVector();
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		// The two slots other than the axis, in cyclic order: y,z for x; z,x for y; x,y for z.
		int i = (axis + 1) % 3;
		int j = (axis + 2) % 3;
		double a = v[i];
		double b = v[j];
		v[i] = a * c - b * s;
		v[j] = a * s + b * c;
	}
}
