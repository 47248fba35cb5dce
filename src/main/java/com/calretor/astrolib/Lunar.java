package com.calretor.astrolib;

import java.util.Calendar;

public class Lunar implements com.calretor.astrolib.SearchEval {

    public enum HilalCriteria {
        MABIMS,
        WUJUDUL_HILAL
    }


    /**
     * Mean length of a lunation, in days.
     */
    public static final double SYNODIC_MONTH = 29.530588861;

    private static final double[] LunarFundimentals_Lp = {
            218.3164591, 481267.88134236, -0.0013268, 1.85583502e-6,
            -1.53494298e-8};
    private static final double[] LunarFundimentals_D = {
            297.8502042, 445267.1115168, -0.00163, 1.83194472e-6, -8.84447e-9};
    private static final double[] LunarFundimentals_M = {
            357.5291092, 35999.0502909, -0.0001536, 4.08329931e-8, 0};
    private static final double[] LunarFundimentals_Mp = {
            134.9634114, 477198.8676313, 0.008997, 1.43474081e-5,
            -6.79717238e-08};
    private static final double[] LunarFundimentals_F = {
            93.2720993, 483202.0175273, -0.0034029, -2.83607487e-07,
            1.15833246e-09};

    /**
     * Only calcFundamentals sets this true. Before that, the getters return -1 or an empty vector.
     */
    private boolean m_initialized = false;
    private LunarFundamentals m_f = new LunarFundamentals();
    private LunarData m_Data = new LunarData();

    private Lunar.HilalCriteria m_hilalCriteria = HilalCriteria.MABIMS;

    /**
     * Leaves the instance uninitialized. Callers must run calcFundamentals or calcLoc before
     * reading values.
     */
    Lunar() {
    }

    /**
     *
     * @param jd
     *            the julian date of the observation.
     * @param obsInfo
     *            an observer information record.
     */
    public Lunar(double jd, ObsInfo obsInfo) {
        _Lunar(jd, obsInfo, HilalCriteria.MABIMS);
    }

    public Lunar(double jd, ObsInfo obsInfo, HilalCriteria hilalCriteria) {
        _Lunar(jd, obsInfo, hilalCriteria);
    }


    /**
     * The criterion is set first, because calc reads it through calcStartOfMonth. _Lunar(t)
     * locates the moon for an observer at 0,0,0, then calc redoes it for obsInfo.
     */
    private void _Lunar(double jd, ObsInfo obsInfo, HilalCriteria hilalCriteria) {
        m_hilalCriteria = hilalCriteria;

        double t = Astro.toMillenia(jd);

        /* call the local method */
        _Lunar(t);

        calc(jd, obsInfo);
    }

    //region Lunar(double)

    /**
     * Constructor.
     *
     * @param t
     *            the epoch in millenia.
     */
    Lunar(double t) {
        m_hilalCriteria = HilalCriteria.MABIMS;
        _Lunar(t);
    }

    /**
     * Replaces both state objects, so nothing cached from an earlier epoch survives.
     */
    private void _Lunar(double t) {
        m_initialized = false;
        m_f = new LunarFundamentals();
        m_Data = new LunarData();

        m_Data.setJd(Astro.toJulianDate(t));

        calcFundamentals(t);
        /* calculate the locations */
        calcLoc(Astro.toJulianDate(t), new ObsInfo(0, 0, 0));

    }

    //endregion

    /**
     * Return the hour angle of the specimen.
     *
     * @return -1 if the instance is not initialized else the angle in radians.
     */
    public double hourAngle() {
        return (!m_initialized) ? -1.0 : m_Data.getHourAngle();
    }

    /**
     * Return the ecliptic longitude.
     *
     * @return -1 if not initialized other wise the longitude in radians.
     */
    public double eclipticLon() {
        return (!m_initialized) ? -1.0 : longitudeRadians();
    }

    /**
     * Return the ecliptic latitude.
     *
     * @return -1 if not initialized otherwise the latitude measured in radians.
     */
    public double eclipticLat() {
        return (!m_initialized) ? -1.0 : latitudeRadians();
    }

    //region radius()

    /**
     * Return the radius of the specimen.
     *
     * @return -1 if not initialized otherwise the distance in kilometers.
     */
    public double radius() {
        // Recomputes lazily while the cached radius is negative. The -1 of an uninitialized
        // instance comes from calcLonRad.
        if (m_Data.getR() < 0)
            /* if not calculated yet then do it */
            calcLonRad();

        return m_Data.getR();
    }

    //endregion

    //region eclipticLoc

    /**
     * Return the location vector of the specimen.
     *
     * @param i
     *            the component of the location vector element.
     * @return -1 if not initialized otherwise the i component of the location
     *         vector.
     */
    public double eclipticLoc(int i) {
        // i & 3 maps any index into 0..3, so 5 reads component 1. Out-of-range indices are not
        // rejected.
        return (!m_initialized ? -1.0 : m_Data.getEclipticLoc().getVector()[i & 3]);
    }

