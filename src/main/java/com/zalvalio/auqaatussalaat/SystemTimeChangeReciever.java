package com.zalvalio.auqaatussalaat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class SystemTimeChangeReciever extends BroadcastReceiver
{

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Only clock and time zone changes trigger rescheduling. Other actions are ignored.
		if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED))
		{
			MainActivity.setLocale(context);

			// schedule the alarm receiver to set the alarms again one second from now
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, 1);
			Intent alarmIntent = new Intent(context, PrayerAlarmReciever.class);
			alarmIntent.putExtra("alarm_message", "set_alarm");
			// Sends PrayerAlarmReciever a "set_alarm" message with a prayer index of -1.
			alarmIntent.putExtra("prayer_index", -1);
			// With the fixed request code PRAYER_ALARM_REQ and FLAG_CANCEL_CURRENT, repeated changes
			// replace the pending broadcast instead of stacking new ones.
			PendingIntent sender = PendingIntent.getBroadcast(context, MainActivity.PRAYER_ALARM_REQ, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		}
	}
}
