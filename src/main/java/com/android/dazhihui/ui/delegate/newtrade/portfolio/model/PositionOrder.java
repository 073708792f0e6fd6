/*
 * Write-only bean for one held stock and its trade details, as sent to the diagnosis service.
 * commitDiagnose serialises a list of these with Gson, which reads the fields directly, so field
 * names become the JSON keys and unset fields are left out under Gson's default settings.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

public class PositionOrder
{
    private String code;//代码
    private String amount;//成交量
    private String time;//成交时间
    private String price;//成交价格
    private String remark;//备注
    private String name;//名称
    private String volume;//持仓量
    private String cost;//成本
    private String profit;//盈亏

    public void setName(String name)
    {
        this.name = name;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public void setCost(String cost)
    {
        this.cost = cost;
    }

    public void setProfit(String profit)
    {
        this.profit = profit;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
