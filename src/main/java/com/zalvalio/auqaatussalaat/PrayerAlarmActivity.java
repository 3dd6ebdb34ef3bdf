/*
 * Alarm screen for one prayer index read from the launching intent. It shows over the lock screen
 * with that prayer's title and the current clock time, then plays the default alarm tone one
 * second later on the alarm stream at maximum volume. The user's alarm volume is saved first, and
 * cleanupActivity restores it; that cleanup runs on the stop view, onPause and onDestroy. Cleanup
 * also releases the receiver's wake lock and, once a player exists, finishes and opens the home
 * screen. onResume re-posts the delayed sound while no player exists.
 */
package com.zalvalio.auqaatussalaat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrayerAlarmActivity extends Activity {
	/**
	 * Null until playSound runs and again after cleanup; onResume and cleanupActivity both test
	 * for that null.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Alarm-stream volume from before this screen raised it.
	 */
	private int userVolume;
	private Handler handler;
	/**
	 * Kept in a field so it can be removed on cleanup and re-posted on resume.
	 */
	private Runnable startSound;
	
	/**
	 * Same order as MainActivity's FAJR..ISHA indices.
	 */
	private String prayerTitles[] = { "Salat-Ul-Fajr", "Sunrise Time",
			"Salat-Uz-Dhuhr", "Salat-Ul-Asr", "Sunset Time",
			"Salat-Ul-Maghrib", "Salat-Ul-Isha" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.prayer_alarm_activity);
		
		MainActivity.setLocale(getBaseContext());
		// Defaults to 0, Fajr, when the extra is absent. Other values must lie within 0..6 to
		// index prayerTitles.
		int prayerIndex = getIntent().getIntExtra("prayer_index", 0);

		TextView tvPrayerName = (TextView) findViewById(R.id.tv_alarm_clock_prayer_name);
		tvPrayerName.setText(prayerTitles[prayerIndex]);
		
		TextView tvPrayerTime = (TextView) findViewById(R.id.tv_alarm_clock_prayer_time);
		// Shows the moment the screen opened, not a computed prayer time.
		Date now = new Date();
        // "h" is hour 1–12, so 12:30 noon shows as "12:30 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        String time = sdf.format(now);
		tvPrayerTime.setText(time);
		
		View stopAlarm = findViewById(R.id.stopAlarm);
		stopAlarm.setOnClickListener(prayerAlarmActivityClickListener);
		
		Button alarmButton = (Button)findViewById(R.id.btn_alarm_clock);
		alarmButton.setOnClickListener(prayerAlarmActivityClickListener);

		 AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 // Saved before playSound raises the stream, so that cleanup can put it back.
		 userVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);

		handler = new Handler();
		startSound = new Runnable() {
			@Override
			public void run() {
				playSound(getApplicationContext(), getAlarmUri());
			}
		};
		handler.postDelayed(startSound, 1000);
	}
	

	/**
	 * Loads the URI, raises the alarm stream to its maximum, then prepares and starts playback on
	 * that stream. An IOException only prints a line, and mMediaPlayer stays non-null.
	 */
	private void playSound(Context context, Uri alert) {
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(context, alert);
			final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_PLAY_SOUND);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			// A synchronous prepare blocks the main thread until the tone is loaded.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			System.out.println("OOPS");
		}
	}
	
	/**
	 * Falls back from the alarm default to the notification default, then the ringtone default. It
	 * can still return null when none is set.
	 */
	private Uri getAlarmUri() {
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if (alert == null) {
			alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (alert == null) {
				alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		return alert;
	}
	
	private void onStopAlarm()
	{
		cleanupActivity();
	}
	
	/**
	 * Dispatches on id; only the stopAlarm view has an action.
	 */
	private View.OnClickListener prayerAlarmActivityClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.stopAlarm:
				onStopAlarm();
				break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		cleanupActivity();
		super.onDestroy();
	}


	/**
	 * Leaving the screen ends the alarm: cleanup stops the sound and finishes once a player
	 * exists.
	 */
	@Override
	protected void onPause() {
		cleanupActivity();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A pause in the first second dropped the pending sound; it is due a second after return.
		if (mMediaPlayer == null) {
			handler.removeCallbacks(startSound);
			handler.postDelayed(startSound, 1000);
		}
	}
	
	
	/**
	 * Runs from both onPause and onDestroy. A sound not yet started is not started after leaving.
	 * Clearing mMediaPlayer at the end makes a second call only release the wake lock. The volume
	 * is restored before stopping so the user's level survives.
	 */
	private void cleanupActivity()
	{
		// Released on every call, including when no sound was ever started.
		PrayerAlarmReciever.releaseWakeLock();
		handler.removeCallbacks(startSound);
		if (mMediaPlayer != null) {
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, userVolume, AudioManager.FLAG_PLAY_SOUND);

			mMediaPlayer.stop();
			mMediaPlayer.release();
			finish();

			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);

			mMediaPlayer = null;
		}
	}

}
