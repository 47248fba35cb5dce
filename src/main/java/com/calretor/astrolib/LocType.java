package com.calretor.astrolib;

//!Type enum of the VSOP Data Constants (No conversion needed)
public enum LocType {
	/**
	 * calcLoc multiplies val by 6 to pick a block of series, so the order must match the terms
	 * table.
	 */
	ECLIPTIC_LON(0), ECLIPTIC_LAT(1), RADIUS(2);

	int val;

	private LocType(int val) {
		this.val = val;
	}

	public int getVal() {
		return val;
	}
};
