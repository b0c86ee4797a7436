/*
 * Sends one reminder described by a MessageModel to the server as a GET query and turns the JSON
 * reply into an ApiReturnValue holding the reminder id. Push and cancel build the same query and
 * differ only in the path.
 */
package com.weltarex.train99.api;

import com.weltarex.train99.model.ApiReturnValue;
import com.weltarex.train99.model.MessageModel;
import com.weltarex.train99.util.HttpDownloader;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预售提醒接口: 在服务器上登记或取消一条提醒, 返回值为提醒的编号.
 * 下载失败时 download 返回空串, 解析时抛出 JSONException.
 */
public class MessageAPI {
	private static final String SERVER_URL = "http://api.example/message/";

	public ApiReturnValue<Integer> PushMessage(MessageModel msgModel) throws JSONException {
		return request("push?" + toQuery(msgModel));
	}

	public ApiReturnValue<Integer> CancelMessage(MessageModel msgModel) throws JSONException {
		return request("cancel?" + toQuery(msgModel));
	}

	/**
	 * All eight fields must be set, because each passes through URLEncoder; the title and info are
	 * never sent. Values are form-encoded, so a station "A B" is sent as "A+B".
	 */
	private String toQuery(MessageModel msgModel) {
		return "trainNumber=" + encode(msgModel.getTrainNumber())
				+ "&fromStation=" + encode(msgModel.getFromStation())
				+ "&toStation=" + encode(msgModel.getToStation())
				+ "&ticketDate=" + encode(msgModel.getTicketDate())
				+ "&notifyType=" + encode(msgModel.getNotifyType())
				+ "&notifyTarget=" + encode(msgModel.getNotifyTarget())
				+ "&notifyChannel=" + encode(msgModel.getNotifyChannel())
				+ "&notifyLead=" + encode(msgModel.getNotifyLead());
	}

	private ApiReturnValue<Integer> request(String path) throws JSONException {
		JSONObject json = new JSONObject(new HttpDownloader().download(SERVER_URL + path));
		// A reply without returnValue gives a null id, but one that has it as something other than
		// a number, JSON null included, throws. A missing code also throws, while a missing
		// message becomes an empty string.
		Integer id = json.has("returnValue") ? json.getInt("returnValue") : null;
		return new ApiReturnValue<Integer>(json.getInt("code"), json.optString("message"), id);
	}

	private String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
