/*
 * Runs the app's main screen: a tab fragment, a slide-up options menu, and the GPS and compass
 * sources, to which it passes itself as the UpdateObserver (Settings gets it too). Location comes
 * either from GPSManager or from a manual pick saved in the location_preferences file, and
 * UpdatePrayerTimes reads manual_selection_enable_key to choose between them. Each path reads
 * calculation settings from the default preferences, records the coordinates and zone it used
 * under the current_* keys, computes times with PrayTime and pushes them to PrayerTimesTab.
 * UpdateQiblaDirection makes the same location choice, adds the compass orientation, and posts the
 * bearing to QiblaDirectionTab's handler.
 */
package com.zalvalio.auqaatussalaat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvalio.app.rater.AppRater;
import com.zalvalio.offline.geo.location.OfflineGeoLocationActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements UpdateObserver{

	/**
	 * Compass source; its getOrientation value feeds the Qibla bearing in UpdateQiblaDirection.
	 */
	public Direction dirCompass;
	/**
	 * GPS source for the automatic-location paths. It is unregistered in onPause, on exit, and
	 * when a manual location is chosen.
	 */
	public GPSManager gpsManager;

	/**
	 * Default shared preferences. They hold the calculation settings and receive the current_*
	 * keys, unlike the location_preferences file, which holds the manual pick.
	 */
	private SharedPreferences sp;

	/**
	 * Keys under which each prayer-time update records the latitude, longitude and zone hours it
	 * used; the get...FromSettings methods read them back.
	 */
	public static final String CURRENT_LAT_KEY = "current_lat";
	public static final String CURRENT_LONG_KEY = "current_long";
	public static final String CURRENT_TIMEZONE_KEY = "current_tz";
	/**
	 * Private file for manual location. Its keys are the literal strings latitude_key,
	 * longitude_key, gmt_offset_key, country_key, city_key and manual_selection_enable_key.
	 */
	public static final String LOCATION_PREFERENCES = "location_preferences";

	/**
	 * Request code of the set_alarm broadcast in scheduleAlarm. With FLAG_CANCEL_CURRENT and this
	 * fixed code, each new schedule replaces the pending one.
	 */
	public static final int PRAYER_ALARM_REQ = 1001;

	/**
	 * One request code per time, following the index order below: FAJR gives 1002 and ISHA gives
	 * 1008.
	 */
	public static final int PRAYER_FAJR_ALARM_REQ = 1002;
	public static final int PRAYER_SUNRISE_ALARM_REQ = 1003;
	public static final int PRAYER_DHUHR_ALARM_REQ = 1004;
	public static final int PRAYER_ASR_ALARM_REQ = 1005;
	public static final int PRAYER_SUNSET_ALARM_REQ = 1006;
	public static final int PRAYER_MAGHRIB_ALARM_REQ = 1007;
	public static final int PRAYER_ISHA_ALARM_REQ = 1008;
	
	/**
	 * Index order shared by the offsets array built here and PrayerAlarmActivity's title array.
	 */
	public static final int FAJR = 0;
	public static final int SUNRISE = 1;
	public static final int DHUHR = 2;
	public static final int ASR = 3;
	public static final int SUNSET = 4;
	public static final int MAGHRIB = 5;
	public static final int ISHA = 6;
	
	/**
	 * Builds the UI and wires all menu buttons to one listener. It then starts GPS and the
	 * compass, seeds the location file on first launch, and forces an English locale.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Setup visuals
		setContentView(R.layout.main);



		// Casts without a check, so the layout must hold a TabController fragment with this id.
		// The prayer-times tab is shown first.
		TabController tabFragment = (TabController) getSupportFragmentManager().findFragmentById(R.id.tab_controller);
		tabFragment.gotoPrayerTimesTab();

		// Settings keeps the observer in a static field, so it holds the most recently created
		// MainActivity.
		Settings.observer=this;

		// The menu starts collapsed; onClickExpandCollapseMenu flips this flag on each tap.
		isExpanded = false;
		
		btnExpandCollapseMenu=(Button)findViewById(R.id.btnExpandCollapseMenu);
		
		// Menu buttons slide up from below when expanding
		expandAnimation = new TranslateAnimation(0, 0, 500, 0);
		expandAnimation.setInterpolator(new DecelerateInterpolator());
		expandAnimation.setDuration(666);

		// Mirror of the expand animation: it slides 500 px down over the same 666 ms.
		collapseAnimation = new TranslateAnimation(0, 0, 0, 500);
		collapseAnimation.setInterpolator(new DecelerateInterpolator());
		collapseAnimation.setDuration(666);
		
		btnExpandCollapseMenu.setOnClickListener(menuClickListener);
		
		// These five buttons and the expand button share menuClickListener, which dispatches on
		// view id.
		findViewById(R.id.btnSelectLocation).setOnClickListener(menuClickListener);
		findViewById(R.id.btnSettings).setOnClickListener(menuClickListener);
		findViewById(R.id.btnFeedback).setOnClickListener(menuClickListener);
		findViewById(R.id.btnAbout).setOnClickListener(menuClickListener);
		findViewById(R.id.btnExit).setOnClickListener(menuClickListener);
		
		
		gpsManager = new GPSManager(getApplicationContext(), this);
		dirCompass = new Direction(getApplicationContext(), this);
		// Registered statically on Direction, matching the static unregister in onPause and
		// onClickExit.
		Direction.RegisterSensorListener();
		
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Initialize default location preferences on first launch
		SharedPreferences locationPrefs = getSharedPreferences(LOCATION_PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = locationPrefs.edit();
		// The presence of the flag key marks the file as seeded, so defaults are written only
		// once. The zero coordinates written here are what both prayer-time paths treat as no
		// location.
		if (!locationPrefs.contains("manual_selection_enable_key")) {
			editor.putBoolean("manual_selection_enable_key",
					false);
			editor.putFloat("latitude_key", 0);
			editor.putFloat("longitude_key", 0);
			editor.putInt("gmt_offset_key", 0);
			// commit writes synchronously, so later reads in this process see the defaults.
			editor.commit();
		}
		
		
		AppRater.app_launched(this);

		
		
		
		//FOR UI LANGUAGE
		setLocale(getBaseContext());
	}
	
	/**
	 * Stops GPS and the compass while the screen is hidden. Any exception is printed and swallowed
	 * so that super.onPause still runs.
	 */
	@Override
	public void onPause() {
		try {
			if (gpsManager != null) {
				gpsManager.unRegisterGPSManager();
			}
			Direction.UnregisterSensorListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Restarts location updates and the compass listener, even when manual location is on. Errors
	 * are printed so that super.onResume still runs.
	 */
	@Override
	public void onResume() {
		try {
			if (gpsManager != null) {
				gpsManager.updateLocation(getApplicationContext());
			}
			Direction.RegisterSensorListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the menu keeps its space in the layout while hidden.
	 */
	public void showMenu(boolean isVisible) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.llMenu);
		if (isVisible) {
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles the location picker started with request code 100. On RESULT_OK the whole pick is
	 * stored. For any other result that still carries data, only the manual flag is stored. Both
	 * branches recompute prayer times.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 100) {
			float latitude = data.getFloatExtra(
					"latitude_key", 0);
			float longitude = data.getFloatExtra(
					"longitude_key", 0);
			// The offset arrives in milliseconds; onUpdatePrayerTimesManualLocation converts it to
			// hours.
			int GMTOffset = data.getIntExtra("gmt_offset_key", 0);
			String country = data.getStringExtra("country_key");
			String city = data.getStringExtra("city_key");
			boolean enable = data.getBooleanExtra(
					"manual_selection_enable_key", false);
			SharedPreferences locationPrefs = getSharedPreferences(
					LOCATION_PREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor editor = locationPrefs.edit();
			editor.putBoolean("manual_selection_enable_key",
					enable);
			editor.putFloat("latitude_key", latitude);
			editor.putFloat("longitude_key", longitude);
			editor.putInt("gmt_offset_key", GMTOffset);
			editor.putString("country_key", country);
			editor.putString("city_key", city);
			editor.commit();
			// Manual mode stops GPS before recomputing, while automatic mode restarts it first.
			if (enable) {
				gpsManager.unRegisterGPSManager();
				UpdatePrayerTimes();
			} else {
				gpsManager.updateLocation(getApplicationContext());
				UpdatePrayerTimes();
			}
		} else if (data != null) {
			boolean enable = data.getBooleanExtra(
					"manual_selection_enable_key", false);
			SharedPreferences locationPrefs = getSharedPreferences(
					LOCATION_PREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor editor = locationPrefs.edit();
			editor.putBoolean("manual_selection_enable_key",
					enable);
			editor.commit();
			if (!enable) {
				gpsManager.updateLocation(getApplicationContext());
			}
			UpdatePrayerTimes();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Both animations are built once in onCreate and reused on every toggle.
	 */
	private TranslateAnimation expandAnimation;
	private TranslateAnimation collapseAnimation;
	/**
	 * True while llMenuBtns is shown.
	 */
	private boolean isExpanded;
	
	private Button btnExpandCollapseMenu;
	
	/**
	 * Toggles the menu: it swaps the button image, sets the visibility of llMenuBtns, then starts
	 * the matching animation on it.
	 */
	private void onClickExpandCollapseMenu()
	{
		if (isExpanded) {
			btnExpandCollapseMenu.setBackgroundResource(R.drawable.expand_btn);
			LinearLayout llMenuBtns = (LinearLayout) findViewById(R.id.llMenuBtns);
			// Hidden before the collapse animation starts. A view with a running animation is
			// still drawn by its parent, so the slide-down stays visible.
			llMenuBtns.setVisibility(View.INVISIBLE);

			expandAnimation.setInterpolator(new DecelerateInterpolator());
			llMenuBtns.startAnimation(collapseAnimation);
			isExpanded = false;
		} else {
			btnExpandCollapseMenu.setBackgroundResource(R.drawable.collapse_btn);
			LinearLayout llMenuBtns = (LinearLayout) findViewById(R.id.llMenuBtns);
			llMenuBtns.setVisibility(View.VISIBLE);
			llMenuBtns.startAnimation(expandAnimation);
			isExpanded = true;
		}
	}

	/**
	 * Opens the picker with the saved country and manual flag. Request code 100 routes its result
	 * to onActivityResult.
	 */
	private void onClickSelectLocation()
	{
		Intent intent = new Intent(this, OfflineGeoLocationActivity.class);
		SharedPreferences locationPrefs = getSharedPreferences(LOCATION_PREFERENCES, MODE_PRIVATE);
		// Empty string when no country has been saved yet.
		String country = locationPrefs.getString("country_key", "");
		 boolean isManualLocationEnabled = locationPrefs.getBoolean("manual_selection_enable_key", false);
		intent.putExtra("country_key", country);
		intent.putExtra("manual_selection_enable_key", isManualLocationEnabled);
		startActivityForResult(intent, 100);
	}
	
	private void onClickSettings()
	{
		startActivity(new Intent().setClass(this, Settings.class));
	}
	
	/**
	 * Hands a prefilled message to a chooser; the address, subject, body and chooser title all
	 * come from string resources.
	 */
	private void onClickFeedback()
	{
		Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent
				.putExtra(
						android.content.Intent.EXTRA_EMAIL,
						new String[] { getResources()
								.getString(
										R.string.feedback_email_address) });
		emailIntent
				.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						getResources()
								.getString(
										R.string.feedback_email_subject));
		emailIntent
				.putExtra(
						android.content.Intent.EXTRA_TEXT,
						getResources().getString(
								R.string.feedback_email_body));

		startActivity(Intent
				.createChooser(
						emailIntent,
						getResources()
								.getString(
										R.string.feedback_email_title)));
	}
	
	private void onClickAbout()
	{
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Stops GPS and the compass, finishes the activity, then ends the whole process.
	 */
	private void onClickExit()
	{
		try {
			if (gpsManager != null) {
				gpsManager.unRegisterGPSManager();
			}
			Direction.UnregisterSensorListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
		System.exit(0);
	}
	
	/**
	 * Dispatches on the clicked view's id; ids without a case do nothing.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btnExpandCollapseMenu:
				onClickExpandCollapseMenu();
				break;
			case R.id.btnSelectLocation:
				onClickSelectLocation();
				break;
			case R.id.btnSettings:
				onClickSettings();
				break;
			case R.id.btnFeedback:
				onClickFeedback();
				break;
			case R.id.btnAbout:
				onClickAbout();
				break;
			case R.id.btnExit:
				onClickExit();
				break;

			default:
                	break;
			}
		}
	};


	/**
	 * Entry point for refreshing prayer times. The manual flag, false by default, picks which
	 * location source feeds the calculation.
	 */
	@Override
	public void UpdatePrayerTimes() {
		SharedPreferences locationPrefs = getSharedPreferences(
				LOCATION_PREFERENCES, MODE_PRIVATE);
		boolean manualSelectionEnable = locationPrefs.getBoolean(
				"manual_selection_enable_key", false);
		if (!manualSelectionEnable) {
			onUpdatePrayerTimesAutoLocation();
		} else
			onUpdatePrayerTimesManualLocation();
	}

	/**
	 * Asks AlarmManager to send PrayerAlarmReciever a set_alarm broadcast one second from now,
	 * with prayer_index -1. RTC_WAKEUP delivers it even if the device is asleep.
	 */
	private void scheduleAlarm(){
		// schedule Alarm
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, 1);
		// Create a PendingIntent to be triggered when the alarm goes off
		Intent intent = new Intent(getApplicationContext(), PrayerAlarmReciever.class);
		intent.putExtra("alarm_message",
				"set_alarm");
		intent.putExtra("prayer_index", -1);
		PendingIntent sender = PendingIntent.getBroadcast(this, PRAYER_ALARM_REQ, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
	
	/**
	 * Computes today's times from the manually chosen location stored in location_preferences.
	 */
	public void onUpdatePrayerTimesManualLocation() {
		
		// List-style settings are stored as strings, so they are trimmed and parsed. A non-numeric
		// value throws NumberFormatException.
		int timeFormat = Integer.parseInt(sp.getString("timeFormat", "1").trim());
		int calcMethods = Integer.parseInt(sp.getString("calcMethodPref", "1").trim());
		int asrJuristics = Integer.parseInt(sp.getString("asrJuristics", "1").trim());
		int highLats = Integer.parseInt(sp.getString("highLats", "0").trim());
		// One tuning offset per time, in FAJR..ISHA index order, handed to PrayTime.tune.
		int[] offsets = new int[7];
		offsets[0] = sp.getInt("fajrOffset", 0);
		offsets[1] = sp.getInt("sunriseOffset", 0);
		offsets[2] = sp.getInt("dhuhrOffset", 0);
		offsets[3] = sp.getInt("asrOffset", 0);
		offsets[4] = sp.getInt("sunsetOffset", 0);
		offsets[5] = sp.getInt("maghribOffset", 0);
		offsets[6] = sp.getInt("ishaOffset", 0);
		int hijriDateAdjust = Integer.parseInt(sp.getString("hijriDateAdjust", "0").trim());

		Date now = new Date();
		
		SharedPreferences locationPrefs = getSharedPreferences(
				LOCATION_PREFERENCES, MODE_PRIVATE);
		double latitude = locationPrefs.getFloat(
				"latitude_key", 0);
		double longitude = locationPrefs.getFloat(
				"longitude_key", 0);
		int GMTOffset = locationPrefs.getInt("gmt_offset_key", 0);
		// gmt_offset_key holds milliseconds; divided in double so that half-hour zones keep their
		// half hour, e.g. 19800000 → 5.5.
		double timezone = GMTOffset / 1000.0 / 60 / 60;
		
		// Records the location and zone used, so the get...FromSettings methods return the values
		// from the latest update.
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(CURRENT_LAT_KEY, (float) latitude);
		editor.putFloat(CURRENT_LONG_KEY, (float) longitude);
		editor.putFloat(CURRENT_TIMEZONE_KEY, (float) timezone);
		editor.commit();
		
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(timeFormat);
		prayers.setCalcMethod(calcMethods);
		prayers.setAsrJuristic(asrJuristics);
		prayers.setAdjustHighLats(highLats);
		prayers.tune(offsets);

		// Set to the same instant as now, so the calculation is for today's date.
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, latitude,
				longitude, timezone);

		PrayerTimesTab prayerTimesTab = PrayerTimesTab.getInstance();
		

		// The English locale keeps the decimal separator a dot whatever the device language is.
		Locale lcl = new Locale("en");
		String strLatitude = String.format(lcl, "Latitude : %.2f%c", latitude, 176);
		String strLongitude = String.format(lcl,
				"Longitude : %.2f%c", longitude, 176);
		// Both coordinates at zero match the seeded default and count as no location. The labels
		// become a message and no alarm is scheduled; a real point at 0,0 is treated the same way.
		if (latitude == 0 && longitude == 0) {
			strLatitude = "Unable to determine";
			strLongitude = "Current Location";
		}else
		{
			scheduleAlarm();
		}
		// Sends the times, the adjusted Hijri date and the two labels to the tab's shared
		// instance.
		prayerTimesTab.updatePrayerTimes(prayerTimes, prayers.getHijridate(hijriDateAdjust), strLatitude, strLongitude);
	}
	
	/**
	 * Returns the value written by the latest prayer-time update, or 0 before any update.
	 */
	public float getLatitudeFromSettings()
	{
		return  sp.getFloat(CURRENT_LAT_KEY, 0f);
	}
	
	public float getLongFromSettings()
	{
		return  sp.getFloat(CURRENT_LONG_KEY, 0f);
	}
	
	public float getTimeZoneFromSettings()
	{
		return  sp.getFloat(CURRENT_TIMEZONE_KEY, 0f);
	}
	

	/**
	 * Follows the same steps as the manual path, but location comes from gpsManager and the zone
	 * from the device clock.
	 */
	public void onUpdatePrayerTimesAutoLocation() {
		int timeFormat = Integer.parseInt(sp.getString("timeFormat", "1").trim());
		int calcMethods = Integer.parseInt(sp.getString("calcMethodPref", "1").trim());
		int asrJuristics = Integer.parseInt(sp.getString("asrJuristics", "1").trim());
		int highLats = Integer.parseInt(sp.getString("highLats", "0").trim());
		int[] offsets = new int[7];
		offsets[0] = sp.getInt("fajrOffset", 0);
		offsets[1] = sp.getInt("sunriseOffset", 0);
		offsets[2] = sp.getInt("dhuhrOffset", 0);
		offsets[3] = sp.getInt("asrOffset", 0);
		offsets[4] = sp.getInt("sunsetOffset", 0);
		offsets[5] = sp.getInt("maghribOffset", 0);
		offsets[6] = sp.getInt("ishaOffset", 0);
		int hijriDateAdjust = Integer.parseInt(sp.getString("hijriDateAdjust", "0").trim());

		Date now = new Date();
		
		double latitude = gpsManager.getLatitude();
		double longitude = gpsManager.getLongitude();
		// getTimezoneOffset is minutes west of UTC, so it is negated and divided in double to hours,
		// e.g. -330 → 5.5. Unlike the manual path, this uses the device zone for the current date.
		double timezone = now.getTimezoneOffset() / 60.0 * -1;
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(CURRENT_LAT_KEY, (float) latitude);
		editor.putFloat(CURRENT_LONG_KEY, (float) longitude);
		editor.putFloat(CURRENT_TIMEZONE_KEY, (float) timezone);
		editor.commit();
		
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(timeFormat);
		prayers.setCalcMethod(calcMethods);
		prayers.setAsrJuristic(asrJuristics);
		prayers.setAdjustHighLats(highLats);
		prayers.tune(offsets);

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, latitude,
				longitude, timezone);

		PrayerTimesTab prayerTimesTab = PrayerTimesTab.getInstance();
		
		Locale lcl = new Locale("en");
		String strLatitude = String.format(lcl, "Latitude : %.2f%c", latitude, 176);
		String strLongitude = String.format(lcl,
				"Longitude : %.2f%c", longitude, 176);
		// When gpsManager reports 0,0, the labels direct the user to manual selection, and no
		// alarm is scheduled.
		if (latitude == 0 && longitude == 0) {
			strLatitude = "Select Location from";
			strLongitude = "Options Menu";
		}else{
			scheduleAlarm();
		}
		prayerTimesTab.updatePrayerTimes(prayerTimes, prayers.getHijridate(hijriDateAdjust), strLatitude, strLongitude);
	}

	/**
	 * Recomputes the Qibla bearing and sends it to the Qibla tab, but only when that tab's
	 * instance exists.
	 */
	@Override
	public void UpdateQiblaDirection() {
		QiblaDirectionTab qiblaTab = QiblaDirectionTab.getInstance();
		if (qiblaTab != null) {

			PrayTime prayers = new PrayTime();
			SharedPreferences locationPrefs = getSharedPreferences(
					LOCATION_PREFERENCES, MODE_PRIVATE);
			boolean offlineLocationEnable = locationPrefs.getBoolean(
					"manual_selection_enable_key", false);
			if (!offlineLocationEnable) {
				prayers.setLat(gpsManager.getLatitude());
				prayers.setLng(gpsManager.getLongitude());
				// getRawOffset excludes daylight saving, unlike the Date offset used by the
				// automatic prayer-time path. Both raw offsets here are in milliseconds.
				prayers.setGMTOffset(Calendar.getInstance().getTimeZone()
						.getRawOffset());
			} else {
				prayers.setLat(locationPrefs.getFloat("latitude_key",
						0));
				prayers.setLng(locationPrefs.getFloat("longitude_key",
						0));
				prayers.setGMTOffset(locationPrefs.getInt("gmt_offset_key",
						0));
			}
			
			// The compass orientation is set together with the location before the bearing is
			// requested.
			prayers.setOrientation(dirCompass.getOrientation());
			float dir = (float) prayers.getQiblaDirection();

			// No message is sent while the tab reports itself paused. The bearing travels boxed as
			// a Float in msg.obj.
			if (!qiblaTab.isQiblaTabPaused()) {
				Message msg = new Message();
				msg.obj = dir;
				qiblaTab.mHandler.sendMessage(msg);
			}

		}
	}
	
	 /**
	  * Forces English on the JVM default locale and on the given context's resources.
	  * PrayerAlarmActivity calls this too.
	  */
	 public static void setLocale(Context context){
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	 }
}
