package com.calretor.astrolib;

/**
 * A function of time searched by Astro.refineSearch, searchMinima and searchMaxima.
 */
public interface SearchEval {
	/**
	 * @param jd The Julian day to evaluate at
	 * @param target The value the search aims at, passed through unchanged
	 * @param obsInfo The observer location
	 * @return The function value at jd
	 */
	double eval(double jd, double target, ObsInfo obsInfo);
}
