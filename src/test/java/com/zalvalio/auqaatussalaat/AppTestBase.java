/*
 * Shared Robolectric base that starts MainActivity from the package's launch intent, feeds it GPS
 * fixes and reads text back from its views. launch must run before sendFix or the screen readers,
 * because it sets controller and the views they search. Every start or fix idles the main looper
 * so posted UI work has run before a test reads the screen. The JVM default zone is restored after
 * each test because subclasses change it.
 */
package com.zalvalio.auqaatussalaat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Starts the app as the launcher does and reads what its screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app = RuntimeEnvironment.getApplication();
	protected ActivityController<MainActivity> controller;
	/**
	 * Captured when each test instance is built, before any test body can call
	 * TimeZone.setDefault, so restoreZone puts back the zone the run started with.
	 */
	private final TimeZone deviceZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(deviceZone);
	}

	/** PrayTime with the settings' defaults: Karachi method, Hanafi Asr, no offsets. */
	protected static PrayTime defaultPrayTime() {
		PrayTime prayTime = new PrayTime();
		prayTime.setAsrJuristic(1);
		// Seven zero offsets, one per shown prayer time, so no time is shifted.
		prayTime.tune(new int[7]);
		return prayTime;
	}

	protected MainActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup drives the activity through create, start and resume; idling afterwards lets work
		// posted during those callbacks fill the views.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	protected void sendFix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamps the fix with the current time.
		location.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to listeners registered with the shadow LocationManager;
		// with no registered listener the screen does not change.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView, and
	 * NullPointerException if the id is absent under root.
	 */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The seven times in the Prayer Times tab's rows. */
	protected static List<String> shownTimes(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.PrayerList);
		List<String> times = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row for each index, so no
			// row is reused.
			times.add(text(list.getAdapter().getView(i, null, list), R.id.tv_prayer_time));
		}
		return times;
	}

	protected Intent nextStarted() {
		// Robolectric removes the intent from the started-activities queue, so each started
		// activity can be read only once and a second call returns the next one or null.
		return shadowOf(app).getNextStartedActivity();
	}
}
