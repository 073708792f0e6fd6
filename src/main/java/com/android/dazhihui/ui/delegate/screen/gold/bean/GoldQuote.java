/*
 * Keeps one instrument's quote, with prices stored as scaled integers plus a decimals count.
 * GoldQuoteManager fills it from its two reply types, and the getters read prices back as display
 * strings through format. Depth holds levels as flat int pairs.
 */
package com.android.dazhihui.ui.delegate.screen.gold.bean;

public class GoldQuote {

    private String code;

    private int[] depth;

    private int latestPrice;

    private int highPrice;

    private int lowPrice;

    private int openPrice;

    private int prevClose;

    private int settlePrice;
    private String name;

    /**
     * Number of implied decimal places for every price field. It stays 0 until a static reply sets
     * it, and then format prints plain digits.
     */
    private int decimals;

    private String symbol;

    public GoldQuote(String str) {
        this.code = str;
    }

    public int getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(int decode) {
        this.latestPrice = decode;
    }

    public String getHighPrice() {
        return format(this.highPrice, this.decimals);
    }

    public void setHighPrice(int decode) {
        this.highPrice = decode;
    }

    public String getLowPrice() {
        return format(this.lowPrice, this.decimals);
    }

    public void setLowPrice(int decode) {
        this.lowPrice = decode;
    }

    public int[] getDepth() {
        return this.depth;
    }

    public void setDepth(int[] depth) {
        this.depth = depth;
    }

    /**
     * Returns the same string as getHighPrice, because no separate limit value is kept.
     */
    public String getUpLimit() {
        return getHighPrice();
    }

    public String getDownLimit() {
        return getLowPrice();
    }

    public int getDecimalDigits() {
        return getDecimals();
    }

    public String getPrice() {
        return format(this.latestPrice, this.decimals);
    }

    public int getDecimals() {
        return this.decimals;
    }

    public void setDecimals(int b2) {
        this.decimals = b2;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public void setSymbol(String str) {
        this.symbol = str;
    }

    public String getName() {
        return name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setOpenPrice(int decode) {
        this.openPrice = decode;
    }

    public void setPrevClose(int decode) {
        this.prevClose = decode;
    }

    public String getSettlePrice() {
        return format(this.settlePrice, this.decimals);
    }

    public void setSettlePrice(int settlePrice) {
        this.settlePrice = settlePrice;
    }

    /**
     * Turns a scaled integer into a decimal string. A value of 0 gives "--", the sign is dropped,
     * and the digits are left-padded with zeros until at least one digit sits before the point.
     */
    public String format(int value, int decimals) {
        if (value == 0) {
            return "--";
        }
        String absValue = String.valueOf(Math.abs(value));
        // For 5 with decimals 2, "5" becomes "005", so the split yields "0.05"; 12345 gives
        // "123.45".
        while (absValue.length() <= decimals) {
            absValue = "0" + absValue;
        }
        if (decimals == 0) {
            return absValue;
        }
        int dotPosition = absValue.length() - decimals;
        return absValue.substring(0, dotPosition) + "." + absValue.substring(dotPosition);
    }
}