    //endregion


    //region equatorialLoc

    public double equatorialLoc(int i) {
        return (!m_initialized ? -1.0 : m_Data.getEquatorLoc().getVector()[i & 3]);
    }

    //endregion

    //region altazLoc

    public double altazLoc(int i) {
        return (!m_initialized ? -1.0 : m_Data.getAltazLoc().getVector()[i & 3]);
    }

    //endregion

    //region jdSunSet()

    /**
     * Return the julian date of the most recent sun set with respect to the referenced
     * date.
     *
     * @return -1 if not initialized, else the time in julian days.
     */
    public double jdSunSet() {
        return (!m_initialized ? -1.0 : m_Data.getJdSunSet());
    }

    //endregion

    public double jdNextSunSet() {
        return (!m_initialized ? -1.0 : m_Data.getJdNextSunSet());
    }

    //region jdMoonSet()

    /**
     * Return the julian date of the most recent moon set with respect to the specimen date.
     *
     * @return -1 if not initialized, else the time in julian days.
     */

    public double jdMoonSet() {
        return (!m_initialized ? -1.0 : m_Data.getJdMoonSet());
    }

    //endregion

    public double jdNextMoonSet() {
        return (!m_initialized ? -1.0 : m_Data.getJdNextMoonSet());
    }

    //region jdNewMoon()

    /**
     * Return the julian date of the most recent new moon with respect to the specimen.
     *
     * @return the julian date of the last new moon or -1 if uninitialized.
     */
    public double jdNewMoon() {
        return (!m_initialized ? -1.0 : m_Data.getJdNewMoon());
    }

    //endregion

    //region jdNextNewMoon()

    public double jdNextNewMoon() {
        return (!m_initialized ? -1.0 : m_Data.getJdNextNewMoon());
    }

    //endregion

    //region jdFullMoon()

    public double jdFullMoon() {
        return (!m_initialized ? -1.0 : m_Data.getJdFullMoon());
    }

    //endregion

    //region jdStartMonth()

    /**
     * Return the julian date of the first day of the most recent month with respect to the
     * specimen.
     *
     * @return -1 if not initialized else the date.
     */
    public double jdStartMonth() {
        return (!m_initialized ? -1.0 : m_Data.getJdStartMonth());
    }

    //endregion

    public double elongation() {
        return (!m_initialized ? -1.0 : m_Data.getElongation());
    }

    public double nextElongation() {
        return (!m_initialized ? -1.0 : m_Data.getNextElongation());
    }

    public AstroVector newMonthAltaz() {
        return (!m_initialized ? new AstroVector() : m_Data.getNewMonthAltazLoc());
    }

    public AstroVector nextNewMonthAltaz() {
        return (!m_initialized ? new AstroVector() : m_Data.getNextNewMonthAltazLoc());
    }

    /**
     * Return the latitude in radians.
     *
     * @return -1 if instance not initialized else latitude.
     */

    //region latitudeRadians

    public double latitudeRadians() {
        return (m_initialized ? Astro.toRadians(latitude()) : -1.0);
    }

    //endregion

    //region longitude

    /**
     * Return the longitude of the specimen.
     *
     * @return -1 if the instance was not yet initialized else the longitude
     *         value.
     */
    public double longitude() {
        if (m_Data.getEclipticLon() < 0)
            /* if the longitude is not computed then do it */
            calcLonRad();

        return m_Data.getEclipticLon();
    }

    //endregion

    public double longitudeRadians() {
        return (m_initialized ? Astro.toRadians(longitude()) : -1.0);
    }

    /**
     * The terms are in degrees, using the fundamentals in radians. The result is normalized and
     * returned in radians in [0, 2π).
     */
    public double phaseAngle() {
        /* phase angle from the mean elongation and the anomalies, in radians */
        return (!m_initialized ? -1.0 : normalize(180 - Astro.toDegrees(m_f.D)
                - 6.289 * Math.sin(m_f.getMp())
                + 2.11 * Math.sin(m_f.getM())
                - 1.274 * Math.sin(m_f.getD() * 2 - m_f.getMp())
                - 0.658 * Math.sin(m_f.getD() * 2)
                - 0.214 * Math.sin(m_f.getMp() * 2)
                - 0.11 * Math.sin(m_f.getD())));
    }

    /**
     * (1 + cos i) / 2: 1 at i = 0, 0.5 at i = π/2, 0 at i = π.
     */
    public double illuminatedFraction() {
        return (!m_initialized ? -1.0 : (1 + Math.cos(phaseAngle())) / 2);
    }

    //region calc

