/*
 * Fills a grid with day labels 1 to 30 and starts RamadanDateHistActivity with the tapped
 * position. Once the host activity exists, it hides the host's menu.
 */
package com.zalvalio.auqaatussalaat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * The 30 days of Ramadan; a tapped day opens that day's history page.
 */
public class RamadanHistTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ramadan_hist_tab, container, false);

		String[] days = new String[30];
		for (int i = 0; i < days.length; i++) {
			// Labels are one-based while positions stay zero-based, so label "1" is position 0.
			days[i] = String.valueOf(i + 1);
		}
		GridView dateSelector = (GridView) view.findViewById(R.id.gv_date_selector);
		dateSelector.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, days));
		dateSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The zero-based position; RamadanDateHistActivity adds 1.
				Intent intent = new Intent(getActivity(), RamadanDateHistActivity.class);
				intent.putExtra("date", position);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host is cast to MainActivity before showMenu(false), so this tab only runs inside
		// MainActivity; any other host throws ClassCastException.
		super.onActivityCreated(savedInstanceState);
		((MainActivity) getActivity()).showMenu(false);
	}
}
