/*
 * Queries train data from the server. Each public method builds a GET path from URL-encoded
 * parameters, parses the reply as a JSON object through request, and wraps the code, the message
 * and the parsed data in an ApiReturnValue. Train items from the route search and from the
 * single-train lookup share toTrainModel, while stop items are read inline. The code field is
 * required in every reply, and a missing message becomes an empty string.
 */
package com.weltarex.train99.api;

import com.weltarex.train99.model.ApiReturnValue;
import com.weltarex.train99.model.SeatModel;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.model.WayStationModel;
import com.weltarex.train99.util.HttpDownloader;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车次查询接口. 日期都是出发站的乘车日期 yyyyMMdd.
 * 下载失败时 download 返回空串, 解析时抛出 JSONException.
 */
public class StationAPI {
	private static final String SERVER_URL = "http://api.example/train/";

	/**
	 * 站站查询: 当天经过出发站再到到达站的车次
	 */
	public ApiReturnValue<ArrayList<TrainModel>> getStationToStationList(
			String fromStation, String toStation, String date) throws JSONException {
		JSONObject json = request("query?from=" + encode(fromStation) + "&to="
				+ encode(toStation) + "&date=" + encode(date));
		// The list stays null when returnValue is missing or is not an array, so callers can tell
		// "no data" apart from an empty result.
		ArrayList<TrainModel> list = null;
		JSONArray array = json.optJSONArray("returnValue");
		if (array != null) {
			list = new ArrayList<TrainModel>();
			for (int i = 0; i < array.length(); i++) {
				// One malformed item throws out of the whole call, so no partial list is ever
				// returned.
				list.add(toTrainModel(array.getJSONObject(i)));
			}
		}
		return new ApiReturnValue<ArrayList<TrainModel>>(json.getInt("code"),
				json.optString("message"), list);
	}

	/**
	 * 车次的全部停靠站
	 */
	public ApiReturnValue<ArrayList<WayStationModel>> getStationListByTrainNumber(
			String trainNumber, String date) throws JSONException {
		JSONObject json = request("stops?checi=" + encode(trainNumber) + "&date="
				+ encode(date));
		ArrayList<WayStationModel> list = null;
		JSONArray array = json.optJSONArray("returnValue");
		if (array != null) {
			list = new ArrayList<WayStationModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				WayStationModel station = new WayStationModel();
				// Every stop field is required; a missing key throws JSONException.
				station.setStationSerial(item.getInt("stationSerial"));
				station.setStationName(item.getString("stationName"));
				station.setToTime(item.getString("toTime"));
				station.setFromTime(item.getString("fromTime"));
				station.setWaitTime(item.getString("waitTime"));
				station.setDay(item.getInt("day"));
				list.add(station);
			}
		}
		return new ApiReturnValue<ArrayList<WayStationModel>>(json.getInt("code"),
				json.optString("message"), list);
	}

	/**
	 * 按车次号查询两站之间的一个车次
	 */
	public ApiReturnValue<TrainModel> getStationToStationByCheci(String fromStation,
			String toStation, String date, String trainNumber) throws JSONException {
		JSONObject json = request("checi?from=" + encode(fromStation) + "&to="
				+ encode(toStation) + "&date=" + encode(date) + "&checi="
				+ encode(trainNumber));
		TrainModel train = null;
		// Null when returnValue is absent or is not an object, which leaves the train null in the
		// result.
		JSONObject item = json.optJSONObject("returnValue");
		if (item != null) {
			train = toTrainModel(item);
		}
		return new ApiReturnValue<TrainModel>(json.getInt("code"),
				json.optString("message"), train);
	}

	/**
	 * Copies the required fields of one train item, including its nested seatList; any missing key
	 * throws JSONException instead of leaving a field empty.
	 */
	private TrainModel toTrainModel(JSONObject item) throws JSONException {
		TrainModel train = new TrainModel();
		train.setTrinNumber(item.getString("trainNumber"));
		train.setTrainTypeName(item.getString("trainTypeName"));
		train.setFromStation(item.getString("fromStation"));
		train.setToStation(item.getString("toStation"));
		train.setFromTime(item.getString("fromTime"));
		train.setToTime(item.getString("toTime"));
		train.setFromStationTarg(item.getString("fromStationTarg"));
		train.setToStationTarg(item.getString("toStationTarg"));
		train.setToStationDay(item.getInt("toStationDay"));
		ArrayList<SeatModel> seatList = new ArrayList<SeatModel>();
		JSONArray seats = item.getJSONArray("seatList");
		for (int i = 0; i < seats.length(); i++) {
			SeatModel seat = new SeatModel();
			seat.setSeatName(seats.getJSONObject(i).getString("seatName"));
			// getInt truncates a fractional price, so 12.5 becomes 12.
			seat.setSeatPrice(seats.getJSONObject(i).getInt("seatPrice"));
			seatList.add(seat);
		}
		train.setSeatList(seatList);
		return train;
	}

	/**
	 * Only fetches and parses; reading the code and the data is left to each caller.
	 */
	private JSONObject request(String path) throws JSONException {
		return new JSONObject(new HttpDownloader().download(SERVER_URL + path));
	}

	/**
	 * Form-encodes one parameter, so every argument passed to the public methods must be non-null.
	 */
	private String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
