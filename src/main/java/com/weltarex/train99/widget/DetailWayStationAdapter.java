/*
 * Binds a list of WayStationModel stops to way_station_list_item rows showing serial, the two
 * clock times, the station name and a stop duration. getView reuses the row view when it can and
 * fills the text fields. Only for rows that are neither first nor last does it call
 * createWaitTime, which parses both times onto one date and returns their difference in minutes.
 * The list is held by reference, and setTrainModels swaps it without calling notifyDataSetChanged.
 */
package com.weltarex.train99.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltarex.train99.R;
import com.weltarex.train99.model.WayStationModel;
import com.weltarex.train99.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DetailWayStationAdapter extends BaseAdapter {

	public String selectedStationName;

	private ArrayList<WayStationModel> trainModels;

	private LayoutInflater mInflater;

	public DetailWayStationAdapter() {
	}

	public DetailWayStationAdapter(Context context,
			ArrayList<WayStationModel> trainModels) {
		this.trainModels = trainModels;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTrainModels(ArrayList<WayStationModel> trainModels) {
		this.trainModels = trainModels;
	}

	@Override
	public int getCount() {
		return trainModels.size();
	}

	@Override
	public Object getItem(int position) {
		return trainModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem casts the list element, so position must be within 0..getCount()-1.
		WayStationModel wayStationModel = (WayStationModel) getItem(position);
		// A recycled row is refilled rather than inflated again; inflating with a null parent
		// means the row's layout parameters come from the list view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.way_station_list_item,
					null);
		}

		TextView fromDate = (TextView) convertView
				.findViewById(R.id.way_from_tv);
		TextView toDate = (TextView) convertView.findViewById(R.id.way_to_tv);
		TextView serialTextView = (TextView) convertView
				.findViewById(R.id.way_serial_tv);
		TextView stationName = (TextView) convertView
				.findViewById(R.id.way_name_tv);
		TextView waitTextView = (TextView) convertView
				.findViewById(R.id.way_wait_tv);

		serialTextView.setText(String.valueOf(wayStationModel.getStationSerial()));
		fromDate.setText(wayStationModel.getFromTime());
		toDate.setText(wayStationModel.getToTime());

		stationName.setText(wayStationModel.getStationName());
		String waitTimeString = "-";
		// The first and last stops have no stay to measure, so they keep "-"; with one or two
		// stops, every row shows "-".
		if (position > 0 && position < getCount() - 1) {
			waitTimeString = createWaitTime(wayStationModel);
		}
		waitTextView.setText(waitTimeString);
		return convertView;
	}

	/**
	 * The stay is getFromTime minus getToTime, so getToTime is taken as the earlier moment; the
	 * result is whole minutes followed by 分, or "-" if either time fails to parse.
	 */
	private String createWaitTime(WayStationModel toStationModel) {
		String result = "";
		// Milliseconds in one minute, used both for the one-day wrap and to convert the result.
		long MIN = 1000 * 60;
		Calendar fromCalender = Calendar.getInstance();
		// The getDay offset only picks the calendar date; since both strings use it, it does not
		// change the difference.
		fromCalender.add(Calendar.DAY_OF_MONTH, toStationModel.getDay());

		Calendar toCalender = Calendar.getInstance();
		// Both strings must match "yyyy-MM-dd HH:mm"; a time without minutes makes parse throw
		// ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String fromTime = CommonUtils.formatDate(fromCalender, "yyyy-MM-dd")
				+ " " + toStationModel.getFromTime();
		// The date comes from fromCalender in both strings, so both times share one date; a
		// departure before the arrival is taken as the next day below.
		String toTime = CommonUtils.formatDate(fromCalender, "yyyy-MM-dd")
				+ " " + toStationModel.getToTime();
		try {
			Date fromDate = sdf.parse(fromTime);
			fromCalender.setTime(fromDate);
			Date toDate = sdf.parse(toTime);
			toCalender.setTime(toDate);

			// Example: getToTime 10:05 and getFromTime 10:12 give 7 minutes; 23:58 and 00:04 give
			// -1434, which the wrap below turns into 6.
			long garTime = fromCalender.getTimeInMillis() - toCalender.getTimeInMillis();
			if (garTime < 0)
				garTime += 24 * 60 * MIN;
			// Integer division drops any leftover milliseconds.
			result = garTime / MIN + "分";
		} catch (ParseException e) {
			e.printStackTrace();
			// A time that can't be parsed shows the same "-" as the end rows.
			result = "-";
		}
		return result;
	}
}
