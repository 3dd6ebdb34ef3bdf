/*
 * Launches the app through AppTestBase and prints the Hijri date, the two location lines and each
 * Prayer Times row's name beside its shown time, with no assertions.
 */
package com.zalvalio.auqaatussalaat;

import android.widget.ListView;

import org.junit.Test;

import java.util.List;

/**
 * The app's start (README): opens the launcher activity from the manifest's launcher intent under
 * Robolectric and prints what the main screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		MainActivity activity = launch();
		System.out.println(text(activity.findViewById(R.id.HijriDate), R.id.HijriDate));
		System.out.println(text(activity.findViewById(R.id.Latitude), R.id.Latitude));
		System.out.println(text(activity.findViewById(R.id.Longitude), R.id.Longitude));
		ListView list = (ListView) activity.findViewById(R.id.PrayerList);
		// Names come from building each adapter row again, and times come from shownTimes over the
		// same adapter, so index i pairs one row's name with its own time.
		List<String> times = shownTimes(activity);
		for (int i = 0; i < times.size(); i++) {
			System.out.println(text(list.getAdapter().getView(i, null, list), R.id.tv_prayer_name) + "\t" + times.get(i));
		}
	}
}
