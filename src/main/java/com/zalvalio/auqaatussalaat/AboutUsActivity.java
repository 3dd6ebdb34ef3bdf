/*
 * Opens a WebView on the bundled about.html, reusing the popup_hist layout whose wv_help view
 * holds the page.
 */
package com.zalvalio.auqaatussalaat;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the app's name and version from a page in the assets. */
public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_hist);
		WebView wv = (WebView) findViewById(R.id.wv_help);
		wv.loadUrl("file:///android_asset/about.html");
	}
}
