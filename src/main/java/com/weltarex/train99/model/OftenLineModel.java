/*
 * Serializable route key made of a departure station, an arrival station and a Calendar weekday.
 * Both equals and hashCode use all three values, so lines can be deduplicated in sets and maps.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 最近查询的线路, 出发站、到达站和星期相同即为同一条
 */
public class OftenLineModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fromStation;//出发站
	private String toStation;//到达站
	private int dayOfWeek;//星期, Calendar.DAY_OF_WEEK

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

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OftenLineModel))
			return false;
		OftenLineModel line = (OftenLineModel) o;
		// String.valueOf turns null into "null", so lines with null stations are compared without
		// throwing, and two null stations match.
		return dayOfWeek == line.dayOfWeek && String.valueOf(fromStation).equals(String.valueOf(line.fromStation))
				&& String.valueOf(toStation).equals(String.valueOf(line.toStation));
	}

	@Override
	public int hashCode() {
		// Joins the same three values, for example "A|B|2" for a Monday. Whenever equals holds,
		// the joined strings match, so equal lines always share a hash.
		return (fromStation + "|" + toStation + "|" + dayOfWeek).hashCode();
	}
}
