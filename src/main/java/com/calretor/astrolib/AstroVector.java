package com.calretor.astrolib;

/**
 * A location vector: slots 0, 1 and 2 hold x, y and z. The array has four slots so that the
 * accessors' index i &amp; 3 always stays inside it; slot 3 is not used by the rotations.
 */
public class AstroVector {
	double[] vector = new double[4];

	/**
	 * Returns the backing array itself, so writes through it change this vector.
	 */
	public double[] getVector() {
		return vector;
	}
}
