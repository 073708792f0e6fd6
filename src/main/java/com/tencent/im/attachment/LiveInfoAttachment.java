/*
 * Holds a live room's room, group and request ids, title, host and host name, receiver and sender
 * ids, plus result, status and type strings and a show-nick flag. parseData and packData both use
 * the key constants declared here, so the two stay in step. Renaming a constant changes the JSON
 * key in both directions at once. Every value except the flag is carried as a string.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

public class LiveInfoAttachment extends CustomAttachment {

	/**
	 * Wire keys shared by parseData and packData; the receiver key is spelled "liveReciverID"
	 * exactly as written, and both directions depend on that spelling.
	 */
	private static final String KEY_LIVE_ROOM_ID = "liveRoomID";
	private static final String KEY_LIVE_GROUP_ID = "liveGroupID";
	private static final String KEY_LIVE_ROOM_TITLE = "liveRoomTitle";
	private static final String KEY_LIVE_HOST = "liveHost";
	private static final String KEY_LIVE_HOST_NAME = "liveHostName";
	private static final String KEY_LIVE_RECIVER_ID = "liveReciverID";
	private static final String KEY_LIVE_SENDER_ID = "liveSenderID";
	private static final String KEY_REQUEST_ID = "liveRequestID";

	/**
	 * Keys for the state fields, which travel as strings rather than numbers.
	 */
	private static final String KEY_LIVE_RESULT = "liveResult";
	private static final String KEY_LIVE_STATUS = "liveStatus";
	private static final String KEY_LIVE_TYPE = "liveType";
	private static final String KEY_LIVE_NEED_SHOW_NICK = "liveNeedShowNick";

	private String liveRoomID;
	private String liveGroupID;
	private String liveRoomTitle;
	private String liveHost;
	private String liveHostName;
	private String liveReciverID;
	private String liveSenderID;
	private String liveRequestID;

	private String liveResult;
	private String liveStatus;
	private String liveType;
	/**
	 * Boxed, so it is null until set or parsed; isLiveNeedShowNick maps that null to false.
	 */
	private Boolean liveNeedShowNick;

	public String getLiveRoomID() {
		return liveRoomID;
	}

	public void setLiveRoomID(String liveRoomID) {
		this.liveRoomID = liveRoomID;
	}

	public String getLiveGroupID() {
		return liveGroupID;
	}

	public void setLiveGroupID(String liveGroupID) {
		this.liveGroupID = liveGroupID;
	}

	public String getLiveRoomTitle() {
		return liveRoomTitle;
	}

	public void setLiveRoomTitle(String liveRoomTitle) {
		this.liveRoomTitle = liveRoomTitle;
	}

	public String getLiveHost() {
		return liveHost;
	}

	public void setLiveHost(String liveHost) {
		this.liveHost = liveHost;
	}

	public String getLiveHostName() {
		return liveHostName;
	}

	public void setLiveHostName(String liveHostName) {
		this.liveHostName = liveHostName;
	}

	public String getLiveReciverID() {
		return liveReciverID;
	}

	public void setLiveReciverID(String liveReciverID) {
		this.liveReciverID = liveReciverID;
	}

	public String getLiveSenderID() {
		return liveSenderID;
	}

	public void setLiveSenderID(String liveSenderID) {
		this.liveSenderID = liveSenderID;
	}

	public String getLiveRequestID() {
		return liveRequestID;
	}

	public void setLiveRequestID(String liveRequestID) {
		this.liveRequestID = liveRequestID;
	}

	public String getLiveResult() {
		return liveResult;
	}

	public void setLiveResult(String liveResult) {
		this.liveResult = liveResult;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public String getLiveType() {
		return liveType;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	/**
	 * Returns the stored Boolean, treating an unset (null) value as false.
	 */
	public boolean isLiveNeedShowNick() {
		return Boolean.TRUE.equals(liveNeedShowNick);
	}

	/**
	 * Autoboxes the primitive argument, so after this call the field is never null.
	 */
	public void setLiveNeedShowNick(boolean liveNeedShowNick) {
		this.liveNeedShowNick = liveNeedShowNick;
	}

	@Override
	protected void parseData(JSONObject data) {
		// Each getString returns null for an absent key, leaving that field null.
		liveRoomID = data.getString(KEY_LIVE_ROOM_ID);
		liveGroupID = data.getString(KEY_LIVE_GROUP_ID);
		liveRoomTitle = data.getString(KEY_LIVE_ROOM_TITLE);
		liveHost = data.getString(KEY_LIVE_HOST);
		liveHostName = data.getString(KEY_LIVE_HOST_NAME);
		liveReciverID = data.getString(KEY_LIVE_RECIVER_ID);
		liveSenderID = data.getString(KEY_LIVE_SENDER_ID);
		liveRequestID = data.getString(KEY_REQUEST_ID);

		liveResult = data.getString(KEY_LIVE_RESULT);
		liveStatus = data.getString(KEY_LIVE_STATUS);
		liveType = data.getString(KEY_LIVE_TYPE);
		// getBooleanValue returns false for a missing key, so a parsed object always has a
		// non-null flag, e.g. {} parses to false.
		liveNeedShowNick = data.getBooleanValue(KEY_LIVE_NEED_SHOW_NICK);
	}

	@Override
	protected JSONObject packData() {
		JSONObject data = new JSONObject();
		// Every field is put even when null, so the packed object carries all twelve keys.
		data.put(KEY_LIVE_ROOM_ID, liveRoomID);
		data.put(KEY_LIVE_GROUP_ID, liveGroupID);
		data.put(KEY_LIVE_ROOM_TITLE, liveRoomTitle);
		data.put(KEY_LIVE_HOST, liveHost);
		data.put(KEY_LIVE_HOST_NAME, liveHostName);
		data.put(KEY_LIVE_RECIVER_ID, liveReciverID);
		data.put(KEY_LIVE_SENDER_ID, liveSenderID);
		data.put(KEY_REQUEST_ID, liveRequestID);

		data.put(KEY_LIVE_RESULT, liveResult);
		data.put(KEY_LIVE_STATUS, liveStatus);
		data.put(KEY_LIVE_TYPE, liveType);
		// Puts the boxed flag as is: an object never set or parsed packs null here, while a parsed
		// or set one packs true or false.
		data.put(KEY_LIVE_NEED_SHOW_NICK, liveNeedShowNick);
		return data;
	}
}
