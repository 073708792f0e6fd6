/*
 * Serializable holder for one reverse-repo item. Code, show name, annual rate and income per
 * hundred thousand are public fields. The name is private and reachable only through its getter
 * and setter.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.io.Serializable;

/**
 * 国债逆回购品种：代码、名称、显示名、年化利率、每十万元的收益。
 */
public class NationalDebtStock implements Serializable {

	public String stockCode;
	private String stockName;
	public String showName;
	public String annualRate;
	public String income10;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * annualRate and income10 have setters but no getters, so readers take them from the public
	 * fields.
	 */
	public void setAnnualRate(String annualRate) {
		this.annualRate = annualRate;
	}

	public void setIncome10(String income10) {
		this.income10 = income10;
	}
}