    public void calc(double jd, ObsInfo obsInfo) {
        // Finds, for the reference jd, the most recent month start, the new moon that produced it,
        // the next new moon and its sunset/moonset/elongation, and the full moon between them.
        // Results are stored in local time: UT plus timeZone/24.
        calcLoc(jd, obsInfo);

        /*
         * Set the 1st search interval for the new moon
         */

        double ljd = jd - ageOfMoonInDays(jd);

        Calendar jdd = AstroOps.toDate(ljd);

        /*
         * set the interval for the search
         */
        double jd1;
        if (obsInfo.timeZone() / 24.0 + ljd - Math.floor(obsInfo.timeZone() / 24.0 + ljd) >= 0.5)
            jd1 = Math.floor(obsInfo.timeZone() / 24.0 + ljd) + 0.5 - 1.0;
        else
            jd1 = Math.floor(obsInfo.timeZone() / 24.0 + ljd) - 0.5 - 1.0;

        jd1 -= obsInfo.timeZone() / 24.0;

        double jd0 = jd1;

        double[] x = new double[3];

        double[] y = new double[3];

        double res = 0.0;

        // The bracket widens in steps of five hours, in days.
        double dt = 5.0 / 24.0;

        double jdm;
        double t1;

        for (;;) {
        /*
         * Set the 1st search interval for the new moon
         */

            x[0] = 0;
            // jd0 sits one day before the estimate's day, so the middle point lands near the
            // estimated time of new moon. The outer points span two days.
            x[1] = 1.0 + jdd.get(Calendar.HOUR_OF_DAY) / 24.0
                    + jdd.get(Calendar.MINUTE) / 1440.0
                    + jdd.get(Calendar.SECOND) / 86400.0;

            x[2] = 2.0;

            y[0] = eval(jd0 + x[0], 0.0, obsInfo);
            y[1] = eval(jd0 + x[1], 0.0, obsInfo);
            y[2] = eval(jd0 + x[2], 0.0, obsInfo);

            /* see if we are going in the wrong direction */
            while (y[0] < y[1]) {
                x[0] -= dt;
                y[0] = eval(jd0 + x[0], 0.0, obsInfo);
            }

            while (y[2] < y[1]) {
                x[2] += dt;
                y[2] = eval(jd0 + x[2], 0.0, obsInfo);
            }

            // searchMinima's result is treated as an offset from jd0.
            jdm = jd0 + Astro.searchMinima(jd0, obsInfo, 0.0, x, y, this);

            m_Data.setJdNewMoon(jdm + obsInfo.timeZone() / 24.0);

            t1 = calcStartOfMonth(jdNewMoon(), obsInfo, m_hilalCriteria);

            //region calc previous new moon approximate

            ljd = jdm - SYNODIC_MONTH - 1.0;

            //endregion

            RiseSet r = new RiseSet();
            RiseSet.TimePair tp = new RiseSet.TimePair();

            r.getTimes(tp, RiseSet.RSType.SUN, jd
                    + obsInfo.timeZone() / 24.0, obsInfo);

            // Keeps the day of t1 but replaces its time of day with the sunset offset found for
            // the reference day.
            t1 = Math.floor(t1) - 0.5 + tp.getB();

            if (ljd - Math.floor(ljd) >= 0.5)
                jd1 = Math.floor(ljd) + 0.5 - 1.0;
            else
                jd1 = Math.floor(ljd) - 0.5 - 1.0;

            jd1 -= obsInfo.timeZone() / 24.0;
            jd0 = jd1;

            jdd = AstroOps.toDate(jd0);


            // Each pass moves back one synodic month and redoes the search. It ends once the month
            // start is no later than the reference time in local time.
            if (!(t1 > jd + obsInfo.timeZone() / 24.0))
                break;
        }

        m_Data.setJdStartMonth(t1);

        //NextStartApprox

        double jdnm = jdm + SYNODIC_MONTH;

        // Unlike the first search, there is no extra day here, and the bracket spans only one day
        // (x from 0 to 1). It relies on jdm + SYNODIC_MONTH landing on the right day.
        if (jdnm - Math.floor(jdnm) >= 0.5)
            jd1 = Math.floor(jdnm) + 0.5;
        else
            jd1 = Math.floor(jdnm) - 0.5;

        jd1 -= obsInfo.timeZone() / 24.0;

        jdd = AstroOps.toDate(jdnm);


        /*
         * Set the 1st search interval for the next new moon
         */

        x[0] = 0.0;
        x[1] = jdd.get(Calendar.HOUR_OF_DAY) / 24.0
                + jdd.get(Calendar.MINUTE) / 1440.0
                + jdd.get(Calendar.SECOND) / 86400.0;

        x[2] = 1.0;

        y[0] = eval(jd1 + x[0], 0.0, obsInfo);
        y[1] = eval(jd1 + x[1], 0.0, obsInfo);
        y[2] = eval(jd1 + x[2], 0.0, obsInfo);

        jd0 = jd1;

        /* see if we are going in the wrong direction */
        while (y[0] < y[1]) {
            x[0] -= dt;

            y[0] = eval(jd0 + x[0], 0.0, obsInfo);
        }

        while (y[2] < y[1]) {
            x[2] += dt;

            y[2] = eval(jd0 + x[2], 0.0, obsInfo);
        }

        double jdnnm = jd0
                + Astro.searchMinima(jd0, obsInfo, 0.0, x, y, this)
                + obsInfo.timeZone() / 24.0;

        m_Data.setJdNextNewMoon(jdnnm);

        /* compute the elongation at the beginning of the next month */
        RiseSet.TimePair tp1 = new RiseSet.TimePair();

        RiseSet r1 = new RiseSet();
        Lunar m1 = new Lunar();
        Earth p1 = new Earth();

        // Local midnight that begins the day of the next new moon. Sunset and moonset offsets are
        // added to it.
        double jd2a;
        if (jdnnm - Math.floor(jdnnm) >= 0.5)
            jd2a = Math.floor(jdnnm) + 0.5;
        else
            jd2a = Math.floor(jdnnm) - 0.5;
        r1.getTimes(tp1, RiseSet.RSType.SUN, jd2a, obsInfo);
        m_Data.setJdNextSunSet(tp1.getB() + jd2a);

        //Calculate the elongation angle at sunset of the new crescent moon for the
        //next month
        double ra;
        double dec;
        {
            double[] raDec = new double[2];

            // m1 is a fresh uninitialized instance; calcLoc computes its fundamentals. Times here
            // are local, so timeZone/24 converts back to UT.
            m1.calcLoc(m_Data.getJdNextSunSet()
                    - obsInfo.timeZone() / 24.0, obsInfo);

            AstroVector _m = correctParallax(m_Data.getJdNextSunSet()
                            - obsInfo.timeZone() / 24.0,
                    m1.m_Data.m_equatorialLoc, m1.m_Data.m_r, obsInfo,
                    raDec);

            MathOps.vectorCopy(m_Data.getNextNewMonthAltazLoc(), _m);

            ra = raDec[0] * Astro.TO_RADS;

            dec = raDec[1] * Astro.TO_RADS;
        }

        double ra1;

        double dec1;

        p1.calc(m_Data.getJdNextSunSet() - obsInfo.timeZone() / 24.0, obsInfo);

        ra1 = Math.atan2(p1.equatorialLoc(1), p1.equatorialLoc(0));

        dec1 = Math.asin(p1.equatorialLoc(2));

        // Angular separation of moon and sun by the spherical law of cosines, in degrees. For
        // example, both at declination 0 and 0.1 rad apart in RA gives 5.73°.
        double eln = Math.acos(Math.sin(dec) * Math.sin(dec1)
                + Math.cos(dec) * Math.cos(dec1) * Math.cos(ra - ra1))
                * 180.0 / Math.PI;

        m_Data.setNextElongation(eln);

        /*
         * do the same for the moon set time
         */

        r1.getTimes(tp1, RiseSet.RSType.MOON, jd2a, obsInfo);

        m_Data.setJdNextMoonSet(tp1.getB() + jd2a);

        /* now lets calculate the full moon for the current moon */

        double jd2 = jdm + (jdnnm - jdm) / 2.0;

        // The estimate is the midpoint between the two new moons. The bracket starts 1.5 days
        // before that day's midnight and spans 3 days, searching for age π.
        if (jd2 - Math.floor(jd2) >= 0.5)
            jd1 = Math.floor(jd2) + 0.5 - 1.5;
        else
            jd1 = Math.floor(jd2) - 0.5 - 1.5;

        jd1 -= obsInfo.timeZone() / 24.0;

        jdd = AstroOps.toDate(jd2);


        /*
         * Set the 1st search interval for the next full moon
         */

        x[0] = 0.0;
        x[1] = 1.5 + jdd.get(Calendar.HOUR_OF_DAY) / 24.0
                + jdd.get(Calendar.MINUTE) / 1440.0
                + jdd.get(Calendar.SECOND) / 86400.0;
        x[2] = 3.0;

        y[0] = eval(jd1 + x[0], Math.PI, obsInfo);
        y[1] = eval(jd1 + x[1], Math.PI, obsInfo);
        y[2] = eval(jd1 + x[2], Math.PI, obsInfo);

        jd0 = jd1;

        /* see if we are going in the wrong direction */
        while (y[0] < y[1]) {
            x[0] -= dt;

            y[0] = eval(jd0 + x[0], Math.PI, obsInfo);
        }

        while (y[2] < y[1]) {
            x[2] += dt;

            y[2] = eval(jd0 + x[2], Math.PI, obsInfo);
        }

        res = Astro.searchMinima(jd0, obsInfo, Math.PI, x, y, this);

        m_Data.setJdFullMoon(jd0 + res + obsInfo.timeZone() / 24.0);

    }

