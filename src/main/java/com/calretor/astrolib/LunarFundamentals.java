package com.calretor.astrolib;

/**
 * A plain holder for lunar arguments. The no-arg constructor zeroes every field.
 */
public class LunarFundamentals {
	double Lp;
	/**
	 * mean elongation of the Moon
	 */
	double D;
	/**
	 * Sun's mean anomaly
	 */
	double M;
	/**
	 * Moon's mean anomaly
	 */
	double Mp;
	/**
	 * F Moon's argument of latitude (mean distance of the Moon from its
	 * ascending node)
	 */
	double F;
	/**
	 * A1 - additive term due to Venus
	 */
	double A1;
	/**
	 * A2 - additive term due to Jupiter
	 */
	double A2;
	/**
	 * A3 - periodic term due to Flamsteed ( Zac97)
	 */
	double A3;
	/**
	 * Millennium time from epoch
	 */
	double T;

	public LunarFundamentals() {
		super();
		Lp = 0;
		D = 0;
		M = 0;
		Mp = 0;
		F = 0;
		A1 = 0;
		A2 = 0;
		A3 = 0;
		T = 0;
	}

	/**
	 * All nine parameters are doubles, so passing them in the wrong order still compiles. The
	 * order is lp, d, m, mp, f, a1, a2, a3, t.
	 */
	public LunarFundamentals(double lp, double d, double m, double mp, double f, double a1, double a2, double a3,
			double t) {
		super();
		this.Lp = lp;
		this.D = d;
		this.M = m;
		this.Mp = mp;
		this.F = f;
		this.A1 = a1;
		this.A2 = a2;
		this.A3 = a3;
		T = t;
	}

	public double getLp() {
		return Lp;
	}

	public double getD() {
		return D;
	}

	public double getM() {
		return M;
	}

	public double getMp() {
		return Mp;
	}

	public double getF() {
		return F;
	}

	public double getA1() {
		return A1;
	}

	public double getA2() {
		return A2;
	}

	public double getA3() {
		return A3;
	}

	public double getT() {
		return T;
	}

	public void setLp(double lp) {
		Lp = lp;
	}

	public void setD(double d) {
		D = d;
	}

	public void setM(double m) {
		M = m;
	}

	public void setMp(double mp) {
		Mp = mp;
	}

	public void setF(double f) {
		F = f;
	}

	public void setA1(double a1) {
		A1 = a1;
	}

	public void setA2(double a2) {
		A2 = a2;
	}

	public void setA3(double a3) {
		A3 = a3;
	}

	public void setT(double t) {
		T = t;
	}
}
