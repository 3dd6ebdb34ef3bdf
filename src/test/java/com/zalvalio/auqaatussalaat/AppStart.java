package com.zalvalio.auqaatussalaat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): opens the launcher activity from the manifest's launcher intent under
 * Robolectric and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();
		print(activity);
	}

	static void print(Activity activity) {
		System.out.println(((TextView) activity.findViewById(R.id.HijriDate)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.Latitude)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.Longitude)).getText());
		ListView list = (ListView) activity.findViewById(R.id.PrayerList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tv_prayer_name)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.tv_prayer_time)).getText());
		}
	}
}
