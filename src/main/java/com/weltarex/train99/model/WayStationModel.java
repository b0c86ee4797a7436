/*
 * Describes one stop on a train's route: its position, name, times, stop duration, train number
 * and day number.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 途中停靠站信息
 */
public class WayStationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int stationSerial;//站序
	private String stationName;//站名
	/**
	 * The three time fields start as "-", so a stop with no value set still gives printable text
	 * instead of null.
	 */
	private String fromTime = "-";//开车时间
	private String toTime = "-";//到达时间
	private String waitTime = "-";//已停靠时间，分钟
	/**
	 * Null until set, unlike the time fields.
	 */
	private String subTrainNumber;//车次
	/**
	 * Starts at 0, as does stationSerial, when not set.
	 */
	private int day;//第x天
	
	public int getStationSerial() {
		return stationSerial;
	}
	public void setStationSerial(int stationSerial) {
		this.stationSerial = stationSerial;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getFromTime() {
		return fromTime;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public String getToTime() {
		return toTime;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public String getWaitTime() {
		return waitTime;
	}
	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}
	public String getSubTrainNumber() {
		return subTrainNumber;
	}
	public void setSubTrainNumber(String subTrainNumber) {
		this.subTrainNumber = subTrainNumber;
	}

	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
}
