/*
 * Mutable holder for one trade record; every field is a public string and stays null until
 * assigned.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.rank;

/**
 * 一笔成交记录。
 */
public class TradeRecord {
	public String tradeDate;
	public String tradeTime;
	public String direction;
	public String tradePrice;
	public String tradeNum;
	public String holdCount;
	public String fee;
	public String remark;
	public String tradeVolume;
	public String totalAmount;
	public String tip;
}
