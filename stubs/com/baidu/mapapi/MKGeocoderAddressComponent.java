// Stand-in for the Baidu map SDK's address parts of a geocoding result: the city.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String city;
}
