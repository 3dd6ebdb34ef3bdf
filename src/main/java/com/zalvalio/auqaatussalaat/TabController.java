/*
 * Hosts four image-button tabs and swaps the matching content fragment into the tab_content
 * container when one is clicked. A single click listener maps the clicked button's id to one of
 * the goto methods. Each goto method records the chosen tab in mTabState and replaces the content
 * fragment only if that tab is not already showing. The listener then repaints all four buttons so
 * the clicked one is black. The goto methods are public, so a host can select a tab directly, but
 * doing so does not recolor the buttons.
 */
package com.zalvalio.auqaatussalaat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class TabController extends Fragment {

	private static final int PRAYER_TIMES_STATE = 1;
	private static final int QIBLA_DIRECTION_STATE = 2;
	private static final int RAMADAN_DUA_STATE = 3;
	private static final int RAMADAN_HISTORY_STATE = 4;

	/**
	 * Holds the state of the tab last chosen; it starts at 0, which matches no state constant, so
	 * the first goto call of any kind performs a replace.
	 */
	private int mTabState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.tab_controller, container, false);

		ImageButton prayerTimesTab = (ImageButton) v.findViewById(R.id.prayer_times_tab);
		ImageButton qiblaDirTab = (ImageButton) v.findViewById(R.id.qibla_direction_tab);
		ImageButton ramadanDuaTab = (ImageButton) v.findViewById(R.id.ramadan_dua_tab);
		ImageButton ramadanHistTab = (ImageButton) v.findViewById(R.id.ramadan_history_tab);

		prayerTimesTab.setOnClickListener(tabFragmentClickListener);
		qiblaDirTab.setOnClickListener(tabFragmentClickListener);
		ramadanDuaTab.setOnClickListener(tabFragmentClickListener);
		ramadanHistTab.setOnClickListener(tabFragmentClickListener);

		return v;
	}

	/**
	 * Shared by all four buttons; an id outside the four cases skips navigation but the clicked
	 * view is still recolored.
	 */
	private View.OnClickListener tabFragmentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch(v.getId()) {

			case R.id.prayer_times_tab:
				gotoPrayerTimesTab();
				break;
			case R.id.qibla_direction_tab:
				gotoQiblaDirectionTab();
				break;
			case R.id.ramadan_dua_tab:
				gotoRamadanDuaTab();
				break;
			case R.id.ramadan_history_tab:
				gotoRamadanHistTab();
				break;
			}
			toggleTabSelectorColor(v);
		}
	};

	public void gotoPrayerTimesTab() {

		// Repeated clicks on the tab already showing return here without building a new fragment
		// or committing a transaction.
		if (mTabState != PRAYER_TIMES_STATE) {
			mTabState = PRAYER_TIMES_STATE;
			FragmentManager fm = getActivity().getSupportFragmentManager();

			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.tab_content, new PrayerTimesTab());
				ft.commit();
			}
		}
	}

	public void gotoQiblaDirectionTab() {
		if (mTabState != QIBLA_DIRECTION_STATE) {
			mTabState = QIBLA_DIRECTION_STATE;
			FragmentManager fm = getFragmentManager();

			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.tab_content, new QiblaDirectionTab());
				ft.commit();
			}
		}
	}

	public void gotoRamadanDuaTab() {
		if (mTabState != RAMADAN_DUA_STATE) {
			mTabState = RAMADAN_DUA_STATE;
			FragmentManager fm = getFragmentManager();

			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.tab_content, new RamadanDuaTab());
				ft.commit();
			}
		}
	}

	public void gotoRamadanHistTab() {
		if (mTabState != RAMADAN_HISTORY_STATE) {
			mTabState = RAMADAN_HISTORY_STATE;
			FragmentManager fm = getFragmentManager();

			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.tab_content, new RamadanHistTab());
				ft.commit();
			}
		}
	}

	/**
	 * Make current tab selector color dark
	 * and reset other tab selector to original color.
	 * 
	 * @param selector the tab that was clicked
	 */
	private void toggleTabSelectorColor(View selector) {

		// Lists every tab button; the clicked one is painted black and each other one is looked up
		// in this fragment's view and reset to the fixed unselected color, so exactly one of the
		// four looks selected after each click.
		int[] ids = {
				R.id.prayer_times_tab,
				R.id.qibla_direction_tab,
				R.id.ramadan_dua_tab,
				R.id.ramadan_history_tab,
		};

		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == selector.getId()) {
				selector.setBackgroundColor(Color.BLACK);
			} 
			else {
				View v = getView().findViewById(ids[i]);
				v.setBackgroundColor(Color.parseColor("#2e7c2a"));
			}
		}
	}
}
