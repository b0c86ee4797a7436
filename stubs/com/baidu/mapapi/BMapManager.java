// Stand-in for the Baidu map SDK's manager: key check (always rejected here), start/stop, location manager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private MKLocationManager locationManager;
	private boolean started;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/**
	 * This stand-in can verify no key, so it reports the key as rejected and returns false.
	 */
	public boolean init(String strKey, MKGeneralListener listener) {
		// 300: the map key was rejected
		if (listener != null) {
			listener.onGetPermissionState(300);
		}
		return false;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		stop();
		locationManager.removeAllUpdates();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
