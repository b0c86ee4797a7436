/*
 * Serializable bean describing one saved train: its number, departure and arrival station, dates
 * and times, duration, distance and type. All of these are kept as plain text with no format
 * checks.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 收藏的车次
 */
public class FavTrainModel implements Serializable {
	/**
	 * Kept fixed so stored copies still load after compatible changes; a field whose type changes
	 * makes them fail to load, while a renamed field simply reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	private String trainNumber;//车次
	private String fromStation;//出发站
	private String fromDate;//出发日期
	private String fromTime;//开车时间
	private String toStation;//到达站
	private String toDate;//到达日期
	private String toTime;//到达时间
	/**
	 * Duration and mileage are strings too, so sorting or adding them up requires parsing first.
	 */
	private String useTime;//历时
	private String mileage;//里程
	private String trainType;//车次类型

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getFromStation() {
		return fromStation;
	}

	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getTrainType() {
		return trainType;
	}

	public void setTrainType(String trainType) {
		this.trainType = trainType;
	}
}
