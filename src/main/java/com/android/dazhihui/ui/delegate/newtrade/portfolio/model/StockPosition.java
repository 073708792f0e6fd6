/*
 * Mutable holder for one stock position: market, code, name, volume, cost, profit, currency and
 * price, all as strings.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

public class StockPosition
{
	private String market;
	private String code;
	private String name;
	private String volume;
	private String cost;
	private String profit;
	private String currency;
	private String price;

	/**
	 * Parameter order here is code, name, market, cost, volume, profit, currency, which differs
	 * from the other constructor; callers must match this order exactly, since every argument is a
	 * String and a mismatch still compiles.
	 */
	public StockPosition(String code, String name, String market, String cost, String volume, String profit, String cur)
	{
		this.code = code;
		this.name = name;
		this.market = market;
		this.cost = cost;
		this.volume = volume;
		this.profit = profit;
		currency = cur;
	}

	/**
	 * Market comes first here and no currency is set, so currency stays null; neither constructor
	 * sets price.
	 */
	public StockPosition(String market, String code, String name, String volume, String cost, String profit)
	{
		this.market = market;
		this.code = code;
		this.name = name;
		this.volume = volume;
		this.cost = cost;
		this.profit = profit;
	}

	public StockPosition()
	{

	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public void setProfit(String profit)
	{
		this.profit = profit;
	}

	public void setVolume(String volume)
	{
		this.volume = volume;
	}

	/**
	 * Writes the same volume field as setVolume, so whichever runs last wins.
	 */
	public void setCount(String count)
	{
		this.volume = count;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getPrice()
	{
		return price;
	}

	public void setMarket(String market)
	{
		this.market = market;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCost(String cost)
	{
		this.cost = cost;
	}

	public String getCode()
	{
		return code;
	}

	public String getCost()
	{
		return cost;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getProfit()
	{
		return profit;
	}

	public String getVolume()
	{
		return volume;
	}

	public String getMarket()
	{
		return market;
	}

	public String getName()
	{
		return name;
	}
}
