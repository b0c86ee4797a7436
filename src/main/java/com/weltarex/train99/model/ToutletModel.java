/*
 * Serializable bean for one ticket outlet. It holds the outlet's identity, address, region,
 * opening hours and coordinates as text, plus a computed distance and a saved flag.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 代售点
 */
public class ToutletModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String outletId;//代售点Id
	private String outletName;//名称
	private String outletAddress;//地址
	/**
	 * Coordinates stay as text: PubFun.pointConvert takes such a degree string directly, and
	 * Double.parseDouble turns it into the values PubFun.getDistance needs.
	 */
	private String outletLat;//纬度
	private String outletLon;//经度
	private String province;//省
	private String city;//市
	private String county;//区县
	private String outletOpenTime;//营业时间
	/**
	 * In metres, the unit PubFun.getDistance returns; it is 0 until set, which cannot be told
	 * apart from a real zero distance.
	 */
	private double distance;//距离, 米
	/**
	 * False until set, so a newly built outlet counts as not saved.
	 */
	private boolean fav;//是否收藏

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getOutletName() {
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public String getOutletAddress() {
		return outletAddress;
	}

	public void setOutletAddress(String outletAddress) {
		this.outletAddress = outletAddress;
	}

	public String getOutletLat() {
		return outletLat;
	}

	public void setOutletLat(String outletLat) {
		this.outletLat = outletLat;
	}

	public String getOutletLon() {
		return outletLon;
	}

	public void setOutletLon(String outletLon) {
		this.outletLon = outletLon;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getOutletOpenTime() {
		return outletOpenTime;
	}

	public void setOutletOpenTime(String outletOpenTime) {
		this.outletOpenTime = outletOpenTime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}
}
