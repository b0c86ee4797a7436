/*
 * Base activity that other screens extend. It reports lifecycle and errors to the Umeng analytics
 * agent and offers ready-made click listeners for home, personal and back navigation. It also
 * turns location updates into a stored city name. The location listener saves latitude and
 * longitude through ConfigHelper, builds a GeoPoint from them and asks mSearch to reverse geocode
 * it. The MKSearch listener set up by initMKSearch then stores the city from the address result.
 * initMKSearch has to run before location updates arrive, since the listener calls mSearch, which
 * starts as null.
 */
package com.weltarex.train99;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.weltarex.train99.util.ConfigHelper;
import com.weltarex.train99.util.PubFun;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements OnClickListener {
	public String TAG = "test";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the analytics agent's error reporting for every subclass that calls
		// super.onCreate.
		MobclickAgent.onError(this);
	}

	protected OnClickListener homeClickListener = new OnClickListener() {
		public void onClick(View v) {
			jumpTopActivity();
		}
	};
	protected OnClickListener perClickListener = new OnClickListener() {
		public void onClick(View v) {
			showPersonalActivity();
		}
	};

	/**
	 * Opens the same PersonalActivity as perClickListener.
	 */
	protected OnClickListener myTrainClickListener = new OnClickListener() {
		public void onClick(View v) {
			showPersonalActivity();
		}
	};

	protected OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics agent can measure time spent on
		// each screen.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty so that subclasses registering this activity as a listener override it with their own
	 * handling.
	 */
	public void onClick(View v) {

	}

	protected void jumpTopActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, TableActivity.class);
		// With CLEAR_TOP, if TableActivity is already in the task, the activities above it are
		// finished instead of a new copy being stacked on top.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	protected void showPersonalActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, PersonalActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Each call replaces mSearch with a new MKSearch bound to the application's map manager; of
	 * all the callbacks, only the address result acts.
	 */
	public void initMKSearch(TrainApplaction app) {
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetRGCShareUrlResult(String url, int error) {
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Only error code 0 is handled; any other code leaves the stored city unchanged.
				if (error == 0) {
					MKGeocoderAddressComponent mac = res.addressComponents;
					String cityName = mac.city;
					// A null city keeps the previously saved value.
					if (cityName != null) {
						ConfigHelper.setString(ConfigHelper.CITY, cityName);
					}
				}
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}
		});
	}

	protected LocationListener bdLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log("locaiton true");
				// Coordinates are stored as decimal strings by concatenating with "", so 39.9 is
				// saved as "39.9".
				ConfigHelper.setString(ConfigHelper.LAT,
						location.getLatitude() + "");
				ConfigHelper.setString(ConfigHelper.LON,
						location.getLongitude() + "");
				Log(ConfigHelper.getString(ConfigHelper.LAT, ""));
				// PubFun.pointConvert turns each coordinate string into the value the GeoPoint
				// constructor takes.
				GeoPoint ptCenter = new GeoPoint(
						PubFun.pointConvert(location.getLatitude() + ""),
						PubFun.pointConvert(location.getLongitude() + ""));
				// The answer arrives asynchronously in onGetAddrResult above, which saves the
				// city.
				mSearch.reverseGeocode(ptCenter);

			}
		}
	};
	public MKSearch mSearch = null;

	/** 输出LOG **/
	public void Log(String Msg) {
		// BuildConfig.DEBUG is false here, so nothing is logged.
		if (BuildConfig.DEBUG)
			Log.v("----train99----", Msg);
	}

	/** 弹出TOAST提示信息 **/
	public void ShowToast(String Msg) {
		// A null message is shown as the text "null" instead of being passed to Toast.
		if (Msg == null)
			Msg = "null";
		Toast.makeText(this, Msg, Toast.LENGTH_SHORT).show();
	}

}
