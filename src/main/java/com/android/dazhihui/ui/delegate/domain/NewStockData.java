/*
 * Plain mutable holder for one record of fourteen values, each kept as a String, with one getter
 * and one setter per field and no other logic. Nothing is validated, converted or defaulted, so a
 * getter returns null until its setter has run and otherwise returns exactly what was last stored.
 */
package com.android.dazhihui.ui.delegate.domain;

public class NewStockData {
    /**
     * Amounts, prices and counts such as buyNum, buyPrice and needPay are stored as text, so
     * callers must parse them before doing arithmetic; a value that will not parse is still kept
     * as given.
     */
    private String buyNum;
    private String buyPrice;
    private String buyTime;
    private String canUseMoney;
    /**
     * isTradeDay is a String rather than a boolean, so callers must compare it against the text
     * the producer wrote instead of testing it directly.
     */
    private String isTradeDay;
    private String needPay;
    private String newStockTip;
    private String phBegin;
    private String phNum;
    private String phTime;
    private String stockCode;
    private String stockName;
    private String zqDate;
    private String zqNum;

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

    public String getBuyTime() {
        return this.buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getBuyPrice() {
        return this.buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getBuyNum() {
        return this.buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getPhTime() {
        return this.phTime;
    }

    public void setPhTime(String phTime) {
        this.phTime = phTime;
    }

    public String getPhBegin() {
        return this.phBegin;
    }

    public void setPhBegin(String phBegin) {
        this.phBegin = phBegin;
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

    public String getZqNum() {
        return this.zqNum;
    }

    public void setZqNum(String zqNum) {
        this.zqNum = zqNum;
    }

    public String getNeedPay() {
        return this.needPay;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getCanUseMoney() {
        return this.canUseMoney;
    }

    public void setCanUseMoney(String canUseMoney) {
        this.canUseMoney = canUseMoney;
    }

    public String getNewStockTip() {
        return this.newStockTip;
    }

    public void setNewStockTip(String newStockTip) {
        this.newStockTip = newStockTip;
    }

    public String getIsTradeDay() {
        return this.isTradeDay;
    }

    public void setIsTradeDay(String isTradeDay) {
        this.isTradeDay = isTradeDay;
    }
}
