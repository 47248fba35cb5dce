/*
 * Holds the Moon's latitude terms as a static table of constant rows. Each row pairs four integer
 * multipliers with one coefficient: the multipliers weight the fundamental arguments D, M, Mp and
 * F into one angle, and sb scales that term. Rows are built once at class load and are only read
 * through the getters, since no setter exists.
 */
package com.calretor.astrolib;

//Periodic terms for the Moon's latitude
public class LunarTerms2 {

	/**
	 * Each row holds the multipliers for D, M, Mp and F, then the latitude coefficient sb in
	 * millionths of a degree, in constructor order (Meeus, Astronomical Algorithms, Table 47.B).
	 */
	public static final LunarTerms2 LunarLat[] = {

			new LunarTerms2(0, 0, 0, 1, 5128122),

			new LunarTerms2(0, 0, 1, 1, 280602),

			new LunarTerms2(0, 0, 1, -1, 277693),

			new LunarTerms2(2, 0, 0, -1, 173237),

			new LunarTerms2(2, 0, -1, 1, 55413),

			new LunarTerms2(2, 0, -1, -1, 46271),

			new LunarTerms2(2, 0, 0, 1, 32573),

			new LunarTerms2(0, 0, 2, 1, 17198),

			new LunarTerms2(2, 0, 1, -1, 9266),

			new LunarTerms2(0, 0, 2, -1, 8822),

			new LunarTerms2(2, -1, 0, -1, 8216),

			new LunarTerms2(2, 0, -2, -1, 4324),

			new LunarTerms2(2, 0, 1, 1, 4200),

			new LunarTerms2(2, 1, 0, -1, -3359),

			new LunarTerms2(2, -1, -1, 1, 2463),

			new LunarTerms2(2, -1, 0, 1, 2211),

			new LunarTerms2(2, -1, -1, -1, 2065),

			new LunarTerms2(0, 1, -1, -1, -1870),

			new LunarTerms2(4, 0, -1, -1, 1828),

			new LunarTerms2(0, 1, 0, 1, -1794),

			new LunarTerms2(0, 0, 0, 3, -1749),

			new LunarTerms2(0, 1, -1, 1, -1565),

			new LunarTerms2(1, 0, 0, 1, -1491),

			new LunarTerms2(0, 1, 1, 1, -1475),

			new LunarTerms2(0, 1, 1, -1, -1410),

			new LunarTerms2(0, 1, 0, -1, -1344),

			new LunarTerms2(1, 0, 0, -1, -1335),

			new LunarTerms2(0, 0, 3, 1, 1107),

			new LunarTerms2(4, 0, 0, -1, 1021),

			new LunarTerms2(4, 0, -1, 1, 833),

			new LunarTerms2(0, 0, 1, -3, 777),

			new LunarTerms2(4, 0, -2, 1, 671),

			new LunarTerms2(2, 0, 0, -3, 607),

			new LunarTerms2(2, 0, 2, -1, 596),

			new LunarTerms2(2, -1, 1, -1, 491),

			new LunarTerms2(2, 0, -2, 1, -451),

			new LunarTerms2(0, 0, 3, -1, 439),

			new LunarTerms2(2, 0, 2, 1, 422),

			new LunarTerms2(2, 0, -3, -1, 421),

			new LunarTerms2(2, 1, -1, 1, -366),

			new LunarTerms2(2, 1, 0, 1, -351),

			new LunarTerms2(4, 0, 0, 1, 331),

			new LunarTerms2(2, -1, 1, 1, 315),

			new LunarTerms2(2, -2, 0, -1, 302),

			new LunarTerms2(0, 0, 1, 3, -283),

			new LunarTerms2(2, 1, 1, -1, -229),

			new LunarTerms2(1, 1, 0, -1, 223),

			new LunarTerms2(1, 1, 0, 1, 223),

			new LunarTerms2(0, 1, -2, -1, -220),

			new LunarTerms2(2, 1, -1, -1, -220),

			new LunarTerms2(1, 0, 1, 1, -185),

			new LunarTerms2(2, -1, -2, -1, 181),

			new LunarTerms2(0, 1, 2, 1, -177),

			new LunarTerms2(4, 0, -2, -1, 176),

			new LunarTerms2(4, -1, -1, -1, 166),

			new LunarTerms2(1, 0, 1, -1, -164),

			new LunarTerms2(4, 0, 1, -1, 132),

			new LunarTerms2(1, 0, -1, -1, -119),

			new LunarTerms2(4, -1, 0, -1, 115),

			new LunarTerms2(2, -2, 0, 1, 107)

	};

	/**
	 * Multiplier of D. The constructor narrows each int multiplier to short, which keeps every
	 * table value (all lie between -3 and 4) exactly, while a value outside -32768 to 32767 would
	 * wrap.
	 */
	private short d;

	private short m;

	private short mp;

	private short f;

	/**
	 * The first row's 5128122 thus stands for 5.128122 degrees on the term whose angle is F alone.
	 * Negative values such as -3359 carry the term's sign.
	 */
	private long sb;

	/**
	 * Arguments follow the column order d, m, mp, f, sb, so a table row reads left to right as the
	 * multipliers of D, M, Mp and F and then its coefficient.
	 */
	public LunarTerms2(int d, int m, int mp, int f, long sb) {
		super();
		this.d = (short) d;
		this.m = (short) m;
		this.mp = (short) mp;
		this.f = (short) f;
		this.sb = sb;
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

	public long getSb() {
		return sb;
	}

}
