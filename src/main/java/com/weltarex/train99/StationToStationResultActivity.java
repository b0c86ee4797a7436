/*
 * Shows the trains that run between two stations on a chosen date, fetched in the background and
 * then filtered and sorted on screen. onCreate reads the intent, binds the views, builds the
 * Handler and posts LOAD_START; the Handler shows the loading dialog and runs a new LoadTask,
 * whose onPostExecute posts LOAD_SUCCESS or LOAD_FILED back to the Handler. resultList holds the
 * full unfiltered list, and filterResult works out the shown subset from three sets of filter
 * labels on every refresh. The date buttons move fromDate and reload, the sort buttons reorder
 * resultList in place, and the filter screen returns new label sets through onActivityResult.
 */
package com.weltarex.train99;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltarex.train99.api.StationAPI;
import com.weltarex.train99.model.ApiReturnValue;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.util.CommonUtils;
import com.weltarex.train99.util.TrainFromTimeComparator;
import com.weltarex.train99.util.TrainToTimeComparator;
import com.weltarex.train99.widget.AnimationDialog;
import com.weltarex.train99.widget.TicketAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;

/**
 * @Description:站站列表页面.
 * @Function:通过出发站、到达站和出发日期，得出车次信息，并进行排序、筛选，显示出结果.
 */
public class StationToStationResultActivity extends BaseActivity {

	private Button preDayButton; // 向前一天的日期按钮
	private Button nextDayButton; // 向后一天的日期按钮

	private LinearLayout fildLayout; // 筛选车次布局
	private LinearLayout orderFromLayout; // 按出发时间排序布局
	private LinearLayout orderToLayout; // 按到达时间排序布局

	private TextView fromTimeTextView; // 显示出发日期文字对象
	private TextView stationTextView; // 显示出发站和到达站文字对象

	private ImageView arrowImageView; // 出发时间排序的图标对象
	private ImageView arrowImageView2; // 到达时间排序的图标对象

	private Calendar fromDate; // 出发站和到达站的车票信息对应的出发日期
	private String fromStation; // 车票信息对应的出发站
	private String toStation; // 车票信息对应的到达站
	/**
	 * Defaults to 0 when the caller passes no "fromPage" extra, and is handed to the adapter
	 * unchanged.
	 */
	private int fromPage;

	private Handler mHandler; // 定义Handler

	private ListView resultListView; // 定义显示查询结果列表组件

	private TicketAdapter adapter;

	// 定义Handler各消息的标识
	private final int LOAD_START = 0;
	private final int LOAD_FILED = 1;
	private final int LOAD_SUCCESS = 2;
	private final int LOAD_CANCEL = 3;
	private final int REFRES_LISTVIEW = 4;
	/**
	 * Request code that marks the filter screen's result in onActivityResult; unlike the values
	 * above it is not a Handler message code.
	 */
	private final int FILTER_REQUEST_CODE = 9527;

	private Dialog loadingDialog; // 进度对话框

	/**
	 * Replaced by a new instance on every LOAD_START, because an AsyncTask instance can be
	 * executed only once.
	 */
	private LoadTask task = new LoadTask(); // 加载数据的异步任务
	/**
	 * Replaced wholesale by each finished load, and reordered in place by the sort buttons, so the
	 * filtered view keeps the chosen order.
	 */
	private ArrayList<TrainModel> resultList = new ArrayList<TrainModel>(); // 保存车票信息的ArrayList

	// 筛选条件
	private String[] trainTypeStrings;// 车次类型筛选列表
	private String[] filterTimeStrings;// 出发达到时间段筛选列表
	/**
	 * Each set holds label strings from the filter resources; while a set contains the first array
	 * entry, that criterion lets every train through.
	 */
	private HashSet<String> trainTypeHashSet = new HashSet<String>(); // 车次类型筛选条件
	private HashSet<String> fromTimeHashSet = new HashSet<String>(); // 出发时间筛选条件
	private HashSet<String> toTimeHashSet = new HashSet<String>(); // 到达时间筛选条件

	// 排序条件
	private TrainFromTimeComparator comparator = new TrainFromTimeComparator(); // 出发时间排序条件
	private TrainToTimeComparator comparator2 = new TrainToTimeComparator(); // 到达时间排序条件

	/**
	 * Stays true until a load returns at least one train; an empty first load closes the screen,
	 * while a later empty load only hides the list.
	 */
	private boolean isFirstLoad = true;// 第一次进入标示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_to_station_result);

		// initData must run after setContentView because it looks up title views; setTitleView
		// needs both fromDate from initData and the views from bindView.
		initData(); // 初始化页面数据
		bindView(); // 绑定各视图组件
		initLoading(); // 初始化显示加载的进度对话框
		initHandler(); // 初始化Handler
		setListener(); // 为各视图组件设置监听器
		setTitleView();
		// 发送空消息，提示开始加载
		mHandler.sendEmptyMessage(LOAD_START);
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		Intent intent = getIntent();

