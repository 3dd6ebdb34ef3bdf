/*
 * Reads country names, city names and city coordinates from the cities_locations table of a
 * bundled SQLite database through DatabaseAdapter. The country list is loaded once and kept. City
 * lists are kept per country in countryCityMap, so repeated calls for the same country return the
 * same list object without a query. Coordinate lookups are not cached and query the table on each
 * call, and every cursor is handed to the activity through startManagingCursor.
 */
package com.zalvalio.offline.geo.location;

import android.app.Activity;
import android.database.Cursor;

import com.zalvalio.db.DatabaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OfflineGeoLocation {

	protected Activity activity;
	protected String dbName;
	protected ArrayList<String> countryList;
	protected HashMap<String, ArrayList<String>> countryCityMap;

	public OfflineGeoLocation(Activity context, String dbName) {
		activity = context;
		this.dbName = dbName;
		countryCityMap = new HashMap<String, ArrayList<String>>();
	}

	/* Escape single quotes so a value can be placed inside an SQL string literal */
	private static String escapeSql(String value) {
		// For example Cote d'Ivoire becomes Cote d''Ivoire, which keeps the quoted WHERE value in
		// one piece.
		return value == null ? null : value.replace("'", "''");
	}

	public ArrayList<String> getCountryList() {
		
		// Loaded lazily on the first call; DISTINCT yields each country once however many cities
		// it has.
		if (countryList == null) {
			countryList = new ArrayList<String>();
			DatabaseAdapter dba = new DatabaseAdapter(activity, dbName);
			dba.open();
			Cursor c = dba.query("SELECT DISTINCT(country) FROM cities_locations");
			activity.startManagingCursor(c);
			if(c.moveToFirst()) {
				do {
					String country = c.getString(0);
					countryList.add(country);
				}
				while(c.moveToNext());
			}
			dba.close();
		}

		return countryList; 
	}

	public ArrayList<String> getCityList(String country) {

		if (countryCityMap.containsKey(country)) {
			return countryCityMap.get(country);
		}

		ArrayList<String> cityList = new ArrayList<String>();

		DatabaseAdapter dba = new DatabaseAdapter(activity, dbName);
		dba.open();
		Cursor c = dba.query("SELECT city FROM cities_locations WHERE country='" + escapeSql(country) + "'");
		activity.startManagingCursor(c);
		if(c.moveToFirst()) {
			do {
				String city = c.getString(0);
				cityList.add(city);
			}
			while(c.moveToNext());
			dba.close();
		}

		// A country with no rows is cached too, as an empty list, so it is not queried again.
		countryCityMap.put(country, cityList);
		return cityList;
	}

	public CityLocation getCityGeoLocation(String country, String city) {

		float latitude = 0f;
		float longitude = 0f;
		int GMTOffset = 0;

		DatabaseAdapter dba = new DatabaseAdapter(activity, dbName);
		dba.open();
		Cursor c = dba.query("SELECT latitude,longitude,gmt_offset FROM cities_locations WHERE country='"
				+ escapeSql(country) + "' AND city='" + escapeSql(city) +  "'");
		activity.startManagingCursor(c);
		// If several rows match, the loop leaves the last row's values; if none match, the result
		// carries latitude 0, longitude 0 and offset 0 with the given names.
		if(c.moveToFirst()) {
			do {
				latitude = c.getFloat(0);
				longitude = c.getFloat(1);
				GMTOffset = c.getInt(2);
			}
			while(c.moveToNext());
			dba.close();
		}

		return new CityLocation(latitude, longitude, GMTOffset, country, city);
	}

	/**
	 * An inner class rather than a static one, so each instance needs an enclosing
	 * OfflineGeoLocation, as getCityGeoLocation supplies.
	 */
	public class CityLocation {
		public float latitude;
		public float longitude;
		public int GMTOffset;
		public String country;
		public String city;

		public CityLocation(float latitude, float longitude, int GMTOffset, String country, String city) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.GMTOffset = GMTOffset;
			this.country = country;
			this.city = city;
		}
	}
}
