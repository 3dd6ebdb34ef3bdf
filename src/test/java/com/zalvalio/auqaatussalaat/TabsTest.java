/*
 * Tests the secondary tabs under Robolectric. The Qibla tab turns its needle from a shadow
 * orientation sensor and a London fix, and releases the sensor when the user leaves. The Dua tab's
 * expandable list keeps at most one title open, and its row indicators follow that state. The
 * history grid opens a day's page from the assets. Each test launches through AppTestBase,
 * switches tabs by clicking and idles the main looper before reading views.
 */
package com.zalvalio.auqaatussalaat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.util.Scanner;

public class TabsTest extends AppTestBase {

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * An orientation event carries the device heading in degrees as its first value; idling lets
	 * the tab redraw the needle.
	 */
	private void heading(Sensor compass, float degrees) {
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(compass, new float[] { degrees, 0, 0 }).build());
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads the Matrix the needle bitmap was created from; atan2 of its y-skew and x-scale gives
	 * the rotation in degrees.
	 */
	private static float needleTurn(MainActivity activity) {
		FrameLayout dial = (FrameLayout) activity.findViewById(R.id.compass_bkg);
		Bitmap needle = ((BitmapDrawable) ((ImageView) dial.getChildAt(1)).getDrawable()).getBitmap();
		float[] m = new float[9];
		shadowOf(needle).getCreatedFromMatrix().getValues(m);
		return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}

	@Test
	public void qiblaNeedleTurnsByBearingLessHeading() {
		// The sensor must be registered with the shadow manager before launch, so the tab finds a
		// compass when it starts.
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors()).addSensor(compass);
		MainActivity activity = launch();
		sendFix(51.5074, -0.1278);
		activity.findViewById(R.id.qibla_direction_tab).performClick();
		ShadowLooper.idleMainLooper();

		heading(compass, 0);
		// At heading 0 the needle turns 119 degrees for London. Turning the device 90 degrees cuts
		// the turn to 29.
		assertEquals(119.0, needleTurn(activity), 0.2);
		heading(compass, 90);
		assertEquals(29.0, needleTurn(activity), 0.2);
		View dial = activity.findViewById(R.id.compass);
		View needle = ((FrameLayout) activity.findViewById(R.id.compass_bkg)).getChildAt(1);
		// The dial and the needle image fill the same 160x160 box at the origin.
		assertEquals("0,0 160x160", dial.getLeft() + "," + dial.getTop() + " " + dial.getWidth() + "x" + dial.getHeight());
		assertEquals("0,0 160x160", needle.getLeft() + "," + needle.getTop() + " " + needle.getWidth() + "x" + needle.getHeight());

		activity.findViewById(R.id.prayer_times_tab).performClick();
		ShadowLooper.idleMainLooper();
		// Leaving the Qibla tab unregisters the activity's dirCompass listener.
		assertFalse(shadowOf(sensors()).hasListener(activity.dirCompass));
	}

	@Test
	public void qiblaHelpOpensHelpScreen() {
		MainActivity activity = launch();
		activity.findViewById(R.id.qibla_direction_tab).performClick();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.btnHelp).performClick();
		Intent intent = nextStarted();
		assertEquals(CompassHelpActivity.class.getName(), intent.getComponent().getClassName());
		CompassHelpActivity help = Robolectric.buildActivity(CompassHelpActivity.class, intent).setup().get();
		View content = ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		// The help screen's content is a single TextView of instructions.
		assertTrue(((android.widget.TextView) content).getText().toString().startsWith("Hold the device flat"));
	}

	@Test
	public void duaTitlesOpenOneAtATime() {
		MainActivity activity = launch();
		activity.findViewById(R.id.ramadan_dua_tab).performClick();
		ShadowLooper.idleMainLooper();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ramadan_dua_list);
		// The bottom menu is hidden on the Dua tab, and the list holds nine titles.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.llMenu).getVisibility());
		assertEquals(9, list.getExpandableListAdapter().getGroupCount());

		tapGroup(list, 0);
		assertTrue(list.isGroupExpanded(0));
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The first title's child shows its English text and its Arabic image from resources.
		assertEquals(app.getString(R.string.dua_01_desc), text(child, R.id.tv_ramadan_dua_english));
		assertEquals(R.drawable.dua_01, shadowOf(((ImageView) child.findViewById(R.id.iv_ramadan_dua_arabic)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.arrow_up, indicator(list, 0));
		assertEquals(R.drawable.arrow_down, indicator(list, 1));

		tapGroup(list, 4);
		// Opening title 4 closes title 0, and tapping title 4 again closes it and resets its
		// arrow.
		assertFalse(list.isGroupExpanded(0));
		assertTrue(list.isGroupExpanded(4));
		tapGroup(list, 4);
		assertFalse(list.isGroupExpanded(4));
		assertEquals(R.drawable.arrow_down, indicator(list, 4));
	}

	private static void tapGroup(ExpandableListView list, int group) {
		// Turns the group index into a flat list position, then clicks through the list's own item
		// handling with a throwaway view.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(new View(list.getContext()), flat, 0);
	}

	private static int indicator(ExpandableListView list, int group) {
		// Rebuilds the group row with its current expanded state, so the arrow read back is the
		// one the adapter chooses now.
		View row = list.getExpandableListAdapter().getGroupView(group, list.isGroupExpanded(group), null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.iv_ramadan_dua_ind)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void historyDayOpensItsPage() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.ramadan_history_tab).performClick();
		ShadowLooper.idleMainLooper();
		GridView days = (GridView) activity.findViewById(R.id.gv_date_selector);
		// The grid lists 30 days with zero-based positions, so position 16 is labelled "17".
		assertEquals(30, days.getAdapter().getCount());
		assertEquals("17", days.getAdapter().getItem(16));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.llMenu).getVisibility());

		days.performItemClick(null, 16, 0);
		Intent intent = nextStarted();
		RamadanDateHistActivity page = Robolectric.buildActivity(RamadanDateHistActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_help)).getLastLoadedUrl();
		// Tapping position 16 opens the page for day 17 from the assets folder.
		assertEquals("file:///android_asset/ramadan_history/ramadan_hist_17.html", url);
		InputStream in = app.getAssets().open("ramadan_history/ramadan_hist_17.html");
		// The \A delimiter makes Scanner return the whole file in one token, and the test checks
		// that this asset exists and is not empty.
		assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Battle of Badr"));
	}
}
