/*
 * Loads the preference screen and fills each offset box from its stored int. It listens both to
 * offset edits and to every stored change, and the registration made in onCreate is undone in
 * onDestroy.
 */
package com.zalvalio.auqaatussalaat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The calculation preferences. Any change asks the observer (the main screen) to recompute the
 * prayer times. The minute offsets are stored as ints, which is how MainActivity and
 * PrayerAlarmReciever read them, so their entries are not persisted as strings.
 */
public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {

	/**
	 * Static and assigned elsewhere; it must be set before any preference changes, since every
	 * change calls it.
	 */
	public static UpdateObserver observer;

	/**
	 * These keys are in the order FAJR..ISHA, the same order PrayTime.tune takes.
	 */
	private static final String[] OFFSET_KEYS = { "fajrOffset", "sunriseOffset", "dhuhrOffset", "asrOffset",
			"sunsetOffset", "maghribOffset", "ishaOffset" };

	private SharedPreferences sp;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		for (String key : OFFSET_KEYS) {
			EditTextPreference offset = (EditTextPreference) findPreference(key);
			offset.setText(String.valueOf(sp.getInt(key, 0)));
			offset.setOnPreferenceChangeListener(this);
		}
		sp.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/** Stores a minute offset as an int; an empty or non-numeric entry changes nothing. */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			// Accepts signed whole numbers with surrounding spaces, so " -3 " gives -3. An empty
			// entry or "5m" throws and falls to the catch.
			int minutes = Integer.parseInt(newValue.toString().trim());
			// This write is what fires onSharedPreferenceChanged below, and so the recomputation.
			sp.edit().putInt(preference.getKey(), minutes).commit();
			((EditTextPreference) preference).setText(String.valueOf(minutes));
		} catch (NumberFormatException e) {
			// keeps the stored offset
		}
		// False tells the framework not to store the edit itself, leaving the int written above as
		// the only stored value.
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		observer.UpdatePrayerTimes();
	}
}
