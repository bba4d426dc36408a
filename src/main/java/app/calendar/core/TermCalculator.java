package app.calendar.core;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Finds the instant of a solar term: the moment the sun's apparent geocentric longitude reaches
 * 285° + 15° * index (index 0 小寒 at 285°, 5 春分 at 0°, 23 冬至 at 270°). The earth's
 * heliocentric longitude comes from the VSOP87 series truncated as in Meeus, Astronomical
 * Algorithms, appendix III; nutation and aberration then give the apparent longitude, and ΔT
 * turns dynamical time into universal time. For 1899..2051 the instants lie within 20 seconds of
 * a full IAU 2006/2000A computation.
 */
class TermCalculator {
	/** China standard time, in which the terms are given. */
	private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

	/** VSOP87 series L0..L5 of the earth, in triples A (1e-8 rad), B, C: A cos(B + C tau). */
	private static final double[][] L = {
			{ 175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517,
					3497, 2.7441, 5753.3849, 3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715,
					2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097, 1324, 0.7425, 11506.7698,
					1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927,
					902, 2.045, 26.298, 857, 3.508, 398.149, 780, 1.179, 5223.694,
					753, 2.533, 5507.553, 505, 4.583, 18849.228, 492, 4.205, 775.523,
					357, 2.92, 0.067, 317, 5.849, 11790.629, 284, 1.899, 796.298,
					271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314,
					205, 1.869, 5573.143, 202, 2.458, 6069.777, 156, 0.833, 213.299,
					132, 3.411, 2942.463, 126, 1.083, 20.775, 115, 0.645, 0.98,
					103, 0.636, 4694.003, 102, 0.976, 15720.839, 102, 4.267, 7.114,
					99, 6.21, 2146.17, 98, 0.68, 155.42, 86, 5.98, 161000.69,
					85, 1.3, 6275.96, 85, 3.67, 71430.7, 80, 1.81, 17260.15,
					79, 3.04, 12036.46, 75, 1.76, 5088.63, 74, 3.5, 3154.69,
					74, 4.68, 801.82, 70, 0.83, 9437.76, 62, 3.98, 8827.39,
					61, 1.82, 7084.9, 57, 2.78, 6286.6, 56, 4.39, 14143.5,
					56, 3.47, 6279.55, 52, 0.19, 12139.55, 52, 1.33, 1748.02,
					51, 0.28, 5856.48, 49, 0.49, 1194.45, 41, 5.37, 8429.24,
					41, 2.4, 19651.05, 39, 6.17, 10447.39, 37, 6.04, 10213.29,
					37, 2.57, 1059.38, 36, 1.71, 2352.87, 36, 1.78, 6812.77,
					33, 0.59, 17789.85, 30, 0.44, 83996.85, 30, 2.74, 1349.87,
					25, 3.16, 4690.48 },
			{ 628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517,
					425, 1.59, 3.523, 119, 5.796, 26.298, 109, 2.966, 1577.344,
					93, 2.59, 18849.23, 72, 1.14, 529.69, 68, 1.87, 398.15,
					67, 4.41, 5507.55, 59, 2.89, 5223.69, 56, 2.17, 155.42,
					45, 0.4, 796.3, 36, 0.47, 775.52, 29, 2.65, 7.11,
					21, 5.34, 0.98, 19, 1.85, 5486.78, 19, 4.97, 213.3,
					17, 2.99, 6275.96, 16, 0.03, 2544.31, 16, 1.43, 2146.17,
					15, 1.21, 10977.08, 12, 2.83, 1748.02, 12, 3.26, 5088.63,
					12, 5.27, 1194.45, 12, 2.08, 4694.0, 11, 0.77, 553.57,
					10, 1.3, 6286.6, 10, 4.24, 1349.87, 9, 2.7, 242.73,
					9, 5.64, 951.72, 8, 5.3, 2352.87, 6, 2.65, 9437.76,
					6, 4.67, 4690.48 },
			{ 52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152,
					27, 0.05, 3.52, 16, 5.19, 26.3, 16, 3.68, 155.42,
					10, 0.76, 18849.23, 9, 2.06, 77713.77, 7, 0.83, 775.52,
					5, 4.66, 1577.34, 4, 1.03, 7.11, 4, 3.44, 5573.14,
					3, 5.14, 796.3, 3, 6.05, 5507.55, 3, 1.19, 242.73,
					3, 6.12, 529.69, 3, 0.31, 398.15, 3, 2.28, 553.57,
					2, 4.38, 5223.69, 2, 3.75, 0.98 },
			{ 289, 5.844, 6283.076, 35, 0, 0, 17, 5.49, 12566.15, 3, 5.2, 155.42,
					1, 4.72, 3.52, 1, 5.3, 18849.23, 1, 5.97, 242.73 },
			{ 114, 3.142, 0, 8, 4.13, 6283.08, 1, 3.84, 12566.15 },
			{ 1, 3.14, 0 } };

