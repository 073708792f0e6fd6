/*
 * Mutable holder for a user's custom profile fields, all kept as strings. The 0/1 flags have
 * defaults: ac is "" and valid is "1", fchat is "0", c2c is "1" and robot is "0". fcircle holds
 * followed fan circles and starts as "0". label has no default and stays null until set.
 */
package com.tencent.im.model;

public class UserCustomInfo {
	// 用来区分在线状态
	private String ac = "";
	// 用来判断ac是否失效 0表示失效 1表示有效
	private String valid = "1";
	// 用来记录文艺小号标签
	private String label;
	// 是否是粉丝圈 0表示不是 1表示是
	private String fchat = "0";
	// 是否可以发起c2c  0表示否 1表示是
	private String c2c = "1";
	// 是否是机器人  0表示否 1表示是
	private String robot = "0";
	// 关注的粉丝圈, 以逗号分割
	private String fcircle = "0";
	
	public String getAc() {
		return ac;
	}
	public void setAc(String ac) {
		this.ac = ac;
	}
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	/**
	 * Returns null until setLabel is called.
	 */
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getFchat() {
		return fchat;
	}
	public void setFchat(String fchat) {
		this.fchat = fchat;
	}
	public String getC2c() {
		return c2c;
	}
	public void setC2c(String c2c) {
		this.c2c = c2c;
	}
	public String getRobot() {
		return robot;
	}
	public void setRobot(String robot) {
		this.robot = robot;
	}
	/**
	 * A comma-separated list per the field comment, but "0" until set.
	 */
	public String getFcircle() {
		return fcircle;
	}
	public void setFcircle(String fcircle) {
		this.fcircle = fcircle;
	}
}
