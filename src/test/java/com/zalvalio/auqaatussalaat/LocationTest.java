/*
 * Checks how MainActivity reacts to having no location, to a GPS fix and to a city picked on
 * OfflineGeoLocationActivity. Expected prayer times are recomputed with the default PrayTime and
 * compared with the rows the tab shows. Results from the picker screen return through
 * Robolectric's activity-result plumbing: openLocationScreen builds the screen from the started
 * intent, and returnResult passes the screen's result back into MainActivity. Stored choices are
 * then read from the LOCATION_PREFERENCES file.
 */
package com.zalvalio.auqaatussalaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.offline.geo.location.OfflineGeoLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class LocationTest extends AppTestBase {

	private List<String> expectedTimes(double lat, double lng, double tz) {
		// Uses today's calendar in the JVM default zone, and the same date as the app, so the
		// lists match only if the app also uses today and the given offset.
		return defaultPrayTime().getPrayerTimes(Calendar.getInstance(), lat, lng, tz);
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void withoutFixTabAsksForLocationAndArmsNoAlarm() {
		MainActivity activity = launch();
		// With no fix, the two coordinate labels hold a prompt split across both lines instead of
		// numbers.
		assertEquals("Select Location from", text(activity.findViewById(R.id.Latitude), R.id.Latitude));
		assertEquals("Options Menu", text(activity.findViewById(R.id.Longitude), R.id.Longitude));
		assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
	}

	@Test
	public void gpsFixShowsPlaceTimesAndArmsAlarm() {
		// Asia/Kolkata is UTC+5:30, so the expected times below use a 5.5-hour offset, showing
		// that a half-hour device zone reaches the calculation unrounded.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		MainActivity activity = launch();
		sendFix(24.86, 67.00);
		assertEquals("Latitude : 24.86°", text(activity.findViewById(R.id.Latitude), R.id.Latitude));
		assertEquals("Longitude : 67.00°", text(activity.findViewById(R.id.Longitude), R.id.Longitude));
		assertEquals(expectedTimes(24.86, 67.00, 5.5), shownTimes(activity));
		// Exactly one alarm is armed after the fix, and its PendingIntent targets
		// PrayerAlarmReciever.
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		assertEquals(PrayerAlarmReciever.class.getName(), shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// Pausing must drop every location listener the activity registered.
		controller.pause();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	private OfflineGeoLocationActivity openLocationScreen(MainActivity activity) {
		// The click starts the picker with startActivityForResult; nextStarted takes that intent
		// and the screen is built from it.
		activity.findViewById(R.id.btnSelectLocation).performClick();
		Intent intent = nextStarted();
		return Robolectric.buildActivity(OfflineGeoLocationActivity.class, intent).setup().get();
	}

	private int suggestions(AutoCompleteTextView country, String typed) throws InterruptedException {
		country.setText(typed);
		// Filtering finishes asynchronously, so this polls up to 300 times at 10 ms, about three
		// seconds, until there is exactly one suggestion. For input with no match, such as "Zz",
		// it waits the whole time and returns 0.
		for (int i = 0; i < 300 && country.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return country.getAdapter().getCount();
	}

	private void returnResult(MainActivity activity, Activity screen) {
		// Pairs the intent MainActivity started for a result with the picker's result code and
		// data, which delivers them to MainActivity's onActivityResult.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pickedCityGivesItsTimesInHalfHourZone() throws Exception {
		MainActivity activity = launch();
		// The manual-location box is ticked before typing, so the country field and city list take
		// the input.
		OfflineGeoLocationActivity screen = openLocationScreen(activity);
		((CheckBox) screen.findViewById(R.id.cb_manual_location)).setChecked(true);
		AutoCompleteTextView country = (AutoCompleteTextView) screen.findViewById(R.id.atv_country);
		ListView cities = (ListView) screen.findViewById(R.id.lv_cities);

		// No country matches, so the city list stays empty.
		assertEquals(0, suggestions(country, "Zz"));
		assertEquals(0, cities.getAdapter().getCount());
		assertEquals(1, suggestions(country, "Indi"));
		TextView suggestion = (TextView) country.getAdapter().getView(0, null, cities);
		// Calls the listener directly with a null parent, as a tap on the single suggestion would,
		// which fills the city list with that country's four cities.
		country.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
		assertEquals(4, cities.getAdapter().getCount());
		assertEquals("Hyderabad", cities.getAdapter().getItem(0));
		assertEquals("New Delhi", cities.getAdapter().getItem(3));

		// Picking a city finishes the picker at once, and returnResult then delivers its answer.
		cities.performItemClick(null, 3, 0);
		assertTrue(screen.isFinishing());
		returnResult(activity, screen);

		SharedPreferences location = app.getSharedPreferences(MainActivity.LOCATION_PREFERENCES, 0);
		assertEquals("New Delhi", location.getString("city_key", ""));
		assertTrue(location.getBoolean("manual_selection_enable_key", false));
		assertEquals("Latitude : 28.61°", text(activity.findViewById(R.id.Latitude), R.id.Latitude));
		// The coordinates are float literals widened to double, so the expected times use the same
		// float-precision values. The 5.5 offset is expected here although this test sets no
		// default zone.
		assertEquals(expectedTimes(28.6139f, 77.2090f, 5.5), shownTimes(activity));
	}

	@Test
	public void backReportsCheckboxAsOnBackPressedDecides() {
		MainActivity activity = launch();
		OfflineGeoLocationActivity screen = openLocationScreen(activity);
		((CheckBox) screen.findViewById(R.id.cb_manual_location)).setChecked(true);
		// The box was ticked, yet the stored flag read below is false, so onBackPressed does not
		// save the ticked state.
		screen.onBackPressed();
		returnResult(activity, screen);
		SharedPreferences location = app.getSharedPreferences(MainActivity.LOCATION_PREFERENCES, 0);
		assertFalse(location.getBoolean("manual_selection_enable_key", true));

		// The flag and country are seeded with commit so the reopened picker reads them
		// synchronously and fills the country field.
		location.edit().putBoolean("manual_selection_enable_key", true).putString("country_key", "India").commit();
		screen = openLocationScreen(activity);
		assertEquals("India", ((TextView) screen.findViewById(R.id.atv_country)).getText().toString());
		((CheckBox) screen.findViewById(R.id.cb_manual_location)).setChecked(false);
		// Clearing the box and going back leaves the flag false and puts the prompt text back into
		// the coordinate labels.
		screen.onBackPressed();
		returnResult(activity, screen);
		assertFalse(location.getBoolean("manual_selection_enable_key", true));
		assertEquals("Select Location from", text(activity.findViewById(R.id.Latitude), R.id.Latitude));
	}
}
