package com.calretor.astrolib;

/**
 * One VSOP87 series: the terms summed for one power of the time. A series with no terms adds
 * nothing.
 */
public class VsopTerms {
	private VsopSet[] terms;

	public VsopTerms(VsopSet... terms) {
		super();
		this.terms = terms;
	}

	public VsopSet[] getTerms() {
		return terms;
	}

	public int getRows() {
		return terms.length;
	}
}
