/*
 * Shows the day's seven prayer times and lets the user switch each prayer's alarm on or off.
 * Tapping a row's alarm icon runs doAlarmSettings, which records the key and icon in fields and
 * opens a confirmation dialog. On Yes, the dialog listener flips the state and saves it twice: as
 * a boolean in the ALARM_PREFERENCES preferences, which drives the icon, and as a "<key>.alarm"
 * file in the app's files folder, whose presence PrayerAlarmReciever.isAlarmEnabled checks before
 * showing an alert. Times start as empty strings and are replaced through updatePrayerTimes.
 */
package com.zalvalio.auqaatussalaat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PrayerTimesTab extends Fragment {
	
	/**
	 * Set in onActivityCreated, so these are null until then; updatePrayerTimes only writes them
	 * once the fragment is added.
	 */
	private TextView tvHijriDate;
	private TextView tvLatitude;
	private TextView tvLongitude;
	
	private ListView prayerList;
	private ArrayList<String> prayerNames;
	private ArrayList<String> prayerTimes;
	
	private ImageView prayerAlarmIcon;
	
	/**
	 * prayerKey, prayerAlarmIcon and isAlarmEnable are filled by doAlarmSettings and
	 * showAlarmDialog and read by the dialog listener, so they describe the row whose dialog was
	 * opened last.
	 */
	private String prayerKey;
	private long lastClickTime = 0;
	private boolean isAlarmEnable;
	/**
	 * Set in onCreateView to the newest fragment; getInstance returns null before any view has
	 * been created.
	 */
	private static PrayerTimesTab instance; 
	
	/**
	 * Each constant equals a row position and the matching index into
	 * PrayerAlarmReciever.PRAYER_ALARM_KEYS, from Fajr at 0 to Isha at 6.
	 */
	private final static int FAJR_LIST_INDEX 	= 0;
	private final static int SUNRISE_LIST_INDEX = 1;
	private final static int DHUHR_LIST_INDEX 	= 2;
	private final static int ASR_LIST_INDEX 	= 3;
	private final static int SUNSET_LIST_INDEX 	= 4;
	private final static int MAGHRIB_LIST_INDEX = 5;
	private final static int ISHA_LIST_INDEX 	= 6;

	private DialogInterface.OnClickListener dialogInterfaceOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Clicks within 2 s of the last accepted one are dropped. lastClickTime starts at 0, so
			// the first click always passes.
			if(System.currentTimeMillis() - lastClickTime < 2000) {
				return;
			} else {
				lastClickTime = System.currentTimeMillis();
				
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
	
					// isAlarmEnable holds the state the dialog was opened with, so Yes stores its
					// opposite: an enabled alarm becomes disabled and the other way round.
					if(isAlarmEnable)
						isAlarmEnable = false;
					else
						isAlarmEnable = true;
					
					SharedPreferences sp = getActivity().getSharedPreferences(PrayerAlarmReciever.ALARM_PREFERENCES, Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = sp.edit();

			        editor.putBoolean(prayerKey, isAlarmEnable);
			        editor.commit();
			        
			        // The preference and the file must change together, because the icon is drawn
			        // from the preference while the alarm receiver only checks the file.
			        saveAlarmSettingsFile(prayerKey, isAlarmEnable);
			        
			        // prayerAlarmIcon is the ImageView that was tapped, so only that row's icon is
			        // redrawn.
			        if(isAlarmEnable) {
				        prayerAlarmIcon.setImageResource(R.drawable.ic_alarm_enable);
			        } else {
				        prayerAlarmIcon.setImageResource(R.drawable.ic_alarm_disable);
			        }
			        
					break;
	
				case DialogInterface.BUTTON_NEGATIVE:
		
					break;
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.pray_times_tab, container, false);
		
		//Populate list with our static prayers
        prayerNames = new ArrayList<String>();
        prayerNames.add("Fajr");
        prayerNames.add("Sunrise");
        prayerNames.add("Dhuhr");
        prayerNames.add("Asr");
        prayerNames.add("Sunset");
        prayerNames.add("Maghrib");
        prayerNames.add("Isha");
        
        //Initialize times with empty string
        prayerTimes = new ArrayList<String>();
        prayerTimes.add("");
        prayerTimes.add("");
        prayerTimes.add("");
        prayerTimes.add("");
        prayerTimes.add("");
        prayerTimes.add("");
        prayerTimes.add("");
        
        instance = this;
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		MainActivity activity = (MainActivity)getActivity();
		View view = getView();
		
		prayerList = (ListView) view.findViewById(R.id.PrayerList);
        // At this point prayerTimes holds seven empty strings, so the rows show names with no
        // times until updatePrayerTimes supplies a list.
        prayerList.setAdapter(new PrayerListAdapter(activity.getApplicationContext(), prayerNames, prayerTimes));
        
        tvHijriDate = (TextView)view.findViewById(R.id.HijriDate);
        tvLatitude = (TextView)view.findViewById(R.id.Latitude);
        tvLongitude = (TextView)view.findViewById(R.id.Longitude);
		
		// Asks the activity to compute the times, which are expected to come back through
		// updatePrayerTimes; the views it writes were looked up just above.
		activity.UpdatePrayerTimes();
		
		activity.showMenu(true);
	}

	public void updatePrayerTimes(ArrayList<String> _times, String strHijriDate, String strLat, String strLong){
		
		// When the fragment is not attached, getActivity() can be null and the views may not
		// exist, so the update is dropped.
		if(isAdded()) {
			Activity activity = getActivity();
			
			prayerTimes = _times;

	        // A new adapter is built because prayerTimes now points to the caller's list, while
	        // the old adapter still holds the previous list.
	        prayerList.setAdapter(new PrayerListAdapter(activity.getApplicationContext(), prayerNames, prayerTimes));
	        tvHijriDate.setText(strHijriDate);
	        tvLatitude.setText(strLat);
	        tvLongitude.setText(strLong);
		}
	}
	
	private boolean getPrayerAlarmSettings(int position) {
		String prayerKey = PrayerAlarmReciever.PRAYER_ALARM_KEYS[position];
		boolean prayerKeyVal = false;
		
		SharedPreferences sp = getActivity().getSharedPreferences(PrayerAlarmReciever.ALARM_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        
        // Check if preferences contain 'Key' 
        // if not save alarm state in settings and file
        // if yes then return alarm state from settings
		if(!sp.contains(prayerKey)) {
			editor.putBoolean(prayerKey, false);
			saveAlarmSettingsFile(prayerKey,false);
			editor.commit();
		} else {
			// The key is known to exist here, so the default true is never returned.
			prayerKeyVal = sp.getBoolean(prayerKey, true);
		}
		
		return prayerKeyVal;
	}
	
	public static PrayerTimesTab getInstance() {
		return instance;
	}
    
	private View.OnClickListener prayerTimesTabOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The tag is the row position set in getView, so it selects both the case and the
			// alarm key.
			Integer tag = (Integer) v.getTag();
			
			switch(tag) {
				case FAJR_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
				case SUNRISE_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
				case DHUHR_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
				case ASR_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
				case SUNSET_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
				case MAGHRIB_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
				case ISHA_LIST_INDEX:
			        doAlarmSettings(PrayerAlarmReciever.PRAYER_ALARM_KEYS[tag], (ImageView)v);
					break;
			}
		}
	};
	
	private class PrayerListAdapter extends BaseAdapter {
	
		private ArrayList<String> prayerNames;
		private ArrayList<String> prayerTimes;
		Context context;
		
	    public PrayerListAdapter(Context _context, ArrayList<String> _prayerNames, ArrayList<String> _prayerTimes) { 
	        prayerNames = _prayerNames;
	        prayerTimes = _prayerTimes;
	        context = _context;
	    }
	
	    public int getCount() 
	    {
	        // The row count follows prayerTimes, which has seven entries in the list built in
	        // onCreateView.
	        return prayerTimes.size();
	    }
	    
	
	    public Object getItem(int position) 
	    { 
	        return null;
	    }
	
	    
	    public long getItemId(int position) 
	    {
	        return 0;
	    }
	
	    public boolean areAllItemsEnabled()
	    {
	        return false;
	    }
	
	    /**
	     * Rows are not selectable; only the alarm icon reacts, through its own click listener.
	     */
	    public boolean isEnabled(int position)
	    { 
	        return false; 
	    }
	
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	        String _prayerName  = prayerNames.get(position);
	        String _prayerTime = prayerTimes.get(position);
	
	        // A recycled row view is reused, so the text, tag, listener and icon are all set again
	        // for the new position.
	        if (convertView == null) {  
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(R.layout.pray_times_list_row, null);
	        }
	
	        TextView tvPrayerName = (TextView) convertView.findViewById(R.id.tv_prayer_name);
	        tvPrayerName.setText(_prayerName);
	
	        TextView tvPrayerTime = (TextView) convertView.findViewById(R.id.tv_prayer_time);
	        tvPrayerTime.setText(_prayerTime);
	        
	        ImageView ivAlarmIcon = (ImageView)convertView.findViewById(R.id.alarm_icon);
	        // Reading the setting for each drawn row also creates a missing key as false, together
	        // with its file.
	        boolean prayerAlarmSetting = getPrayerAlarmSettings(position);
	        
	        ivAlarmIcon.setTag(position);
	        
	        ivAlarmIcon.setOnClickListener(prayerTimesTabOnClickListener);
	        
	        if(prayerAlarmSetting) {
	        	ivAlarmIcon.setImageResource(R.drawable.ic_alarm_enable);
	        } else {
	        	ivAlarmIcon.setImageResource(R.drawable.ic_alarm_disable);
	        }
	        
	        return convertView;
	    }
	
	}
	
	private void doAlarmSettings(String prayerKey, ImageView alarmIcon) {

        SharedPreferences sp = getActivity().getSharedPreferences(PrayerAlarmReciever.ALARM_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        this.prayerKey = prayerKey;
        prayerAlarmIcon = alarmIcon;
        
        // Used when no row has stored this key yet: it is saved as enabled and its file is
        // created, and the dialog then asks whether to disable it.
        if(!sp.contains(prayerKey)) {
        	
        	editor.putBoolean(prayerKey, true);
        	editor.commit();
        	saveAlarmSettingsFile(prayerKey, true);
        	showAlarmDialog(true);
        } else {
        
	        boolean prayerKeyVal = sp.getBoolean(prayerKey, true);
	        showAlarmDialog(prayerKeyVal);
        }
	}
	
	private void showAlarmDialog(boolean isEnable) { 

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("Alarm Settings");
		
		// Kept in a field because the dialog listener has no other way to learn which state the
		// dialog was opened with.
		isAlarmEnable = isEnable;
		
		if(isEnable)
			builder.setMessage("Do you want to disable alarm?");
		else
			builder.setMessage("Do you want to enable alarm?");
		
		builder.setPositiveButton("Yes", dialogInterfaceOnClickListener);
		
		// A null listener only closes the dialog, so No leaves the preference, the file and the
		// icon as they were.
		builder.setNegativeButton("No", null);
		builder.show();
	}

	/**
	 * Creates or deletes the marker file for one prayer key; the file's presence is what the alarm
	 * receiver treats as enabled.
	 */
	private void saveAlarmSettingsFile(final String prayerKey, final boolean enable)
	{
		// The file change runs 500 ms later on this thread's looper. The key, flag and folder are
		// this call's own, so several calls within 500 ms each change their own file.
		final File filesDir = getActivity().getApplicationContext().getFilesDir();
		// The change runs 500 ms later on this thread's looper. The folder, key and flag are this
		// call's own, so several calls made within 500 ms each change their own file.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// Builds the same path that PrayerAlarmReciever.isAlarmEnabled checks: the files
				// folder, "/", the key, then ".alarm".
				String filePath = filesDir.getAbsolutePath() + "/" + prayerKey + ".alarm";
				File file = new File(filePath);
		
				if(enable) {
					try {
					// Creating an existing file is skipped, so repeated enables leave one file; a
					// failure to create it is only printed, and the alarm then stays off.
					if(file.exists() == false)
							file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					if(file.exists())
							file.delete();
				}
			}
		}, 500);
	}
}
