package com.zalvalio.auqaatussalaat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fires once per scheduled prayer. Each firing either re-arms itself a second later or schedules
 * the next prayer, so only one pending alarm is kept, under MainActivity.PRAYER_ALARM_REQ.
 */
public class PrayerAlarmReciever extends BroadcastReceiver {

	public static final String ALARM_PREFERENCES = "aqs_alarm_settings";
	/**
	 * Indexed by prayer index 0-6, the same order as prayerNames, the tune offsets and
	 * PrayerTimesTab's list rows. Each key is also the base name of the "<key>.alarm" marker file.
	 */
	public static final String [] PRAYER_ALARM_KEYS = {
							 "fajr_alarm",    /* 0 */
							 "sunrise_alarm", /* 1 */
							 "dhuhr_alarm",   /* 2 */
							 "asr_alarm",     /* 3 */
							 "sunset_alarm",  /* 4 */
							 "maghrib_alarm", /* 5 */
							 "isha_alarm"     /* 6 */
						};
	
	private final String [] prayerNames = {
							 "fajr",
							 "sunrise",
							 "dhuhr",
							 "asr",
							 "sunset",
							 "maghrib",
							 "isha"
						};
	
	/**
	 * Static so that releaseWakeLock, called without a receiver instance, can release the lock
	 * taken when the alarm activity was launched.
	 */
	private static PowerManager.WakeLock wakeLock;	
	
	/**
	 * prayer_index is 0-6 for a scheduled prayer, or -1 when no prayer is known yet. The one-second
	 * retry carries the index it was delivered with. The prayer only counts as due when the current
	 * hour and minute equal the time stored when the alarm was set.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		int prayerIndex = intent.getExtras().getInt("prayer_index");
		
		MainActivity.setLocale(context);
		
		//getting current date
        Calendar cal = Calendar.getInstance();
        
		/* Check if current hour and mins are same as the one which was saved before in 
		 * setings for exact alarm
		 */
		if(cal.get(Calendar.HOUR_OF_DAY) == getCurAlarmHourFromSettings(context) &&
				cal.get(Calendar.MINUTE) == getCurAlarmMinsFromSettings(context)) {

        	/* Setup next alarm for current location from Latitude and Longitude
        	 * Save calculated alarm datetime in settings
        	 */
        	scheduleNextPrayerAlarm(prayerIndex, context);
        	
        	// An alarm with no known prayer carries -1 and only reschedules; it launches no activity.
        	if(prayerIndex != -1) {
	        		/* Launch alarm activity
	        		 */
				launchAlarmActivity(prayerIndex, context);
        	}
		} else {
			
			/* If current hour and mins are not the same as the saved one in settings,
			 * the receiver is triggered again after 1 second
			 */

			//Increase currentDateTime seconds by 1
			cal.add(Calendar.SECOND, 1);
	        
	        //Launch PrayerAlarmReceiver after 1 second
	        Intent retryIntent = new Intent(context, PrayerAlarmReciever.class);
	        retryIntent.putExtra("alarm_message", "set_alarm");
	        // A prayer delivered in a later minute keeps its index, so its alert still shows.
	        retryIntent.putExtra("prayer_index", prayerIndex);
	        // Same target and request code as the prayer alarm, so AlarmManager.set replaces the
	        // pending alarm instead of adding a second one.
	        PendingIntent sender = PendingIntent.getBroadcast(context, MainActivity.PRAYER_ALARM_REQ, retryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	        
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        // Storing the retry time makes the next delivery compare against the minute it was set
	        // for. Example: a 05:11:59 delivery stores 05:12, and the 05:12:00 delivery then
	        // matches.
	        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

	        // Update current alarm hours and mins in settings
	        saveCurAlarmHourMinsInSettings(context, cal);
		}
	}
	
	/**
	 * These three return 0.0 when no location or time zone has been stored yet.
	 */
	public float getLatitudeFromSettings(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getFloat("current_lat", 0.0f);
	}
	
	public float getLongFromSettings(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getFloat("current_long", 0.0f);
	}
	
	public float getTimeZoneFromSettings(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getFloat("current_tz", 0.0f);
	}

