package com.android.dazhihui.ui.screen.stock.offlinecapital;

/**
 * One holding of an entrust account kept offline (a row of offline_capital): the account
 * (quanshang name, also called the entrust name), the stock, the cost price, the amount held and
 * available, the stock type, and the profit or loss and its rate as last reported. The current
 * price and its decimal length are not stored; they come with the last quote.
 */
public class OfflineCapital {

	private String quanshangName;
	private String name;
	private String code;
	private String cost;
	private int amount;
	private int availableAmount;
	private int type;
	private String profitOrLoss;
	private String profitOrLossDeviation;
	private double currentPrice;
	private int decimalLength = 2;

	public OfflineCapital() {
	}

	public OfflineCapital(String quanshangName, String name, String code, String cost, int amount,
			int availableAmount, int type, String profitOrLoss, String profitOrLossDeviation) {
		this.quanshangName = quanshangName;
		this.name = name;
		this.code = code;
		this.cost = cost;
		this.amount = amount;
		this.availableAmount = availableAmount;
		this.type = type;
		this.profitOrLoss = profitOrLoss;
		this.profitOrLossDeviation = profitOrLossDeviation;
	}

	public String getQuanshangName() {
		return quanshangName;
	}

	public String getAccount() {
		return quanshangName;
	}

	public String getEntrustName() {
		return quanshangName;
	}

	public void setEntrustName(String entrustName) {
		this.quanshangName = entrustName;
	}

	public String getName() {
		return name;
	}

	public String getStockName() {
		return name;
	}

	public void setStockName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getStockCode() {
		return code;
	}

	public void setStockCode(String code) {
		this.code = code;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * The cost as a number; 0 when it is missing or not a number.
	 */
	public double getCostPrice() {
		try {
			return Double.parseDouble(cost);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	public int getAmount() {
		return amount;
	}

	public int getQuantity() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getAvailableAmount() {
		return availableAmount;
	}

	public int getType() {
		return type;
	}

	public void setStockType(int type) {
		this.type = type;
	}

	public String getProfitOrLoss() {
		return profitOrLoss;
	}

	public String getProfitOrLossDeviation() {
		return profitOrLossDeviation;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getDecimalLength() {
		return decimalLength;
	}
}
