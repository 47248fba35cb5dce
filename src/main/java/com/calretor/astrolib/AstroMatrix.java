/*
 * Holds nine doubles, all zero until callers write them through getMatrix.
 */
package com.calretor.astrolib;

public class AstroMatrix {
	double[]
	    matrix = new double[9];
	
	public double[]	getMatrix() {
		// Returns the stored array itself, so writes by callers change this object.
		return matrix;
	}

}
