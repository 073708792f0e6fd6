/*
 * Holds one new-share issue listing as thirteen string fields and carries it across Android
 * components as a Parcelable. The no-argument constructor starts every field as the empty string,
 * so unset fields read as "" rather than null. The Parcel constructor, reached through CREATOR,
 * restores the fields in the order writeToParcel writes them.
 */
package com.android.dazhihui.ui.delegate.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ThreeTradeNewStock implements Parcelable {
    /**
     * The framework calls this to rebuild instances from a parcel; newArray allocates an array of
     * nulls of the given size.
     */
    public static final Creator<ThreeTradeNewStock> CREATOR = new Creator<ThreeTradeNewStock>() {
        public ThreeTradeNewStock createFromParcel(Parcel source) {
            return new ThreeTradeNewStock(source);
        }

        public ThreeTradeNewStock[] newArray(int size) {
            return new ThreeTradeNewStock[size];
        }
    };
    private String endDate;
    private String issueDate;
    private String market;
    private String priceCap;
    private String priceLimit;
    private String purchaseCap;
    private String purchaseLimit;
    private String purchasePrice;
    private String stockCode;
    private String stockName;
    private String transferStatus;
    private String transferType;
    private String unit;

    /**
     * The "" defaults let callers compare or concatenate fields without null checks, until a
     * setter stores null.
     */
    public ThreeTradeNewStock() {
        this.stockCode = "";
        this.stockName = "";
        this.priceCap = "";
        this.priceLimit = "";
        this.purchaseCap = "";
        this.purchaseLimit = "";
        this.market = "";
        this.issueDate = "";
        this.endDate = "";
        this.unit = "";
        this.transferStatus = "";
        this.transferType = "";
        this.purchasePrice = "";
    }

    /**
     * The empty defaults are overwritten at once by readString, which returns null wherever null
     * was written, so a parceled null stays null.
     */
    protected ThreeTradeNewStock(Parcel in) {
        this.stockCode = "";
        this.stockName = "";
        this.priceCap = "";
        this.priceLimit = "";
        this.purchaseCap = "";
        this.purchaseLimit = "";
        this.market = "";
        this.issueDate = "";
        this.endDate = "";
        this.unit = "";
        this.transferStatus = "";
        this.transferType = "";
        this.purchasePrice = "";
        // The read order differs from the declaration order: unit comes right after issueDate and
        // endDate is read last, matching writeToParcel. Both methods must change together, or
        // values land in the wrong fields.
        this.stockCode = in.readString();
        this.stockName = in.readString();
        this.priceCap = in.readString();
        this.priceLimit = in.readString();
        this.purchaseCap = in.readString();
        this.purchaseLimit = in.readString();
        this.market = in.readString();
        this.issueDate = in.readString();
        this.unit = in.readString();
        this.transferStatus = in.readString();
        this.transferType = in.readString();
        this.purchasePrice = in.readString();
        this.endDate = in.readString();
    }

    public String getStockCode() {
        return this.stockCode;
    }

    /**
     * Setters store whatever they receive, including null, which replaces the "" default.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return this.stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getPriceCap() {
        return this.priceCap;
    }

    public void setPriceCap(String priceCap) {
        this.priceCap = priceCap;
    }

    public String getPriceLimit() {
        return this.priceLimit;
    }

    public void setPriceLimit(String priceLimit) {
        this.priceLimit = priceLimit;
    }

    public String getPurchaseCap() {
        return this.purchaseCap;
    }

    public void setPurchaseCap(String purchaseCap) {
        this.purchaseCap = purchaseCap;
    }

    public String getPurchaseLimit() {
        return this.purchaseLimit;
    }

    public void setPurchaseLimit(String purchaseLimit) {
        this.purchaseLimit = purchaseLimit;
    }

    public String getMarket() {
        return this.market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTransferStatus() {
        return this.transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferType() {
        return this.transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getPurchasePrice() {
        return this.purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * endDate is written last rather than beside issueDate; keep this sequence identical to the
     * Parcel constructor's reads. flags are ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockCode);
        dest.writeString(this.stockName);
        dest.writeString(this.priceCap);
        dest.writeString(this.priceLimit);
        dest.writeString(this.purchaseCap);
        dest.writeString(this.purchaseLimit);
        dest.writeString(this.market);
        dest.writeString(this.issueDate);
        dest.writeString(this.unit);
        dest.writeString(this.transferStatus);
        dest.writeString(this.transferType);
        dest.writeString(this.purchasePrice);
        dest.writeString(this.endDate);
    }
}
