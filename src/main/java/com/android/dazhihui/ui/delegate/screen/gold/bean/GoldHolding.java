/*
 * Holds one gold position row that GoldHoldingsManager fills from a holdings query;
 * GoldDetailFetcher later adds fee and floating profit to the holding with the matching code.
 */
package com.android.dazhihui.ui.delegate.screen.gold.bean;

public class GoldHolding {

    private String code;

    private String name;

    /**
     * Stays 0 until a detail reply for this code carries a non-empty fee.
     */
    private float fee;

    private float floatingProfit;

    private String date;

    public String getCode() {
        return code;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public String getName() {
        return name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float f) {
        this.fee = f;
    }

    public float getFloatingProfit() {
        return floatingProfit;
    }

    public void setFloatingProfit(float f) {
        this.floatingProfit = f;
    }

    public void setDate(String str) {
        this.date = str;
    }
}
