/*
 * Shows one outlet, passed as a "ToutletModel" extra, as a red pin centred at zoom 15, with its
 * name and address labels and a favourite toggle button. initData reads the model and asks
 * ToutletDao whether it is already a favourite. initView and bindView wire the button and labels.
 * The map manager is then ensured and started before the map activity and overlay are set up. The
 * button removes the favourite, which closes the screen on success, or adds it, which flips the
 * state and the label.
 */
package com.weltarex.train99;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.weltarex.train99.dao.ToutletDao;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.widget.OverItemT;

import java.util.List;

public class ToutletMapActivity extends MapActivity implements View.OnClickListener {

	private MapView mapView;

	private MapController controller;

	private ToutletModel Toutlet;

	/**
	 * Read from the DAO in initData and set to true after a successful add; it decides what the
	 * button does.
	 */
	private boolean isFav;

	private View popView;
	private TextView txt_Toutlet_name;
	private TextView txt_Toutlet_address;
	
	private Button canCelFav;

	/**
	 * Coordinates kept as the model's strings; pointConvert turns them into the integers GeoPoint
	 * takes.
	 */
	private String lat;
	private String lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toutlet_map);

		// initData must come first because isFav picks the button label, and initView creates
		// popView before OverItemT receives it.
		initData();
		initView();
		bindView();

		TrainApplaction app = (TrainApplaction) this.getApplication();
		// Created and initialised only if no earlier screen did so, and started before
		// initMapActivity.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new TrainApplaction.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
			

		// The marker and the map centre use the same converted coordinates.
		GeoPoint point = new GeoPoint( PubFun.pointConvert(lat),
				PubFun.pointConvert(lon));
		mapView.setClickable(true);
		mapView.setDrawOverlayWhenZooming(true);

		controller = mapView.getController();
		Drawable drawable = getResources().getDrawable(R.drawable.pin_red);
		OverItemT itemizedOverlay = new OverItemT(drawable, this, mapView,
				popView, controller, txt_Toutlet_name, txt_Toutlet_address);
		List<Overlay> mapOverlays = mapView.getOverlays();
		itemizedOverlay.addOverlay(BuildOverlayItem(lat, lon,
				Toutlet.getOutletName(), Toutlet.getOutletAddress()));
		mapOverlays.add(itemizedOverlay);
		controller.animateTo(point);
		controller.setCenter(point);
		controller.setZoom(15);
	}

	void initData() {
		// Requires extras with a "ToutletModel" entry. The favourite state is looked up once, by
		// outlet id.
		Toutlet = (ToutletModel) this.getIntent().getExtras()
				.getSerializable("ToutletModel");
		ToutletDao dao = new ToutletDao(this);
		isFav = dao.isFaved(Toutlet.getOutletId());
		lat = Toutlet.getOutletLat();
		lon = Toutlet.getOutletLon();
	}

	/**
	 * Converts the string coordinates itself and always uses the red pin; the bounds put the
	 * bitmap's bottom centre on the point, so a 40x60 image gets (-20, -60, 20, 0).
	 */
	private OverlayItem BuildOverlayItem(String sLat, String sLon, String name,
			String address) {
		int lat = PubFun.pointConvert(sLat);
		int lon = PubFun.pointConvert(sLon);
		GeoPoint point = new GeoPoint(lat, lon);
		OverlayItem overlayItem = new OverlayItem(point, name, address);

		Bitmap bmp = BitmapFactory.decodeResource(
				ToutletMapActivity.this.getResources(), R.drawable.pin_red)
				.copy(Bitmap.Config.ARGB_8888, true);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		int dWidth = bitmapDrawable.getIntrinsicWidth();
		int dHeight = bitmapDrawable.getIntrinsicHeight();
		bitmapDrawable.setBounds(-dWidth / 2, -dHeight, dWidth / 2, 0);

		overlayItem.setMarker(bitmapDrawable);
		return overlayItem;
	}

	void initView() {

		mapView = (MapView) this.findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(false);
		txt_Toutlet_name = (TextView) findViewById(R.id.Toutlet_name);
		txt_Toutlet_address = (TextView) findViewById(R.id.txt_map_address);

		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);

		canCelFav = (Button) findViewById(R.id.cancel_fav);
		canCelFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On success, removal closes the screen; a successful add flips isFav and the
				// label, so a second tap removes.
				if (isFav) {
					deleteFav();
				} else {
					addFav();
				}
			}
		});
		// Only the not-favourite label is set here; for a favourite, the layout's own text stays.
		if (!isFav) {
			canCelFav.setText("收藏");
		}
		
		initPopView();
	}

	void bindView() {
		txt_Toutlet_name.setText(Toutlet.getOutletName());
		txt_Toutlet_address.setText(Toutlet.getOutletAddress());
		txt_Toutlet_name.getBackground().setAlpha(200);
		txt_Toutlet_address.getBackground().setAlpha(200);
	}

	/**
	 * A failed delete keeps the screen open and only shows a toast.
	 */
	void deleteFav() {
		ToutletDao dao = new ToutletDao(this);
		if (dao.cancelFavOutlet(Toutlet)) {
			ToutletMapActivity.this.finish();
		} else {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	void addFav() {
		ToutletDao dao = new ToutletDao(this);
		// On failure, isFav and the label stay unchanged.
		if (dao.addFavOutlet(Toutlet)) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			isFav = true;
			canCelFav.setText("取消收藏");
		} else {
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void initPopView() {
		if (popView == null) {
			popView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
			mapView.addView(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// Stops the shared manager while paused; onResume starts it again.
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
	public void onClick(View arg0) {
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
			ToutletMapActivity.this.finish();
		}
	};
	
	protected void jumpTopActivity() {
		// Runs deleteFav, so it removes the favourite and, on success, finishes this screen.
		deleteFav();
	}
	
	
}
