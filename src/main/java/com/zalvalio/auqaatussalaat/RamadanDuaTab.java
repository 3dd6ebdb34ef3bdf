/*
 * Shows nine Ramadan duas as an expandable list in which each group is a title and its single
 * child shows the Arabic image and English description. onCreateView fills three parallel arrays
 * that the adapter indexes by group position, and onActivityCreated then attaches the adapter and
 * the click listener. The click handler keeps at most one group expanded and records which group
 * was clicked and which arrow it should show. getGroupView reads those two fields to draw each
 * row's indicator.
 */
package com.zalvalio.auqaatussalaat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

public class RamadanDuaTab extends Fragment implements ExpandableListView.OnGroupClickListener
{

	// member variables
	private int[] duaArabicResIds;
	/**
	 * Must match duaArabicResIds and duaDescriptionResIds in length and order. Its length sets the
	 * group count, and the other two arrays are indexed by the same group position.
	 */
	private String[] duaTitles;
	private int[] duaDescriptionResIds;

	/**
	 * -1 means no group has been clicked since the view was created. Otherwise it holds the group
	 * whose arrow is taken from duaGroupIndDrawableResId.
	 */
	private int duaGroupClickedIndex = 0;
	private int duaGroupIndDrawableResId = 0;

	// dua expandable list view
	private ExpandableListView duaListView;

	private DisplayMetrics metrics;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ramadan_dua_tab, container, false);
		duaListView = (ExpandableListView)view.findViewById(R.id.ramadan_dua_list);

		// populate the duaArabicResIds array as well as other various resources
		duaArabicResIds = new int[] { R.drawable.dua_01, R.drawable.dua_02, R.drawable.dua_03, R.drawable.dua_04, R.drawable.dua_05, R.drawable.dua_06, R.drawable.dua_07, R.drawable.dua_08,
		        R.drawable.dua_09 };

		duaTitles = new String[] { "Upon reaching month of Rajab and Sha'ban", "Upon Sighting of the new Moon", "Upon seeing the first dates of the season", "When beginning the fast - suhur",
		        "When breaking the fast - iftar", "Upon breaking the fast in someone's home", "When you are fasting, and someone is rude to you", "Recited at intervals of taraweeh prayers",
		        "On Lailatul Qadr - the Night of Power" };

		duaDescriptionResIds = new int[] { R.string.dua_01_desc, R.string.dua_02_desc, R.string.dua_03_desc, R.string.dua_04_desc, R.string.dua_05_desc, R.string.dua_06_desc, R.string.dua_07_desc,
		        R.string.dua_08_desc, R.string.dua_09_desc };

		duaGroupClickedIndex = -1;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final MainActivity activity = (MainActivity)getActivity();

		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		duaListView.setAdapter(new RamadanDuaAdapter(activity.getApplicationContext()));
		duaListView.setOnGroupClickListener(this);

		activity.showMenu(false);
	}

	/**
	 * For example, with group 2 open, clicking group 5 collapses 2, expands 5 and marks its arrow
	 * up. Clicking 5 again collapses it and sets the arrow down.
	 */
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id)
	{
		// toggle the clicked group and collapse all others
		for (int i = 0; i < duaTitles.length; ++i)
		{
			if (i == groupPosition)
			{
				duaGroupClickedIndex = i;
				if (expandableListView.isGroupExpanded(i))
				{
					expandableListView.collapseGroup(i);
					duaGroupIndDrawableResId = R.drawable.arrow_down;
				} else
				{
					expandableListView.expandGroup(i);
					duaGroupIndDrawableResId = R.drawable.arrow_up;
				}
			} else
				expandableListView.collapseGroup(i);
		}
		expandableListView.invalidate();
		// Returning true marks the click as handled, so the list does not run its own expand or
		// collapse toggle on top of this one.
		return true;
	}

	public class RamadanDuaAdapter extends BaseExpandableListAdapter
	{

		private Context context;

		public RamadanDuaAdapter(Context ctx)
		{
			context = ctx;
		}

		public Object getChild(int groupPosition, int childPosition)
		{
			return null;
		}

		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused, but the image and text are set on every call, so no row
			// keeps an earlier dua.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.ramadan_dua_child_row, null);
			}

			ImageView ivDuaArabic = (ImageView)convertView.findViewById(R.id.iv_ramadan_dua_arabic);
			ivDuaArabic.setImageResource(duaArabicResIds[groupPosition]);

			TextView tvDuaEnglish = (TextView)convertView.findViewById(R.id.tv_ramadan_dua_english);
			tvDuaEnglish.setText(getResources().getString(duaDescriptionResIds[groupPosition]));

			return convertView;
		}

		public int getChildrenCount(int groupPosition)
		{
			// Each group has exactly one child, which is why getChildView ignores childPosition.
			return 1;
		}

		public Object getGroup(int groupPosition)
		{
			return null;
		}

		public int getGroupCount()
		{
			return duaTitles.length;
		}

		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.ramadan_dua_group_row, null);
			}
			TextView tvGroupName = (TextView)convertView.findViewById(R.id.tv_ramadan_dua_title);
			tvGroupName.setText(duaTitles[groupPosition]);

			ImageView icon = (ImageView)convertView.findViewById(R.id.iv_ramadan_dua_ind);
			// Rows other than the clicked one are reset to the down arrow, since a recycled row
			// may still show an up arrow.
			if (duaGroupClickedIndex != -1 && duaGroupClickedIndex == groupPosition)
				icon.setImageResource(duaGroupIndDrawableResId);
			else
				icon.setImageResource(R.drawable.arrow_down);

			return convertView;
		}

		public boolean hasStableIds()
		{
			// False because every id returned above is 0.
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

}
