/*
 * Opens Settings from MainActivity's button and changes list and offset preferences while Settings
 * stays open, then reads the Prayer Times tab to check that the change took effect. A GPS fix is
 * sent first so the tab shows real times. Offsets go through the EditTextPreference dialog path
 * and are checked as int values in the default shared preferences. Minutes are parsed from either
 * clock format so shifts can be compared.
 */
package com.zalvalio.auqaatussalaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SettingsTest extends AppTestBase {

	/**
	 * Fails fast if the button started something other than Settings, before that intent is used
	 * to build the screen.
	 */
	private Settings openSettings(MainActivity activity) {
		activity.findViewById(R.id.btnSettings).performClick();
		Intent intent = nextStarted();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	/**
	 * Sets the stored value directly, without showing the list dialog.
	 */
	@SuppressWarnings("deprecation")
	private static void choose(Settings settings, String key, String value) {
		((ListPreference) settings.findPreference(key)).setValue(value);
	}

	/** Types a value into an offset entry's dialog and presses OK. */
	@SuppressWarnings("deprecation")
	private static void enter(Settings settings, String key, String value) {
		// Pressing OK and then dismissing makes the dialog preference handle the positive close
		// and save its text, just as a user tapping OK would.
		EditTextPreference offset = (EditTextPreference) settings.findPreference(key);
		offset.getEditText().setText(value);
		offset.onClick(null, DialogInterface.BUTTON_POSITIVE);
		offset.onDismiss(null);
	}

	private static int minutes(String time) {
		// Splits on a colon or a space, so "5:07 am" parses to 307. The suffix is ignored, which
		// only works when both times are in the same half of the day.
		String[] parts = time.split("[: ]");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	@Test
	public void changedSettingsReachTheTab() {
		MainActivity activity = launch();
		sendFix(24.86, 67.00);
		Settings settings = openSettings(activity);
		// By default the tab shows 12-hour times with an am or pm suffix.
		assertTrue(shownTimes(activity).get(MainActivity.FAJR).endsWith(" am"));

		choose(settings, "timeFormat", "0");
		List<String> hanafi = shownTimes(activity);
		assertTrue(hanafi.get(MainActivity.ASR).matches("\\d\\d:\\d\\d"));
		choose(settings, "asrJuristics", "0");
		// Switching Asr from Hanafi to the other setting moves Asr more than 30 minutes earlier.
		assertTrue(minutes(hanafi.get(MainActivity.ASR)) - minutes(shownTimes(activity).get(MainActivity.ASR)) > 30);

		choose(settings, "hijriDateAdjust", "1");
		// A Hijri adjustment of 1 shows the same string as PrayTime's date one day on.
		assertEquals(new PrayTime().getHijridate(1), text(activity.findViewById(R.id.HijriDate), R.id.HijriDate));
	}

	@Test
	public void offsetIsStoredAsIntAndUsed() {
		MainActivity activity = launch();
		sendFix(24.86, 67.00);
		String fajr = shownTimes(activity).get(MainActivity.FAJR);
		Settings settings = openSettings(activity);

		enter(settings, "fajrOffset", "5");
		// The offset is saved as an int, not as the typed string, and moves Fajr by exactly 5
		// minutes.
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("fajrOffset", 0));
		String moved = shownTimes(activity).get(MainActivity.FAJR);
		assertEquals(minutes(fajr) + 5, minutes(moved));

		// Empty and non-numeric entries change neither the stored int nor the shown Fajr, which
		// stays 5 minutes after the original.
		enter(settings, "fajrOffset", "");
		enter(settings, "fajrOffset", "abc");
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("fajrOffset", 0));
		assertEquals(moved, shownTimes(activity).get(MainActivity.FAJR));
		assertNotEquals(fajr, moved);

		settings = openSettings(activity);
		// A newly opened Settings shows the stored int as the entry's text.
		assertEquals("5", ((EditTextPreference) settings.findPreference("fajrOffset")).getText());
	}
}
