/*
 * Lists ticket outlets in the current city, ordered by distance from the device's last known
 * position. onResume registers for location fixes and posts LOAD_START. The handler checks the
 * stored coordinates, shows a loading dialog and runs a new LoadTask. That task reads the city's
 * outlets and the favourites, stores each outlet's distance and favourite flag, and sorts the
 * list; its result comes back as LOAD_SUCCESS, which renders the list, or LOAD_FILED. The
 * startType extra chooses between an exit confirmation and a plain back, and whether the back
 * button is shown.
 */
package com.weltarex.train99;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.weltarex.train99.dao.ToutletDao;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.util.ConfigHelper;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.util.ToutletDistanceComparator;
import com.weltarex.train99.widget.AnimationDialog;
import com.weltarex.train99.widget.BuilderToutletList;

import java.util.ArrayList;
import java.util.Collections;

public class ToutletListActivity extends BaseActivity {

	private Button btn1, btn2;

	private Dialog loadingDialog;

	private String curLat, curLon, cityName;

	/**
	 * Created by initHandler in onCreate, and both onResume and the nearby button post to it, so
	 * it must exist before onResume first runs. Each load stage runs on the main thread through
	 * it.
	 */
	private Handler mHandler;

	private ArrayList<ToutletModel> toutletList = new ArrayList<ToutletModel>();
	private ArrayList<ToutletModel> favToutletList = new ArrayList<ToutletModel>();
	/**
	 * A new instance is made at every LOAD_START because an AsyncTask can be executed only once;
	 * LOAD_CANCEL cancels whichever instance is current.
	 */
	private LoadTask task = new LoadTask();

	/**
	 * Message codes for mHandler: START begins a load, SUCCESS and FILED are posted by
	 * LoadTask.onPostExecute, CANCEL hides the dialog and cancels the task.
	 */
	private final int LOAD_START = 0;
	private final int LOAD_FILED = 1;
	private final int LOAD_SUCCESS = 2;
	private final int LOAD_CANCEL = 3;

	/**
	 * True until a load actually starts; while true, each location fix posts LOAD_START, and after
	 * that, fixes only update the stored coordinates.
	 */
	private boolean isStart = true;

	private ToutletDistanceComparator comparator = new ToutletDistanceComparator();

	private int startType = 0; // 判断是否是从其它入口进入本界面
	// 0默认的入口 其他值为其它入口

	@Override
	public void onBackPressed() {
		// Only the default entry asks for confirmation before finishing; any other entry goes back
		// directly.
		if (startType == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定退出火车票抢票神器？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ToutletListActivity.this.finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toutlet_list);

		initData();
		initView();
		initHandler();
	}

