/*
 * Train search screen where the user picks a departure station, an arrival station and a travel
 * date, then opens the result screen with them. onCreate sets the date two days ahead, binds the
 * views, attaches listeners and loads the saved recent-route list from external storage. The
 * station chooser and the date picker are started for a result, and onActivityResult writes their
 * answers back into the shared fromStation, toStation and calSelected fields. Each successful
 * query saves both stations, appends the route to a recent list of at most three entries and
 * writes that list to a file. onResume rebuilds the tappable recent-route rows from that list.
 */
package com.weltarex.train99;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltarex.train99.dao.StationDao;
import com.weltarex.train99.model.OftenLineModel;
import com.weltarex.train99.model.StationModel;
import com.weltarex.train99.util.CommonUtils;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class StationToStationActivity  extends BaseActivity implements
		OnClickListener {

	/**
	 * Request code for the date picker; onActivityResult matches it to tell a date result from a
	 * station result.
	 */
	private static final int DATE_CHANGE_REQUEST_CODE = 1;
	/**
	 * Key under which onActivityResult reads the chosen Calendar from the date picker's result
	 * extras.
	 */
	public static final String DATE_CHANGE_RESULT_KEY_STRING = "changed_date";
	/**
	 * Used as the request code for both station-chooser launches, so both come back through the
	 * same branch of onActivityResult.
	 */
	public static final int STATION_CHANGE_RESULT_CODE = 2;
	public static final int STATION_RS_RESULT_CODE = 9233;
	private LinearLayout fromStationLayout, toStationLayout;
	private Button queryButton1, queryButton2;
	private TextView fromStationTv, toStationTv;
	private String fromStation, toStation;
	private LinearLayout fromDateLayout;
	private TextView fromDateYear, fromDateMonth,fromDateDay;
	/**
	 * Selected travel date shared by the date label, the date picker launch and the query;
	 * onActivityResult overwrites its time rather than replacing the object.
	 */
	private Calendar calSelected = Calendar.getInstance();
	private LinearLayout oftenQueryLine;
	private final int CKECK_IN = 0;
	private final String OFTEN_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/train99/data/";
	private final String OFTEN_FILE_NAME = "oftenLine";//我的快捷车次列表
	/**
	 * Recent routes, oldest at index 0 and newest at the end. initOftenLineData always leaves this
	 * non-null, which the click handlers rely on.
	 */
	private ArrayList<OftenLineModel> oftenLineModels;

	@Override
	public void onBackPressed() {
		/**
		 * 返回键时，退出train99
		 */
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("提示");
		mBuilder.setMessage("确定退出火车票抢票神器？");

		mBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});// 确定按钮

		mBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});// 取消按钮

		mBuilder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_to_station_query);

		// Must run before bindView, because bindView calls updateDate, which shows calSelected.
		calSelected.add(Calendar.DATE, 2);
		// The views must be bound before initOftenLineData, which writes station names into
		// fromStationTv and toStationTv.
		bindView();
		setListener();
		initOftenLineData();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 开启用户反馈消息通知功能
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);
	}

	private void bindView() {
		fromStationLayout = (LinearLayout) findViewById(R.id.from_station_layout);
		fromStationTv = (TextView) findViewById(R.id.from_station_name_tv);
		toStationLayout = (LinearLayout) findViewById(R.id.to_station_layout);
		toStationTv = (TextView) findViewById(R.id.to_station_name_tv);

		fromDateLayout = (LinearLayout) findViewById(R.id.from_date_layout);
		fromDateYear = (TextView) findViewById(R.id.from_date_year);
		fromDateMonth = (TextView) findViewById(R.id.from_date_date);
		fromDateDay = (TextView) findViewById(R.id.from_date_day);
		
		updateDate();

		queryButton1 = (Button) findViewById(R.id.query_button1);
		queryButton2 = (Button) findViewById(R.id.query_button2);
		oftenQueryLine = (LinearLayout) findViewById(R.id.often_query_line_layout);
		Button myTrainButton= (Button)findViewById(R.id.my_train);
		myTrainButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(StationToStationActivity.this, MyFavTrainActivity.class);
				StationToStationActivity.this.startActivity(mIntent);
			}
			
		});
	}

	private void setListener() {
		fromStationLayout.setOnClickListener(this);
		toStationLayout.setOnClickListener(this);
		fromDateLayout.setOnClickListener(this);
		queryButton1.setOnClickListener(this);
		queryButton2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.from_station_layout:
			Intent fromIntent = new Intent();
			fromIntent.setClass(this, StationChooseActivity.class);
			// Current stations are passed only when non-empty, so the chooser receives no extra
			// rather than a blank one.
			if (fromStation != null && !fromStation.equals("")) {
				fromIntent.putExtra("from_station", fromStation);// 传递出发站
			}
			if (toStation != null && !toStation.equals("")) {
				fromIntent.putExtra("to_station", toStation);// 传递目的站
			}
			startActivityForResult(fromIntent, STATION_CHANGE_RESULT_CODE);
			break;
		case R.id.to_station_layout:
			Intent toIntent = new Intent();
			toIntent.setClass(this, StationChooseActivity.class);
			if (fromStation != null && !fromStation.equals("")) {
				toIntent.putExtra("from_station", fromStation);// 传递出发站
			}
			if (toStation != null && !toStation.equals("")) {
				toIntent.putExtra("to_station", toStation);// 传递目的站
			}
			// The extra stationType is what separates this launch from the departure launch, which
			// sends no type.
			toIntent.putExtra("stationType", "toStation");// 选择目的站
			startActivityForResult(toIntent, STATION_CHANGE_RESULT_CODE);
			break;
		case R.id.from_date_layout:
			Log.d("weltarex", "from date onclick");
			Intent i = new Intent(this, DateWidget.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			// The picker opens on the date now selected instead of today.
			bundle.putSerializable("selected", calSelected);
			i.putExtras(bundle);
			startActivityForResult(i, DATE_CHANGE_REQUEST_CODE);
			break;
		case R.id.query_button1:
			Log.d("weltarex", "query button onclick");
			// Both stations must have been chosen, from the intent, the saved list or the chooser,
			// or only a toast is shown.
			if (fromStation != null && toStation != null && calSelected != null) {
				OftenLineModel curOftenLineModel = new OftenLineModel();
				curOftenLineModel.setFromStation(fromStation);
				curOftenLineModel.setToStation(toStation);
				curOftenLineModel.setDayOfWeek(calSelected.get(Calendar.DAY_OF_WEEK));
				StationDao dao = new StationDao();
				dao.saveCommonStation(fromStation);
				dao.saveCommonStation(toStation);
				// A route already in the list, as judged by contains, is not added again, so
				// repeating a search does not reorder it.
				if(!oftenLineModels.contains(curOftenLineModel)){
					if (oftenLineModels.size() == 3) {//最近搜索车次列表最多只显示三项
						// Dropping index 0 keeps the cap at three; for example [A, B, C] plus D
						// becomes [B, C, D].
						oftenLineModels.remove(0);//先移除最早的
					}
					oftenLineModels.add(curOftenLineModel);
				}
				// The list is written on every valid query, even when it did not change.
				saveOftenLineData();//快捷车次

				Intent intent = new Intent(this,
						StationToStationResultActivity.class);
				intent.putExtra("fromStation", fromStation);
				intent.putExtra("toStation", toStation);
				intent.putExtra("changeDate", calSelected);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.no_select_station,
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.query_button2:
			Log.d("weltarex", "query button onclick");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker or chooser leaves the current date and
		// stations as they were.
		switch (requestCode) {
		case DATE_CHANGE_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The picker's Calendar is copied into calSelected by its millisecond time, so the
				// field keeps the same object.
				Calendar tmpCalendar = (Calendar) data.getExtras().get(
						DATE_CHANGE_RESULT_KEY_STRING);
				calSelected.setTimeInMillis(tmpCalendar.getTimeInMillis());
				updateDate();
			}
			break;
		case STATION_CHANGE_RESULT_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				// The chooser returns both stations together, so both fields are replaced even
				// when the user changed only one.
				fromStation = b.getString("fromStation");
				toStation = b.getString("toStation");
				
				updateStation();
			}
			break;
		}

	}

	private void updateDate() {
		Calendar today = Calendar.getInstance();
		// One day in milliseconds. The trailing l makes the result a long.
		long DAY = 1000 * 60 * 60 * 24l;
		// Time from now to the selected moment, in milliseconds, used to choose the weekday label.
		long gapDay = (calSelected.getTimeInMillis() - today
				.getTimeInMillis());
		String dayOfToday = null;
		fromDateYear.setText(calSelected.get(Calendar.YEAR) + "年");
		fromDateMonth.setText((calSelected.get(Calendar.MONTH) + 1) + "月"
				+ calSelected.get(Calendar.DAY_OF_MONTH) + "日");
		if(gapDay<1){
			dayOfToday="今天";
		}else if(gapDay<DAY && gapDay<DAY*2){
			dayOfToday="明天";
		}else if(gapDay>DAY && gapDay<DAY*2){
			dayOfToday="后天";
		}else{
			String []dayOfWeek= getResources().getStringArray(R.array.day_of_week);
			Log.d("weltarex", calSelected.get(Calendar.DAY_OF_WEEK)+"");
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an
			// index from 0 to 6 into the day_of_week array.
			dayOfToday=dayOfWeek[calSelected.get(Calendar.DAY_OF_WEEK)-1];
			
		}
		fromDateDay.setText(dayOfToday);
		
	}

	private void updateStation() {
		fromStationTv.setText(fromStation);
		toStationTv.setText(toStation);
	}
	private OnClickListener oftenListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row's tag is its index into oftenLineModels, set in initOftenLine.
			OftenLineModel oftenLineModel=oftenLineModels.get((Integer)v.getTag());
			Calendar changeDate=Calendar.getInstance();
			// Like the default date, the search starts two days from today.
			changeDate.add(Calendar.DAY_OF_MONTH, 2);
			// Moves the date to the first day with the saved weekday that is on or after today
			// plus two. For example, if that day is a Friday (6) and the route was saved for
			// Tuesday (3), subDay is -3, a week is added and three days are taken off, giving the
			// Tuesday four days later.
			int subDay = oftenLineModel.getDayOfWeek() - changeDate.get(Calendar.DAY_OF_WEEK);
			if (subDay < 0) {
				changeDate.add(Calendar.WEEK_OF_YEAR, 1);
			}
			changeDate.add(Calendar.DAY_OF_WEEK, subDay);
			Intent intent = new Intent(StationToStationActivity.this,
					StationToStationResultActivity.class);
			intent.putExtra("fromStation", oftenLineModel.getFromStation());
			intent.putExtra("toStation", oftenLineModel.getToStation());
			intent.putExtra("changeDate", changeDate);
			startActivity(intent);
		}
	};
	//刷新常搜索车次列表界面操作
	private void initOftenLine() {
		// Clearing first stops onResume from adding a second copy of every row.
		oftenQueryLine.removeAllViews();
		for(int i=oftenLineModels.size()-1;i>=0;i--){
			OftenLineModel oftenLineModel=oftenLineModels.get(i);
			// 获取一个 LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView =  inflater.inflate(R.layout.often_line_item, null);
			TextView stationTv=(TextView)convertView.findViewById(R.id.often_station_tv);
			TextView timeTextView=(TextView)convertView.findViewById(R.id.often_time_tv);
			stationTv.setText(oftenLineModel.getFromStation()+" - "+oftenLineModel.getToStation());
			timeTextView.setText(CommonUtils.dayToWeekString(oftenLineModel.getDayOfWeek())+"出发");
			convertView.setTag(i);
			convertView.setOnClickListener(oftenListener);
			oftenQueryLine.addView(convertView);
			// The backgrounds follow screen position: a single row gets the one-item style, index
			// 0 (the oldest, shown last) gets the bottom style, and the newest gets the top style.
			if (oftenLineModels.size() == 1) {
				convertView.setBackgroundResource(R.drawable.list_one_bg_selector);
			} else if (i == 0) {
				convertView.setBackgroundResource(R.drawable.list_bottom_bg_selector);
			} else if (i == oftenLineModels.size() - 1) {
				convertView.setBackgroundResource(R.drawable.list_top_bg_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.list_mid_bg_selector);
			}
		}
	}
	//初始化拿出保存的车次信息
	@SuppressWarnings("unchecked")
	private void initOftenLineData() {
		// The folder is made ready before the file is checked.
		CommonUtils.isFolderExists(OFTEN_FILE_PATH);
		File file=new File(OFTEN_FILE_PATH+OFTEN_FILE_NAME);
		oftenLineModels=null;
		if(file.isFile()){
			try {
				oftenLineModels=(ArrayList<OftenLineModel>) CommonUtils.readerFile(OFTEN_FILE_PATH+OFTEN_FILE_NAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(oftenLineModels==null){
			oftenLineModels=new ArrayList<OftenLineModel>();
		}
		//判断从车站列表搜索过来，还是从常搜索车次列表过来，然后初始化设置界面
		if(getIntent().getSerializableExtra("per_station")!=null){
			StationModel station=(StationModel)getIntent().getSerializableExtra("per_station");
			fromStationTv.setText(station.getStationName());
			fromStation=station.getStationName();
		}else if(getIntent().getStringExtra("from_station")!=null && getIntent().getStringExtra("to_station")!=null){
			fromStationTv.setText(getIntent().getStringExtra("from_station"));
			fromStation=getIntent().getStringExtra("from_station");
			toStationTv.setText(getIntent().getStringExtra("to_station"));
			toStation=getIntent().getStringExtra("to_station");
		}else if(oftenLineModels.size()>0){
			OftenLineModel lastLine=oftenLineModels.get(oftenLineModels.size()-1);
			fromStationTv.setText(lastLine.getFromStation());
			fromStation=lastLine.getFromStation();
			toStationTv.setText(lastLine.getToStation());
			toStation=lastLine.getToStation();
		}
	}
	//保存快捷车次列表
	private void saveOftenLineData() {
		CommonUtils.isFolderExists(OFTEN_FILE_PATH);
		try {
			CommonUtils.writeFile(oftenLineModels, OFTEN_FILE_PATH+OFTEN_FILE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns, so a route added by a query just made appears when
		// the user comes back from the result screen.
		initOftenLine();
	}
	
}
