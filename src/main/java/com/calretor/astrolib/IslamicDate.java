package com.calretor.astrolib;

/**
 * The month and year come from arithmetic months. The day comes from the moon-based month start,
 * with one-step month corrections when the two disagree.
 */
public class IslamicDate {
	int m_Day; // day of month
	int m_Month; // 1-12
	int m_Year; // Islamic year
	double ISLAMIC_EPOCH; // Julian day of the Islamic epoch
	final static double ISLAMIC_EPOCH_BASE = 1948438.50000; // base value in

	// Islamic
	// calendar

	final static String[] MonthName = { 
			"Muharram", 
			"Shafar",
	        "Rabi'ul Awal", 
	        "Rabi'ul Akhir", 
	        "Jumadil Awal", 
	        "Jumadil Akhir", 
	        "Rajab", 
	        "Sya'ban", 
	        "Ramadhan",
	        "Syawal", 
	        "Dzul Qa'idah", 
	        "Dzul Hijjah" 
	    };

	// Constructors
	public IslamicDate(double jd, ObsInfo oi) {
		_IslamicDate(jd, oi, Lunar.HilalCriteria.MABIMS);
	}

	public IslamicDate(double jd, ObsInfo oi, Lunar.HilalCriteria hilal_criteria) {
		_IslamicDate(jd, oi, hilal_criteria);
	}

	private void _IslamicDate(double jd, ObsInfo oi, Lunar.HilalCriteria hilal_criteria) {
		RiseSet.TimePair tp = new RiseSet.TimePair();
		RiseSet rs = new RiseSet();
		rs.getTimes(tp, RiseSet.RSType.SUN, jd, oi);
		// The epoch is offset by the rise/set result for this day and observer, so it differs
		// between calls.
		ISLAMIC_EPOCH = ISLAMIC_EPOCH_BASE + tp.getB();
		// Shifts by the time zone in days. For example, a zone of 7 subtracts about 0.2917.
		Lunar moon_phase = new Lunar(jd - oi.timeZone() / 24.0, oi, hilal_criteria);
		double jd_start_of_month = moon_phase.jdStartMonth();
		double dday = GetApproximateYMD(jd);
		// This is 1-based. A month start 0.4 days before jd gives day 1.
		int true_day = (int) Math.floor(jd - jd_start_of_month) + 1;
		int approx_day = (int) Math.ceil(dday);
		m_Day = true_day;
		// Days more than half a month apart move the month. Any smaller disagreement keeps the
		// arithmetic month with the true day.
		if (approx_day - true_day > 15) // the astro day has crossed into the
		{
			// next month.
			m_Month++; // This condition happens when observer location has an
			// older moon
			if (m_Month > 12) {
				m_Month = 1;
				m_Year++;
			}
		} else if (true_day - approx_day > 15) // Moon is behind schedule
		{
			// jump back one month.
			// This condition happens when observer location has an newer
			// moon
			m_Month--;
			if (m_Month < 1) {
				m_Month = 12;
				m_Year--;
			}
		}
	}

	// get methods for results
	public int GetDay() {
		return m_Day;
	}

	public int GetYear() {
		return m_Year;
	}

	public int GetMonth() {
		return m_Month;
	}

	public String GetMonthString() {
		// Throws when m_Month is 0, which happens for a jd at or before the epoch.
		return MonthName[m_Month - 1];
	}

	// Returns the Year month names by index position. Position 1 is Muharram.
	public static String GetMonthName(int month_index) {
		// The index wraps, so 13 gives Muharram.
		return month_index <= 0 ? "Error Index" : MonthName[(month_index - 1) % 12];
	} // end of GetMonthName()

	public String GetDateString() {
		return m_Day + " " + MonthName[m_Month - 1] + " " + m_Year;
	} // end GetDateString

	// In Islamic reckoning, Leap years are:
	// 2, 5, 7, 10, 13, 16, 18, 21, 24, 26, 29
	int LastDayOfIslamicMonth(int month, int year) {
		// month is odd, or month is 12 in a leap year
		return ((month % 2 == 1) || ((month == 12) && (IsIslamicLeapYear(year) != 0))) ? 30 : 29;
	} // end of LastDayOfIslamicMonth

	// Returns 1 if year is leap year, 0 if not.
	int IsIslamicLeapYear(int year) {
		// For year 2, (22 + 14) % 30 = 6, which is below 11, so it is a leap year.
		return ((11 * year + 14) % 30 < 11) ? 1 : 0;
	} // end of IslamicLeapYear

	// Returns the Julian day of the given Islamic month, day and year.
	double GetJDFromIslamicYMD(int month, double day, int year) {
		// For month 3, day 1, year 1: 58 + 1 + 1 + 0 + floor(14 / 30) = 60 days after the epoch.
		return (29 * (month - 1) + day + (Math.floor(month / 2.0)) + (year - 1) * 354
				+ Math.floor((3 + 11 * year) / 30.) + ISLAMIC_EPOCH);
	} // end of JDFromIslamicYMD

	double GetApproximateYMD(double jd_in) {
		double dday;

		if (jd_in <= ISLAMIC_EPOCH) { // check for valid date
			m_Month = m_Year = 0;
			dday = 0;
			return dday;
		}
		// Dividing by 355, at least the longest year, keeps the estimate at or below the true
		// year, so the loop only moves forward.
		m_Year = (int) Math.floor((jd_in - ISLAMIC_EPOCH) / 355);

		while ((jd_in >= GetJDFromIslamicYMD(1, 1, m_Year + 1)))
			m_Year = m_Year + 1;

		m_Month = 1;
		while ((jd_in > GetJDFromIslamicYMD(
				m_Month,
				LastDayOfIslamicMonth(m_Month, m_Year), 
				m_Year))) {
			m_Month = m_Month + 1;
			if (m_Month > 12)
				break;
		}

		// The break above leaves m_Month at 13 only when jd is past the last day of the year.
		if (m_Month > 12) // should not happen
		{
			m_Year = m_Year + 1;
			m_Month = 1;
		}

		dday = jd_in - GetJDFromIslamicYMD(m_Month, 1, m_Year) + 1.0;

		return dday;
	} // end of GetApproximateYMD
} // end class IslamicDate