    /**
     * Maps the age angle linearly onto the synodic month. For example, π rad gives 14.765 days.
     */
    public static double ageOfMoonInDays(double jd) {
        return SYNODIC_MONTH
                * (ageOfMoonInRad(jd) / (Math.PI * 2.0));
    }

    /**
     * Earth's ecliptic longitude plus π gives the sun's geocentric longitude. The result is the
     * moon's longitude minus the sun's, in [0, 2π): 0 at new moon, π at full moon.
     */
    public static double ageOfMoonInRad(double jd) {
        double t = Astro.toMillenia(jd);
        double sun_lon = Earth.calcLoc(t, LocType.ECLIPTIC_LON) + Math.PI;

        Lunar m = new Lunar();

        m.calcFundamentals(t);

        double moon_lon = m.longitudeRadians();

        return Astro.normalizeRadians(Math.PI * 2 - (sun_lon - moon_lon));
    }

    /**
     * Evaluates c0 + c1·t + c2·t² + c3·t³ + c4·t⁴, so each table needs exactly five entries. For
     * example, t = 0 gives Lp = 218.3164591°, about 3.8103 rad after normalizing.
     */
    private double getFund(double[] tptr, double t) {
        int tptrIndex = 0;
        double val = tptr[tptrIndex++];
        double tpow = t;
        /* work through the power in millenia */
        for (int cntr = 4; cntr != 0; --cntr) {
            val += tptr[tptrIndex++] * tpow;
            tpow *= t;
        }
        return Astro.toRadians(Astro.normalizeDegree(val));
    }

