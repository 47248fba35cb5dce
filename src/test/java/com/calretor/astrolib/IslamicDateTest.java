package com.calretor.astrolib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IslamicDateTest {
	static final ObsInfo JAKARTA = new ObsInfo(106.8456, -6.2088, 7);

	/** Idul Fitri 1445 in Indonesia: 10 April 2024. */
	@Test
	public void hijriDate() {
		assertEquals("1 Syawal 1445", new IslamicDate(2460411.0, JAKARTA).GetDateString());
	}

	/**
	 * 11 March 2024: 1 Ramadan 1445 by wujudul hilal (Muhammadiyah), still 30 Sya'ban by MABIMS
	 * (the government began Ramadan on 12 March).
	 */
	@Test
	public void hijriDateByHilalCriteria() {
		assertEquals("1 Ramadhan 1445",
				new IslamicDate(2460381.0, JAKARTA, Lunar.HilalCriteria.WUJUDUL_HILAL).GetDateString());
		assertEquals("30 Sya'ban 1445",
				new IslamicDate(2460381.0, JAKARTA, Lunar.HilalCriteria.MABIMS).GetDateString());
	}

	/** The astronomical month has begun while the arithmetic month still counts day 29. */
	@Test
	public void monthMovesWhenTheDaysAreHalfAMonthApart() {
		assertEquals("29 Shafar 1446", new IslamicDate(2460557.0, JAKARTA).GetDateString());
		assertEquals("1 Rabi'ul Awal 1446", new IslamicDate(2460558.0, JAKARTA).GetDateString());
	}

	/** At sunset on 19 March 2026 the moon was over 8 hours old but under 2° high. */
	@Test
	public void mabimsAlwaysNeedsTheAltitude() {
		assertEquals("1 Syawal 1447",
				new IslamicDate(2461120.0, JAKARTA, Lunar.HilalCriteria.WUJUDUL_HILAL).GetDateString());
		assertEquals("30 Ramadhan 1447", new IslamicDate(2461120.0, JAKARTA).GetDateString());
		assertEquals("1 Syawal 1447", new IslamicDate(2461121.0, JAKARTA).GetDateString());
	}
}
