/*
 * Shows a list of outlets as map pins, taking the list and the index to highlight from intent
 * extras. onCreate reads the extras and views first. It then makes sure the app-wide BMapManager
 * exists and is started before initMapActivity, and only then builds the overlay. The highlighted
 * outlet gets a red pin, its name and address labels, and the map centre at zoom 13; the others
 * get green pins. Pausing and resuming stop and restart the shared manager.
 */
package com.weltarex.train99;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.widget.OverItemT;

import java.util.ArrayList;
import java.util.List;

public class ToutletListMapActivity extends MapActivity implements
		View.OnClickListener {

	private MapView mapView;

	/**
	 * Replaced by the "outletList" extra; its order decides which outlets fall within the pin
	 * limit.
	 */
	private ArrayList<ToutletModel> toutletList = new ArrayList<ToutletModel>();

	private MapController controller;

	/**
	 * Position in toutletList whose pin is red and where the map centres.
	 */
	private int curIndex = 0;

	private View popView;
	private TextView txt_Toutlet_name;
	private TextView txt_Toutlet_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toutlet_list_map);

		initData();
		initView();

		// The manager is shared by the application; it is created and initialised only if no
		// earlier screen did so, and must be started before initMapActivity.
		TrainApplaction app = (TrainApplaction) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new TrainApplaction.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		BindMapView();
	}

	/**
	 * Decodes the resource into a mutable ARGB_8888 copy and sets bounds that put the image's
	 * bottom centre on the point. A 40x60 image gets bounds (-20, -60, 20, 0), so the pin's tip
	 * marks the location.
	 */
	private OverlayItem BuildOverlayItem(int lat, int lon, int rID, String name,
			String address) {
		GeoPoint point = new GeoPoint(lat, lon);
		OverlayItem overlayItem = new OverlayItem(point, name, address);

		Bitmap bmp = BitmapFactory.decodeResource(
				ToutletListMapActivity.this.getResources(), rID).copy(
				Bitmap.Config.ARGB_8888, true);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		int dWidth = bitmapDrawable.getIntrinsicWidth();
		int dHeight = bitmapDrawable.getIntrinsicHeight();
		bitmapDrawable.setBounds(-dWidth / 2, -dHeight, dWidth / 2, 0);

		overlayItem.setMarker(bitmapDrawable);
		return overlayItem;
	}

	void initData() {
		toutletList = (ArrayList<ToutletModel>) getIntent()
				.getSerializableExtra("outletList");
		// getInt returns 0 when the key is absent, so the first outlet is highlighted by default.
		curIndex = getIntent().getExtras().getInt("curIndex");
	}

	private void initPopView() {
		// Inflated and added only once, anchored at bottom centre and hidden. It is passed to
		// OverItemT, so this must run before that overlay is built.
		if (popView == null) {
			popView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
			mapView.addView(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);
		}
	}

	void initView() {
		mapView = (MapView) this.findViewById(R.id.bmapView);
		txt_Toutlet_name = (TextView) findViewById(R.id.Toutlet_name);
		txt_Toutlet_address = (TextView) findViewById(R.id.txt_map_address);
		// Alpha 200 of 255 makes the label backgrounds partly see-through.
		txt_Toutlet_name.getBackground().setAlpha(200);
		txt_Toutlet_name.setVisibility(View.GONE);
		txt_Toutlet_address.getBackground().setAlpha(200);
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);
	}

	void BindMapView() {
		mapView.setBuiltInZoomControls(false);
		controller = mapView.getController();
		Drawable drawable = getResources().getDrawable(R.drawable.pin_red);

		mapView.setClickable(true);
		mapView.setDrawOverlayWhenZooming(true);

		initPopView();
		OverItemT itemizedOverlay = new OverItemT(drawable, this, mapView,
				popView, controller, txt_Toutlet_name, txt_Toutlet_address);
		List<Overlay> mapOverlays = mapView.getOverlays();

		int cLat = 0, cLon = 0;
		// Draws at most 51 pins, indices 0 to 50; a list of 80 outlets shows only the first 51.
		for (int i = 0; i < toutletList.size() && i <= 50; i++) {
			ToutletModel outletModel = toutletList.get(i);
			int lat = PubFun.pointConvert(outletModel.getOutletLat());
			int lon = PubFun.pointConvert(outletModel.getOutletLon());
			int riD;
			// Only the curIndex pin is red, and it alone sets the labels and the centre point.
			if (i != curIndex) {
				riD = R.drawable.pin_gree;
			} else {
				riD = R.drawable.pin_red;
				cLat = lat;
				cLon = lon;
				txt_Toutlet_name.setText(outletModel.getOutletName());
				txt_Toutlet_address.setText(outletModel.getOutletAddress());
			}
			itemizedOverlay.addOverlay(BuildOverlayItem(lat, lon, riD,
					outletModel.getOutletName(), outletModel.getOutletAddress()));

		}
		mapOverlays.add(itemizedOverlay);

		// If curIndex lies outside the drawn range or the list is empty, cLat and cLon stay 0 and
		// the map centres on GeoPoint(0, 0).
		GeoPoint point = new GeoPoint(cLat, cLon);
		controller.animateTo(point);
		controller.setCenter(point);
		controller.setZoom(13);
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void onPause() {
		// Stops the shared manager while this screen is paused; onResume starts it again.
		TrainApplaction app = (TrainApplaction) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		TrainApplaction app = (TrainApplaction) this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected View.OnClickListener homeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			jumpTopActivity();
		}
	};

	protected View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing TableActivity in the task
	 * instead of stacking another copy.
	 */
	protected void jumpTopActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, TableActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}
}
