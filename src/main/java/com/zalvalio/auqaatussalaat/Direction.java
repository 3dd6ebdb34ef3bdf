/*
 * Wraps the orientation sensor. The constructor stores the sensor manager, the sensor and itself
 * in static fields, and the static register and unregister calls act on that instance. Each
 * reading updates the heading and calls the observer.
 */
package com.zalvalio.auqaatussalaat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's compass heading from the orientation sensor. The listener is static so that the
 * activity and the Qibla tab can start and stop it; each reading is passed on to the observer.
 */
public class Direction implements SensorEventListener {

	private static SensorManager sensorManager;
	private static Sensor sensor;
	/**
	 * Each new Direction replaces this, so the static calls always act on the most recently
	 * constructed one.
	 */
	private static Direction instance;

	private UpdateObserver observer;
	private float orientation;

	@SuppressWarnings("deprecation")
	public Direction(Context context, UpdateObserver observer) {
		this.observer = observer;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		instance = this;
	}

	/** Does nothing on a device without a compass, which leaves the heading at 0. */
	public static void RegisterSensorListener() {
		if (sensor != null) {
			sensorManager.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public static void UnregisterSensorListener() {
		if (sensor != null) {
			sensorManager.unregisterListener(instance);
		}
	}

	/** The latest azimuth in degrees clockwise from north. */
	public float getOrientation() {
		return orientation;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor values[0] is the azimuth. The observer is called on every
		// reading, at the UI delay rate.
		orientation = event.values[0];
		observer.UpdateQiblaDirection();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
