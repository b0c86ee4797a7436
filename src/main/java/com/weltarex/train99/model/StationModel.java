/*
 * Serializable bean for one station, holding an id, a name, a short spelling, a pinyin form and an
 * index letter. All are plain strings with no checks, filled and read only through the getters and
 * setters.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 车站
 */
public class StationModel implements Serializable {
	/**
	 * Kept fixed so that stored copies stay loadable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String stationId;//站点Id
	private String stationName;//站名
	private String stationShortName;//简拼
	private String pinyin;//拼音
	private String indexKey;//索引字母

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationShortName() {
		return stationShortName;
	}

	public void setStationShortName(String stationShortName) {
		this.stationShortName = stationShortName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getIndexKey() {
		return indexKey;
	}

	public void setIndexKey(String indexKey) {
		this.indexKey = indexKey;
	}
}
