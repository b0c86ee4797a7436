/*
 * Holds one seat class of a train, with its name, id, price, availability and a nested list of
 * seat types.
 */
package com.weltarex.train99.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 票的信息
 */
public class SeatModel implements Serializable {
	/**
	 * Kept at 1 so the serialized form is not rejected after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String seatId;//座号Id
	private String seatName;//座位名称
	/**
	 * Null until set. Serializing a SeatModel also serializes this list, so its SeatTypeModel
	 * elements must be Serializable too.
	 */
	private ArrayList<SeatTypeModel> seatTypeList;//座位类别信息
	private int seatBookable;//是否有座: 0,无；1,有
	private int seatPrice;//票价
	private int yuPiao;//余票
	
	public String getSeatId() {
		return seatId;
	}
	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}
	public String getSeatName() {
		return seatName;
	}
	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}
	public ArrayList<SeatTypeModel> getSeatTypeList() {
		return seatTypeList;
	}
	public void setSeatTypeList(ArrayList<SeatTypeModel> seatTypeList) {
		this.seatTypeList = seatTypeList;
	}
	public int getSeatBookable() {
		return seatBookable;
	}
	public void setSeatBookable(int seatBookable) {
		this.seatBookable = seatBookable;
	}
	public int getSeatPrice() {
		return seatPrice;
	}
	public void setSeatPrice(int seatPrice) {
		this.seatPrice = seatPrice;
	}
	public int getYuPiao() {
		return yuPiao;
	}
	public void setYuPiao(int yuPiao) {
		this.yuPiao = yuPiao;
	}

}
