/*
 * Holds the plain values of one item: an id, a name, a description, three figures kept as strings
 * and two integer status fields, each with a getter and a setter.
 */
package com.tencent.im.activity.personalhome;

public class ComboBean {
	private String cb_id;
	private String cb_name;
	private String cb_desc;
	private String TotalRisk;
	private String WinRate;
	private String DrawDown;
	/**
	 * stat and cb_stat are separate values; the setters store any int and check no range.
	 */
	private int stat;
	private int cb_stat;


	public String getCb_id() {
		return cb_id;
	}

	public void setCb_id(String cb_id) {
		this.cb_id = cb_id;
	}

	public String getCb_name() {
		return cb_name;
	}

	public void setCb_name(String cb_name) {
		this.cb_name = cb_name;
	}

	public String getCb_desc() {
		return cb_desc;
	}

	public void setCb_desc(String cb_desc) {
		this.cb_desc = cb_desc;
	}

	public String getTotalRisk() {
		return TotalRisk;
	}

	public void setTotalRisk(String totalRisk) {
		TotalRisk = totalRisk;
	}

	public String getWinRate() {
		return WinRate;
	}

	public void setWinRate(String winRate) {
		WinRate = winRate;
	}

	public String getDrawDown() {
		return DrawDown;
	}

	public void setDrawDown(String drawDown) {
		DrawDown = drawDown;
	}

	/**
	 * Returns 0 until setStat is called.
	 */
	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getCb_stat() {
		return cb_stat;
	}

	public void setCb_stat(int cb_stat) {
		this.cb_stat = cb_stat;
	}
}
