/*
 * Holds one row of a one-click new-stock or convertible-bond subscription in a few fields that
 * many accessor names share. quantity, limit and account each have several getters and setters, so
 * writing through one name changes what all the others read. index and checked carry the row's
 * place in the query result and whether it is selected.
 */
package com.android.dazhihui.ui.delegate.model;

/**
 * 新股、可转债一键申购的一项：代码、名称、委托价格、申购数量、可申购上限、股东账号类别（1021）等。
 * 各界面以不同的名字读写同一些值。
 */
public class ConBondOrder {

	/**
	 * Text fields start as empty strings, not null, and stay so until a setter stores something
	 * else.
	 */
	private String code = "";
	private String name = "";
	private String price = "";
	/** 本次申购（委托）数量 */
	private String quantity = "";
	/** 可申购上限 */
	private String limit = "";
	private String rateValue = "";
	/** 股东账号类别（1021） */
	private String account = "";
	/** 在查询结果中的行号 */
	private int index;
	private boolean checked;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getEntrustPrice() {
		return price;
	}

	public String getPriceValue() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/**
	 * setAmount, setApplyCount and setInputValue all write the same quantity that getQuantity and
	 * its other getters return.
	 */
	public String getAmount() {
		return quantity;
	}

	public void setAmount(String amount) {
		this.quantity = amount;
	}

	public String getEntrustAmount() {
		return quantity;
	}

	public String getDirection() {
		return quantity;
	}

	public String getApplyCount() {
		return quantity;
	}

	public void setApplyCount(String count) {
		this.quantity = count;
	}

	public void setInputValue(String value) {
		this.quantity = value;
	}

	public String getApplyLimit() {
		return limit;
	}

	/**
	 * Every limit setter overwrites one shared value, so the last call wins whichever name it
	 * used.
	 */
	public void setApplyLimit(String limit) {
		this.limit = limit;
	}

	public String getMaxAmount() {
		return limit;
	}

	public void setMaxAmount(String limit) {
		this.limit = limit;
	}

	public String getMin() {
		return limit;
	}

	public void setMin(String limit) {
		this.limit = limit;
	}

	public String getLimitValue() {
		return limit;
	}

	public void setLimitValue(String limit) {
		this.limit = limit;
	}

	public String getUpperLimit() {
		return limit;
	}

	public String getAvailableNum() {
		return limit;
	}

	public String getLowerLimit() {
		return rateValue;
	}

	public void setRateValue(String rateValue) {
		this.rateValue = rateValue;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMarketCode() {
		return account;
	}

	public void setMarketCode(String code) {
		this.account = code;
	}

	/**
	 * setType and setMarketCode both overwrite account, the same field getAccount returns.
	 */
	public void setType(String code) {
		this.account = code;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