    private double normalize(double val) {
        return Astro.toRadians(Astro.normalizeDegree(val));
    }

    /**
     * Must run before longitude, latitude or radius are read. It resets those cached values to -1
     * so they are recomputed from the new fundamentals.
     */
    private void calcFundamentals(double t) {
        /* get the fundamentals */
        m_f.setLp(getFund(LunarFundimentals_Lp, t));
        m_f.setD(getFund(LunarFundimentals_D, t));
        m_f.setM(getFund(LunarFundimentals_M, t));
        m_f.setMp(getFund(LunarFundimentals_Mp, t));
        m_f.setF(getFund(LunarFundimentals_F, t));

        /* calculate the A1 to A3 fundamentals */
        m_f.setA1(normalize(119.75 + 131.849 * t));
        m_f.setA2(normalize(53.09 + 479264.290 * t));
        m_f.setA3(normalize(313.45 + 481266.484 * t));
        m_f.setT(t);

        /* need to recalculate longitude and radii */
        m_Data.setEclipticLon(-1.0);
        m_Data.setEclipticLat(-1.0);
        m_Data.setR(-1.0);

        /* set the initialize flag */
        m_initialized = true;
    }

    /**
     * Sums the periodic longitude and distance terms. A term whose M multiple is ±1 or ±2 is
     * scaled by e once or twice. For example, at t = 1, e = 0.9974766.
     */
    private void calcLonRad() {
        if (m_initialized) {
        /* Longitude correction to be added to Lp. */

        /* Longitude terms to be multiplied by sine */
            LunarTerms1[] tptr = LunarTerms1.LunarLonRad;

            int i = 0;
            double sl = 0.0;
            double sr = 0.0;
            int idx = tptr.length;

            double e = 1.0 - 0.002516 * m_f.getT() - 7.4e-6 * m_f.getT()
                    * m_f.getT();

            double arg;

            for (; idx != 0; --idx) {
                if (Math.abs(tptr[i].getSl()) > 0 || Math.abs(tptr[i].getSr()) > 0) {

                    // The small multiples are spelled out as additions; other multiples fall to
                    // the default multiply.
                    switch (tptr[i].getD()) {
                        case -2:
                            arg = -m_f.getD() - m_f.getD();
                            break;
                        case -1:
                            arg = -m_f.getD();
                            break;
                        case 0:
                            arg = 0;
                            break;
                        case +1:
                            arg = m_f.getD();
                            break;
                        case +2:
                            arg = m_f.getD() + m_f.getD();
                            break;
                        default:
                            arg = tptr[i].getD() * m_f.getD();
                            break;
                    }

                    switch (tptr[i].getM()) {
                        case -2:
                            arg -= m_f.getM() + m_f.getM();
                            break;
                        case -1:
                            arg -= m_f.getM();
                            break;
                        case 0:
                            break;
                        case 1:
                            arg += m_f.getM();
                            break;
                        case 2:
                            arg += m_f.getM() + m_f.getM();
                            break;
                        default:
                            arg += tptr[i].getM() * m_f.getM();
                            break;

                    }

                    switch (tptr[i].getMp()) {
                        case -2:
                            arg -= m_f.getMp() + m_f.getMp();
                            break;
                        case -1:
                            arg -= m_f.getMp();
                            break;
                        case 0:
                            break;
                        case 1:
                            arg += m_f.getMp();
                            break;
                        case 2:
                            arg += m_f.getMp() + m_f.getMp();
                            break;
                        default:
                            arg += tptr[i].getMp() * m_f.getMp();
                            break;
                    }

                    switch (tptr[i].getF()) {
                        case -2:
                            arg -= m_f.getF() + m_f.getF();
                            break;
                        case -1:
                            arg -= m_f.getF();
                            break;
                        case 0:
                            break;
                        case 1:
                            arg += m_f.getF();
                            break;
                        case 2:
                            arg += m_f.getF() + m_f.getF();
                            break;
                        default:
                            arg += tptr[i].getF() * m_f.getF();
                            break;
                    }
                    if (tptr[i].getSl() != 0) {
                        double l = tptr[i].getSl() * Math.sin(arg);

                        int cntr = Math.abs(tptr[i].getM());

                        while (cntr != 0) {
                            l *= e;
                            --cntr;
                        }

                        sl += l;
                    }

                    if (tptr[i].getSr() != 0) {
                        double r = tptr[i].getSr() * Math.cos(arg);

                        int cntr = Math.abs(tptr[i].getM());

                        while (cntr != 0) {
                            r *= e;
                            --cntr;
                        }

                        sr += r;
                    }

                }
                ++i;
            }

            sl += 3958.0 * Math.sin(m_f.getA1()) +
                    1962.0 * Math.sin(m_f.getLp() - m_f.getF()) +
                    318.0 * Math.sin(m_f.getA2());

            // The summed longitude terms are in millionths of a degree.
            sl *= 1.0e-6;

            sl += m_f.getLp() * 180.0 / Math.PI;

            sl = Astro.normalizeDegree(sl);
            // Longitude is stored in degrees in [0, 360). The distance adds sr/1000 to 385000.56
            // km.
            m_Data.setEclipticLon(sl);
            m_Data.setR(385000.56 + sr / 1000);

        } else {
            // When not initialized, -1 marks both values as not computed, so radius() returns -1.
            m_Data.setEclipticLon(-1.0);
            m_Data.setR(-1.0);
        }
    }

