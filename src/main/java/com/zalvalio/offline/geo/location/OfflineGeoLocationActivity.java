/*
 * Lets the user switch manual location selection on or off, pick a country by typing into an
 * autocomplete field, then pick one of its cities. It returns the city, country, latitude,
 * longitude and GMT offset to the caller as an activity result. The caller's intent supplies the
 * previous country and whether manual selection was on, and the checkbox shows or hides the
 * picker. Choosing a country fills cityList from OfflineGeoLocation in sorted order, and editing
 * the country text empties it again. Choosing a city looks up its coordinates with
 * currentSelectedCountryName and finishes with RESULT_OK.
 */
package com.zalvalio.offline.geo.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.auqaatussalaat.MainActivity;
import com.zalvalio.auqaatussalaat.R;

import java.util.ArrayList;
import java.util.Arrays;

public class OfflineGeoLocationActivity extends Activity {

	public final static String COUNTRY_KEY = "country_key";
	public final static String CITY_KEY = "city_key";
	public final static String LATITUDE_KEY = "latitude_key";
	public final static String LONGITUDE_KEY = "longitude_key";
	public final static String GMT_OFFSET_KEY = "gmt_offset_key";
	public final static String OFFLINE_LOCATION_ENABLE_KEY = "manual_selection_enable_key";
	
	protected OfflineGeoLocation offlineGeoLocation;

	protected AutoCompleteTextView countryTextView;
	protected ArrayAdapter<String> cityListViewAdapter;
	protected ArrayList<String> cityList;
	protected CheckBox enableManualLocation;
	/**
	 * Set only when a country is chosen from the suggestions and cleared whenever the country text
	 * changes, so the city click handler uses the country that produced the listed cities.
	 */
	protected String currentSelectedCountryName;
	protected String wasCountryName;
	protected boolean wasManualLocationEnabled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_geo_location);
		
		wasCountryName = getIntent().getStringExtra(COUNTRY_KEY);
		MainActivity.setLocale(getBaseContext());

		wasManualLocationEnabled = getIntent().getBooleanExtra(OFFLINE_LOCATION_ENABLE_KEY, false);
		enableManualLocation = (CheckBox) findViewById(R.id.cb_manual_location);
		enableManualLocation.setChecked(wasManualLocationEnabled);
		setLocationViewVisibility(wasManualLocationEnabled);
		
		enableManualLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				setLocationViewVisibility(isChecked);

			}
		});
		
		offlineGeoLocation = new OfflineGeoLocation(this, "citiesDB.sqlite");

		/* Set adapter for auto completed country name entries */
		ArrayList<String> countryList = offlineGeoLocation.getCountryList();
		countryTextView = (AutoCompleteTextView) findViewById(R.id.atv_country);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, countryList);

		countryTextView.setAdapter(adapter);
		// The previous country is put back into the field only when manual selection was on at
		// launch.
		if (enableManualLocation.isChecked()) {
			countryTextView.setText(wasCountryName);
		}

		/* Set adapter for list of cities for a selected country */
		ListView cityListView = (ListView) findViewById(R.id.lv_cities);
		cityList = new ArrayList<String>();

		cityListViewAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList);
		cityListView.setAdapter(cityListViewAdapter);

		/* Clear city list when new string is inserted for country name */
		countryTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// cityList backs cityListViewAdapter, so clearing it and notifying empties the
				// shown list.
				cityList.clear();
				cityListViewAdapter.notifyDataSetChanged();
				currentSelectedCountryName = null;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		/* Populate city list on entry selection from country list */
		countryTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				String s = ((TextView) view).getText().toString();
				ArrayList<String> cityList = offlineGeoLocation.getCityList(s);

				// The list from getCityList is the cached one, so it is copied into an array
				// before sorting and its cached order is left as it is; for example Lahore,
				// Karachi is shown as Karachi, Lahore.
				String cityStrArr[] = new String[cityList.size()];
				cityList.toArray(cityStrArr);
				Arrays.sort(cityStrArr);

				for (int i=0; i<cityList.size(); i++) {
					OfflineGeoLocationActivity.this.cityList.add(cityStrArr[i]);
				}
				currentSelectedCountryName = s;
				cityListViewAdapter.notifyDataSetChanged();

				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard opened for the country field once a country is chosen.
				imm.hideSoftInputFromWindow(countryTextView.getWindowToken(), 0);
			}
		});

		/* Get geographic latitude, longitude for city in list of cities */
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes the sorted cityList that backs the adapter, so it names the
				// clicked city.
				String city = cityList.get(position);

				OfflineGeoLocation.CityLocation geoLocation = 
						offlineGeoLocation.getCityGeoLocation(currentSelectedCountryName, city);

				Intent intent = new Intent();

				intent.putExtra(COUNTRY_KEY, geoLocation.country);
				intent.putExtra(CITY_KEY, geoLocation.city);
				intent.putExtra(LATITUDE_KEY, geoLocation.latitude);
				intent.putExtra(LONGITUDE_KEY, geoLocation.longitude);
				intent.putExtra(GMT_OFFSET_KEY, geoLocation.GMTOffset);
				// The checkbox state at the moment of the pick is returned along with the
				// location.
				intent.putExtra(OFFLINE_LOCATION_ENABLE_KEY, enableManualLocation.isChecked());
				setResult(RESULT_OK, intent);
				OfflineGeoLocationActivity.this.finish();
			}
		});
	}

	/**
	 * INVISIBLE hides the container but keeps its space in the layout.
	 */
	protected void setLocationViewVisibility(boolean isChecked) {
		if (isChecked) {
			findViewById(R.id.offline_geo_location_container).setVisibility(View.VISIBLE);
			enableManualLocation.setText("Manual Location Selection");
		}
		else {
			findViewById(R.id.offline_geo_location_container).setVisibility(View.INVISIBLE);
			enableManualLocation.setText("Manual Location Selection");
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// When manual selection was off at launch and the previous country was empty, the original
		// false flag is returned regardless of the checkbox; otherwise the checkbox's current
		// state is. Either way the result is RESULT_CANCELED and carries no location.
		if(!wasManualLocationEnabled && wasCountryName.length() == 0)
			intent.putExtra(OFFLINE_LOCATION_ENABLE_KEY, wasManualLocationEnabled);
		else
			intent.putExtra(OFFLINE_LOCATION_ENABLE_KEY, enableManualLocation.isChecked());
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}
}
