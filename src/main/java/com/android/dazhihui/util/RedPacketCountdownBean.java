/*
 * Holds the data of a countdown red packet, with one plain getter and setter per field and no
 * logic of its own.
 */
package com.android.dazhihui.util;

/**
 * 倒计时红包：发送者账号与名称、红包类型、发送时间、标题、头像
 */
public class RedPacketCountdownBean {

	private String accid;
	private String payer_act;
	/**
	 * red_type is a primitive, so it reads 0 until set, while each String field reads null until
	 * set.
	 */
	private int red_type;
	private String send_time;
	private String title;
	private String faceUrl;

	/**
	 * Accessor names keep the fields' underscores, as in getPayer_act and getRed_type.
	 */
	public String getAccid() { return accid; }
	public void setAccid(String accid) { this.accid = accid; }
	public String getPayer_act() { return payer_act; }
	public void setPayer_act(String payer_act) { this.payer_act = payer_act; }
	public int getRed_type() { return red_type; }
	public void setRed_type(int red_type) { this.red_type = red_type; }
	public String getSend_time() { return send_time; }
	public void setSend_time(String send_time) { this.send_time = send_time; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getFaceUrl() { return faceUrl; }
	public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
}
