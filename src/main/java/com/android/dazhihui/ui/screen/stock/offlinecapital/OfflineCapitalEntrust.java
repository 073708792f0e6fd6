/*
 * Holds one account's offline-capital status as seven strings: name, sync state and time, account
 * number, available funds, entrust state and remark. The constructor sets all seven, and setters
 * let every field except account be changed later, so an object can be refreshed in place after a
 * sync.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

public class OfflineCapitalEntrust {

	private String name; // 账号名称
	private String stateTongbu; // 同步状态
	private String tongbuTime; // 同步时间
	private String account; // 账号
	private String availableFunds; // 可用资金
	private String entrustState; //委托状态
	private String remark; //备注


	/**
	 * Parameters follow the field order and are stored as given, with no validation or conversion.
	 */
	public OfflineCapitalEntrust(String name, String stateTongbu, String tongbuTime,
			String account, String availableFunds,String entrustState,String remark) {
		this.name = name;
		this.stateTongbu = stateTongbu;
		this.tongbuTime = tongbuTime;
		this.account = account;
		this.availableFunds = availableFunds;
		this.entrustState = entrustState;
		this.remark = remark;
	}
	
	public String getAvailableFunds() {
		return availableFunds;
	}
	
	public void setAvailableFunds(String availableFunds) {
		this.availableFunds = availableFunds;
	}
	/**
	 * Account has a getter but no setter, so it keeps its constructor value for the object's
	 * lifetime.
	 */
	public String getAccount() {
		return account;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTongbuTime(String tongbuTime) {
		this.tongbuTime = tongbuTime;
	}
	public String getTongbuTime() {
		return tongbuTime;
	}
	public void setStateTongbu(String stateTongbu) {
		this.stateTongbu = stateTongbu;
	}
	public String getStateTongbu() {
		return stateTongbu;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	public void setEntrustState(String entrustState) {
		this.entrustState = entrustState;
	}
	public String getEntrustState() { return entrustState;
	}
	@Override
	public String toString() {
		// Only five fields are printed, and available funds appears under the label keyongzijin,
		// so entrustState and remark never show up in this output.
		return "OfflineCapitalEntrust [name=" + name + ", stateTongbu="
				+ stateTongbu + ", tongbuTime=" + tongbuTime + ", account="
				+ account + ", keyongzijin=" + availableFunds + "]";
	}

}
