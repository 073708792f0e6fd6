/*
 * Read-only record of one trade: name, code, time, amount, price and remark, all kept as strings
 * and set only through the full constructor.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

/**订单*/
public class PortfolioEntry
{
    private String name;
    private String code;
    private String time;
    private String amount;
    private String price;
    private String remark;

    public PortfolioEntry()
    {
    }

    public String getRemark()
    {
        return remark;
    }

    /**
     * Takes code before name, unlike the field order.
     */
    public PortfolioEntry(String code, String name, String time, String amount, String price, String remark)
    {
        super();
        this.name = name;
        this.code = code;
        this.time = time;
        this.amount = amount;
        this.price = price;
        this.remark = remark;
    }

    public String getCode()
    {
        return code;
    }
    /**
     * This time text is what PortfolioUtil.TIME_ORDER strips of date markers and colons before
     * comparing.
     */
    public String getTime()
    {
        return time;
    }
    public String getAmount()
    {
        return amount;
    }

    public String getPrice()
    {
        return price;
    }

    public String getName()
    {
        return name;
    }
}
