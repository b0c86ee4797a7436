// Stand-in for the Baidu map SDK's location listener: receives the fixes MKLocationManager forwards.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