		// The caller must pass "changeDate" as a Calendar, since setTitleView, the request date
		// and the day buttons all read or change it.
		fromDate = (Calendar) intent.getSerializableExtra("changeDate"); // 获取出发日期
		fromStation = intent.getStringExtra("fromStation"); // 获取出发站
		toStation = intent.getStringExtra("toStation"); // 获取到达站
		fromPage = intent.getIntExtra("fromPage", 0);// 获取从哪个页面过来

		// 获得筛选条件
		// 获取车次类型筛选数组资源
		trainTypeStrings = getResources().getStringArray(
				R.array.filter_train_type_array);
		// 获取时间段筛选数组资源
		filterTimeStrings = getResources().getStringArray(
				R.array.filter_time_array);
		// 为筛选条件默认添加"不限"
		trainTypeHashSet.add(trainTypeStrings[0]);
		// Both time sets start with the first entry of filter_time_array, so departure and arrival
		// time are unrestricted until the filter screen says otherwise.
		fromTimeHashSet.add(filterTimeStrings[0]);
		toTimeHashSet.add(filterTimeStrings[0]);

		String type = intent.getStringExtra("type");
		// A "type" extra swaps the normal title for the speed_top text, which refresListView later
		// fills with the train count.
		if (type != null) {
			((TextView) findViewById(R.id.title)).setText(type);
			findViewById(R.id.top_title).setVisibility(View.GONE);
			findViewById(R.id.speed_top).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定各视图组件
	 */
	private void bindView() {

		preDayButton = (Button) findViewById(R.id.pre_day);
		nextDayButton = (Button) findViewById(R.id.next_day);
		fromTimeTextView = (TextView) findViewById(R.id.from_date_tv);
		stationTextView = (TextView) findViewById(R.id.station_tv);

		fildLayout = (LinearLayout) findViewById(R.id.fild_ly);
		orderFromLayout = (LinearLayout) findViewById(R.id.from_date_ly);
		orderToLayout = (LinearLayout) findViewById(R.id.to_date_ly);

		resultListView = (ListView) findViewById(R.id.result_list_view);

		arrowImageView = (ImageView) findViewById(R.id.arrow_image);
		arrowImageView2 = (ImageView) findViewById(R.id.arrow_image2);
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);
	}

