/*
 * Plain holder for one new-stock query row: eight string fields, each with a getter and setter,
 * and only the default constructor, so every field starts null.
 */
package com.android.dazhihui.ui.delegate.domain;

public class NewStockQueryModel {
    private String beginPh;
    private String finishDate;
    private String phNum;
    private String stockCode;
    private String stockName;
    private String zqDate;
    private String zqNum;
    private String zqPrice;

    public String getStockCode() {
        return this.stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return this.stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getFinishDate() {
        return this.finishDate;
    }

    /**
     * Despite its parameter name, this sets only finishDate; zqDate is stored separately through
     * setZqDate, and neither setter touches the other field.
     */
    public void setFinishDate(String zqDate) {
        this.finishDate = zqDate;
    }

    public String getBeginPh() {
        return this.beginPh;
    }

    public void setBeginPh(String beginPh) {
        this.beginPh = beginPh;
    }

    public String getPhNum() {
        return this.phNum;
    }

    public void setPhNum(String phNum) {
        this.phNum = phNum;
    }

    public String getZqDate() {
        return this.zqDate;
    }

    public void setZqDate(String zqDate) {
        this.zqDate = zqDate;
    }

    public String getZqPrice() {
        return this.zqPrice;
    }

    public void setZqPrice(String zqPrice) {
        this.zqPrice = zqPrice;
    }

    public String getZqNum() {
        return this.zqNum;
    }

    public void setZqNum(String zqNum) {
        this.zqNum = zqNum;
    }
}
