/*
 * Carries one closed-out stock record between Android components as a Parcelable. writeToParcel
 * writes fifteen string fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. All values are text, so numbers and dates are
 * neither parsed nor checked here. Ten fields have getters and setters; tradeDate, tradePrice,
 * tradeNum, tradeVolume and getProAndLoss have none in this class and are set only from a parcel.
 */
package com.android.dazhihui.ui.delegate.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class EmptyAccountData implements Parcelable {
    /**
     * The framework calls this to rebuild instances from a parcel; newArray just allocates an
     * array of nulls of the given size.
     */
    public static final Creator<EmptyAccountData> CREATOR = new Creator<EmptyAccountData>() {
        public EmptyAccountData createFromParcel(Parcel source) {
            return new EmptyAccountData(source);
        }

        public EmptyAccountData[] newArray(int size) {
            return new EmptyAccountData[size];
        }
    };
    private String beginBuyDate;
    private String cumIncome;
    private String cumInput;
    private String emptyPosDate;
    private String getProAndLoss;
    private String holdPosDays;
    private String profitAndLoss;
    private String profitAndLossScale;
    private String stockCode;
    private String stockName;
    private String tradeCost;
    private String tradeDate;
    private String tradeNum;
    private String tradePrice;
    private String tradeVolume;

    /**
     * Reads fields in exactly the order writeToParcel writes them, stockCode first and
     * getProAndLoss last. Adding, removing or reordering a field in one method without the other
     * shifts every later value into the wrong field. readString yields null wherever null was
     * written.
     */
    protected EmptyAccountData(Parcel in) {
        this.stockCode = in.readString();
        this.stockName = in.readString();
        this.beginBuyDate = in.readString();
        this.emptyPosDate = in.readString();
        this.holdPosDays = in.readString();
        this.profitAndLoss = in.readString();
        this.profitAndLossScale = in.readString();
        this.tradeCost = in.readString();
        this.cumInput = in.readString();
        this.cumIncome = in.readString();
        this.tradeDate = in.readString();
        this.tradePrice = in.readString();
        this.tradeNum = in.readString();
        this.tradeVolume = in.readString();
        this.getProAndLoss = in.readString();
    }

    /**
     * Leaves every field null until setters fill it; nulls pass through writeToParcel and come
     * back as null.
     */
    public EmptyAccountData() {
    }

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

    public String getBeginBuyDate() {
        return this.beginBuyDate;
    }

    public void setBeginBuyDate(String beginBuyDate) {
        this.beginBuyDate = beginBuyDate;
    }

    public String getEmptyPosDate() {
        return this.emptyPosDate;
    }

    public void setEmptyPosDate(String emptyPosDate) {
        this.emptyPosDate = emptyPosDate;
    }

    public String getHoldPosDays() {
        return this.holdPosDays;
    }

    public void setHoldPosDays(String holdPosDays) {
        this.holdPosDays = holdPosDays;
    }

    public String getProfitAndLoss() {
        return this.profitAndLoss;
    }

    public void setProfitAndLoss(String profitAndLoss) {
        this.profitAndLoss = profitAndLoss;
    }

    public String getProfitAndLossScale() {
        return this.profitAndLossScale;
    }

    public void setProfitAndLossScale(String profitAndLossScale) {
        this.profitAndLossScale = profitAndLossScale;
    }

    public String getTradeCost() {
        return this.tradeCost;
    }

    public void setTradeCost(String tradeCost) {
        this.tradeCost = tradeCost;
    }

    public String getCumInput() {
        return this.cumInput;
    }

    public void setCumInput(String cumInput) {
        this.cumInput = cumInput;
    }

    public String getCumIncome() {
        return this.cumIncome;
    }

    public void setCumIncome(String cumIncome) {
        this.cumIncome = cumIncome;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the layout the Parcel constructor reads, so it must change together with
     * it; flags are ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockCode);
        dest.writeString(this.stockName);
        dest.writeString(this.beginBuyDate);
        dest.writeString(this.emptyPosDate);
        dest.writeString(this.holdPosDays);
        dest.writeString(this.profitAndLoss);
        dest.writeString(this.profitAndLossScale);
        dest.writeString(this.tradeCost);
        dest.writeString(this.cumInput);
        dest.writeString(this.cumIncome);
        dest.writeString(this.tradeDate);
        dest.writeString(this.tradePrice);
        dest.writeString(this.tradeNum);
        dest.writeString(this.tradeVolume);
        dest.writeString(this.getProAndLoss);
    }
}
