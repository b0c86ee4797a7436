// Stand-in for the Baidu map SDK's reverse-geocoding result: the address components of a point.
package com.baidu.mapapi;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents = new MKGeocoderAddressComponent();
}
