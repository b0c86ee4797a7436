/*
 * Groups the values of one request in public fields, and most of them also have a getter and
 * setter.
 */
package com.weltarex.train99.model;

public class trainValue {
	public String from;
	public String to;
	public String ymd;
	public String checi;
	public String seat;
	public String utm_source;//渠道参数
	/**
	 * Defaults to "android". Unlike the other fields it has no getter or setter, so it is read and
	 * changed only through the field.
	 */
	public String dev = "android";
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	public String getCheci() {
		return checi;
	}
	public void setCheci(String checi) {
		this.checi = checi;
	}
	public String getSeat() {
		return seat;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	public String getUtm_source() {
		return utm_source;
	}
	public void setUtm_source(String utm_source) {
		this.utm_source = utm_source;
	}
	
	
}
