// Stand-in for the Baidu map SDK's location manager: forwards the Android LocationManager's GPS fixes.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private LocationManager systemManager;
	private Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		systemManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Delivers the last known GPS location at once if there is one, then every new GPS fix on the
	 * main looper.
	 */
	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || systemManager == null) {
			return;
		}
		removeUpdates(listener);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		forwarders.put(listener, forwarder);
		systemManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, forwarder, Looper.getMainLooper());
		Location last = systemManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			listener.onLocationChanged(last);
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			systemManager.removeUpdates(forwarder);
		}
	}

	void removeAllUpdates() {
		for (android.location.LocationListener forwarder : forwarders.values()) {
			systemManager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}

	/** Fixes are forwarded as the Android LocationManager gives them; no interval is applied. */
	public void setNotifyInternal(int interval, int distance) {
	}
}