    //region calcAllLocs()

    public void calcAllLocs(AstroVector loc, double t) {
        // Fundamentals come first because the three getters lazily compute from them.
        calcFundamentals(t);

        loc.getVector()[0] = longitudeRadians();
        loc.getVector()[1] = latitudeRadians();
        loc.getVector()[2] = radius();

    }

    //endregion

    /**
     * Calculate the latitude in degrees.
     * <p/>
     * if the the classes instance was not yet initialized then -1 is returned. The
     * latitude is calculated and preserved to prevent recalculation.
     *
     * @return -1 if not initialized otherwise the latitude.
     */
    private double latitude() {
        // Latitude terms are also in millionths of a degree, so the cached result is in degrees. A
        // negative cached value counts as not computed and triggers the sum again.
        if (!m_initialized)
            return (-1.0);

        if (m_Data.getEclipticLat() < 0) {

            /* Latitude correction to be added to Lp. */
            LunarTerms2[] tptr = LunarTerms2.LunarLat;

            int i = 0;
            double sb = 0.0;
            double arg;

            double e = 1.0 - 0.002516 * m_f.getT() - 7.4e-6
                    * m_f.getT() * m_f.getT();

            for (int idx = tptr.length; idx != 0; --idx) {
                if (Math.abs(tptr[i].getSb()) > 0) {

                    switch (tptr[i].getD()) {
                        case -2:
                            arg = -m_f.getD() - m_f.getD();
                            break;
                        case -1:
                            arg = -m_f.getD();
                            break;
                        case 0:
                            arg = 0;
                            break;
                        case +1:
                            arg = m_f.getD();
                            break;
                        case +2:
                            arg = m_f.getD() + m_f.getD();
                            break;
                        default:
                            arg = tptr[i].getD() * m_f.getD();
                            break;
                    }

                    switch (tptr[i].getM()) {
                        case -2:
                            arg -= m_f.getM() + m_f.getM();
                            break;
                        case -1:
                            arg -= m_f.getM();
                            break;
                        case 0:
                            break;
                        case 1:
                            arg += m_f.getM();
                            break;
                        case 2:
                            arg += m_f.getM() + m_f.getM();
                            break;
                        default:
                            arg += tptr[i].getM() * m_f.getM();
                            break;
                    }

                    switch (tptr[i].getMp()) {
                        case -2:
                            arg -= m_f.getMp() + m_f.getMp();
                            break;
                        case -1:
                            arg -= m_f.getMp();
                            break;
                        case 0:
                            break;
                        case 1:
                            arg += m_f.getMp();
                            break;
                        case 2:
                            arg += m_f.getMp() + m_f.getMp();
                            break;
                        default:
                            arg += tptr[i].getMp() * m_f.getMp();
                            break;
                    }

                    switch (tptr[i].getF()) {
                        case -2:
                            arg -= m_f.getF() + m_f.getF();
                            break;
                        case -1:
                            arg -= m_f.getF();
                            break;
                        case 0:
                            break;
                        case 1:
                            arg += m_f.getF();
                            break;
                        case 2:
                            arg += m_f.getF() + m_f.getF();
                            break;
                        default:
                            arg += tptr[i].getF() * m_f.getF();
                            break;
                    }

                    double b = tptr[i].getSb() * Math.sin(arg);

                    int cntr = Math.abs(tptr[i].getM());

                    while (cntr != 0) {
                        b *= e;
                        --cntr;
                    }

                    sb += b;
                }
                ++i;
            }

            sb += -2235.0 * Math.sin(m_f.getLp()) +
                    382.0 * Math.sin(m_f.getA3()) +
                    175.0 * Math.sin(m_f.getA1() - m_f.getF()) +
                    175.0 * Math.sin(m_f.getA1() + m_f.getF()) +
                    127.0 * Math.sin(m_f.getLp() - m_f.getMp()) -
                    115.0 * Math.sin(m_f.getLp() + m_f.getMp());

            m_Data.setEclipticLat(sb * 1e-6);
        }

        return m_Data.getEclipticLat();

    }

