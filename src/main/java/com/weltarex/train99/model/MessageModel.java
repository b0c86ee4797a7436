/*
 * Serializable bean that carries both a message to show, as title and info, and a reminder
 * request. MessageAPI reads the eight fields from trainNumber to notifyLead into its query and
 * never sends the title or info.
 */
package com.weltarex.train99.model;

import java.io.Serializable;

/**
 * 消息, 也是发给服务器的预售提醒
 */
public class MessageModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String messageTitle;//标题
	private String messageInfo;//内容
	private String trainNumber;//车次
	private String fromStation;//出发站
	private String toStation;//到达站
	/**
	 * Sent to the server exactly as given; nothing here checks or formats the date.
	 */
	private String ticketDate;//乘车日期
	private String notifyType;//提醒方式
	private String notifyChannel;//提醒渠道
	private String notifyTarget;//提醒对象
	/**
	 * Stored as text like every other field, because the query sends each value as a string. All
	 * eight reminder fields must be non-null before the model is pushed or cancelled, since
	 * MessageAPI encodes each one.
	 */
	private String notifyLead;//提前小时数

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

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

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

	public String getTicketDate() {
		return ticketDate;
	}

	public void setTicketDate(String ticketDate) {
		this.ticketDate = ticketDate;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getNotifyChannel() {
		return notifyChannel;
	}

	public void setNotifyChannel(String notifyChannel) {
		this.notifyChannel = notifyChannel;
	}

	public String getNotifyTarget() {
		return notifyTarget;
	}

	public void setNotifyTarget(String notifyTarget) {
		this.notifyTarget = notifyTarget;
	}

	public String getNotifyLead() {
		return notifyLead;
	}

	public void setNotifyLead(String notifyLead) {
		this.notifyLead = notifyLead;
	}
}
