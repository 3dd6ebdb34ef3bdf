package com.zalvalio.auqaatussalaat;

/**
 * 
 * Interface to observe if Prayer times or Qibla direction should be
 * updated.
 *
 */
public interface UpdateObserver {

	/**
	 * Neither callback carries any data about what changed.
	 */
	public void UpdatePrayerTimes();
	public void UpdateQiblaDirection();
	
}
