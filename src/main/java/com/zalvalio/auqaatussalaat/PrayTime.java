/*
 * Turns a date, a position and a zone into seven clock times, using settings held through setters.
 * computeTimes finds each time from the sun's declination and equation of time at a first-guess
 * moment. It then shifts the times to the zone, applies the high-latitude limits and adds the
 * minute offsets, and the two public getters format the result. computeTimes also stores lat and
 * lng, so a later getQiblaDirection uses the last computed place.
 */
package com.zalvalio.auqaatussalaat;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the seven daily times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) from the sun's
 * position, the Hijri date and the Qibla bearing.
 */
public class PrayTime {

	/**
	 * Per calculation method: Fajr angle, Maghrib angle (0 = at sunset), Isha angle, and Isha
	 * minutes after Maghrib (used instead of the angle when not 0). Index 6 is not offered.
	 */
	private static final double[][] METHODS = {
			{ 16, 4, 14, 0 },     // 0 Jafari
			{ 18, 0, 18, 0 },     // 1 Karachi
			{ 15, 0, 15, 0 },     // 2 ISNA
			{ 18, 0, 17, 0 },     // 3 Muslim World League
			{ 18.5, 0, 0, 90 },   // 4 Makkah
			{ 19.5, 0, 17.5, 0 }, // 5 Egypt
			null,
			{ 17.7, 4.5, 14, 0 }, // 7 Tehran
	};

	private static final String[] HIJRI_MONTHS = { "Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
			"Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhul Qadah",
			"Dhul Hijjah" };

	private static final double KAABA_LAT = 21.4225;
	private static final double KAABA_LNG = 39.8262;

	/**
	 * 0 gives 24-hour text, 1 gives 12-hour text with am or pm, and 3 gives decimal hours. Any
	 * other value gives 12-hour text without a suffix.
	 */
	private int timeFormat = 1;
	private int calcMethod = 1;
	/**
	 * This is added to 1 to give Asr's shadow factor, so 0 gives 1 and 1 gives 2.
	 */
	private int asrJuristic = 0;
	private int adjustHighLats = 0;
	private int[] offsets = new int[7];

