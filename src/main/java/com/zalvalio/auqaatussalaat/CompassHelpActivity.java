/*
 * Shows the static compass_help layout and does nothing else.
 */
package com.zalvalio.auqaatussalaat;

import android.app.Activity;
import android.os.Bundle;

/** How to hold and turn the device so that the Qibla needle is right. */
public class CompassHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass_help);
	}
}
