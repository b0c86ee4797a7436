// Stand-in for the Baidu map SDK's map screen base class: an Activity bound to a BMapManager.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	private BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
