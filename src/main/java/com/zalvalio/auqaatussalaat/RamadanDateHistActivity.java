/*
 * Opens a bundled HTML page about a Ramadan date in a zoomable WebView, chosen by the launching
 * intent's integer extra date.
 */
package com.zalvalio.auqaatussalaat;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

public class RamadanDateHistActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_hist);
		MainActivity.setLocale(this.getBaseContext());

		WebView wv = (WebView)findViewById(R.id.wv_help);
		wv.getSettings().setBuiltInZoomControls(true);

		int date = getIntent().getExtras().getInt("date");

		// Turns the zero-based extra into a one-based file number, so 0 loads
		// ramadan_hist_01.html.
		date = date + 1;

		// load the file from the asset folder
		Locale lcl = new Locale("en");
		// The English locale keeps the %02d digits ASCII, e.g. 9 becomes 09.
		String fileUrl = String.format(lcl, "file:///android_asset/ramadan_history/ramadan_hist_%02d.html", date);
		wv.loadUrl(fileUrl);

	}
}
