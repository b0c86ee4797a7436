/*
 * Shows a train's stops as a popup list built from the WayStationList extra, with one inflated row
 * per stop followed by a 2-pixel divider. Touches on the outer layout, or on any area that no view
 * consumes, close the screen, while the inner pop_layout absorbs its own clicks so they leave it
 * open. Every stop except the first and last also shows how many minutes the train waits there.
 */
package com.weltarex.train99;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltarex.train99.model.WayStationModel;
import com.weltarex.train99.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrainTimeActivity extends Activity {
	
	private LinearLayout showTrainTime;
	private LinearLayout wayStationListView;
	
	private LinearLayout layout;
	private ArrayList<WayStationModel> wayStationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_time);
		initData();
		initView();
		bindView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_train_time, menu);
		return true;
	}
	
	void initData()
	{
		// This extra is required: refresListView iterates it, so if it is missing bindView throws.
		wayStationList = ( ArrayList<WayStationModel>) getIntent().getSerializableExtra("WayStationList");
	}
    
	
	void initView(){
		wayStationListView = (LinearLayout) findViewById(R.id.way_station_list_view);
		showTrainTime = (LinearLayout) findViewById(R.id.showTrainTime);
		showTrainTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// The empty listener makes the popup clickable, so touches inside it are consumed and
		// never reach onTouchEvent, which would close the screen.
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
	}
	void bindView(){
		refresListView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is called only for touches that no view consumed.
		finish();
		return true;
	}
	
	private void refresListView()
	{
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0; i<wayStationList.size(); i++)
		{
			WayStationModel wayStationModel = wayStationList.get(i);
			
			View convertView = mInflater.inflate(R.layout.way_station_list_item, null);
			
			TextView fromDate 			= (TextView) convertView.findViewById(R.id.way_from_tv);
			TextView toDate 			= (TextView) convertView.findViewById(R.id.way_to_tv);
			TextView serialTextView 	= (TextView) convertView.findViewById(R.id.way_serial_tv);
			TextView stationName 		= (TextView) convertView.findViewById(R.id.way_name_tv);
			TextView waitTextView 		= (TextView) convertView.findViewById(R.id.way_wait_tv);
			
			serialTextView.setText("" + wayStationModel.getStationSerial());
			fromDate.setText(wayStationModel.getFromTime());
			
			toDate.setText(wayStationModel.getToTime());
			stationName.setText(wayStationModel.getStationName());
			
			String waitTimeString = "-";
			// The first and last stops keep "-" instead of a wait time.
			if(i >0 && i < wayStationList.size()-1){
				waitTimeString = createWaitTime(wayStationModel);
			}
			waitTextView.setText(waitTimeString);
			
			wayStationListView.addView(convertView);
			
			LinearLayout line = new LinearLayout(this);
			line.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
			line.setBackgroundResource(R.drawable.line);
			wayStationListView.addView(line);
		}
     
	}
	private String createWaitTime(WayStationModel toStationModel){
		String dirString = "-";
		long MIN = 1000*60;
		Calendar fromCalender = Calendar.getInstance();
		// The day offset is applied to the single date used in both strings, so it cannot change
		// the difference.
		fromCalender.add(Calendar.DAY_OF_MONTH, toStationModel.getDay());
		Calendar toCalender = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Both times are placed on the same date; a departure before the arrival is on the next day.
		String fromTime = CommonUtils.formatDate(fromCalender, "yyyy-MM-dd")+" "+toStationModel.getFromTime();
		String toTime = CommonUtils.formatDate(fromCalender, "yyyy-MM-dd")+" "+toStationModel.getToTime();
		try {
			Date fromDate = sdf.parse(fromTime);
			 fromCalender.setTime(fromDate);
			Date toDate = sdf.parse(toTime);
			 toCalender.setTime(toDate);
			long cha = fromCalender.getTimeInMillis() - toCalender.getTimeInMillis();
			// For example, with toTime 23:55 and fromTime 00:05 the difference is -1430 minutes;
			// adding 1440 gives 10, shown as "10分".
			if (cha < 0)
				cha += 24 * 60 * MIN;
			long min = cha / MIN;
			dirString = min +"分";
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		return  dirString;
	}

}
