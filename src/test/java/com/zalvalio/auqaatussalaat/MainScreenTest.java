/*
 * Drives MainActivity's main screen under Robolectric: the default Prayer Times tab, the tab
 * buttons, the expandable menu, the feedback, about and exit buttons, and the rate prompt. Each
 * test launches through AppTestBase, then clicks views and inspects started intents, colours,
 * drawables or dialogs. Exit is caught by a temporary SecurityManager so System.exit cannot end
 * the test JVM. The rate test counts launches through repeated activity creation and a backdated
 * first-launch time in the app_rater preferences.
 */
package com.zalvalio.auqaatussalaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

public class MainScreenTest extends AppTestBase {

	@Test
	public void launchShowsPrayerTimesTabWithSevenRows() {
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.PrayerList);
		// The tab shows seven rows from Fajr to Isha even before any fix.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Fajr", text(list.getAdapter().getView(0, null, list), R.id.tv_prayer_name));
		assertEquals("Isha", text(list.getAdapter().getView(6, null, list), R.id.tv_prayer_name));
		assertEquals("Select Location from", text(activity, R.id.Latitude));
	}

	/**
	 * Shortcut that looks the id up from the activity, then reads the TextView with that same id.
	 */
	private static String text(MainActivity activity, int id) {
		return text(activity.findViewById(id), id);
	}

	@Test
	public void eachTabButtonShowsItsTabAndIsHighlighted() {
		MainActivity activity = launch();
		// The buttons and expected fragment classes are parallel arrays, ending on the Prayer
		// Times tab so the closing check sees the menu on that tab.
		int[] buttons = { R.id.qibla_direction_tab, R.id.ramadan_dua_tab, R.id.ramadan_history_tab, R.id.prayer_times_tab };
		Class<?>[] tabs = { QiblaDirectionTab.class, RamadanDuaTab.class, RamadanHistTab.class, PrayerTimesTab.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// Runs main-looper work due within 500 ms, so delayed posts from the click and the
			// fragment transaction finish before the fragment is read.
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			assertEquals(tabs[i], activity.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass());
			for (int other : buttons) {
				int color = ((ColorDrawable) activity.findViewById(other).getBackground()).getColor();
				// Only the clicked button turns black; all the others must hold the same green as
				// ColorDrawables.
				assertEquals(other == buttons[i] ? Color.BLACK : Color.parseColor("#2e7c2a"), color);
			}
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMenu).getVisibility());
	}

	@Test
	public void menuButtonExpandsAndCollapses() {
		MainActivity activity = launch();
		View menuButton = activity.findViewById(R.id.btnExpandCollapseMenu);
		View buttons = activity.findViewById(R.id.llMenuBtns);
		// The button row starts INVISIBLE; each click toggles it and swaps the expand and collapse
		// drawables.
		assertEquals(View.INVISIBLE, buttons.getVisibility());
		menuButton.performClick();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		assertEquals(R.drawable.collapse_btn, shadowOf(menuButton.getBackground()).getCreatedFromResId());
		menuButton.performClick();
		assertEquals(View.INVISIBLE, buttons.getVisibility());
		assertEquals(R.drawable.expand_btn, shadowOf(menuButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void feedbackStartsEmailChooser() {
		launch().findViewById(R.id.btnFeedback).performClick();
		Intent chooser = nextStarted();
		// Feedback goes through a chooser whose wrapped ACTION_SEND intent carries the recipient,
		// subject and body from string resources.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(app.getString(R.string.feedback_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.feedback_email_body), email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutOpensAboutScreen() {
		launch().findViewById(R.id.btnAbout).performClick();
		Intent intent = nextStarted();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		// The about screen loads its page from the app's assets into the wv_help WebView.
		assertEquals("file:///android_asset/about.html",
				shadowOf((android.webkit.WebView) about.findViewById(R.id.wv_help)).getLastLoadedUrl());
	}

	@Test
	public void exitUnregistersListenersFinishesAndEndsProcess() {
		MainActivity activity = launch();
		SecurityManager previous = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status. The caught message shows the exit code was 0, and the finally block
		// puts the previous manager back for later tests.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.findViewById(R.id.btnExit).performClick();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		// Finishing and listener removal are seen after the exit attempt, so both happen before
		// System.exit is called.
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void ratePromptAfterEnoughLaunchesAndDays() {
		// Launches one to six, each counted by create alone, show no prompt.
		for (int i = 1; i < 7; i++) {
			Robolectric.buildActivity(MainActivity.class).create();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		android.content.SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
		// Backdating the first launch by four days, together with the seventh create below, makes
		// the dialog appear.
		rater.edit().putLong("first_launch_date", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
		Robolectric.buildActivity(MainActivity.class).create();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The positive button starts an intent to the store page for this package.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.zalvalio.auqaatussalaat", nextStarted().getDataString());
		// reset clears Robolectric's record of the last dialog, so the next check sees only a
		// dialog shown after it; none appears once the rating was accepted.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).create();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
