/*
 * Holds one simulated-trading position as strings and turns it into a display row. Setters fill
 * the fields. getBody then emits them in the column order of header, with a return rate that
 * earnRate computes from the current price and the cost price. The row list is one buffer owned by
 * the object and rebuilt on every getBody call.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation.bean;

import com.tencent.qcloud.xiaoshipin.common.utils.Arith;

import java.util.ArrayList;

public class CCDataHolder {
    /**
     * Column labels shared by all instances. Its eight entries line up by position with the eight
     * values getBody adds.
     */
    public static String[] header = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
    private ArrayList<String> body;
    private String HoldNo;   /*持仓编号*/
    private String ProductCode; /*证券代码*/
    private String ProductName;
    private String PosAmount;  /*持仓数量*/
    private String AvailAmount; /*可用数量*/
    private String AvgPosPrice;    /*成本价*/
    private String NewPrice;    /*现价*/
    private String Value;
    private String Profit;    /*持仓盈亏*/

    /**
     * Clears and refills the same list on each call, so a row returned earlier changes when
     * getBody runs again; copy it if it must be kept. Building the row parses NewPrice and
     * AvgPosPrice through earnRate, so both must already hold numeric text.
     */
    public ArrayList<String> getBody() {
        if (body == null) {
            body = new ArrayList<>();
        }
        body.clear();
        body.add(ProductName); //名字
        body.add(Value);  //市值
        body.add(Profit); //持仓盈亏
        body.add(earnRate());  //收益率
        body.add(PosAmount);  //持仓数量
        body.add(AvailAmount);  //可用数量
        body.add(AvgPosPrice);  //成本
        body.add(NewPrice);  //现价
        return body;
    }



    /**
     * Throws NullPointerException or NumberFormatException from Double.valueOf when either price
     * is unset or not numeric. Example: NewPrice 11 and AvgPosPrice 10 give a difference of 1 and
     * a quotient of 0.1, which becomes the text 10.00%.
     */
    private String earnRate() {  //收益率  = (现价-成本) / 成本 * 100
        double newPrice = Double.valueOf(NewPrice);
        double posPrice = Double.valueOf(AvgPosPrice);
        double minus = Arith.sub(newPrice , posPrice);

        // A zero cost price skips the division and yields 0.0%. That has one decimal, unlike the
        // two-decimal text of the computed path.
        if(posPrice != 0){
            try {
                double pow = Arith.div(minus , posPrice , 4);
                double mul = pow * 100;
                return String.format("%.2f", mul) + "%";
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return "0.0%";
            }

        }
        return "0.0%";
    }


    public String getHoldNo() {
        return HoldNo;
    }

    public void setHoldNo(String holdNo) {
        HoldNo = holdNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPosAmount() {
        return PosAmount;
    }

    public void setPosAmount(String posAmount) {
        PosAmount = posAmount;
    }

    public String getAvailAmount() {
        return AvailAmount;
    }

    public void setAvailAmount(String availAmount) {
        AvailAmount = availAmount;
    }

    public String getAvgPosPrice() {
        return AvgPosPrice;
    }

    public void setAvgPosPrice(String avgPosPrice) {
        AvgPosPrice = avgPosPrice;
    }

    public String getNewPrice() {
        return NewPrice;
    }

    public void setNewPrice(String newPrice) {
        NewPrice = newPrice;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getProfit() {
        return Profit;
    }

    public void setProfit(String profit) {
        Profit = profit;
    }
}
