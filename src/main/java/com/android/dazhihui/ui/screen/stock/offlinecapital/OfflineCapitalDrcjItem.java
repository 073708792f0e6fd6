/*
 * Holds one record of the day's trades as five strings that are set once in the constructor and
 * then only read through getters, so an instance never changes after it is built; toString prints
 * all five values.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

/**
 * Bean类 表示当日成交
 * 
 */
public class OfflineCapitalDrcjItem {
	
	//名称：买入、卖出等
	private String entrustName;
	//买入or卖出
	private String buyOrSell;
	
	private String price;
	
	//数量
	private String amount;
	
	//证券代码
	private String code;

	/**
	 * Arguments come buyOrSell first and then entrustName, the reverse of the field order, so
	 * positional callers must follow this order; values are stored exactly as passed, nulls
	 * included, with no parsing or checks.
	 */
	public OfflineCapitalDrcjItem(String buyOrSell,String entrustName,String price,String amount,String code) {
		this.buyOrSell = buyOrSell;
		this.entrustName = entrustName;
		this.price = price;
		this.amount = amount;
		this.code = code;
	}

	public String getEntrustName() {
		return entrustName;
	}
	public String getBuyOrSell() {
		return buyOrSell;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}
	public String getCode() {
		return code;
	}
	@Override
	public String toString() {
		return "OfflineCapitalDRCJItem{" +
				"entrustName='" + entrustName + '\'' +
				", buyOrSell='" + buyOrSell + '\'' +
				", price='" + price + '\'' +
				", amount='" + amount + '\'' +
				", code='" + code + '\'' +
				'}';
	}
}
