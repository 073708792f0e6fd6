/*
 * Holds a stock's code, name and two preformatted strings, zf and zx.
 */
package com.android.dazhihui.ui.model.stock.market;

/**
 * 24小时个股对象
 */
public class MarketTwentyFourHourStockVo {
	public String code;
	public String name;
	public String zf;
	public String zx;
}