	/** Create alarm for the next prayer from prayers list w.r.t current time
	 * 
	 * @param _curPrayerIndex
	 * @param context
	 */
	private void scheduleNextPrayerAlarm(int _curPrayerIndex, Context context) {
		
		//Get settings 
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		//Get calculation method for prayer times
		int calcMethods = Integer.parseInt(sp.getString("calcMethodPref", "1").trim());
		
		//Get asr juristics
		int asrJuristics = Integer.parseInt(sp.getString("asrJuristics", "1").trim());
		
		//Get high latitude adjustments
		int highLats = Integer.parseInt(sp.getString("highLats", "0").trim());
		
		//Get Fajr Time Adjustment
		int fajrOffset = sp.getInt("fajrOffset", 0);
		
		//Get Sunrise Time Adjustment
		int sunriseOffset = sp.getInt("sunriseOffset", 0);
		
		//Get Dhuhr Time Adjustment
		int dhuhrOffset = sp.getInt("dhuhrOffset", 0);
		
		//Get Asr Time Adjustment
		int asrOffset = sp.getInt("asrOffset", 0);
		
		//Get Sunset Time Adjustment
		int sunsetOffset = sp.getInt("sunsetOffset", 0);
		
		//Get Maghrib Time Adjustment
		int maghribOffset = sp.getInt("maghribOffset", 0);
		
		//Get Isha Time Adjustment
		int ishaOffset = sp.getInt("ishaOffset", 0);
		
		//Get calculated prayer times
		double lat = getLatitudeFromSettings(context);
		double lon = getLongFromSettings(context);
		double tz = getTimeZoneFromSettings(context);
		
		//Initialize PrayTime class
		PrayTime prayers = new PrayTime();
		// The three preferences above are numeric strings, so a non-numeric value makes
		// Integer.parseInt throw before any alarm is set.
		prayers.setCalcMethod(calcMethods);
		prayers.setAsrJuristic(asrJuristics);
		prayers.setAdjustHighLats(highLats);
		// Order must follow prayer index 0-6.
		int[] offsets = {fajrOffset, sunriseOffset, dhuhrOffset, asrOffset, sunsetOffset, maghribOffset, ishaOffset};
		prayers.tune(offsets);
		
		//getting current date
        Calendar cal = Calendar.getInstance();
        
        // Row i holds prayer i as [hour][minute]. The code reads rows 0-6.
        int [][] prayerTimes = prayers.getPrayerTimesHrsMins(cal, lat, lon, tz);
        
        
        //start/create alarm at next prayer after current time
        Calendar newCal = Calendar.getInstance();
        
        int newHour = newCal.get(Calendar.HOUR_OF_DAY);
        int newMins = newCal.get(Calendar.MINUTE);
        
        // The English locale keeps the formatted digits ASCII, so Double.parseDouble accepts them
        // whatever the default locale is.
        Locale lcl=new Locale("en"); 
        
        // Encode time as "hour.mins" so it can be compared as a number. Minutes have two digits,
        // so 05:07 becomes 5.07 and sorts below 05:10 (5.10); 5.7 would compare as later.
        double cTime = Double.parseDouble(String.valueOf(newHour)+"."+String.format(lcl,"%02d",newMins));
        
        // With no known current prayer, pick the first prayer strictly after the current minute. A
        // prayer in the current minute is not picked again.
        if(_curPrayerIndex == -1) {
        	
        	boolean isAlarmScheduled = false;
        	for(int i = 0; i < 7; i++) { // loop through all 7 prayers
        		
        		int prayerHour = prayerTimes[i][0];
        		int prayerMins = prayerTimes[i][1];
        			
	        	double prayerTime = Double.parseDouble(String.valueOf(prayerHour)+"."+String.format(lcl,"%02d",prayerMins));
	        	if(prayerTime > cTime) {
	        		
	        		// create alarm for current prayer
	        		newCal.set(Calendar.HOUR_OF_DAY, prayerHour);
	        		newCal.set(Calendar.MINUTE, prayerMins);
	        		newCal.set(Calendar.SECOND, 0);
	        		_curPrayerIndex = i;
	        		isAlarmScheduled = true;
	        		
	        		// If sunset is found and maghrib falls at the same time,
	        		// schedule alarm for maghrib instead
	        		if(i == MainActivity.SUNSET) {
		        		// If maghrib's minute is not after sunset's within the same hour, the
		        		// index becomes maghrib but the alarm keeps sunset's time.
		        		int diffPrayerHour = prayerTimes[i+1][0] - prayerTimes[i][0];
		        		int diffPrayerMins = prayerTimes[i+1][1] - prayerTimes[i][1];
		        		if(diffPrayerHour == 0 && diffPrayerMins < 1)
		        			_curPrayerIndex++;
	        		}
	        		
	        		break;
	        	}
        	}
        	
        	// adjust the alarm at the 0th position of prayers list
        	if(!isAlarmScheduled) {
	        	// No prayer is left today, so move to tomorrow's fajr. Example: now 22:30, fajr
	        	// 04:50 gives +6 hours, which is 04:30 the next day, then minute 50.
	        	newCal.add(Calendar.HOUR_OF_DAY, 24-newHour + prayerTimes[0][0]);
	    		newCal.set(Calendar.MINUTE, prayerTimes[0][1]);
	    		newCal.set(Calendar.SECOND, 0);
	    		_curPrayerIndex=0;
        	}
        	
        } else {
        	//start an alarm for next prayer
        	
        	//after isha wrap around to fajr of the next day
        	if(_curPrayerIndex == MainActivity.ISHA) {
        		// After isha, -1 becomes 0 below, which is fajr on the next day.
        		_curPrayerIndex = -1;
        	} else if(_curPrayerIndex == MainActivity.ASR) {
        		// After asr, sunset is skipped when maghrib falls in the same hour and minute, so
        		// the next alarm is maghrib.
        		int diffNextPrayerHour = prayerTimes[_curPrayerIndex+2][0] - prayerTimes[_curPrayerIndex+1][0];
        		int diffNextPrayerMins = prayerTimes[_curPrayerIndex+2][1] - prayerTimes[_curPrayerIndex+1][1];
        		if(diffNextPrayerHour == 0 && diffNextPrayerMins < 1)
        			_curPrayerIndex++;
        	}
        	
        	// Index 0 here comes only from the isha wrap-around. Any other index uses today's
        	// times.
        	_curPrayerIndex++;
        	
        	if(_curPrayerIndex == 0) {  // adjust the alarm at the 0th position of prayers list
        		newCal.add(Calendar.HOUR_OF_DAY, 24-newHour + prayerTimes[0][0]);
        		newCal.set(Calendar.MINUTE, prayerTimes[0][1]);
        		newCal.set(Calendar.SECOND, 0);
        	} else {
        		newCal.set(Calendar.HOUR_OF_DAY, prayerTimes[_curPrayerIndex][0]);
        		newCal.set(Calendar.MINUTE, prayerTimes[_curPrayerIndex][1]);
        		newCal.set(Calendar.SECOND, 0);
        	}
        }
            
        // The index is 0-6 at this point, so prayerNames cannot be overrun.
        Intent intent = new Intent(context, PrayerAlarmReciever.class);
        intent.putExtra("alarm_message", prayerNames[_curPrayerIndex]);
        intent.putExtra("prayer_index", _curPrayerIndex);
        PendingIntent sender = PendingIntent.getBroadcast(context, MainActivity.PRAYER_ALARM_REQ, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The saved hour and minute below are what onReceive compares against. A delivery in any
        // other minute goes through the one-second retry.
        am.set(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), sender);

        // Update current alarm hours and mins in settings
        saveCurAlarmHourMinsInSettings(context, newCal);
	}
	