	private void initLoading() {

		// Drops the dialog from an earlier load so repeated starts don't stack dialogs; cancelling
		// the new one finishes the whole activity.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = AnimationDialog.buildDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ToutletListActivity.this.finish();
					}
				});
	}

	void initData() {
		// Without extras, startType stays 0, the default entry.
		Bundle bud = this.getIntent().getExtras();
		if (bud != null) {
			startType = bud.getInt("type", 0);
		}
	}

	void initView() {
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		// Matches onBackPressed: the back button appears only for non-default entries.
		if (startType != 0) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
		ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);

		btn1 = (Button) findViewById(R.id.button1);
		btn2 = (Button) findViewById(R.id.button2);

		String text = "<img src='ico_site_big' /> 附近";
		CharSequence charSequence = PubFun.getCharSequence(text, this);
		btn1.setText(charSequence);

		text = "<img src='ico_map_big' /> 地图";
		charSequence = PubFun.getCharSequence(text, this);
		btn2.setText(charSequence);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateBtnBackground(0);
				// Clears the list before reloading; if checkLocation then fails, the list stays
				// empty until a later load succeeds.
				toutletList = new ArrayList<ToutletModel>();
				mHandler.sendEmptyMessage(LOAD_START);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updateBtnBackground(1);
				Intent i = new Intent(ToutletListActivity.this,
						ToutletListMapActivity.class);
				// Index 0 makes the map screen highlight and centre on the first, nearest-sorted
				// element; the list travels as a serializable extra.
				i.putExtra("curIndex", 0);
				i.putExtra("outletList", toutletList);
				startActivity(i);
			}
		});
	}

	/**
	 * Index 0 gives btn1 the tab_01 background and btn2 tab_02; any other value swaps them.
	 */
	void updateBtnBackground(int index) {
		if (index == 0) {
			btn1.setBackgroundResource(R.drawable.dsd_tab_01);
			btn2.setBackgroundResource(R.drawable.dsd_tab_02);
		} else {
			btn1.setBackgroundResource(R.drawable.dsd_tab_02);
			btn2.setBackgroundResource(R.drawable.dsd_tab_01);
		}
	}

	void BindView() {

	}

	/**
	 * Fills curLat, curLon and cityName, which LoadTask reads later. An empty latitude or
	 * longitude string shows a toast and returns false, so no load starts; a null or empty city
	 * falls back to a fixed default name without blocking the load.
	 */
	boolean checkLocation() {
		boolean isLocationOK = true;
		curLat = PubFun.getLocationByLat();
		curLon = PubFun.getLocationByLon();
		cityName = PubFun.getLocationByCity();
		if (cityName == null || cityName.equals("")) {
			cityName = "北京";
		}
		if (curLat.equals("") || curLon.equals("")) {
			isLocationOK = false;
			ShowToast("暂时无法定位您所在位置");
		}
		return isLocationOK;

	}

	/**
	 * Linear scan of favToutletList comparing outlet ids; returns false when the list is empty or
	 * no id matches.
	 */
	boolean isFavOutlet(String dsdid) {
		boolean isFav = false;
		for (ToutletModel model : favToutletList) {
			if (model.getOutletId().equals(dsdid)) {
				isFav = true;
				break;
			}
		}
		return isFav;
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_START:

					// Without usable coordinates nothing loads and isStart stays true, so the next
					// location fix retries.
					if (checkLocation()) {
						isStart = false;
						initLoading();
						loadingDialog.show();
						task = new LoadTask();
						task.execute();
					}

					break;
				case LOAD_SUCCESS:

					// Renders toutletList into the content_main container, then dismisses the
					// dialog.
					BuilderToutletList builder = new BuilderToutletList(
							ToutletListActivity.this, toutletList,
							R.id.content_main, null);
					builder.Builder();
					loadingDialog.dismiss();
					break;
				case LOAD_FILED:
					loadingDialog.dismiss();
					break;
				case LOAD_CANCEL:
					// A cancelled AsyncTask skips onPostExecute, so neither SUCCESS nor FILED
					// follows a cancel.
					loadingDialog.hide();
					task.cancel(true);
					break;
				default:
					break;

				}
			}
		};
	}

	/**
	 * Runs off the main thread and rewrites toutletList; it returns "success" or "failed", which
	 * onPostExecute turns into a handler message.
	 */
	private class LoadTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
				ToutletDao outletDao = new ToutletDao(ToutletListActivity.this);
				// The list is replaced before filling. An exception partway fails the load.
				toutletList = new ArrayList<ToutletModel>();
				ArrayList<ToutletModel> _toutletList = outletDao
						.getToutletListByCity(cityName);

				// Favourites must be loaded before the loop, since isFavOutlet scans them.
				favToutletList = outletDao.getFavToutletlist();
				// A non-numeric coordinate throws NumberFormatException, which the catch turns
				// into "failed".
				double lat1 = Double.parseDouble(curLat);
				double lon1 = Double.parseDouble(curLon);
				for (ToutletModel outletModel : _toutletList) {
					double lat2 = Double.parseDouble(outletModel.getOutletLat());
					double lon2 = Double.parseDouble(outletModel.getOutletLon());
					// The distance from the device to each outlet is stored on the model for the
					// comparator to sort by.
					double dis = PubFun.getDistance(lat1, lon1, lat2, lon2);
					outletModel.setDistance(dis);
					boolean isFav = isFavOutlet(outletModel.getOutletId());
					outletModel.setFav(isFav);
					toutletList.add(outletModel);
				}

				Collections.sort(toutletList, comparator);

				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "failed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread; any result other than "success" counts as a failure.
			if (result.equals("success")) {
				mHandler.sendEmptyMessage(LOAD_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(LOAD_FILED);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Saves each fix as decimal strings in ConfigHelper and asks for reverse geocoding of the
	 * point in the integer form pointConvert gives. Only the first successful load clears isStart;
	 * before that, every fix triggers another start attempt.
	 */
	protected LocationListener LocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log("locaiton true");
				ConfigHelper.setString(ConfigHelper.LAT,
						location.getLatitude() + "");
				ConfigHelper.setString(ConfigHelper.LON,
						location.getLongitude() + "");
				Log(ConfigHelper.getString(ConfigHelper.LAT, ""));
				GeoPoint ptCenter = new GeoPoint((PubFun.pointConvert(location
						.getLatitude() + "")), PubFun.pointConvert(location
						.getLongitude() + ""));
				mSearch.reverseGeocode(ptCenter);
				if (isStart) {
					mHandler.sendEmptyMessage(LOAD_START);
				}
			}
		}
	};

	@Override
	protected void onPause() {
		// Stops the shared map manager and unregisters the listener, so no fixes arrive while
		// paused.
		TrainApplaction app = (TrainApplaction) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (LocationListener != null) {
			app.mBMapMan.getLocationManager()
					.removeUpdates(LocationListener);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the manager, prepares the search object and re-registers for fixes, then posts
		// LOAD_START, so every resume reloads the list even after isStart is false.
		TrainApplaction app = (TrainApplaction) this.getApplication();
		app.mBMapMan.start();
		initMKSearch(app);
		app.mBMapMan.getLocationManager()
				.requestLocationUpdates(LocationListener);
		super.onResume();
		
		mHandler.sendEmptyMessage(LOAD_START);
	}

}
