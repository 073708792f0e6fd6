/*
 * Mutable holder for one day of capital trend data; the empty constructor leaves all three strings
 * null.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.rank;

/**
 * 资金走势的一天：日期，主值（累计盈亏或总资产），副值（当日盈亏或股票市值）。
 */
public class CapitalDataItem {
	public String date;
	public String mainValue;
	public String subValue;

	public CapitalDataItem() {
	}

	public CapitalDataItem(String date, String mainValue, String subValue) {
		this.date = date;
		this.mainValue = mainValue;
		this.subValue = subValue;
	}
}
