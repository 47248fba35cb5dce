package com.calretor.astrolib;

/**
 * One VSOP87 term A cos(B + C t): A in units of 1e-8 (radians or AU), B in radians and C in
 * radians per Julian millennium.
 */
public class VsopSet {
	private double a;

	private double b;

	private double c;

	public VsopSet(double a, double b, double c) {
		super();
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public double getA() {
		return a;
	}

	public double getB() {
		return b;
	}

	public double getC() {
		return c;
	}
}
