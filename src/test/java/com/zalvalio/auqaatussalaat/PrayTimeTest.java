/*
 * Unit tests for PrayTime alone, with no Android runtime. Each test builds a PrayTime with an
 * explicit format, method, Asr juristic and high-latitude setting and seven zero offsets, then
 * checks the list from getPrayerTimes by MainActivity's index constants. Fixed calendars keep
 * results independent of the run day, except the Hijri check, which turns a fixed day into an
 * offset from today. Times are compared in minutes, sometimes with two minutes' slack.
 */
package com.zalvalio.auqaatussalaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PrayTimeTest {

	/**
	 * Fixed days keep the sun times constant from run to run.
	 */
	private static final Calendar MIDSUMMER = new GregorianCalendar(2026, Calendar.JUNE, 21);
	private static final Calendar DECEMBER = new GregorianCalendar(2026, Calendar.DECEMBER, 16);

	/**
	 * Arguments go to setTimeFormat, setCalcMethod, setAsrJuristic and setAdjustHighLats in that
	 * order; tune zeroes all offsets.
	 */
	private static PrayTime prayTime(int format, int method, int asr, int highLats) {
		PrayTime prayTime = new PrayTime();
		prayTime.setTimeFormat(format);
		prayTime.setCalcMethod(method);
		prayTime.setAsrJuristic(asr);
		prayTime.setAdjustHighLats(highLats);
		prayTime.tune(new int[7]);
		return prayTime;
	}

	/**
	 * Expects "H:MM" or "HH:MM" with nothing after; a string with an am or pm suffix would throw
	 * NumberFormatException.
	 */
	private static int minutes(String hhmm) {
		String[] parts = hhmm.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static void assertNear(String expected, String actual) {
		// Allows two minutes either way against the published sun times.
		assertTrue(expected + " vs " + actual, Math.abs(minutes(expected) - minutes(actual)) <= 2);
	}

	@Test
	public void londonMidsummerMatchesPublishedSunTimes() {
		List<String> times = prayTime(0, 3, 0, 3).getPrayerTimes(MIDSUMMER, 51.5074, -0.1278, 1);
		assertNear("04:43", times.get(MainActivity.SUNRISE));
		assertNear("13:02", times.get(MainActivity.DHUHR));
		assertNear("21:21", times.get(MainActivity.SUNSET));
		// With this method Maghrib is the same string as sunset.
		assertEquals(times.get(MainActivity.SUNSET), times.get(MainActivity.MAGHRIB));
	}

	@Test
	public void highLatitudeMethodsFillTimesTheSunNeverReaches() {
		List<String> none = prayTime(0, 3, 0, 0).getPrayerTimes(MIDSUMMER, 51.5074, -0.1278, 1);
		// "-----" marks a time the sun never reaches when no high-latitude method is set.
		assertEquals("-----", none.get(MainActivity.FAJR));
		assertEquals("-----", none.get(MainActivity.ISHA));
		// night 21:22 to 04:43 is 441 minutes; angle-based takes 18/60 of it for Fajr, 17/60 for Isha
		List<String> angle = prayTime(0, 3, 0, 3).getPrayerTimes(MIDSUMMER, 51.5074, -0.1278, 1);
		// 18/60 of 441 minutes is 132.3, and 04:43 less 132 minutes is 02:31; 17/60 of 441 is
		// 124.95, and 21:22 plus 125 minutes is 23:27.
		assertEquals("02:31", angle.get(MainActivity.FAJR));
		assertEquals("23:27", angle.get(MainActivity.ISHA));
		List<String> seventh = prayTime(0, 3, 0, 2).getPrayerTimes(MIDSUMMER, 51.5074, -0.1278, 1);
		// A seventh of 441 minutes is 63, and 04:43 less 63 minutes gives 03:40. The middle method
		// below puts Fajr about halfway through the night, near 01:02.
		assertEquals("03:40", seventh.get(MainActivity.FAJR));
		List<String> middle = prayTime(0, 3, 0, 1).getPrayerTimes(MIDSUMMER, 51.5074, -0.1278, 1);
		assertEquals("01:02", middle.get(MainActivity.FAJR));
	}

	@Test
	public void asrJuristicOffsetsAndFormats() {
		List<String> shafii = prayTime(0, 1, 0, 0).getPrayerTimes(DECEMBER, 24.8607, 67.0011, 5);
		List<String> hanafi = prayTime(0, 1, 1, 0).getPrayerTimes(DECEMBER, 24.8607, 67.0011, 5);
		// The Hanafi setting moves Asr more than 30 minutes later and leaves Dhuhr unchanged.
		assertTrue(minutes(hanafi.get(MainActivity.ASR)) - minutes(shafii.get(MainActivity.ASR)) > 30);
		assertEquals(shafii.get(MainActivity.DHUHR), hanafi.get(MainActivity.DHUHR));

		PrayTime tuned = prayTime(0, 1, 1, 0);
		// In these arrays, index 0 shifted Fajr and index 3 shifted Asr, by +5 and -3 minutes. The
		// zero for Isha leaves it as it was.
		tuned.tune(new int[] { 5, 0, 0, -3, 0, 0, 0 });
		List<String> tunedTimes = tuned.getPrayerTimes(DECEMBER, 24.8607, 67.0011, 5);
		assertEquals(minutes(hanafi.get(MainActivity.FAJR)) + 5, minutes(tunedTimes.get(MainActivity.FAJR)));
		assertEquals(minutes(hanafi.get(MainActivity.ASR)) - 3, minutes(tunedTimes.get(MainActivity.ASR)));
		assertEquals(hanafi.get(MainActivity.ISHA), tunedTimes.get(MainActivity.ISHA));

		List<String> halfHour = prayTime(0, 1, 1, 0).getPrayerTimes(DECEMBER, 24.8607, 67.0011, 5.5);
		// The extra half hour of zone offset moves Dhuhr by exactly 30 minutes.
		assertEquals(minutes(hanafi.get(MainActivity.DHUHR)) + 30, minutes(halfHour.get(MainActivity.DHUHR)));

		String asr24 = hanafi.get(MainActivity.ASR);
		List<String> times12 = prayTime(1, 1, 1, 0).getPrayerTimes(DECEMBER, 24.8607, 67.0011, 5);
		String asr12 = times12.get(MainActivity.ASR);
		String fajr12 = times12.get(MainActivity.FAJR);
		String asrBare = prayTime(2, 1, 1, 0).getPrayerTimes(DECEMBER, 24.8607, 67.0011, 5).get(MainActivity.ASR);
		// Asr must fall in the 16 o'clock hour for the replace calls to turn it into "4:" and to
		// compare the three formats.
		assertTrue(asr24.startsWith("16:"));
		// Format 1 gives 12-hour time with " am" or " pm"; format 2 gives the same 12-hour digits
		// with no suffix.
		assertEquals(asr24.replace("16:", "4:") + " pm", asr12);
		assertTrue(fajr12.endsWith(" am"));
		assertEquals(asr24.replace("16:", "4:"), asrBare);

		int[][] hrsMins = prayTime(1, 1, 1, 0).getPrayerTimesHrsMins(DECEMBER, 24.8607, 67.0011, 5);
		// getPrayerTimesHrsMins returns 24-hour hour and minute pairs even when the string format
		// is 12-hour.
		assertEquals(minutes(asr24), hrsMins[MainActivity.ASR][0] * 60 + hrsMins[MainActivity.ASR][1]);
	}

	@Test
	public void qiblaBearingAndHijriDate() {
		PrayTime prayTime = new PrayTime();
		prayTime.setLat(51.5074);
		prayTime.setLng(-0.1278);
		// London's result is -119 degrees; setting orientation to 90 moves it by 90, to -29.
		assertEquals(-119.0, prayTime.getQiblaDirection(), 0.1);
		prayTime.setOrientation(90);
		assertEquals(-29.0, prayTime.getQiblaDirection(), 0.1);
		prayTime.setOrientation(0);
		prayTime.setLat(40.7128);
		prayTime.setLng(-74.0060);
		assertEquals(-58.5, prayTime.getQiblaDirection(), 0.1);

		// getHijridate takes a day offset from today, so counting days to a fixed day keeps the
		// expected string the same on any run day. One more day raises the day number by one.
		int daysTo = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2026, 12, 16));
		assertEquals("7 Rajab 1448", prayTime.getHijridate(daysTo));
		assertEquals("8 Rajab 1448", prayTime.getHijridate(daysTo + 1));
	}
}
