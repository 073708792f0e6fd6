package com.android.dazhihui.ui.delegate.newtrade.portfolio.model;

public class PositionOrder
{
    private String code;//代码
    private String amount;//成交量
    private String time;//成交时间
    private String price;//成交价格
    private String remark;//备注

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
