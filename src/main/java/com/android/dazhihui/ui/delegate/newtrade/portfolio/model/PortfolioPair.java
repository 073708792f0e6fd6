/*
 * Key and value string pair that cannot change after construction; the no-argument constructor
 * leaves both null.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

public class PortfolioPair
{
	private String key;
	private String value;

	public PortfolioPair()
	{
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	public PortfolioPair(String key,String value)
	{
		this.key=key;
		this.value=value;
	}
}
