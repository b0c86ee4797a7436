/*
 * Holds one train result as a Serializable bean. It carries the train's number and type, its from
 * and to stations with times and flags, the yupiao string, and nested lists of seat classes and
 * stops. Both nested element types, SeatModel and WayStationModel, are Serializable, so the whole
 * object graph serializes together. Every field is a plain getter and setter pair with no checks.
 */
package com.weltarex.train99.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车次
 */
public class TrainModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String trinNumber;// 车次
	private String trainTypeName;// 类型名称
	private String fromStationTarg;// 开车标识
	private String toStationTarg;// 到达标识
	/**
	 * Times are plain strings; this class does not check or parse their format.
	 */
	private String fromTime;
	private String toTime;
	private String fromStation;// 出发地
	private String toStation;// 目的地
	/**
	 * This is a String, while SeatModel keeps its own yuPiao as an int for each seat class.
	 */
	private String yupiao;// 余票
	/**
	 * Both lists stay null until their setters are called, so callers must check for null before
	 * iterating.
	 */
	private ArrayList<SeatModel> seatList;// 座位类型列表
	private ArrayList<WayStationModel> wayStationList;//中途停靠站
	/**
	 * Both day counters stay at 0 when their setters are never called.
	 */
	private int fromStationDay = 0;
	private int toStationDay = 0;
	
	public String getFromStationTarg() {
		return fromStationTarg;
	}

	public void setFromStationTarg(String fromStationTarg) {
		this.fromStationTarg = fromStationTarg;
	}

	public String getToStationTarg() {
		return toStationTarg;
	}

	public void setToStationTarg(String toStationTarg) {
		this.toStationTarg = toStationTarg;
	}

	public String getTrinNumber() {
		return trinNumber;
	}

	public void setTrinNumber(String trinNumber) {
		this.trinNumber = trinNumber;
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

	public String getFromStation() {
		return fromStation;
	}

	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

	public ArrayList<SeatModel> getSeatList() {
		return seatList;
	}

	public void setSeatList(ArrayList<SeatModel> seatList) {
		this.seatList = seatList;
	}

	public ArrayList<WayStationModel> getWayStationList() {
		return wayStationList;
	}

	public void setWayStationList(ArrayList<WayStationModel> wayStationList) {
		this.wayStationList = wayStationList;
	}

	public String getTrainTypeName() {
		return trainTypeName;
	}

	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}

	public String getYupiao() {
		return yupiao;
	}

	public void setYupiao(String yupiao) {
		this.yupiao = yupiao;
	}

	public int getFromStationDay() {
		return fromStationDay;
	}

	public void setFromStationDay(int fromStationDay) {
		this.fromStationDay = fromStationDay;
	}

	public int getToStationDay() {
		return toStationDay;
	}

	public void setToStationDay(int toStationDay) {
		this.toStationDay = toStationDay;
	}
}