    /**
     * The rotations all act on tmp in sequence, so their order matters. The vector goes ecliptic,
     * then equatorial, then hour-angle frame, then horizon frame. Only direction is kept; distance
     * stays in m_r.
     */
    void calcLoc(double jd, ObsInfo obsInfo) {
        m_Data.setJd(jd);

        double t = Astro.toMillenia(jd);

        AstroVector loc = new AstroVector();

        /* request the ecliptic location */
        calcAllLocs(loc, t);

        m_Data.setEclipticLon(Astro.toDegrees(loc.getVector()[0]));
        m_Data.setEclipticLat(Astro.toDegrees(loc.getVector()[1]));
        m_Data.setR(loc.getVector()[2]);

        AstroVector tmp = new AstroVector();

        /* convert the ecliptic location to the ecliptic location vector */
        MathOps.polar3ToCartesian(tmp, loc.getVector()[0],
                loc.getVector()[1]);

        /* preserve the ecliptic location vector */
        MathOps.vectorCopy(m_Data.getEclipticLoc(), tmp);

        double obl = AstroOps.meanObliquity(t);

        /* rotate the ecliptic vector into the equatorial coordinate system */
        MathOps.rotateVector(tmp, obl, 0);

        /* preserve the equatorial location vector */
        MathOps.vectorCopy(m_Data.getEquatorLoc(), tmp);

        /* Generate the hour angle value */

        double sid_time = AstroOps.greenwichSiderealTime(jd)
                + obsInfo.longitude();

        MathOps.rotateVector(tmp, -sid_time, 2);

        m_Data.setHourAngle(Math.atan2(tmp.getVector()[1], tmp.getVector()[0]));

        // Tilting by latitude minus π/2 about axis 1 makes component [2] the sine of altitude.
        MathOps.rotateVector(tmp, obsInfo.latitude() - Math.PI / 2.0, 1);

        MathOps.vectorCopy(m_Data.getAltazLoc(), tmp);

    }

    //region correctParallex()

    public static double[] correctParallax(double jd, double ra, double dec, double delta,
                                           ObsInfo obsInfo) {
        /* for moment lets move to radians */
        ra = ra * Astro.TO_RADS;
        dec *= Astro.TO_RADS;

        /* calculate the hour angle */
        double h = AstroOps.greenwichSiderealTime(jd) + obsInfo.longitude() - ra;

        double[] a = Astro.getTopocentricLoc(obsInfo.degLatitude(), obsInfo.altitude());

        double cosh = Math.cos(h);
        double sinh = Math.sin(h);
        double cosd = Math.cos(dec);
        double sind = Math.sin(dec);
        // Sine of the horizontal parallax. At 384400 km it is about 0.01659 (about 0.95°).
        double sinp = Astro.MEAN_EARTH_R / delta;

        double x = cosd * sinh;
        double y = cosd * cosh - a[1] * sinp;
        double z = sind - a[0] * sinp;

        double r = Math.sqrt(x * x + y * y + z * z);

        double[] rd = new double[2];

        rd[0] = Math.atan2(x, y) / Astro.TO_RADS;
        rd[1] = Math.asin(z / r) / Astro.TO_RADS;

        return rd;
    }

    /**
     * a must be a unit vector, because dec comes from asin of its z component. rd receives
     * topocentric RA and dec in degrees; RA is not wrapped to [0, 360).
     */
    AstroVector correctParallax(double jd, AstroVector a, double r,
                                ObsInfo obsInfo, double[] rd) {

        /* convert to degrees */
        double ra = Math.atan2(a.getVector()[1], a.getVector()[0]) / Astro.TO_RADS;
        double dec = Math.asin(a.getVector()[2]) / Astro.TO_RADS;

        /* topocentric hour angle and declination in degrees */
        double[] hd = correctParallax(jd, ra, dec, r, obsInfo);

        /* get the sidereal time in degrees */
        double st = Astro.normalizeDegree(AstroOps.greenwichSiderealTime(jd)
                / Astro.TO_RADS);

        /* convert the hour angle back to right ascension */
        rd[0] = obsInfo.degLongitude() + st - hd[0];
        rd[1] = hd[1];

        AstroVector altazLoc = new AstroVector();

        altazLoc.getVector()[1] = -Math.sin(hd[0] * Astro.TO_RADS);
        // [0] and [1] only give the azimuth through atan2. Because [0] uses tan(dec), they do not
        // form a unit vector with [2].
        altazLoc.getVector()[0] = Math.cos(hd[0] * Astro.TO_RADS)
                * Math.sin(obsInfo.latitude())
                - Math.tan(hd[1] * Astro.TO_RADS) * Math.cos(obsInfo.latitude());
        altazLoc.getVector()[2] = Math.sin(obsInfo.latitude())
                * Math.sin(hd[1] * Astro.TO_RADS)
                + Math.cos(obsInfo.latitude()) * Math.cos(hd[1] * Astro.TO_RADS)
                * Math.cos(hd[0] * Astro.TO_RADS);

        return altazLoc;
    }

