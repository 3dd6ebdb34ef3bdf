/*
 * Robolectric tests of the prayer alarm chain, run in the Asia/Karachi zone with a location of
 * 24.86, 67.00. A retry alarm with index -1 leads to one alarm at the next prayer. Firing in the
 * stored minute schedules the following prayer and, when that prayer's marker file exists, starts
 * PrayerAlarmActivity under a wake lock. The alarm screen raises, plays and restores the sound,
 * and a clock or zone change arms a one-second alarm. The helpers read each scheduled alarm's
 * prayer_index extra and fire alarms through the shadow alarm manager.
 */
package com.zalvalio.auqaatussalaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmTest extends AppTestBase {

	private static final String[] TITLES = { "Salat-Ul-Fajr", "Sunrise Time", "Salat-Uz-Dhuhr", "Salat-Ul-Asr",
			"Sunset Time", "Salat-Ul-Maghrib", "Salat-Ul-Isha" };

	@Before
	public void karachi() {
		// Fixes the zone so that the Calendar fields read here match the tz of 5 hours passed to
		// getPrayerTimesHrsMins.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static int index(ShadowAlarmManager.ScheduledAlarm alarm) {
		// -1 marks the retry step, and -2 means the extra is missing.
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("prayer_index", -2);
	}

	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		alarms().fireAlarm(alarm);
		// Drains the main looper so the receiver's work, and anything it posts, is done before the
		// caller checks.
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the wall clock, which the receiver reads, reaches the given time. */
	private static void sleepUntil(long millis) throws InterruptedException {
		// A past time gives a negative wait and no sleep.
		long wait = millis - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
	}

	/**
	 * The app with a Karachi fix, its alarm chain run through the retry step to the next prayer.
	 * Each retry is delivered no earlier than its trigger time, as the device does.
	 */
	private ShadowAlarmManager.ScheduledAlarm armedPrayerAlarm() throws InterruptedException {
		launch();
		sendFix(24.86, 67.00);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// At most five retries; each firing must leave exactly one scheduled alarm, so no step
		// adds a second.
		for (int i = 0; i < 5 && index(alarm) == -1; i++) {
			sleepUntil(alarm.triggerAtTime);
			fire(alarm);
			assertEquals(1, alarms().getScheduledAlarms().size());
			alarm = alarms().peekNextScheduledAlarm();
		}
		return alarm;
	}

	private int[][] todaysTimes() {
		// 5 is Karachi's offset in hours, matching the zone set above.
		return defaultPrayTime().getPrayerTimesHrsMins(Calendar.getInstance(), 24.86, 67.00, 5);
	}

	/**
	 * Makes the receiver see the current minute as the alarm's own minute. The last second of a
	 * minute is waited out first, so that the firing that follows stays in the stored minute.
	 */
	private void inItsMinute() throws InterruptedException {
		Calendar now = Calendar.getInstance();
		// At 10:14:59.400, for example, it sleeps 600 ms and stores 10:15.
		if (now.get(Calendar.SECOND) == 59) {
			Thread.sleep(1000 - now.get(Calendar.MILLISECOND));
			now = Calendar.getInstance();
		}
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("curAlarmHrs", now.get(Calendar.HOUR_OF_DAY))
				.putInt("curAlarmMins", now.get(Calendar.MINUTE)).commit();
	}

	private File marker(int prayer) {
		// A prayer's alarm screen is on when the file named after its key exists, and off when the
		// file is absent.
		return new File(app.getFilesDir(), PrayerAlarmReciever.PRAYER_ALARM_KEYS[prayer] + ".alarm");
	}

	@Test
	public void alarmIconYesFlipsSwitchNoKeepsIt() {
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.PrayerList);
		android.widget.ImageView icon = (android.widget.ImageView) list.getAdapter().getView(MainActivity.ASR, null, list)
				.findViewById(R.id.alarm_icon);
		SharedPreferences alarmPrefs = app.getSharedPreferences(PrayerAlarmReciever.ALARM_PREFERENCES, 0);
		// With true as the default, a false result means false was stored, not defaulted.
		assertFalse(alarmPrefs.getBoolean("asr_alarm", true));

		icon.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(alarmPrefs.getBoolean("asr_alarm", true));

		icon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to enable alarm?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(alarmPrefs.getBoolean("asr_alarm", false));
		assertEquals(R.drawable.ic_alarm_enable, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The marker appears only after the activity is torn down and the looper runs for up to
		// 500 ms.
		assertFalse(marker(MainActivity.ASR).exists());
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(marker(MainActivity.ASR).exists());
	}

	@Test
	public void firstBroadcastLeadsToOneAlarmAtNextPrayer() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = armedPrayerAlarm();
		int[][] times = todaysTimes();
		Calendar now = Calendar.getInstance();
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int expected = 0;
		// Walks from Isha down to Fajr, so the last match kept is the earliest time still to come;
		// if none is left, Fajr (0) stays. At 14:00 with Asr at 16:45, for example, expected is 3.
		for (int i = 6; i >= 0; i--) {
			if (times[i][0] * 60 + times[i][1] > nowMinutes) {
				expected = i;
			}
		}
		// When Sunset and Maghrib fall in the same minute, the alarm goes to Maghrib.
		if (expected == MainActivity.SUNSET && times[5][0] == times[4][0] && times[5][1] == times[4][1]) {
			expected = MainActivity.MAGHRIB;
		}
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(expected, index(alarm));
		assertEquals(times[expected][0], at.get(Calendar.HOUR_OF_DAY));
		assertEquals(times[expected][1], at.get(Calendar.MINUTE));
	}

	@Test
	public void firingInItsMinuteSchedulesNextAndShowsAlarmScreenWhenSwitchedOn() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = armedPrayerAlarm();
		int prayer = index(alarm);
		int[][] times = todaysTimes();
		boolean skipSunset = times[4][0] == times[5][0] && times[4][1] == times[5][1];
		// Asr's successor is Maghrib when Sunset coincides with it; otherwise it is the next
		// index, with Isha wrapping to Fajr.
		int next = prayer == MainActivity.ASR && skipSunset ? MainActivity.MAGHRIB : (prayer + 1) % 7;
		marker(prayer).createNewFile();
		shadowOf(app).clearNextStartedActivities();

		// The stored minute must equal now for the firing to count as on time.
		inItsMinute();
		fire(alarm);
		assertEquals(next, index(alarms().peekNextScheduledAlarm()));
		Intent started = nextStarted();
		assertEquals(PrayerAlarmActivity.class.getName(), started.getComponent().getClassName());
		// A wake lock is held once the screen is started.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Registers the default alarm sound as 60 seconds long with no preparation delay, so the
		// screen's player can prepare and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		PrayerAlarmActivity screen = Robolectric.buildActivity(PrayerAlarmActivity.class, started).setup().get();
		assertEquals(TITLES[prayer], text(screen.findViewById(R.id.tv_alarm_clock_prayer_name), R.id.tv_alarm_clock_prayer_name));
		// Expects 12-hour time with uppercase AM or PM, such as 4:45 PM.
		assertTrue(text(screen.findViewById(R.id.tv_alarm_clock_prayer_time), R.id.tv_alarm_clock_prayer_time).matches("[1-9]\\d?:\\d\\d [AP]M"));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// After one second the alarm stream is at its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertTrue(player(screen).isPlaying());

		// With the next prayer's marker gone, its firing starts no screen.
		marker(next).delete();
		inItsMinute();
		fire(alarms().peekNextScheduledAlarm());
		assertNull(nextStarted());
	}

	@Test
	public void prayerAlarmDeliveredInALaterMinuteShowsItsPrayerAfterTheRetry() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = armedPrayerAlarm();
		int prayer = index(alarm);
		marker(prayer).createNewFile();
		shadowOf(app).clearNextStartedActivities();
		Calendar stored = Calendar.getInstance();
		// The stored minute is set to one minute before now, as if the alarm were delivered a
		// minute late.
		stored.add(Calendar.MINUTE, -1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("curAlarmHrs", stored.get(Calendar.HOUR_OF_DAY))
				.putInt("curAlarmMins", stored.get(Calendar.MINUTE)).commit();

		fire(alarm);
		ShadowAlarmManager.ScheduledAlarm retry = alarms().peekNextScheduledAlarm();
		// A late firing reschedules the same prayer instead of moving on, and shows nothing.
		assertEquals(prayer, index(retry));
		assertNull(nextStarted());
		inItsMinute();
		fire(retry);
		assertEquals(prayer, nextStarted().getIntExtra("prayer_index", -1));
	}

	private static MediaPlayer player(PrayerAlarmActivity screen) throws Exception {
		Field field = PrayerAlarmActivity.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(screen);
	}

	/** The Asr alarm screen, started with the alarm volume at 2 and a minute-long default alarm sound. */
	private ActivityController<PrayerAlarmActivity> asrAlarmScreen() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent(app, PrayerAlarmActivity.class).putExtra("prayer_index", MainActivity.ASR);
		return Robolectric.buildActivity(PrayerAlarmActivity.class, intent).setup();
	}

	@Test
	public void stopAlarmRestoresVolumeStopsSoundAndGoesHome() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Acquired first so the test can see the stop button release it.
		PrayerAlarmReciever.acquireWakeLock(app);
		PrayerAlarmActivity screen = asrAlarmScreen().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		MediaPlayer player = player(screen);
		assertTrue(player.isPlaying());

		screen.findViewById(R.id.stopAlarm).performClick();
		// The volume is back to the 2 set by asrAlarmScreen, not the raised maximum.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// END shows the player was released, not only stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void leavingAlarmScreenInItsFirstSecondHoldsTheSoundUntilItsBack() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		ActivityController<PrayerAlarmActivity> screen = asrAlarmScreen();

		screen.pause();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// Paused within its first second, the screen has no player and has left the volume at 2;
		// resuming starts the sound again.
		assertNull(player(screen.get()));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		screen.resume();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(player(screen.get()).isPlaying());
	}

	@Test
	public void timeOrZoneChangeArmsOneSecondAlarm() {
		// A date change alone schedules nothing.
		new SystemTimeChangeReciever().onReceive(app, new Intent(Intent.ACTION_DATE_CHANGED));
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		for (String action : new String[] { Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED }) {
			long before = System.currentTimeMillis();
			app.sendBroadcast(new Intent(action));
			ShadowLooper.idleMainLooper();
			// The count is still one after the second action, so a new change replaces the pending
			// alarm rather than adding one.
			assertEquals(1, alarms().getScheduledAlarms().size());
			ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
			assertEquals(-1, index(alarm));
			// The trigger falls between 1 and 3 seconds after the broadcast, allowing for test
			// delay.
			assertTrue(alarm.triggerAtTime - before >= 1000 && alarm.triggerAtTime - before < 3000);
		}
	}
}
