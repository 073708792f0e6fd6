/*
 * Models one gold entrust order as text fields and exposes it in two ways: getBody flattens all
 * fields into a reused list in a fixed order, and getData fills a table row by matching header
 * titles. The static header array lists six column titles for callers to use, and getData also
 * recognises longer titles such as the entrust date. Fields are set one by one through the setters
 * before either view is read.
 */
package com.android.dazhihui.ui.screen.stock.gold.bean;

import java.util.ArrayList;

public class GoldEntrustBean {

    /**
     * Reused by every getBody call, so a list returned earlier is overwritten by the next call.
     */
    private ArrayList<String> body;
    /**
     * Public and mutable, so a change made by one caller is seen by all.
     */
    public static String[] header = { "合约代码", "状态", "可撤", "委托", "委托价", "类型"};

    private String goldCode; // 合约代码
    private String entrustNo; // 委托号
    private String entrustDate; // 委托日期
    private String entrustTime; // 委托时间
    private String entrustType; // 委托类型
    private String entrustPrice; // 委托价
    private String entrustAmount; // 委托手数
    private String bargainAmount; // 成交手数
    private String noBargainAmount; // 未成交手数
    private String entrustStatus; // 委托状态

    /**
     * Clears and refills the shared list with all ten fields in declaration order: code, entrust
     * number, date, time, type, price, entrust amount, bargain amount, unfilled amount, status.
     * Callers that keep the result must copy it before calling again.
     */
    public ArrayList<String> getBody() {
        if (body == null)
            body = new ArrayList<>();

        body.clear();
        body.add(goldCode);
        body.add(entrustNo);
        body.add(entrustDate);
        body.add(entrustTime);
        body.add(entrustType);
        body.add(entrustPrice);
        body.add(entrustAmount);
        body.add(bargainAmount);
        body.add(noBargainAmount);
        body.add(entrustStatus);
        return body;
    }

    public String getGoldCode() {
        return goldCode;
    }

    public void setGoldCode(String goldCode) {
        this.goldCode = goldCode;
    }

    public String getEntrustNo() {
        return entrustNo;
    }

    public void setEntrustNo(String entrustNo) {
        this.entrustNo = entrustNo;
    }

    public String getEntrustDate() {
        return entrustDate;
    }

    public void setEntrustDate(String entrustDate) {
        this.entrustDate = entrustDate;
    }

    public String getEntrustTime() {
        return entrustTime;
    }

    public void setEntrustTime(String entrustTime) {
        this.entrustTime = entrustTime;
    }

    public String getEntrustType() {
        return entrustType;
    }

    public void setEntrustType(String entrustType) {
        this.entrustType = entrustType;
    }

    public String getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustAmount() {
        return entrustAmount;
    }

    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    public String getBargainAmount() {
        return bargainAmount;
    }

    public void setBargainAmount(String bargainAmount) {
        this.bargainAmount = bargainAmount;
    }

    public String getNoBargainAmount() {
        return noBargainAmount;
    }

    public void setNoBargainAmount(String noBargainAmount) {
        this.noBargainAmount = noBargainAmount;
    }

    public String getEntrustStatus() {
        return entrustStatus;
    }

    public void setEntrustStatus(String entrustStatus) {
        this.entrustStatus = entrustStatus;
    }

    /**
     * Writes one cell per header into dataArray and sets the matching colorArray slot, so both
     * arrays need at least headerArray.length slots. Unknown titles leave the data slot untouched.
     * Several titles share a field, so "时间" and "委托时间" both give entrustTime.
     */
    public void getData(String[] headerArray, String[] dataArray, int[] colorArray, int currentStatus) {
        for (int i = 0; i < headerArray.length; i++) {
            // The color is the same fixed value for every column.
            colorArray[i] = 0xff333333;
            if (headerArray[i].equals("合约代码")) {
                dataArray[i] = getGoldCode();
            } else if (headerArray[i].equals("时间")) {
                dataArray[i] = getEntrustTime();
            } else if (headerArray[i].equals("委托价")) {
                dataArray[i] = getEntrustPrice();
            } else if (headerArray[i].equals("类型")) {
                dataArray[i] = getEntrustType();
            } else if (headerArray[i].equals("可撤/委托")) {
                dataArray[i] = getNoBargainAmount() + "/" + getEntrustAmount();
            } else if(headerArray[i].equals("状态")) {
                dataArray[i] = getEntrustStatus();
            } else if (headerArray[i].equals("委托日期")) {
                dataArray[i] = getEntrustDate();
            } else if (headerArray[i].equals("委托时间")) {
                dataArray[i] = getEntrustTime();
            } else if (headerArray[i].equals("委托类型")) {
                dataArray[i] = getEntrustType();
            } else if (headerArray[i].equals("委托价格")) {
                dataArray[i] = getEntrustPrice();
            } else if (headerArray[i].equals("委托手数")) {
                dataArray[i] = getEntrustAmount();
            } else if (headerArray[i].equals("成交手数")) {
                dataArray[i] = getBargainAmount();
            } else if (headerArray[i].equals("委托状态")) {
                dataArray[i] = getEntrustStatus();
            }
        }
    }
}