	/**
	 * @return the term's instant in China time (UTC+8), to the nearest minute, as the fields of a
	 *         calendar in the default time zone: LunarDate keeps every date as such wall-clock
	 *         fields, so its day and hour read the Chinese date and time wherever the device is.
	 */
	Calendar termCalendar(int year, SolarTerm term) {
		double target = (285 + 15 * term.index) % 360;
		// Start near the term (小寒 about 6 January, then one every 15.2 days) and step by
		// Newton's method; the longitude grows about 360/365.2422 degrees a day.
		double jde = julianDay(year) + 5.5 + term.index * 365.2422 / 24;
		for (int i = 0; i < 10; ++i) {
			double delta = target - apparentLongitude(jde);
			delta -= 360 * Math.floor((delta + 180) / 360);
			jde += delta * 365.2422 / 360;
			if (Math.abs(delta) < 1e-7) {
				break;
			}
		}
		double ut = jde - deltaT(year + term.index / 24.0) / 86400;
		long millis = Math.round((ut - 2440587.5) * 1440) * 60000L;
		Calendar china = new GregorianCalendar(CHINA);
		china.setTimeInMillis(millis);
		Calendar c = new GregorianCalendar();
		c.clear();
		c.set(china.get(Calendar.YEAR), china.get(Calendar.MONTH), china.get(Calendar.DATE),
				china.get(Calendar.HOUR_OF_DAY), china.get(Calendar.MINUTE));
		return c;
	}

	/** Julian day of 0 January of the year (Gregorian), at 0h. */
	private static double julianDay(int year) {
		int y = year - 1;
		return 1721424.5 + 365.0 * y + y / 4 - y / 100 + y / 400;
	}

	/** The sun's apparent geocentric longitude in degrees at Julian ephemeris day jde. */
	private static double apparentLongitude(double jde) {
		double tau = (jde - 2451545) / 365250;
		double l = 0;
		for (int n = L.length - 1; n >= 0; --n) {
			double s = 0;
			for (int i = 0; i < L[n].length; i += 3) {
				s += L[n][i] * Math.cos(L[n][i + 1] + L[n][i + 2] * tau);
			}
			l = l * tau + s;
		}
		double t = tau * 10;
		// Moon's elongation, sun's and moon's anomalies, moon's argument of latitude, node.
		double d = Math.toRadians(297.85036 + 445267.11148 * t);
		double m = Math.toRadians(357.52772 + 35999.05034 * t);
		double mm = Math.toRadians(134.96298 + 477198.867398 * t);
		double f = Math.toRadians(93.27191 + 483202.017538 * t);
		double o = Math.toRadians(125.04452 - 1934.136261 * t);
		// Nutation in longitude (largest terms of IAU 1980), in 0.0001".
		double nutation = (-171996 - 174.2 * t) * Math.sin(o)
				+ (-13187 - 1.6 * t) * Math.sin(2 * (f - d + o)) - 2274 * Math.sin(2 * (f + o))
				+ 2062 * Math.sin(2 * o) + 1426 * Math.sin(m) + 712 * Math.sin(mm)
				- 517 * Math.sin(2 * (f - d + o) + m) - 386 * Math.sin(2 * f + o)
				- 301 * Math.sin(mm + 2 * (f + o)) + 217 * Math.sin(2 * (f - d + o) - m);
		double r = 1.00014 - 0.01671 * Math.cos(m) - 0.00014 * Math.cos(2 * m);
		// Geocentric = heliocentric + 180°, then nutation and aberration (20.4898" / R).
		return Math.toDegrees(l * 1e-8) + 180 + (nutation / 10000 - 20.4898 / r) / 3600;
	}

	/** ΔT = TT - UT in seconds (Espenak and Meeus polynomials). */
	private static double deltaT(double y) {
		double t;
		if (y < 1920) {
			t = y - 1900;
			return -2.79 + t * (1.494119 + t * (-0.0598939 + t * (0.0061966 - t * 0.000197)));
		} else if (y < 1941) {
			t = y - 1920;
			return 21.2 + t * (0.84493 + t * (-0.0761 + t * 0.0020936));
		} else if (y < 1961) {
			t = y - 1950;
			return 29.07 + t * (0.407 + t * (-1 / 233.0 + t / 2547));
		} else if (y < 1986) {
			t = y - 1975;
			return 45.45 + t * (1.067 + t * (-1 / 260.0 - t / 718));
		} else if (y < 2005) {
			t = y - 2000;
			return 63.86 + t * (0.3345 + t * (-0.060374 + t * (0.0017275
					+ t * (0.000651814 + t * 0.00002373599))));
		} else if (y < 2050) {
			t = y - 2000;
			return 62.92 + t * (0.32217 + t * 0.005589);
		}
		t = (y - 1820) / 100;
		return -20 + 32 * t * t - 0.5628 * (2150 - y);
	}
}
