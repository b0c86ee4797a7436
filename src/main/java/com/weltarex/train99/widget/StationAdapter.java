/*
 * Lists StationModel entries where a name starting with "-" is a letter index header. getView
 * inflates a new view on every call, using the index layout with the dash removed for headers and
 * the station layout showing "name（pinyin）" for the rest. A station row is highlighted when its
 * name equals selectedStationName, and isEnabled returns false for headers so they can't be
 * tapped.
 */
package com.weltarex.train99.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltarex.train99.R;
import com.weltarex.train99.model.StationModel;

import java.util.ArrayList;

public class StationAdapter extends BaseAdapter {

	/**
	 * Compared by equals against each station name; null highlights no row.
	 */
	public String selectedStationName;

	private ArrayList<StationModel> stationModels;

	private LayoutInflater mInflater;

	/**
	 * Written only by isEnabled; getView uses its own local variable of the same name.
	 */
	private StationModel stationModel;
	
	public StationAdapter() {
	}

	public StationAdapter(Context context,
			ArrayList<StationModel> stationModels) {
		this.stationModels = stationModels;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return stationModels.size();
	}

	@Override
	public Object getItem(int position) {
		return stationModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StationModel stationModel = (StationModel) getItem(position);
		View view;
		// 以"-"开头的条目是字母索引行
		if (stationModel.getStationName().startsWith("-")) {
			view = mInflater
					.inflate(R.layout.station_list_index_item, null);

			TextView stationTextView = (TextView) view
					.findViewById(R.id.station_index_tv);
			// Drops the leading dash, so "-B" shows as "B".
			stationTextView.setText(stationModel.getStationName().substring(1,
					stationModel.getStationName().length()));

		} else {
			view = mInflater.inflate(R.layout.station_list_item,
					null);
			TextView stationTextView = (TextView) view
					.findViewById(R.id.station_tv);
			stationTextView.setText(stationModel.getStationName() + "（"
					+ stationModel.getPinyin() + "）");
			// A match gets the click_choose background with white text; every other station row
			// gets no background and black text.
			if (stationModel.getStationName().equals(selectedStationName)) {
				view.setBackgroundResource(R.drawable.click_choose);
				stationTextView.setTextColor(Color.WHITE);
			} else {
				view.setBackgroundDrawable(null);
				stationTextView.setTextColor(Color.BLACK);
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
	    stationModel = (StationModel) getItem(position);
	    Log.d("weltarex",stationModel.getStationName().startsWith("-")+"");
		// Header rows report disabled, so the list ignores taps on them.
		return (stationModel != null) ? (!stationModel.getStationName().startsWith("-")) :true;
	}
}
