/*
 * Shows filter options as checkbox rows and records the checked option texts in a set, where "全部"
 * is an exclusive option for all. getView sets each box from the set and the isAll flag, then
 * attaches one shared listener. The listener updates the set and isAll, passes the event to the
 * optional OnItemCheckedListener and calls notifyDataSetChanged, so every row is bound again.
 * setCheckedItemArrayList takes the caller's set by reference and works out isAll from whether it
 * holds "全部".
 */
package com.weltarex.train99.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltarex.train99.R;

import java.util.HashSet;
import java.util.Set;

public class FilterTrainListAdapter extends BaseAdapter {

	public interface OnItemCheckedListener {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

	private OnItemCheckedListener onItemCheckedListener;

	public String selectedStationName;

	/**
	 * Holds option texts without the two padding spaces; entries stay here while "全部" is active
	 * and reappear checked once another option is chosen.
	 */
	private Set<String> checkedItemArrayList = new HashSet<String>();

	/**
	 * When true, rows show only "全部" as checked, whatever else the set holds.
	 */
	private boolean isAll;

	private String[] filterItems;

	private LayoutInflater mInflater;

	public FilterTrainListAdapter() {
	}

	public FilterTrainListAdapter(Context context, String[] onFilterItems) {
		this.filterItems = onFilterItems;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnItemCheckedListener(
			OnItemCheckedListener onItemCheckedListener) {
		this.onItemCheckedListener = onItemCheckedListener;
	}

	/**
	 * Returns the live set, so changes by the caller show up on the next bind.
	 */
	public Set<String> getCheckedItemArrayList() {
		return checkedItemArrayList;
	}

	public void setCheckedItemArrayList(Set<String> checkedItemArrayList) {
		this.checkedItemArrayList = checkedItemArrayList;
		isAll = checkedItemArrayList.contains("全部");
	}

	public String[] getFilterItems() {
		return filterItems;
	}

	public void setFilterItems(String[] filterItems) {
		this.filterItems = filterItems;
	}

	@Override
	public int getCount() {
		return filterItems.length;
	}

	@Override
	public Object getItem(int position) {
		return filterItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final String filterItem = (String) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_item, null);
		}

		final CheckBox filterItemBox = (CheckBox) convertView
				.findViewById(R.id.filter_box);
		// The listener is attached after setChecked below, so binding a row never fires it.
		filterItemBox.setOnCheckedChangeListener(null);
		// The two leading spaces are display padding; the listener trims them to get back the
		// option text.
		filterItemBox.setText("  " + filterItem);
		if (isAll) {
			if (filterItem.equals("全部")) {
				filterItemBox.setChecked(true);
			} else {
				filterItemBox.setChecked(false);
			}
		} else {
			// Without isAll, "全部" always shows unchecked even if the set contains it.
			if (filterItem.equals("全部")) {
				filterItemBox.setChecked(false);
			} else {
				filterItemBox.setChecked(checkedItemArrayList
						.contains(filterItem));
			}
		}
		filterItemBox.setOnCheckedChangeListener(onCheckedChangeListener);
		// A list of one item takes the top background, because the first test wins.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.pre_top_bg_selector);
		} else if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.pre_bottom_bg_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.pre_mid_bg_selector);
		}
		return convertView;
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Example: a row labelled "  全部" trims to "全部" and sets isAll.
			String butText = buttonView.getText().toString().trim();
			if (isChecked) {
				checkedItemArrayList.add(butText);
				if (butText.endsWith("全部")) {
					isAll = true;
				} else {
					isAll = false;
					checkedItemArrayList.remove("全部");
				}
			} else {
				// Unchecking leaves isAll as it is, so unchecking "全部" removes it from the set but
				// the rebind below shows it checked again; it clears only when another option is
				// checked.
				checkedItemArrayList.remove(butText);
			}
			if (null != onItemCheckedListener) {
				onItemCheckedListener.onCheckedChanged(buttonView, isChecked);
			}
			// Rebinding every row keeps "全部" and the other options mutually exclusive on screen.
			notifyDataSetChanged();
		}
	};

}