	private void launchAlarmActivity(int prayerIndex, Context context) {
		// The enabled state is read from the marker file that PrayerTimesTab writes, not from the
		// alarm preferences.
		if(isAlarmEnabled(PRAYER_ALARM_KEYS[prayerIndex], context)) {
			
			Intent intent = new Intent(context, PrayerAlarmActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
			intent.putExtra("prayer_index", prayerIndex);
			
			// Taken before starting the activity so the screen wakes for it. The lock is held
			// until releaseWakeLock.
			acquireWakeLock(context);
			
			context.startActivity(intent);
		}
	}
	
	private boolean isAlarmEnabled(String prayerKey, Context context) {
		
		String filePath = context.getFilesDir().getAbsolutePath() + "/" + prayerKey + ".alarm";
		File file = new File(filePath);
		return file.exists();
	}

	@SuppressLint("Wakelock")
	public static void acquireWakeLock(Context ctx) {
		// Releases any earlier lock first, so at most one lock is held through the static field.
		if (wakeLock != null) 
			wakeLock.release();
		
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "aqs_wake_lock");
		wakeLock.acquire();
	}

	public static void releaseWakeLock() {
		if (wakeLock != null) wakeLock.release(); 
		wakeLock = null;
	}
	
	/**
	 * Save current alarm hours and mins in settings 
	 */
	private void saveCurAlarmHourMinsInSettings(Context context, Calendar cal) {
		// The first call ever stores -1/-1, not the real time, so the next delivery fails the
		// match and enters the retry branch, which then stores the real time.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		
		int curAlarmHrs = cal.get(Calendar.HOUR_OF_DAY);
		int curAlarmMins = cal.get(Calendar.MINUTE);
		
		/* If the keys are already in preferences just update the values,
		 * otherwise create them with -1
		 */
		if(sp.contains("curAlarmHrs") && sp.contains("curAlarmMins")) {
			editor.putInt("curAlarmHrs", curAlarmHrs);
			editor.putInt("curAlarmMins", curAlarmMins);
		} else {
			editor.putInt("curAlarmHrs", -1);
			editor.putInt("curAlarmMins", -1);
		}
        
        // commit writes synchronously, so the stored time is in place before the alarm can fire
        // and read it.
        editor.commit();
	}
	
	/**
	 * -1 means no stored time. It never equals a real hour, which forces the retry path.
	 */
	private int getCurAlarmHourFromSettings(Context context) {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	return sp.getInt("curAlarmHrs", -1);
	}
    
    /**
     * Get current alarm mins from settings
     * @param context Context object of the caller
     * @return Current alarm mins
     */
    private int getCurAlarmMinsFromSettings(Context context) {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	return sp.getInt("curAlarmMins", -1);
    }
}
