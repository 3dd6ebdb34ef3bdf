/*
 * Registers itself with every enabled provider and keeps the coordinates of the latest location,
 * telling the observer after each one. unRegisterGPSManager removes it from all providers in one
 * call.
 */
package com.zalvalio.auqaatussalaat;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listens to the enabled GPS and network providers between updateLocation and
 * unRegisterGPSManager. Each fix is stored, then the observer recomputes prayer times and Qibla
 * direction. 0/0 means no fix yet.
 */
public class GPSManager implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private LocationManager locationManager;
	private UpdateObserver observer;
	private double latitude;
	private double longitude;

	public GPSManager(Context context, UpdateObserver observer) {
		this.observer = observer;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts updates from each enabled provider; a last known fix is used at once.
	 */
	public void updateLocation(Context context) {
		Location lastKnown = null;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// A minimum time and distance of zero ask for every update the provider gives.
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps the newest last-known location across providers by timestamp. For example,
				// a network reading from a minute ago wins over a GPS reading from an hour ago.
				if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
					lastKnown = location;
				}
			}
		}
		if (lastKnown != null) {
			// The last-known location goes through the same path as a live one, so the screen
			// updates before any new location arrives.
			onLocationChanged(lastKnown);
		}
	}

	public void unRegisterGPSManager() {
		locationManager.removeUpdates(this);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// Prayer times are updated first, then the Qibla, and both read the coordinates just
		// stored.
		observer.UpdatePrayerTimes();
		observer.UpdateQiblaDirection();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
