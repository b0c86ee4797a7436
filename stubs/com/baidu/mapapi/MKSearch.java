// Stand-in for the Baidu map SDK's search service: reverse geocoding to the nearest city of a small table.
package com.baidu.mapapi;

public class MKSearch {
	/** 城市表: short name (as the outlet table names it), latitude, longitude in degrees */
	private static final String[] CITY_NAMES = { "北京", "上海", "广州", "天津" };
	private static final double[][] CITY_POINTS = { { 39.9042, 116.4074 },
			{ 31.2304, 121.4737 }, { 23.1291, 113.2644 }, { 39.0842, 117.2009 } };

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Answers onGetAddrResult at once, with error 0 and the city nearest to the point.
	 */
	public void reverseGeocode(GeoPoint point) {
		double lat = point.getLatitudeE6() / 1E6;
		double lon = point.getLongitudeE6() / 1E6;
		double cosLat = Math.cos(Math.toRadians(lat));
		int nearest = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < CITY_NAMES.length; i++) {
			double dLat = CITY_POINTS[i][0] - lat;
			double dLon = (CITY_POINTS[i][1] - lon) * cosLat;
			double d = dLat * dLat + dLon * dLon;
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		MKAddrInfo info = new MKAddrInfo();
		info.addressComponents.city = CITY_NAMES[nearest];
		listener.onGetAddrResult(info, 0);
	}
}
