/*
 * Immutable value object: code, name and market are set once in the constructor and only read
 * afterwards.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

/**
 * 模糊查询得到的一只股票：代码、名称、市场。
 */
public class StockItem {

	private final String code;
	private final String name;
	private final int market;

	public StockItem(String code, String name, int market) {
		this.code = code;
		this.name = name;
		this.market = market;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getMarket() {
		return market;
	}
}