    //endregion correctParallex

    double calcStartOfMonth(double jdnm, ObsInfo obsInfo, Lunar.HilalCriteria type) {
        double jd1;
        if (jdnm - Math.floor(jdnm) >= 0.5)
            jd1 = Math.floor(jdnm) + 0.5;
        else
            jd1 = Math.floor(jdnm) - 0.5;

        RiseSet r1 = new RiseSet();

        RiseSet.TimePair tp = new RiseSet.TimePair();

        r1.getTimes(tp, RiseSet.RSType.SUN, jd1, obsInfo);

        // tp.getB() is an offset in days from the local midnight jd1. jd1 is floor+0.5 or
        // floor-0.5, chosen so it is the midnight (JD .5) that begins jdnm's day.
        double tj = jd1 + tp.getB();

        m_Data.setJdSunSet(tj);

        double nextJd1 = jd1 + 1;

        r1.getTimes(tp, RiseSet.RSType.SUN, nextJd1, obsInfo);

        double nextTj = nextJd1 + tp.getB();

        r1.getTimes(tp, RiseSet.RSType.MOON, jd1, obsInfo);

        double tm = jd1 + tp.getB();

        m_Data.setJdMoonSet(tm);

        Lunar m = new Lunar();

        m.calcLoc(tj - obsInfo.timeZone() / 24.0, obsInfo);

        double[] raDec = new double[2];

        /* correct the topocentric parallax of the sun and moon vectors */
        AstroVector _m = correctParallax(tj
                        - obsInfo.timeZone() / 24.0,
                m.m_Data.m_equatorialLoc, m.m_Data.m_r, obsInfo,
                raDec);

        /* pass it along */
        MathOps.vectorCopy(m_Data.getNewMonthAltazLoc(), _m);

        double ra = raDec[0] * Astro.TO_RADS;
        double dec = raDec[1] * Astro.TO_RADS;

        // Component [2] of the vector from correctParallax is the sine of the altitude. This gives
        // altitude in degrees, before refraction is added.
        double alt = Math.asin(m_Data.getNewMonthAltazLoc().getVector()[2]) / Astro.TO_RADS;

        /* add in the effects of athomspheric refraction */
        alt += Astro.invAthmosphericRefraction(alt);

        Earth p = new Earth();

        p.calc(tj - obsInfo.timeZone() / 24.0, obsInfo);

        double ra1 = Math.atan2(p.equatorialLoc(1), p.equatorialLoc(0));
        double dec1 = Math.asin(p.equatorialLoc(2));
        double eln = Math.acos(Math.sin(dec) * Math.sin(dec1)
                + Math.cos(dec) * Math.cos(dec1) * Math.cos(ra - ra1))
                * 180.0 / Math.PI;

        m_Data.setElongation(eln);

        /*
         * Check if the moon is visible on the day of the sunset
         */

        double st;

        // WUJUDUL_HILAL only asks whether the moon sets after the sun on the conjunction day.
        if (type == HilalCriteria.WUJUDUL_HILAL) {/* if HILAL */

            if (tm > tj)
                st = tj;
            else
                st = nextTj;

        } else {// MABIMS, if visibility criteria is MABIMS

        /*
         * In MABIMS, Minimum altitude of hillal (crescent moon's
		 * crop above the horizon) is 2 degrees
		 * (not above 2 degrees altitude), with minimum separation
		 * range between sun and moon is 3 degrees,
		 * or minimum moon's age is 8 hours from conjunction to sunset.
		 */

            if (alt > 2 && (eln > 3 || (tj - jdnm) * 24.0 >= 8.0))
                st = tj;
            else
                st = nextTj;
        }

        return st;
    }

    //region eval

    @Override
    public double eval(double jd, double target, ObsInfo obsInfo) {
        // This is the SearchEval objective. It returns how far the moon's age angle at jd is from
        // the target angle: 0 for new moon, π for full moon. Its minimum is
        // therefore the time of that phase. Ages above about 5.34 rad (306°) lose a full turn
        // first, so the value stays small on both sides of new moon. For example, an age of 6.2
        // rad becomes about -0.083, which scores 0.083 against target 0 instead of 6.2.
        double age = ageOfMoonInRad(jd);

          /* wrap ages close to a full turn to negative values */
        if (age > 5.340707511102648)
            age -= Astro.TWO_PI;

        return Math.abs(age - target);
    }

    //endregion
}
