/*
 * Lets the user pick a departure and an arrival station from a filterable list and hands both
 * names back to the calling screen. Every station is loaded once into baseStationList.
 * tmpStationList is the list the adapter shows, and the text watcher rebuilds it from the base
 * list on each edit, keeping a group heading (a name starting with "-") only when a station under
 * it matches. Tapping a row fills whichever box has focus; a tap while the arrival box is focused
 * validates both names and, if they pass, finishes with RESULT_OK and the fromStation and
 * toStation extras. While the list scrolls, a floating overlay window shows the index letter of
 * the first visible row, and a delayed Runnable hides it again.
 */
package com.weltarex.train99;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weltarex.train99.dao.StationDao;
import com.weltarex.train99.model.StationModel;
import com.weltarex.train99.widget.StationAdapter;

import java.util.ArrayList;

/**
 * 车站选择
 */
public class StationChooseActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private StationDao stationDao = new StationDao(); // 车站数据库操作对象
	/**
	 * Index key of the first visible row at the previous scroll callback. The overlay becomes
	 * visible only when two consecutive callbacks report the same letter.
	 */
	private String prevLetter = ""; // 上一个字母

	private ArrayList<StationModel> baseStationList; // 全部车站列表
	/**
	 * Filled in place with clear, add and addAll rather than reassigned. Click and scroll
	 * positions index into this list.
	 */
	private ArrayList<StationModel> tmpStationList; // 提示的车站列表
	private ListView stationListView;
	private EditText fromEditText, toEditText; // 出发、到达车站编辑框
	private ImageButton fromClearImageButton, toClearImageButton; // 车站输入框的清除按钮
	private ImageButton homeImageButton; // 返回首页的按钮
	private Button backButton; // 返回按钮
	private StationAdapter stationAdapter; // 自定义的车站适配器adapter
	private LayoutInflater mInflater; // 弹出窗口视图
	private TextView indexTextView; // 显示列表选中的字母
	private WindowManager mWindowManager;
	private boolean indexShowing; // 选中字母是否显示了
	/**
	 * True after onResume or after an edit box gains focus, false after onPause. onScroll does
	 * nothing while it is false.
	 */
	private boolean indexReady; // list是否已经加载

	/**
	 * Stays true for the whole click handler so that afterTextChanged, fired by its setText calls,
	 * returns without refiltering tmpStationList while the handler is still reading rows from it.
	 */
	private boolean isStationSelect; // 列表选中车站时为true，此时不过滤列表

	private String selectedFromStationName = ""; // 选中的出发车站名称
	private String selectedToStationName = ""; // 选中的到达车站名称

	// 返回的车站对象
	private StationModel fromStationModel = new StationModel();
	private StationModel toStationModel = new StationModel();

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_choose);

		// 取到数据列表
		baseStationList = stationDao.findAllStationList(true);
		tmpStationList = new ArrayList<StationModel>();
		// Runs before the adapter is built, so the list opens with every station. bindView must
		// run before initIndexTextView, which uses the inflater that bindView obtains.
		// initEditText comes last because its setText and requestFocus calls fire the watcher and
		// focus listener, which use the adapter.
		resetStations();

		// 绑定页面元素
		bindView();

		// 初始化车站列表contentListView
		initListView();

		// 初始化车站索引TextView
		initIndexTextView();

		// 初始化出发、到达车站编辑框，接收页面传递值
		initEditText();
	}

	/**
	 * 重置车站列表
	 */
	private void resetStations() {
		if (tmpStationList != null) {
			tmpStationList.clear();
		}
		// baseStationList is never modified after loading, so this can always restore the complete
		// list, headings included.
		this.tmpStationList.addAll(baseStationList);
	}

	/**
	 * 绑定实例
	 */
	private void bindView() {
		stationListView = (ListView) findViewById(R.id.station_list);
		fromEditText = (EditText) findViewById(R.id.from_station_et);
		toEditText = (EditText) findViewById(R.id.to_station_et);
		fromClearImageButton = (ImageButton) findViewById(R.id.from_clear_ib);
		toClearImageButton = (ImageButton) findViewById(R.id.to_clear_ib);
		homeImageButton = (ImageButton) findViewById(R.id.home_btn);
		backButton = (Button) findViewById(R.id.back_btn);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		fromEditText.addTextChangedListener(stationTextWatcher);
		toEditText.addTextChangedListener(stationTextWatcher);
		fromEditText.setOnFocusChangeListener(editFocusChangeListener);
		toEditText.setOnFocusChangeListener(editFocusChangeListener);
		fromClearImageButton.setOnClickListener(clearClickListener);
		toClearImageButton.setOnClickListener(clearClickListener);
		homeImageButton.setOnClickListener(homeClickListener);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button goes through the same validation as the back key, so a valid
				// pair typed into the boxes is still returned.
				finishActivity();
			}
		});
	}

	/**
	 * 初始化出发、到达车站编辑框，接收页面传递值
	 */
	private void initEditText() {

		// 接受选中值
		Bundle bundle = getIntent().getExtras();
		// Each setText fires the text watcher, which filters the list. When the requestFocus call
		// changes focus, it fires the focus listener, which restores the full list. A non-null
		// "stationType" of any value focuses the arrival box.
		if (bundle != null && !bundle.isEmpty()) {
			selectedFromStationName = bundle.getString("from_station");
			selectedToStationName = bundle.getString("to_station");

			fromEditText.setText(selectedFromStationName);
			toEditText.setText(selectedToStationName);

			if (bundle.get("stationType") != null) {
				toEditText.requestFocus();
			} else {
				fromEditText.requestFocus();
			}
		}
	}

	/**
	 * 初始化车站列表contentListView
	 */
	private void initListView() {

		stationAdapter = new StationAdapter(StationChooseActivity.this,
				tmpStationList);
		stationListView.setAdapter(stationAdapter);
		stationListView.setItemsCanFocus(false);
		stationListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		stationListView.setOnScrollListener(this);
		stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes tmpStationList, the same list the adapter shows.
				isStationSelect = true;

				// 判断编辑框是否聚焦
				if (fromEditText.isFocused()) {

					fromStationModel = tmpStationList.get(position);

					fromEditText
							.setText(tmpStationList.get(position)
									.getStationName());

					selectedFromStationName = tmpStationList.get(position)
							.getStationName();

					stationAdapter.selectedStationName = selectedFromStationName;

					stationAdapter.notifyDataSetChanged();

					// Moving focus fires the focus listener, which resets the list and highlights
					// the arrival name chosen earlier.
					toEditText.requestFocus();

					toEditText.setSelection(toEditText.getText().toString()
							.length());
				} else {
					if (toEditText.isFocused()) {

						toStationModel = tmpStationList.get(position);

						toEditText.setText(tmpStationList.get(position)
								.getStationName());

						selectedToStationName = tmpStationList.get(position)
								.getStationName();

						stationAdapter.selectedStationName = selectedToStationName;

						stationAdapter.notifyDataSetChanged();

						// The checks run in this order: departure empty, then departure name not
						// in the full list, then both names equal. Only when all three pass is
						// RESULT_OK set and the screen closed. For example, a typed departure of
						// "xyz" shows the error_station dialog, and the activity stays open.
						if ("".equals(fromEditText.getText().toString())) {
							showDialog(getResources().getString(
									R.string.no_select_station));
						} else {
							if (!containsStation(fromEditText.getText()
									.toString())) {
								showDialog(getResources().getString(
										R.string.error_station));
							} else {
								if (fromEditText
										.getText()
										.toString()
										.equals(toEditText.getText().toString())) {
									showDialog(getResources().getString(
											R.string.same_station));
								} else {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();

									bundle.putString(
											"fromStation",
											fromEditText.getText().toString());
									bundle.putString("toStation", toEditText
											.getText().toString());

									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}
					}
				}

				// Cleared again so that later typing filters the list.
				isStationSelect = false;
			}
		});
	}

	/**
	 * 提示对话框
	 */
	private void showDialog(String message) {
		// The dialog is not cancelable. The OK button, whose listener is null, is the only way to
		// close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.message_title))
				.setMessage(message).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok), null);

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * 车站是否存在
	 * 
	 * @param staString 车站名称
	 * @return 存在于全部车站列表中时为true
	 */
	private boolean containsStation(String staString) {

		// A linear, exact and case-sensitive scan over the full list, heading rows included. It
		// returns false when nothing matches.
		boolean isStation = false;

		for (StationModel sModel : baseStationList) {
			if (sModel.getStationName().equals(staString)) {
				isStation = true;
				break;
			}
		}

		return isStation;
	}
	
	/**
	 * 初始化车站索引TextView
	 */
	public void initIndexTextView() {
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Inflated with no parent, then added as a separate application window that is neither
		// touchable nor focusable, so touches still reach the list beneath it.
		indexTextView = (TextView) mInflater.inflate(R.layout.list_position,null);
		indexTextView.setVisibility(View.INVISIBLE);
		indexTextView.setTextSize(30);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// This window stays attached until onDestroy removes it.
		mWindowManager.addView(indexTextView, lp);
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Each call cancels the pending hide and schedules a new one 800 ms later, so the overlay
		// disappears 800 ms after the last scroll callback. For example, a first callback at "B"
		// with prevLetter "" only sets the text; the next callback at "B" makes it visible.
		if (indexReady) {
			if (tmpStationList.size() > 0) {
				StationModel stationModel = tmpStationList
						.get(firstVisibleItem);
				String firstLetter = stationModel.getIndexKey();

				if (!indexShowing && firstLetter.equals(prevLetter)) {
					indexShowing = true;
					indexTextView.setVisibility(View.VISIBLE);
				}
				mHandler.removeCallbacks(indexRemoveWindow);
				mHandler.postDelayed(indexRemoveWindow, 800);
				indexTextView.setText(firstLetter);
				prevLetter = firstLetter;
			}
		}
	}

	/**
	 * 处理EditText的改变事件
	 */
	private TextWatcher stationTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// The clear button is shown only for the focused box and only for non-empty text. For
			// empty text its visibility is left as it was.
			if (fromEditText.isFocused()) {
				if (!s.toString().equals("")) {

					fromClearImageButton.setVisibility(View.VISIBLE);
					toClearImageButton.setVisibility(View.GONE);
				}
			}
			if (toEditText.isFocused()) {
				if (!s.toString().equals("")) {
					fromClearImageButton.setVisibility(View.GONE);
					toClearImageButton.setVisibility(View.VISIBLE);
				}
			}

			String txt = s.toString().toLowerCase();

			// Returns early while a list click is setting the text.
			if (tmpStationList != null && !isStationSelect) {
				tmpStationList.clear();
			} else {
				return;
			}
			// index holds the current heading's position in tmpStationList, and count holds the
			// matches since that heading. When the next heading arrives with count 0, the previous
			// heading is removed. count starts at -1 so the first heading removes nothing. For
			// example, with base [-A, a1, -B, b1] where only b1 matches: -A is added at 0; -B
			// arrives with count 0, so -A is removed and -B is added at 0; b1 makes count 1. The
			// result is [-B, b1].
			if (null != baseStationList && baseStationList.size() > 0) {
				// 以"-"开头的是分组标题，分组下没有匹配的车站时去掉标题
				int index = 0;
				int count = -1;
				for (StationModel model : baseStationList) {

					String pinyin = model.getPinyin();

					String shortPinyin = model.getStationShortName();

					String stationName = model.getStationName();

					if (stationName.startsWith("-")) {
						if (count == 0) {
							tmpStationList.remove(index);
						}
						tmpStationList.add(model);
						index = tmpStationList.indexOf(model);

						count = 0;
						continue;
					}
					// A station matches when its pinyin or short name starts with the text, or
					// when its name contains the text.
					if (pinyin.startsWith(txt)
							|| pinyin.startsWith(txt.toLowerCase())
							|| pinyin.startsWith(txt.toUpperCase())
							|| shortPinyin.startsWith(txt)
							|| shortPinyin.startsWith(txt.toLowerCase())
							|| shortPinyin.startsWith(txt.toUpperCase())
							|| stationName.indexOf(txt) != -1) {

						tmpStationList.add(model);
						count += 1;
					}
				}

				// Drops the final heading if nothing matched after it.
				if (count == 0) {
					tmpStationList.remove(index);
				}

				// Empty text replaces the filtered result with the full list, all headings
				// included.
				if ("".equals(txt)) {
					resetStations();
				}
				stationAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 编辑状态事件
	 */
	View.OnFocusChangeListener editFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus highlights the box and shows its clear button only if it holds text.
			// It also enables the index overlay and restores the full list, so any filter typed in
			// the other box is discarded.
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.from_station_et:
					fromEditText.setBackgroundResource(R.drawable.search_box);
					toEditText.setBackgroundResource(R.drawable.search_box_no);
					if (fromEditText.getEditableText().toString().equals("")) {
						fromClearImageButton.setVisibility(View.GONE);
					}else{
						fromClearImageButton.setVisibility(View.VISIBLE);
					}
					
					toClearImageButton.setVisibility(View.GONE);
					break;
				case R.id.to_station_et:
					fromEditText.setBackgroundResource(R.drawable.search_box_no);
					toEditText.setBackgroundResource(R.drawable.search_box);
					if (toEditText.getEditableText().toString().equals("")) {
						toClearImageButton.setVisibility(View.GONE);
					}else{
						toClearImageButton.setVisibility(View.VISIBLE);
					}
					
					fromClearImageButton.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				indexReady = true;

				// 判断选中的状态
				stationAdapter.selectedStationName = v == fromEditText ? selectedFromStationName
						: selectedToStationName;
				resetStations();

				stationAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 清除单击事件
	 */
	View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.from_clear_ib:
				fromEditText.setText("");
				break;
			case R.id.to_clear_ib:
				toEditText.setText("");
				break;
			default:
				break;
			}
			// Hidden here because setText("") fires the watcher, which restores the full list but
			// leaves clear-button visibility unchanged for empty text.
			v.setVisibility(View.GONE);
		}
	};

	/**
	 * Posted through mHandler by onScroll to hide the index overlay.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	private void finishActivity() {
		// RESULT_OK is set only when both boxes are non-empty and both names exist in the full
		// list. Otherwise the activity finishes without setting a result.
		if (!"".equals(fromEditText.getText().toString())
				&& !"".equals(toEditText.getText().toString())) {
			if (containsStation(fromEditText.getText().toString())
					&& containsStation(toEditText.getText().toString())) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("fromStation", fromEditText.getText()
						.toString());
				bundle.putString("toStation", toEditText.getText().toString());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-enables scroll handling, which onPause turned off.
		indexReady = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hides the overlay and stops scroll updates while the screen is not in front.
		removeWindow();
		indexReady = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches the overlay window added in initIndexTextView.
		if (mWindowManager != null) {
			mWindowManager.removeView(indexTextView);
		}
	}

	/**
	 * Created when the activity instance is built, so both exist before any scroll callback.
	 */
	private RemoveWindow indexRemoveWindow = new RemoveWindow();
	private Handler mHandler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result before super handles the key.
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void removeWindow() {
		// Changes visibility only if onScroll showed the overlay, and resets the flag so the next
		// scroll can show it again.
		if (indexShowing) {
			indexShowing = false;
			indexTextView.setVisibility(View.INVISIBLE);
		}
	}
}
