/*
 * Shows the details of one train run chosen on an earlier screen. It reads the train and its start
 * date from the intent, then fills the header with stations, dates, times, duration and seat
 * prices. A background task fetches the ordered list of stops, and its result comes back to the
 * main thread as a Handler message that shows the stop rows, or a toast when none came back. Four
 * tab buttons swap which of four local HTML WebViews is shown and push the computed ticket sale
 * dates into that page through JavaScript. The favourite state lives in TrainDao, keyed by train
 * number, from station, start date and to station, and the buttons add or remove that entry and
 * update the icons to match.
 */
package com.weltarex.train99;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltarex.train99.api.StationAPI;
import com.weltarex.train99.dao.TrainDao;
import com.weltarex.train99.model.ApiReturnValue;
import com.weltarex.train99.model.FavTrainModel;
import com.weltarex.train99.model.SeatModel;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.model.WayStationModel;
import com.weltarex.train99.model.trainValue;
import com.weltarex.train99.util.CommonUtils;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.util.WayStationComparator;
import com.weltarex.train99.widget.BuilderJavaScript;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class TrainNumberDetailActivity extends BaseActivity {
	private TextView trainNumberTextView;
	private TextView fromStation; // 始发站
	private TextView fromDateTextView; // 始发日期
	private TextView fromTimeTextView; // 始发时间
	private TextView useTimeTextView; // 历时
	private TextView toStationTextView; // 终到站
	private TextView toDateTextView; // 终到日期
	private TextView toTimeTextView; // 终到时间
	private TextView trainType;
	private Calendar toCalendar;

	private Button clockButton;
	private Button favButton;

	private TrainDao trainDao;
	/**
	 * Fill-parent params shared by the four WebViews; buildLinearLayout declares its own local lps
	 * for the seat cells.
	 */
	private LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	private TextView txtTitle; // 标题
	private ArrayList<WayStationModel> wayStationList;
	private ArrayList<ToutletModel> toutletList = new ArrayList<ToutletModel>();
	private LinearLayout wayStationListView;
	private ProgressBar loadingDialog;
	private Date fromDate;
	private Handler mHandler;
	/**
	 * Built with the activity and started at the end of onCreate; LOAD_CANCEL cancels it.
	 */
	private LoadTask task = new LoadTask();
	private boolean isFaved = false;
	private boolean isOpenClock = false;

	/**
	 * Message codes for mHandler; LoadTask sends only LOAD_SUCCESS or LOAD_FILED.
	 */
	private final int LOAD_START = 0;
	private final int LOAD_FILED = 1;
	private final int LOAD_SUCCESS = 2;
	private final int LOAD_CANCEL = 3;
	private final int REFRES_LISTVIEW = 4;
	private TrainModel curTrainModel;
	private String trainNumberString;
	private Calendar fromCalendar;

	ArrayList<SeatModel> seatList;

	private String strFromCalendar; // 请求的出发日期
	private Calendar Calendar1;
	private Calendar Calendar2;
	private Calendar TempfromCalendar;

	private WebView wv;

	// 在线预定地址日期
	private String onLineTickDate;
	// 窗口买票开售日期
	private String outletTickDate;
	private String weltarexTickDate;

	// 按钮处理
	int table_bg_id[] = { R.drawable.tab_left, R.drawable.tab_mid,
			R.drawable.tab_mid, R.drawable.tab_right };
	int table_bg_on_id[] = { R.drawable.tab_left_on, R.drawable.tab_mid_on,
			R.drawable.tab_mid_on, R.drawable.tab_right_on };
	Button[] tabButton;
	int table_btn_id[] = { R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3 };

	private WebView ToutletView; // 窗口买票开售时间
	private WebView OnLineResvView; // 可在线预定
	private WebView MobileResvView; // 可通过无线代售点预订
	private WebView PhoneResvView; // 可通过电话预订
	/**
	 * Filled in initData with the train number, both stations, the first seat name, a source tag
	 * and the yyyyMMdd date.
	 */
	private trainValue _train = new trainValue();
	private LinearLayout showTrainTime;
	private BuilderJavaScript javascript = new BuilderJavaScript(this);
	private String openWeltarexData;
	private String mtieyouURL;
	private ImageView imgTrain;

	private Button btnTopFav; // 顶部关注按钮

	/**
	 * The order matters. initData must run first because initView reads isFaved and isOpenClock,
	 * and the WebView builders copy mtieyouURL and openWeltarexData onto the JS bridge. bindView
	 * needs the WebViews from initView for tableClickListener(0). mHandler must exist before the
	 * task runs, because onPostExecute posts to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_number_detail);
		initData();
		initView();
		bindView();
		initHandler();
		buildLinearLayout();
		initTableButton();

		task.execute();
	}

	/**
	 * Looks up the views and sets both favourite buttons and the train icon from isFaved. The
	 * clock icon shows only when isOpenClock is set. It then builds the four WebViews, once each.
	 */
	void initView() {
        wayStationListView = (LinearLayout) findViewById(R.id.way_station_list_view);
        loadingDialog = (ProgressBar) findViewById(R.id.load_progress);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        fromStation = (TextView) findViewById(R.id.from_station);
        fromDateTextView = (TextView) findViewById(R.id.from_date);
        fromTimeTextView = (TextView) findViewById(R.id.from_time);
        useTimeTextView = (TextView) findViewById(R.id.txt_hs);
        toStationTextView = (TextView) findViewById(R.id.toStation);
        toDateTextView = (TextView) findViewById(R.id.Todate);
        toTimeTextView = (TextView) findViewById(R.id.toTime);
        trainType = (TextView) findViewById(R.id.trainType);

        // 出票时间列表
        linearWebView = (LinearLayout) findViewById(R.id.table_content);

        // 顶部关注按钮
        btnTopFav = (Button) findViewById(R.id.btn_fav);
        imgTrain = (ImageView) findViewById(R.id.img_train);

        // 根据是否关注设置顶部关注按钮状态
        if (isFaved) {
        btnTopFav.setText("取消关注");
        imgTrain.setBackgroundResource(R.drawable.ico_train_red);
        }
        else {
        btnTopFav.setText("关注");
        imgTrain.setBackgroundResource(R.drawable.ico_train);
        }

        // The top button toggles: it adds the favourite when isFaved is false and removes it
        // otherwise, and each path updates isFaved itself.
        btnTopFav.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        if (!isFaved) {
        FavTrain();
        }
        else {
        CancelFavTrain();
        }
        }

        });

        // 关注该车次按钮
        favButton = (Button) findViewById(R.id.img_fav);
        // This button only adds; FavTrain skips the insert when the DAO already has the entry, but
        // it still opens the favourites list.
        favButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        FavTrain();
        }
        });

        clockButton = (Button) findViewById(R.id.img_faved);

        // 根据是否关注设置关注该车次按钮的默认状态
        int favBtnBackgroundId = isFaved ? R.drawable.ico_train_fav
        : R.drawable.ico_train_unfav;
        favButton.setBackgroundResource(favBtnBackgroundId);

        // 根据是否开启闹钟设置该车次图标的默认状态
        if (isOpenClock) {
        clockButton.setVisibility(View.VISIBLE);
        }
        else {
        clockButton.setVisibility(View.GONE);
        }

        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(backClickListener);

        showTrainTime = (LinearLayout) findViewById(R.id.showTrainTime);

        // 在线预订
        BuilderOnLineResvView();
        // 通过无线代售点预订
        BuilderMobileResvView();
        // 通过电话预订
        BuilderPhoneResvView();
        // 窗口买票开售时间
        BuilderOutletVie();
	}

	// 绑定数据内容
	void bindView() {

		txtTitle.setText(trainNumberString + "详情");
		fromStation.setText(curTrainModel.getFromStation()); // 出发站
		fromDateTextView.setText(CommonUtils.formatDate(fromCalendar, "MM-dd")); // 出发日期
		fromTimeTextView.setText(curTrainModel.getFromTime());// 出发时间
		toStationTextView.setText(curTrainModel.getToStation()); // 到达站
		toTimeTextView.setText(curTrainModel.getToTime());// 到达时间
		// Joins the yyyy-MM-dd start date, the departure time and ':00' into one string, so
		// departure and arrival are parsed the same way for the duration.
		Date fromDate = PubFun.StrToDate(CommonUtils.formatDate(fromCalendar, "yyyy-MM-dd") + " " + curTrainModel.getFromTime() +":00");

		// 计算到达时间
		toCalendar = CommonUtils.strToCalendar(strFromCalendar);
		toCalendar.add(Calendar.DAY_OF_YEAR, curTrainModel.getToStationDay() - 1);
		toDateTextView.setText(CommonUtils.formatDate(toCalendar, "MM-dd")); // 到达日期

		Date toDate = PubFun.StrToDate(CommonUtils.formatDate(toCalendar, "yyyy-MM-dd") + " " + curTrainModel.getToTime() +":00");

		trainType.setText(curTrainModel.getTrainTypeName()); // 车次类型
		useTimeTextView.setText(PubFun.dealDate(fromDate, toDate)); //历时
		// Shows the online booking tab first; initTableButton runs later, so no tab button style
		// is set here.
		tableClickListener(0);
	}

	/**
	 * Reads the TrainModel from the 'curTrain' extra and the Calendar from 'fromCalendar'; with no
	 * 'curTrain' extra, the next line throws a NullPointerException. strFromCalendar, the
	 * yyyy-MM-dd start date, is the key for every TrainDao lookup, together with the train number
	 * and the two stations.
	 */
	void initData() {
		trainDao = new TrainDao(this);
		curTrainModel = (TrainModel) getIntent().getSerializableExtra("curTrain");
		trainNumberString = curTrainModel.getTrinNumber();
		fromCalendar = (Calendar) getIntent().getSerializableExtra("fromCalendar");
		seatList = curTrainModel.getSeatList();
		strFromCalendar = CommonUtils.formatDate(fromCalendar, "yyyy-MM-dd");
		isFaved = trainDao.isFavTrain(trainNumberString, curTrainModel.getFromStation(),
                strFromCalendar,curTrainModel.getToStation());
		isOpenClock = trainDao.isOpenClock(trainNumberString,
                                           curTrainModel.getFromStation(),
                                           strFromCalendar,
                                           curTrainModel.getToStation());

		// 在线预定
		Calendar1 = CommonUtils.strToCalendar(strFromCalendar);
		// 窗口购票
		Calendar2 = CommonUtils.strToCalendar(strFromCalendar);
		// Derives the sale dates by counting back from the start date: 19 days for the online date
		// and 17 for the outlet date.
		Calendar1.add(Calendar.DAY_OF_MONTH, -19);
		onLineTickDate = CommonUtils.formatDate(Calendar1, "yyyy-MM-dd");
		Calendar2.add(Calendar.DAY_OF_MONTH, -17);
		outletTickDate = CommonUtils.formatDate(Calendar2, "yyyy-MM-dd");

		// Calendar2 was already moved back 17 days, so it is parsed again from strFromCalendar
		// before going back 20 days for the third date.
		Calendar2 = CommonUtils.strToCalendar(strFromCalendar);
		Calendar2.add(Calendar.DAY_OF_MONTH, -20);
		weltarexTickDate = CommonUtils.formatDate(Calendar2, "yyyy-MM-dd");

		_train.setCheci(trainNumberString);
		_train.setFrom(curTrainModel.getFromStation());
		_train.setTo(curTrainModel.getToStation());

		// 默认选择第一个座位类型
		if (curTrainModel.getSeatList().size() > 0)
			_train.setSeat(curTrainModel.getSeatList().get(0).getSeatName());

		_train.setUtm_source("android");
		// ymd is the start date without dashes, in yyyyMMdd form.
		_train.setYmd(strFromCalendar.replace("-", ""));

		// The seat name for the booking link is the first seat's name, or empty when the train has
		// no seats.
		String seat = "";
		if (curTrainModel.getSeatList().size() > 0)
			seat = curTrainModel.getSeatList().get(0).getSeatName();
		// Query link built from the stations, the yyyyMMdd date, the train number and the seat;
		// registerJavaScript copies it onto the shared bridge object.
		mtieyouURL = "http://m.ticketshop.example/buy/home.html?from="
				+ curTrainModel.getFromStation() + "&to="
				+ curTrainModel.getToStation() + "&yupiao=&ymd="
				+ strFromCalendar.replace("-", "") + "&checi="
				+ trainNumberString + "&seat="+seat+"&go=Yes";

		// Station names are URL-encoded here; the train number and the yyyyMMdd date are added as
		// they are.
		openWeltarexData = "zhanzhan?" + String.format(
				"from=%s&to=%s&checi=%s&date=%s",
				URLEncoder.encode(curTrainModel.getFromStation()),
				URLEncoder.encode(curTrainModel.getToStation()),
				curTrainModel.getTrinNumber(),
				strFromCalendar.replace("-", "") );
	}
        /**
         * Container inside the tab area that holds whichever WebView tableClickListener selected.
         */
        private LinearLayout linearWebView;

	// 初始化座位列表Linearlayout
	void buildLinearLayout() {

		// Adds one horizontal cell per seat, holding the type name and a '￥' price. Weight 1 makes
		// the cells share the row width equally, and addView at index i keeps seat order ahead of
		// any children already in the layout.
		LinearLayout linearSeatList = (LinearLayout) findViewById(R.id.lin_seatInfo);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.CENTER_VERTICAL;
		lps.weight = 1;

		for (int i = 0; i < seatList.size(); i++) {
			SeatModel seatModel = seatList.get(i);
			LinearLayout linear = new LinearLayout(this);
			linear.setLayoutParams(lps);

			TextView txtSeatType = new TextView(this);
			txtSeatType.setGravity(Gravity.CENTER);
			txtSeatType.setText(seatModel.getSeatName());
			txtSeatType.setTextColor(getResources().getColor(
					R.color.train_detail_gay));
			txtSeatType.setTextSize(14.0F);
			txtSeatType.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			linear.addView(txtSeatType);

			TextView txtSeatPrice = new TextView(this);
			txtSeatPrice.setGravity(Gravity.CENTER);
			txtSeatPrice.setText("￥" + seatModel.getSeatPrice());
			txtSeatPrice.setPadding(5, 0, 0, 0);
			txtSeatPrice.setTextColor(getResources().getColor(
                R.color.train_detail_price));
			txtSeatPrice.setTextSize(14.0F);
			txtSeatPrice.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			linear.addView(txtSeatPrice);

			linearSeatList.addView(linear, i);
		}

	}

	// 初始化TableButton
	void initTableButton() {
		// Each listener captures its own final index, so tapping tab i restyles all four buttons
		// and then swaps in WebView i.
		tabButton = new Button[4];
		for (int i = 0; i < tabButton.length; i++) {
			tabButton[i] = (Button) findViewById(table_btn_id[i]);

			final int index = i;

			tabButton[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateTableBtnStyle(index);
					tableClickListener(index);
				}
			});
		}
	}

	/**
	 * All four WebViews share one BuilderJavaScript instance under the name trainJS. The two
	 * fields written on it here therefore hold the last values copied, which are the same for
	 * every view because they come from initData.
	 */
	void registerJavaScript(WebView _wv) {
		WebSettings webSettings = _wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);

		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		javascript.mtieyouURL = mtieyouURL;
		javascript.openWeltarexData = openWeltarexData;
		_wv.addJavascriptInterface(javascript, "trainJS");
		_wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	}

	// tab点击处理
	void tableClickListener(int index) {
		// Each case empties the container before adding one WebView, so only one page shows at a
		// time and the same WebView objects are reused. Tabs 0, 2 and 3 call the page's
		// setTickDate with their dates. Tab 1 passes none, and an index outside 0 to 3 changes
		// nothing.
		switch (index) {
		case 0:
			// 在线预定
			linearWebView.removeAllViews();
			linearWebView.addView(OnLineResvView);
			OnLineResvView.loadUrl("javascript:setTickDate('" + onLineTickDate
					+ "','" + weltarexTickDate + "')");
			break;
		case 1:
			// 通过无线代售点预定
			linearWebView.removeAllViews();
			linearWebView.addView(MobileResvView);
			break;
		case 2:
			// 通过电话预订
			linearWebView.removeAllViews();
			linearWebView.addView(PhoneResvView);
			PhoneResvView.loadUrl("javascript:setTickDate('" + onLineTickDate
					+ "')");
			break;
		case 3:
			// 窗口买票开售时间
			linearWebView.removeAllViews();
			linearWebView.addView(ToutletView);
			ToutletView.loadUrl("javascript:setTickDate('" + outletTickDate
					+ "')");
			break;
		}
	}

	// 刷新按钮样式
	void updateTableBtnStyle(int clickIndex) {
		// Only the clicked index gets the _on drawable and the tab_font_on color; all others go
		// back to the normal pair.
		for (int i = 0; i < tabButton.length; i++) {
			if (i == clickIndex) {
				tabButton[i].setBackgroundResource(table_bg_on_id[i]);
				tabButton[i].setTextColor(getResources().getColor(
						R.color.tab_font_on));
			} else {
				tabButton[i].setBackgroundResource(table_bg_id[i]);
				tabButton[i].setTextColor(getResources().getColor(
						R.color.tab_font));
			}
		}
	}

	private void initViewData() {
		trainNumberTextView.setText(trainNumberString);
		WayStationModel firstStation = wayStationList.get(0);
		WayStationModel lastStationModel = wayStationList
				.get(wayStationList.size() - 1);
		fromTimeTextView.setText(firstStation.getFromTime());
		fromStation.setText(firstStation.getStationName());
		toTimeTextView.setText(lastStationModel.getToTime());
		toStationTextView.setText(lastStationModel.getStationName());
	}

	/**
	 * 初始化消息机制
	 */
	private void initHandler() {
		// Runs on the main thread, so the view changes that follow the task's result happen here;
		// every outcome except LOAD_START hides the progress bar and shows the stop list again.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_START:
					// 加载开始
					loadingDialog.setVisibility(View.VISIBLE);
					wayStationListView.setVisibility(View.GONE);
					task.execute();
					break;
				case LOAD_FILED:
					// 加载错误或失败
					loadingDialog.setVisibility(View.GONE);
					wayStationListView.setVisibility(View.VISIBLE);
					break;
				case LOAD_SUCCESS:
					// 加载成功
					loadingDialog.setVisibility(View.GONE);
					wayStationListView.setVisibility(View.VISIBLE);
					// Rows are built only when the list has at least one stop; an empty or null
					// list gives the data_is_null toast instead.
					if (wayStationList != null && wayStationList.size() >= 1) {
						refresListView();
					} else {
						Toast.makeText(TrainNumberDetailActivity.this,
								R.string.data_is_null, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case LOAD_CANCEL:
					// 加载取消
					loadingDialog.setVisibility(View.GONE);
					wayStationListView.setVisibility(View.VISIBLE);
					task.cancel(true);
					break;
				case REFRES_LISTVIEW:
					refresListView();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * LoadTask加载任务
	 */
	private class LoadTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Fetches the stops for the train number and the start date formatted as yyyyMMdd,
			// then sorts them with WayStationComparator. Any exception, including a null list
			// reaching Collections.sort, yields 'failed'.
			StationAPI api = new StationAPI();
			try {
				ApiReturnValue<ArrayList<WayStationModel>> rs = api
						.getStationListByTrainNumber(curTrainModel.getTrinNumber(),
                        CommonUtils.formatDate(fromCalendar, "yyyyMMdd"));

				// wayStationList is written on the background thread and read by the handler only
				// after onPostExecute sends its message.
				wayStationList = rs.getReturnValue();

				WayStationComparator comparator = new WayStationComparator();
				Collections.sort(wayStationList, comparator);

			} catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			// Turns the result string into a handler message, so the UI work stays in
			// handleMessage.
			if (result.equals("success")) {
				mHandler.sendEmptyMessage(LOAD_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(LOAD_FILED);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Inflates one row per stop and follows each with a 2-pixel line view; rows are appended to
	 * whatever the container already holds.
	 */
	private void refresListView() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < wayStationList.size(); i++) {
			WayStationModel wayStationModel = wayStationList.get(i);
			View convertView = mInflater.inflate(R.layout.way_station_list_item, null);
			TextView fromDate = (TextView) convertView.findViewById(R.id.way_from_tv);
			TextView toDate = (TextView) convertView.findViewById(R.id.way_to_tv);
			TextView serialTextView = (TextView) convertView.findViewById(R.id.way_serial_tv);
			TextView stationName = (TextView) convertView.findViewById(R.id.way_name_tv);
			TextView waitTextView = (TextView) convertView.findViewById(R.id.way_wait_tv);

			serialTextView.setText(String.valueOf(wayStationModel.getStationSerial()));
			fromDate.setText(wayStationModel.getFromTime());
			toDate.setText(wayStationModel.getToTime());
			stationName.setText(wayStationModel.getStationName());
			String waitTimeString = "-";
			if (i > 0 && i < wayStationList.size() - 1) { // 第一站和最后一站不显示等候时间
				waitTimeString = createWaitTime(wayStationModel);
			}
			waitTextView.setText(waitTimeString);
			wayStationListView.addView(convertView);
			LinearLayout line = new LinearLayout(this);
			line.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 2));
			line.setBackgroundResource(R.drawable.line);
			wayStationListView.addView(line);
		}

	}

	/**
	 * Returns the stop length at a station in minutes, as departure time minus arrival time. Both
	 * times are put on the same date and a departure before the arrival counts as the next day;
	 * arriving at 10:05 and leaving at 10:12 gives "7分", 23:58 and 00:04 "6分". If a time fails
	 * to parse, the result stays "-".
	 */
	private String createWaitTime(WayStationModel toStationModel) {

		Calendar fromCalender = Calendar.getInstance();
		// Both time strings take this calendar's date, today moved by getDay() days, so the shift
		// does not change the difference; only the time parts do.
		fromCalender.add(Calendar.DAY_OF_MONTH, toStationModel.getDay());
		Calendar toCalender = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String fromTime = CommonUtils.formatDate(fromCalender, "yyyy-MM-dd")
				+ " " + toStationModel.getFromTime();
		String toTime = CommonUtils.formatDate(fromCalender, "yyyy-MM-dd") + " "
				+ toStationModel.getToTime();
		String s = "-";
		try {
			Date fromDate = sdf.parse(fromTime);
			fromCalender.setTime(fromDate);
			Date toDate = sdf.parse(toTime);
			toCalender.setTime(toDate);

			final long MIN = 60 * 1000;
			long garTime = fromCalender.getTimeInMillis()
					- toCalender.getTimeInMillis();
			if (garTime < 0)
				garTime += 24 * 60 * MIN;
			// Integer division drops leftover milliseconds; with minute-precision times the result
			// is exact.
			long min = garTime / MIN;
			s = min + "分";

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;

	}

	// 关注该车次
	private void FavTrain() {
		// Asks the DAO rather than trusting isFaved, so a second tap does not insert the same
		// train twice.
		boolean isFav = trainDao.isFavTrain(trainNumberString,
                                            curTrainModel.getFromStation(),
                                            strFromCalendar,
                                            curTrainModel.getToStation());
		if (!isFav) {
			FavTrainModel favTrain = new FavTrainModel();
			favTrain.setTrainNumber(trainNumberString);
			// The record takes the texts shown on screen, so bindView must have filled them first.
			// The arrival date is the MM-dd text while the start date is yyyy-MM-dd, and the
			// mileage is left empty.
			favTrain.setFromStation(fromStation.getText().toString());
			favTrain.setFromDate(strFromCalendar);
			favTrain.setFromTime(fromTimeTextView.getText().toString());
			favTrain.setToStation(toStationTextView.getText().toString());
			favTrain.setToDate(toDateTextView.getText().toString());
			favTrain.setToTime(toTimeTextView.getText().toString());
			favTrain.setTrainType(curTrainModel.getTrainTypeName());
			favTrain.setMileage("");
			favTrain.setUseTime(useTimeTextView.getText().toString());
			trainDao.addFavTrain(favTrain);
			favButton.setBackgroundResource(R.drawable.ico_train_fav);
			btnTopFav.setText("取消关注");
			imgTrain.setBackgroundResource(R.drawable.ico_train_red);

			isFaved = true;
		}

		// 跳转到已关注的车次列表页
		Intent i = new Intent(this, TrainNumberFavActivity.class);
		i.putExtra("curTrain", curTrainModel);
		i.putExtra("fromCalendar", fromCalendar);
		startActivity(i);
	}

	// 取消关注该车次
	private void CancelFavTrain() {
		boolean isFav = trainDao.isFavTrain(trainNumberString,
				curTrainModel.getFromStation(), strFromCalendar,
				curTrainModel.getToStation());
		// Nothing changes when the DAO has no entry; on a failed delete, the screen keeps its
		// favourite state and shows a toast.
		if (isFav) {
			// 取消关注
			boolean isCancel = trainDao.deleteFavTrain(trainNumberString,
					curTrainModel.getFromStation(), strFromCalendar,
					curTrainModel.getToStation());
			if (isCancel) {
				// Removing the favourite also hides the clock icon.
				favButton.setBackgroundResource(R.drawable.ico_fav_unclick);
				clockButton.setVisibility(View.GONE);
				btnTopFav.setText("关注");
				imgTrain.setBackgroundResource(R.drawable.ico_train);
				isFaved = false;
			} else {
				ShowToast("取消失败");
			}
		}
	}

	// 在线预订
	void BuilderOnLineResvView() {
		// Each builder creates its WebView only while the field is null, giving it the shared
		// fill-parent params, the JS bridge and its own asset page gl/xq_N.html.
		if (OnLineResvView == null) {
			OnLineResvView = new WebView(this);
			OnLineResvView.setLayoutParams(lps);
			registerJavaScript(OnLineResvView);
			OnLineResvView.loadUrl("file:///android_asset/gl/xq_1.html");
		}
	}

	// 通过无线代售点预订
	void BuilderMobileResvView() {

		if (MobileResvView == null) {
			MobileResvView = new WebView(this);
			MobileResvView.setLayoutParams(lps);
			registerJavaScript(MobileResvView);
			MobileResvView.loadUrl("file:///android_asset/gl/xq_2.html");

		}
	}

	// 通过电话预订
	void BuilderPhoneResvView() {

		if (PhoneResvView == null) {
			PhoneResvView = new WebView(this);
			PhoneResvView.setLayoutParams(lps);
			registerJavaScript(PhoneResvView);
			PhoneResvView.loadUrl("file:///android_asset/gl/xq_3.html");

		}
	}

	// 窗口买票开售时间
	void BuilderOutletVie() {
		if (ToutletView == null) {
			ToutletView = new WebView(this);
			ToutletView.setLayoutParams(lps);
			registerJavaScript(ToutletView);
			ToutletView.loadUrl("file:///android_asset/gl/xq_4.html");
		}
	}
}
