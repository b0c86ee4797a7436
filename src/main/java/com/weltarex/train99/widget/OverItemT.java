/*
 * Map overlay on the Baidu map API that keeps a list of OverlayItem markers and a pop-up bubble
 * view. addOverlay appends an item and calls populate so the base class reads items back through
 * size and createItem. Tapping a marker focuses it and, when a bubble exists, onFocusChanged moves
 * the map to the point, fills the bubble with the item's title and snippet and anchors it there. A
 * tap elsewhere hides the bubble first, then passes the tap to the base class.
 */
package com.weltarex.train99.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.weltarex.train99.R;

import java.util.ArrayList;

public class OverItemT extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	private Context mContext;
	private MapView mapView;
	private Drawable marker;
	private View popView;
	private GeoPoint point = null;
	private MapController mapContr;
	private TextView outletName, outletAddress;

	public OverItemT(Drawable marker, Context context, MapView mapView,
			View popView, MapController mapContr, TextView outletName,
			TextView outletAdd) {

		// boundCenterBottom sets the drawable's bounds so its bottom centre sits on each item's
		// point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		this.mapView = mapView;
		this.popView = popView;
		this.mapContr = mapContr;
		this.outletName = outletName;
		this.outletAddress = outletAdd;
	}

	public void addOverlay(OverlayItem overlay) {
		mapOverlays.add(overlay);
		// populate must follow each change to the list, otherwise the base class keeps drawing the
		// old item count.
		this.populate();
	}

	/**
	 * 重新调用populate()刷新覆盖物资源
	 */
	public void updateOverlay() {
		this.populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mapOverlays.get(i);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int i) {
		// The item is focused whether or not a bubble exists; only the bubble update depends on
		// popView.
		setFocus(mapOverlays.get(i));
		if (popView != null) {
			onFocusChanged(mapOverlays.get(i));

		}
		// Returning true marks the tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {

		if (popView != null) {
			// The bubble is hidden before the base class handles the tap, so it stays hidden
			// unless a marker tap shows it again.
			popView.setVisibility(View.GONE);
		}
		return super.onTap(geoPoint, mapView);
	}

	public void onFocusChanged(OverlayItem newFocus) {
		if (newFocus != null) {
			point = newFocus.getPoint();
			mapContr.animateTo(point);
			// The address goes to the TextView given at construction, while the name view is
			// looked up inside popView.
			outletAddress.setText(newFocus.getSnippet());

			TextView _outletName = (TextView) popView
					.findViewById(R.id.map_bubble_outletName);
			_outletName.setText(newFocus.getTitle());
			// updateViewLayout needs popView to be a child of mapView already; BOTTOM_CENTER puts
			// the bubble's bottom edge on the point.
			mapView.updateViewLayout(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					point, MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.VISIBLE);
		}
	}
}
