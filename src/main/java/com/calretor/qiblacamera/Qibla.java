/*
 * Computes the great-circle bearing from a position to the Kaaba. It also finds the time of day at
 * which the azimuth given by Earth.calc lines up with that bearing or its opposite. GetQiblaHour
 * samples that azimuth hourly over one local day and keeps only hours inside the RiseSet pair. It
 * finds sign changes against either bearing and hands each crossing to Astro.refineSearch, which
 * calls back into eval.
 */
package com.calretor.qiblacamera;

import com.calretor.astrolib.Astro;
import com.calretor.astrolib.Earth;
import com.calretor.astrolib.ObsInfo;
import com.calretor.astrolib.RiseSet;
import com.calretor.astrolib.SearchEval;

public class Qibla implements SearchEval {
    static final double KAABAH_LAT = 21.42248;
    static final double KAABAH_LON = 39.82617;

    Qibla() {
    }

    /**
     * Returns degrees clockwise from true north in [0, 360). atan2 yields (-π, π], so negative
     * angles get a full turn added; for example, -65° becomes 295°.
     */
    double GetQiblaDirection(double lat, double lon) {
        double x, y;
        double theta;

        // tan(q) = sin Δλ / (cos φ tan φK − sin φ cos Δλ).
        x = Math.cos(Math.PI * lat / 180)
                * Math.tan(KAABAH_LAT * Math.PI / 180)
                - Math.sin(Math.PI * lat / 180)
                * Math.cos((KAABAH_LON - lon) * Math.PI / 180);
        y = Math.sin((KAABAH_LON - lon) * Math.PI / 180);
        theta = Math.atan2(y, x);
        if (theta < 0)
            theta += 2 * Math.PI;
        return 180 * theta / Math.PI;
    }

    double GetQiblaHour(double jd, ObsInfo oi) {
        Earth earth = new Earth();
        // t is the UT instant of local midnight. Julian dates start at noon, so a fraction of 0.5
        // or more is already past midnight. The zone offset in hours is then subtracted as days;
        // for example, +7 removes 0.2917.
        double t = (jd - Math.floor(jd) >= 0.5 ? Math.floor(jd) + 0.5
                : Math.floor(jd) - 0.5)
                - (oi.timeZone()) / 24.0;

        double[] qibla = new double[2];

        qibla[0] = GetQiblaDirection(oi.degLatitude(), oi.degLongitude())
                * Math.PI / 180;
        // The opposite bearing is the qibla plus π, wrapped so it stays within one turn.
        qibla[1] = qibla[0] >= Math.PI ? qibla[0] - Math.PI
                : qibla[0] + Math.PI;

        // 25 samples at hours 0 through 24, so each of the 24 hourly intervals has both of its
        // ends.
        double[] az = new double[25];

        for (int i = 0; i <= 24; i++) {
            earth.calc(t + Astro.toDays(i), oi);
            double hour_angle = Math.atan2(-earth.altazLoc(1),
                    earth.altazLoc(0)) - Math.PI;
            az[i] = Astro.normalizeRadians(hour_angle);
        }

        RiseSet rise_set = new RiseSet();
        RiseSet.TimePair utcTimePair = new RiseSet.TimePair();
        // RiseSet takes the local midnight, not its UT instant t.
        rise_set.getTimes(utcTimePair, RiseSet.RSType.SUN,
                t + oi.timeZone() / 24.0, oi);

        double[] qibla_hour = new double[2];
        qibla_hour[0] = -1;
        qibla_hour[1] = -1;

        for (int i = 0; i < 24; i++) {
            int crossbar = -1;

            // Hours outside the RiseSet A..B pair are skipped; both ends are compared as fractions
            // of a day.
            if (Astro.toDays(i) < utcTimePair.getA()
                    || Astro.toDays(i) > utcTimePair.getB())
                continue;

            // A sign change of az - target between consecutive hours marks a crossing. The qibla
            // bearing is tested before its opposite, and a later crossing of the same kind
            // overwrites an earlier one.
            if ((az[i] - qibla[0] <= 0 && az[i + 1] - qibla[0] > 0)
                    || (az[i] - qibla[0] > 0 && az[i + 1] - qibla[0] <= 0)) {
                crossbar = 0;
            } else if ((az[i] - qibla[1] <= 0 && az[i + 1] - qibla[1] > 0)
                    || (az[i] - qibla[1] > 0 && az[i + 1] - qibla[1] <= 0)) {
                crossbar = 1;
            }
            if (crossbar != -1) {
                double startTime = Astro.toDays(i);
                double startV = az[i] - qibla[crossbar];
                double endV = az[i + 1] - qibla[crossbar];
                double crossTime = Astro.refineSearch(t, startTime, startV,
                        endV - startV, oi, qibla[crossbar], this);
                qibla_hour[crossbar] = crossTime;
            }
        }

        // Returns hours: the single crossing if only one was found, the earlier one if both were
        // found, and -24 when neither was found.
        return qibla_hour[0] > 0 && qibla_hour[1] < 0 ? qibla_hour[0] * 24
                : qibla_hour[1] > 0 && qibla_hour[0] < 0 ? qibla_hour[1] * 24
                : qibla_hour[0] < qibla_hour[1] ? qibla_hour[0] * 24
                : qibla_hour[1] * 24;
    }

    @Override
    public double eval(double t, double target, ObsInfo oi) {
        Earth earth = new Earth();
        earth.calc(t, oi);
        double hour_angle = Math.atan2(-earth.altazLoc(1), earth.altazLoc(0))
                - Math.PI;
        return Astro.normalizeRadians(hour_angle);
    }
}