	private double lat;
	private double lng;
	private double julianDate;
	private float orientation;

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setCalcMethod(int calcMethod) {
		this.calcMethod = calcMethod;
	}

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Minutes added to each time, in the order FAJR..ISHA. */
	public void tune(int[] minutes) {
		// The array itself is kept and read by index 0 to 6, so it needs seven entries, and later
		// changes to it show in the next computation.
		offsets = minutes;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/** The zone's offset in milliseconds. The bearing does not depend on it. */
	public void setGMTOffset(int millis) {
	}

	public void setOrientation(float degrees) {
		orientation = degrees;
	}

	/**
	 * The device heading minus the great-circle bearing to the Kaaba, so that turning the needle by
	 * the negated value points it at the Qibla.
	 */
	public double getQiblaDirection() {
		double dLng = Math.toRadians(KAABA_LNG - lng);
		double phi = Math.toRadians(lat);
		double kaaba = Math.toRadians(KAABA_LAT);
		// Initial great-circle bearing. From Karachi (24.86, 67.00) the raw value is about -92.3
		// degrees, which fix turns into 267.7, so a heading of 0 returns -267.7.
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng),
				Math.cos(phi) * Math.tan(kaaba) - Math.sin(phi) * Math.cos(dLng)));
		return orientation - fix(bearing, 360);
	}

	/** Today's Hijri date (Umm al-Qura) moved by adjustDays, e.g. "7 Rajab 1448". */
	public String getHijridate(int adjustDays) {
		HijrahDate date = HijrahDate.from(LocalDate.now().plusDays(adjustDays));
		// The Hijri month runs from 1 to 12, hence the -1 when indexing the names table.
		return date.get(ChronoField.DAY_OF_MONTH) + " " + HIJRI_MONTHS[date.get(ChronoField.MONTH_OF_YEAR) - 1]
				+ " " + date.get(ChronoField.YEAR);
	}

	public ArrayList<String> getPrayerTimes(Calendar date, double lat, double lng, double tz) {
		ArrayList<String> result = new ArrayList<String>();
		for (double t : computeTimes(date, lat, lng, tz)) {
			result.add(format(t));
		}
		return result;
	}

	/** The seven times as 24-hour [hour][minute] rows. */
	public int[][] getPrayerTimesHrsMins(Calendar date, double lat, double lng, double tz) {
		double[] times = computeTimes(date, lat, lng, tz);
		int[][] result = new int[7][2];
		for (int i = 0; i < 7; i++) {
			// Rounds to the nearest minute. The modulo turns 23.999 hours, which rounds to 1440,
			// into 0:00; 5.5083 hours gives 331 minutes, that is 5:31.
			int minutes = (int) Math.round(fix(times[i], 24) * 60) % (24 * 60);
			result[i][0] = minutes / 60;
			result[i][1] = minutes % 60;
		}
		return result;
	}

	private String format(double time) {
		if (Double.isNaN(time)) {
			return "-----";
		}
		if (timeFormat == 3) {
			return String.format(Locale.US, "%.2f", fix(time, 24));
		}
		int minutes = (int) Math.round(fix(time, 24) * 60) % (24 * 60);
		int hours = minutes / 60;
		minutes = minutes % 60;
		if (timeFormat == 0) {
			return String.format(Locale.US, "%02d:%02d", hours, minutes);
		}
		// (hours + 11) % 12 + 1 maps 0 to 12, 12 to 12 and 13 to 1.
		String time12 = String.format(Locale.US, "%d:%02d", (hours + 11) % 12 + 1, minutes);
		return timeFormat == 1 ? time12 + (hours < 12 ? " am" : " pm") : time12;
	}

	/** Local clock times in hours, offsets applied, in the order FAJR..ISHA. */
	private double[] computeTimes(Calendar date, double lat, double lng, double tz) {
		this.lat = lat;
		this.lng = lng;
		// This is the Julian day of the date's midnight at Greenwich, moved earlier by the
		// longitude in days. At 67 degrees east that is 67/360, about 0.186 days.
		julianDate = julian(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - lng / (15 * 24);
		double[] method = METHODS[calcMethod];

		// Day fractions of a first guess, refined once against the sun's position at those times.
		double[] t = { 5, 6, 12, 13, 18, 18, 18 };
		for (int i = 0; i < 7; i++) {
			t[i] /= 24;
		}
		double fajr = sunAngleTime(method[0], t[0], true);
		double sunrise = sunAngleTime(0.833, t[1], true);
		double dhuhr = midDay(t[2]);
		double asr = asrTime(asrJuristic + 1, t[3]);
		double sunset = sunAngleTime(0.833, t[4], false);
		double maghrib = method[1] == 0 ? sunset : sunAngleTime(method[1], t[5], false);
		// A minutes value overrides the Isha angle; for method 4, Isha is Maghrib plus 90/60 = 1.5
		// hours.
		double isha = method[3] != 0 ? maghrib + method[3] / 60 : sunAngleTime(method[2], t[6], false);
		double[] times = { fajr, sunrise, dhuhr, asr, sunset, maghrib, isha };

		for (int i = 0; i < 7; i++) {
			// Converts local mean time to zone time. For Karachi, a tz of 5 and lng of 67 add 5 -
			// 4.467 = 0.533 hours, about 32 minutes.
			times[i] += tz - lng / 15;
		}
		// Runs after the zone shift; it works only on differences between times, which the shift
		// does not change.
		if (adjustHighLats != 0) {
			adjustHighLatTimes(times, method);
		}
		for (int i = 0; i < 7; i++) {
			// Offsets come last, so they also move times set by the high-latitude limits; an
			// offset of 2 minutes adds 0.0333 hours.
			times[i] += offsets[i] / 60.0;
		}
		return times;
	}

	/**
	 * Where the sun never reaches Fajr's, Maghrib's or Isha's angle, or reaches it too far into the
	 * night, the time is limited to a portion of the night from sunrise or sunset.
	 */
	private void adjustHighLatTimes(double[] times, double[] method) {
		// Night length from sunset to sunrise: sunset at 19.5 and sunrise at 5.0 give fix(-14.5,
		// 24) = 9.5 hours. With an 18 degree Fajr and the default portion 18/60 = 0.3, Fajr may
		// start no earlier than 2.85 hours before sunrise.
		double night = fix(times[1] - times[4], 24);
		double fajrLimit = nightPortion(method[0]) * night;
		if (Double.isNaN(times[0]) || fix(times[1] - times[0], 24) > fajrLimit) {
			times[0] = times[1] - fajrLimit;
		}
		// Only angle-based Maghrib and Isha are limited; a Maghrib equal to sunset or an Isha
		// given in minutes is left as it is.
		if (method[1] != 0) {
			double maghribLimit = nightPortion(method[1]) * night;
			if (Double.isNaN(times[5]) || fix(times[5] - times[4], 24) > maghribLimit) {
				times[5] = times[4] + maghribLimit;
			}
		}
		if (method[3] == 0) {
			double ishaLimit = nightPortion(method[2]) * night;
			if (Double.isNaN(times[6]) || fix(times[6] - times[4], 24) > ishaLimit) {
				times[6] = times[4] + ishaLimit;
			}
		}
	}

	/**
	 * 1 gives half the night and 2 gives a seventh. Any other nonzero mode uses the angle over 60,
	 * so 15 degrees gives 0.25.
	 */
	private double nightPortion(double angle) {
		switch (adjustHighLats) {
		case 1:
			return 1 / 2.0;
		case 2:
			return 1 / 7.0;
		default:
			return angle / 60;
		}
	}

	/** Hours (UTC at longitude 0 before the zone shift) at which the sun is angle below the horizon. */
	private double sunAngleTime(double angle, double dayFraction, boolean beforeNoon) {
		double decl = sunDeclination(julianDate + dayFraction);
		double noon = midDay(dayFraction);
		double phi = Math.toRadians(lat);
		// When the sun never reaches the angle, cosH leaves [-1, 1] and acos gives NaN. The time
		// then becomes NaN, which format shows as -----.
		double cosH = (-Math.sin(Math.toRadians(angle)) - Math.sin(decl) * Math.sin(phi))
				/ (Math.cos(decl) * Math.cos(phi));
		double hours = Math.toDegrees(Math.acos(cosH)) / 15;
		return noon + (beforeNoon ? -hours : hours);
	}

	/** Asr: an object's shadow is shadowFactor times its length plus its noon shadow. */
	private double asrTime(int shadowFactor, double dayFraction) {
		double decl = sunDeclination(julianDate + dayFraction);
		// This is the altitude at which the shadow equals the factor plus the noon shadow. With
		// lat equal to the declination and a factor of 1 it is atan(1) = 45 degrees. It is negated
		// because sunAngleTime takes a depression below the horizon.
		double altitude = Math.atan(1 / (shadowFactor + Math.tan(Math.abs(Math.toRadians(lat) - decl))));
		return sunAngleTime(-Math.toDegrees(altitude), dayFraction, false);
	}

	private double midDay(double dayFraction) {
		return fix(12 - equationOfTime(julianDate + dayFraction), 24);
	}

	/** Days since J2000 and the sun's mean anomaly, mean longitude and ecliptic longitude. */
	private static double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = Math.toRadians(fix(357.529 + 0.98560028 * d, 360));
		double q = fix(280.459 + 0.98564736 * d, 360);
		double l = Math.toRadians(fix(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g), 360));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		// The array holds the mean longitude in degrees, then the ecliptic longitude and the
		// obliquity in radians. The two methods below read them as p[0], p[1] and p[2].
		return new double[] { q, l, e };
	}

	private static double sunDeclination(double jd) {
		double[] p = sunPosition(jd);
		return Math.asin(Math.sin(p[2]) * Math.sin(p[1]));
	}

	/** Apparent minus mean solar time, in hours. */
	private static double equationOfTime(double jd) {
		double[] p = sunPosition(jd);
		double ra = Math.toDegrees(Math.atan2(Math.cos(p[2]) * Math.sin(p[1]), Math.cos(p[1]))) / 15;
		return p[0] / 15 - fix(ra, 24);
	}

	private static double julian(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before, and b is the
		// Gregorian correction. For 2000-01-01 this gives 1999 and 13, then a = 19 and b = -13,
		// for a result of 2451544.5.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	private static double fix(double value, double range) {
		// Java's % keeps the dividend's sign, so a negative remainder is moved up: fix(-30, 360) =
		// 330. The result always lies in [0, range).
		double r = value % range;
		return r < 0 ? r + range : r;
	}
}
