/*
 * Keeps a launch count and the first launch's time in its own preferences file, and on each
 * app_launched call shows a three-button dialog once both thresholds are met. Rating or declining
 * sets the stop flag, after which app_launched returns at once without counting.
 */
package com.zalvalio.app.rater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches from the first launch's date; once enough launches and days have passed it offers
 * to rate the app in the store, to remind later, or never to ask again.
 */
public class AppRater {

	private static final String PREFERENCES = "app_rater";
	private static final String LAUNCH_COUNT_KEY = "launch_count";
	private static final String FIRST_LAUNCH_KEY = "first_launch_date";
	private static final String DONT_SHOW_KEY = "dont_show_again";

	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 3;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_KEY, false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		// The count is read, incremented and written back in one commit, so the seventh call is
		// the first to pass the count test.
		long launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0) + 1;
		editor.putLong(LAUNCH_COUNT_KEY, launchCount);

		long firstLaunch = prefs.getLong(FIRST_LAUNCH_KEY, 0);
		// 0 means no date is stored yet, so the first call records the current time and later
		// calls keep it.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(FIRST_LAUNCH_KEY, firstLaunch);
		}
		editor.commit();

		// Both must hold. With a first launch at time T, the seventh launch prompts only from T
		// plus 3 days (259,200,000 ms); the 24L keeps the product in long arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate this app");
		builder.setMessage("If you find this app useful, please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(DONT_SHOW_KEY, true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});
		// A null listener only closes the dialog and stores nothing, so the prompt shows again on
		// the next launch.
		builder.setNeutralButton("Remind me later", null);
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(DONT_SHOW_KEY, true).commit();
			}
		});
		builder.show();
	}
}
