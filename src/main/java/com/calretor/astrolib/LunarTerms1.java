/*
 * Stores a fixed table of periodic terms as a static array built when the class loads, one
 * LunarTerms1 per row. Each row holds four small integer multipliers and two large integer
 * coefficients, and is read only through the getters. Nothing here evaluates the terms. The getter
 * names D, M, Mp and F match the fundamental arguments kept in LunarFundamentals.
 */
package com.calretor.astrolib;

//Periodic terms for the Moon's longitude and distance
public class LunarTerms1 {

	/**
	 * The table has 60 rows in the order listed. Rows can have 0 in the fifth or sixth value, such
	 * as the fifteenth row (sixth value) and the last row (fifth value), so code reading by index
	 * depends on this order and length.
	 */
	public static final LunarTerms1 LunarLonRad[] = {

			new LunarTerms1(0, 0, 1, 0, 6288774, -20905335),

			new LunarTerms1(2, 0, -1, 0, 1274027, -3699111),

			new LunarTerms1(2, 0, 0, 0, 658314, -2955968),

			new LunarTerms1(0, 0, 2, 0, 213618, -569925),

			new LunarTerms1(0, 1, 0, 0, -185116, 48888),

			new LunarTerms1(0, 0, 0, 2, -114332, -3149),

			new LunarTerms1(2, 0, -2, 0, 58793, 246158),

			new LunarTerms1(2, -1, -1, 0, 57066, -152138),

			new LunarTerms1(2, 0, 1, 0, 53322, -170733),

			new LunarTerms1(2, -1, 0, 0, 45758, -204586),

			new LunarTerms1(0, 1, -1, 0, -40923, -129620),

			new LunarTerms1(1, 0, 0, 0, -34720, 108743),

			new LunarTerms1(0, 1, 1, 0, -30383, 104755),

			new LunarTerms1(2, 0, 0, -2, 15327, 10321),

			new LunarTerms1(0, 0, 1, 2, -12528, 0),

			new LunarTerms1(0, 0, 1, -2, 10980, 79661),

			new LunarTerms1(4, 0, -1, 0, 10675, -34782),

			new LunarTerms1(0, 0, 3, 0, 10034, -23210),

			new LunarTerms1(4, 0, -2, 0, 8548, -21636),

			new LunarTerms1(2, 1, -1, 0, -7888, 24208),

			new LunarTerms1(2, 1, 0, 0, -6766, 30824),

			new LunarTerms1(1, 0, -1, 0, -5163, -8379),

			new LunarTerms1(1, 1, 0, 0, 4987, -16675),

			new LunarTerms1(2, -1, 1, 0, 4036, -12831),

			new LunarTerms1(2, 0, 2, 0, 3994, -10445),

			new LunarTerms1(4, 0, 0, 0, 3861, -11650),

			new LunarTerms1(2, 0, -3, 0, 3665, 14403),

			new LunarTerms1(0, 1, -2, 0, -2689, -7003),

			new LunarTerms1(2, 0, -1, 2, -2602, 0),

			new LunarTerms1(2, -1, -2, 0, 2390, 10056),

			new LunarTerms1(1, 0, 1, 0, -2348, 6322),

			new LunarTerms1(2, -2, 0, 0, 2236, -9884),

			new LunarTerms1(0, 1, 2, 0, -2120, 5751),

			new LunarTerms1(0, 2, 0, 0, -2069, 0),

			new LunarTerms1(2, -2, -1, 0, 2048, -4950),

			new LunarTerms1(2, 0, 1, -2, -1773, 4130),

			new LunarTerms1(2, 0, 0, 2, -1595, 0),

			new LunarTerms1(4, -1, -1, 0, 1215, -3958),

			new LunarTerms1(0, 0, 2, 2, -1110, 0),

			new LunarTerms1(3, 0, -1, 0, -892, 3258),

			new LunarTerms1(2, 1, 1, 0, -810, 2616),

			new LunarTerms1(4, -1, -2, 0, 759, -1897),

			new LunarTerms1(0, 2, -1, 0, -713, -2117),

			new LunarTerms1(2, 2, -1, 0, -700, 2354),

			new LunarTerms1(2, 1, -2, 0, 691, 0),

			new LunarTerms1(2, -1, 0, -2, 596, 0),

			new LunarTerms1(4, 0, 1, 0, 549, -1423),

			new LunarTerms1(0, 0, 4, 0, 537, -1117),

			new LunarTerms1(4, -1, 0, 0, 520, -1571),

			new LunarTerms1(1, 0, -2, 0, -487, -1739),

			new LunarTerms1(2, 1, 0, -2, -399, 0),

			new LunarTerms1(0, 0, 2, -2, -381, -4421),

			new LunarTerms1(1, 1, 1, 0, 351, 0),

			new LunarTerms1(3, 0, -2, 0, -340, 0),

			new LunarTerms1(4, 0, -3, 0, 330, 0),

			new LunarTerms1(2, -1, 2, 0, 327, 0),

			new LunarTerms1(0, 2, 1, 0, -323, 1165),

			new LunarTerms1(1, 1, -1, 0, 299, 0),

			new LunarTerms1(2, 0, 3, 0, 294, 0),

			new LunarTerms1(2, 0, -1, -2, 0, 8752)

	};

	/**
	 * Multiplier stored as a short; the constructor narrows it from int.
	 */
	private short d;

	private short m;

	private short mp;

	private short f;

	/**
	 * Both coefficients are kept as long with no scaling here, so the getters return the raw
	 * integer written in the table.
	 */
	private long sl;

	private long sr;

	/**
	 * A short cast keeps a value unchanged only within -32768 to 32767. Every multiplier in the
	 * table lies between -3 and 4, so none is altered.
	 */
	public LunarTerms1(int d, int m, int mp, int f, long sl, long sr) {
		super();
		this.d = (short) d;
		this.m = (short) m;
		this.mp = (short) mp;
		this.f = (short) f;
		this.sl = sl;
		this.sr = sr;
	}

	public short getD() {
		return d;
	}

	public short getM() {
		return m;
	}

	public short getMp() {
		return mp;
	}

	public short getF() {
		return f;
	}

	/**
	 * Returns the fifth constructor argument unchanged; getSr returns the sixth.
	 */
	public long getSl() {
		return sl;
	}

	public long getSr() {
		return sr;
	}

}