	/**
	 * 为各视图组件设置监听器
	 */
	private void setListener() {

		// The adapter starts on resultList, but refresListView then gives it the filtered list, so
		// the rows shown can differ from resultList.
		adapter = new TicketAdapter(this, resultList);
		adapter.setFromPage(fromPage);
		String type = getIntent().getStringExtra("type");
		if (type != null) {
			adapter.setType(type);
		}
		resultListView.setAdapter(adapter);
		resultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The clicked row is resolved through the adapter rather than resultList,
						// because once filters apply, positions in the two lists do not match.
						TrainModel trainModel = (TrainModel) adapter
								.getItem(arg2);
						Intent intent = new Intent(
								StationToStationResultActivity.this,
								TrainNumberDetailActivity.class);
						intent.putExtra("curTrain", trainModel);
						intent.putExtra("fromCalendar", fromDate);
						String type = getIntent().getStringExtra("type");
						if (type != null) {
							intent.putExtra("type", type);
						}
						startActivity(intent);
					}
				});

		orderFromLayout.setOnClickListener(onClickListener);// 为出发时间排序按钮设置监听器
		orderToLayout.setOnClickListener(onClickListener);// 为到达时间排序按钮设置监听器

		preDayButton.setOnClickListener(onClickListener); // 为向前一天设置监听器
		nextDayButton.setOnClickListener(onClickListener); // 为向后一天设置监听器

		fildLayout.setOnClickListener(onClickListener);// 为筛选车次按钮设置监听器

	}

	/**
	 * 初始化显示加载进度的对话框
	 * 
	 */
	private void initLoading() {
		// Cancelling the dialog (for example with the back key during a load) closes the whole
		// screen rather than only stopping the load.
		loadingDialog = AnimationDialog.buildDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_START:
					// Builds a new dialog for each load, so the cancel listener is attached again
					// each time.
					initLoading();
					loadingDialog.show();

					task = new LoadTask();
					task.execute();

					break;
				case LOAD_FILED:
					loadingDialog.dismiss();
					// On failure the list is hidden and the title redrawn, so the header shows the
					// date whose request failed.
					resultListView.setVisibility(View.GONE);
					setTitleView();
					Toast.makeText(StationToStationResultActivity.this,
							R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case LOAD_SUCCESS:
					loadingDialog.dismiss();

					setTitleView();
					// With no trains, a toast appears; on the first load the screen closes, while
					// after a date change only the list is hidden and isFirstLoad is kept.
					if (resultList.size() < 1) {
						Toast.makeText(StationToStationResultActivity.this,
								R.string.data_is_null, Toast.LENGTH_SHORT)
								.show();
						if (isFirstLoad) {
							finish();
							return;
						}
						resultListView.setVisibility(View.GONE);
						return;
					}else{
						resultListView.setVisibility(View.VISIBLE);
					}
					isFirstLoad = false;
					refresListView();
					break;
				case LOAD_CANCEL:
					// Hides the dialog and interrupts the running task.
					loadingDialog.hide();
					task.cancel(true);
					break;
				case REFRES_LISTVIEW:
					refresListView();
					break;
				}
			}

		};
	}

	private void refresListView() {
		((TextView) findViewById(R.id.speed_top)).setText("共搜索到"
				+ filterResult().size() + "列相关车次");
		adapter.setTrainModels(filterResult());
		adapter.notifyDataSetChanged();// 通知数据改变

		setTitleView();
	}

	/**
	 * 设置Title里的内容，包括日期
	 */
	private void setTitleView() {

		// Calendar.MONTH counts from 0, so 1 is added; a MONTH of 0 prints as 1, and the day of
		// week is turned into text by CommonUtils.
		String fromDateString = fromDate.get(Calendar.YEAR) + "-"
				+ (fromDate.get(Calendar.MONTH) + 1) + "-"
				+ fromDate.get(Calendar.DAY_OF_MONTH) + " "
				+ CommonUtils.dayToWeekString(fromDate.get(Calendar.DAY_OF_WEEK));

		fromTimeTextView.setText(fromDateString);
		stationTextView.setText(fromStation + "-" + toStation);

	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity goes away, so its window does not outlive the
		// activity.
		loadingDialog.dismiss();

		super.onDestroy();
	}

	/**
	 * 当接收到另一个activity传回来的data，处理data
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否是返回数据
		if (resultCode == RESULT_OK) {
			// The list is refreshed for any RESULT_OK, but the filter sets are replaced only for
			// the filter screen's request code.
			switch (requestCode) {
			case FILTER_REQUEST_CODE: // 筛选后返回的结果
				// 获取返回车次类型
				trainTypeHashSet = (HashSet<String>) data
						.getSerializableExtra("trainType");
				// 获取返回的出发时间
				fromTimeHashSet = (HashSet<String>) data
						.getSerializableExtra("filterFromTime");
				// 获取返回的到达时间
				toTimeHashSet = (HashSet<String>) data
						.getSerializableExtra("filterToTime");
				break;
			}
			// 发送消息重新刷新ListView
			mHandler.sendEmptyMessage(REFRES_LISTVIEW);
		}
	}

	/**
	 * 异步线程，加载数据
	 */
	private class LoadTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; a JSONException is reported as "failed", and any other
			// result counts as "success".
			StationAPI stationAPI = new StationAPI();

			try {
				// 获取车票信息的ApiReturnValue对象
				ApiReturnValue<ArrayList<TrainModel>> rs = stationAPI
						.getStationToStationList(
								fromStation,
								toStation,
								CommonUtils.formatDate(fromDate, "yyyyMMdd"));
				// 设置resultList对象的值
				resultList = rs.getReturnValue();

			} catch (JSONException e) {
				e.printStackTrace();
				return "failed";
			}

			return "success";
		}

		protected void onPostExecute(String result) {
			// 发送处理异步结果的message
			if (result.equals("success")) {
				mHandler.sendEmptyMessage(LOAD_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(LOAD_FILED);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * 设置筛选条件过滤结果
	 * 
	 * @return ArrayList形式的过滤结果
	 */
	private ArrayList<TrainModel> filterResult() {
		// A train is kept only if it passes all three criteria, and each criterion passes either
		// through the "no limit" first entry or through a matching selected label; e.g. type
		// limited but times unlimited keeps every train of that type.
		ArrayList<TrainModel> filterResultList = new ArrayList<TrainModel>();
		TrainModel train;
		// 遍历所有车次列表
		for (int i = 0; i < resultList.size(); i++) {
			train = resultList.get(i);
			// 如果筛选条件为"不限"或符合筛选条件，则将该车次加入到筛选结果中
			if ((trainTypeHashSet.contains(trainTypeStrings[0]) || filterTrainType(train))
					&& (fromTimeHashSet.contains(filterTimeStrings[0]) || filterFromTime(train))
					&& (toTimeHashSet.contains(filterTimeStrings[0]) || filterToTime(train))) {
				filterResultList.add(train);
			}
		}

		return filterResultList;

	}

	/**
	 * 判断当前车次是否属于筛选的车次类型
	 * 
	 * @param train
	 *            ,车次信息
	 * @return 是否属于筛选的车次类型
	 */
	private boolean filterTrainType(TrainModel train) {
		// 获得车次号首字符
		String trainNumberStart = train.getTrinNumber().substring(0, 1);
		// The train passes if its first character occurs in any selected type label; e.g. "K123"
		// matches any label containing "K".
		for (String filterString : trainTypeHashSet) {
			// Labels containing "数字开头" get the ten digits appended, so a train number starting
			// with a digit, such as "1461", matches that label.
			if (filterString.indexOf("数字开头") >= 0) {
				filterString = filterString + "1234567890";
			}
			if (filterString.indexOf(trainNumberStart) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前车次的出发时间是否包含在筛选的时间段中
	 * 
	 * @param train
	 *            ,车次信息
	 * @return 是否包含在该时间段
	 */
	private boolean filterFromTime(TrainModel train) {

		String fromTime = train.getFromTime();
		for (String filterString : fromTimeHashSet) {
			// 获得筛选时间段，例如：凌晨 00:00 - 06:00（不含结束时刻，06:00属于下一段）
			String startTime = filterString.substring(3, 8);
			String endTime = filterString.substring(11, 16);
			// 判断该车次的出发时间是否包含在该时间段
			if (fromTime.compareTo(startTime) >= 0
					&& fromTime.compareTo(endTime) < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前车次的到达时间是否包含在筛选的时间段中
	 * 
	 * @param train
	 *            ,车次信息
	 * @return 是否包含在该时间段
	 */
	private boolean filterToTime(TrainModel train) {
		// 获取到达时间
		String toTime = train.getToTime();
		// Same fixed-offset slicing and half-open range check as filterFromTime, applied to the
		// arrival time.
		for (String filterString : toTimeHashSet) {
			// 获得筛选时间段，例如：凌晨 00:00 - 06:00（不含结束时刻，06:00属于下一段）
			String startTime = filterString.substring(3, 8);
			String endTime = filterString.substring(11, 16);
			// 判断该车次的到达时间是否包含在该时间段
			if (toTime.compareTo(startTime) >= 0
					&& toTime.compareTo(endTime) < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按钮的监听器的匿名内部类
	 *
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Each case sets msg.what, and the single send at the end dispatches it to the
			// Handler.
			Message msg = new Message();
			switch (v.getId()) {
			case R.id.pre_day: // 向前一天的监听器
				// Calendar.add rolls across month and year boundaries, e.g. the first of a month
				// minus one day gives the last day of the previous month; the new date is then
				// loaded.
				fromDate.add(Calendar.DATE, -1);
				msg.what = LOAD_START;

				break;
			case R.id.next_day: // 向后一天的监听器
				fromDate.add(Calendar.DATE, 1);
				msg.what = LOAD_START;
				break;
			case R.id.fild_ly: // 筛选车次的监听器
				intent = new Intent(StationToStationResultActivity.this,
						TrainFilterActivity.class);
				// 传递筛选的条件
				Bundle bundle = new Bundle();
				bundle.putSerializable("trainType", trainTypeHashSet);
				bundle.putSerializable("filterFromTime", fromTimeHashSet);
				bundle.putSerializable("filterToTime", toTimeHashSet);
				intent.putExtras(bundle);
				startActivityForResult(intent, FILTER_REQUEST_CODE);
				// This refresh runs right away with the old filters; onActivityResult posts
				// another one once the filter screen returns its sets.
				msg.what = REFRES_LISTVIEW;
				break;
			case R.id.from_date_ly: // 按照出发时间排序的监听器
				// 设置升降序图标
				if (!comparator.isUp()) {
					arrowImageView.setImageResource(R.drawable.sel_check_down);

				} else {
					arrowImageView
							.setImageResource(R.drawable.travel_time_consuming);
				}

				// 将升降序条件取反，传递给按照出发时间的比较类
				comparator.setUp(!comparator.isUp());
				// 对所有车次进行排序
				Collections.sort(resultList, comparator);
				// 发送信息刷新
				msg.what = REFRES_LISTVIEW;

				break;
			case R.id.to_date_ly: // 按照到达时间排序的监听器
				// 设置升降序图标
				if (!comparator2.isUp()) {
					arrowImageView2
							.setImageResource(R.drawable.travel_time_consuming);
				} else {
					arrowImageView2.setImageResource(R.drawable.sel_check_down);
				}
				// 将升降序条件取反
				comparator2.setUp(!comparator2.isUp());
				// 对所有车次进行排序
				Collections.sort(resultList, comparator2);
				// 发送信息刷新
				msg.what = REFRES_LISTVIEW;

				break;
			}
			// 发送信息
			mHandler.sendMessage(msg);
		}

	};
}
