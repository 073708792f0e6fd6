/*
 * Holds one stock's warning thresholds as plain mutable fields, each set through its own accessor,
 * with isWarningValid deciding from the thresholds alone whether the item is worth keeping.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * One stock's price warning as the warning list shows it. A condition that is not set is -1.
 */
public class WarningItem {

    private String mWarningCode;
    private String mWarningName;
    private float mOverPrice;
    private float mBelowPrice;
    private float mDayIncrease;
    /**
     * The three *Num counts sit beside their thresholds but take no part in isWarningValid, so a
     * count alone never makes an item valid.
     */
    private int mDayIncreaseNum;
    private float mDayFall;
    private int mDayFallNum;
    private float mDayHandOver;
    private int mDayHandOverNum;
    private int mDayLandMine;
    private int mDecimalNum;
    /**
     * The accessors for this field and mfiveMinFall are spelled getMfiveMin…/setMfiveMin…, with a
     * capital M, unlike the getm…/setm… names of the other fields.
     */
    private float mfiveMinIncrease;
    private float mfiveMinFall;
    private int VA;

    /** A warning with no condition set is of no use and is dropped. */
    public boolean isWarningValid() {
        // Each threshold must be strictly positive to count, so the -1 unset marker and a 0 both
        // read as not set. For example, mOverPrice = -1, mBelowPrice = 0 and mDayLandMine = 1
        // still pass, on mDayLandMine alone. mDecimalNum, VA and the *Num counts are never
        // checked.
        return mOverPrice > 0 || mBelowPrice > 0 || mDayIncrease > 0 || mDayFall > 0
                || mDayHandOver > 0 || mfiveMinIncrease > 0 || mfiveMinFall > 0 || mDayLandMine > 0;
    }

    public String getmWarningCode() {
        return mWarningCode;
    }

    public void setmWarningCode(String mWarningCode) {
        this.mWarningCode = mWarningCode;
    }

    public String getmWarningName() {
        return mWarningName;
    }

    public void setmWarningName(String mWarningName) {
        this.mWarningName = mWarningName;
    }

    public float getmOverPrice() {
        return mOverPrice;
    }

    public void setmOverPrice(float mOverPrice) {
        this.mOverPrice = mOverPrice;
    }

    public float getmBelowPrice() {
        return mBelowPrice;
    }

    public void setmBelowPrice(float mBelowPrice) {
        this.mBelowPrice = mBelowPrice;
    }

    public float getmDayIncrease() {
        return mDayIncrease;
    }

    public void setmDayIncrease(float mDayIncrease) {
        this.mDayIncrease = mDayIncrease;
    }

    public void setmDayIncreaseNum(int mDayIncreaseNum) {
        this.mDayIncreaseNum = mDayIncreaseNum;
    }

    public float getmDayFall() {
        return mDayFall;
    }

    public void setmDayFall(float mDayFall) {
        this.mDayFall = mDayFall;
    }

    public void setmDayFallNum(int mDayFallNum) {
        this.mDayFallNum = mDayFallNum;
    }

    public float getmDayHandOver() {
        return mDayHandOver;
    }

    public void setmDayHandOver(float mDayHandOver) {
        this.mDayHandOver = mDayHandOver;
    }

    public void setmDayHandOverNum(int mDayHandOverNum) {
        this.mDayHandOverNum = mDayHandOverNum;
    }

    public void setmDayLandMine(int mDayLandMine) {
        this.mDayLandMine = mDayLandMine;
    }

    public int getmDecimalNum() {
        return mDecimalNum;
    }

    public void setmDecimalNum(int mDecimalNum) {
        this.mDecimalNum = mDecimalNum;
    }

    public float getMfiveMinIncrease() {
        return mfiveMinIncrease;
    }

    public void setMfiveMinIncrease(float mfiveMinIncrease) {
        this.mfiveMinIncrease = mfiveMinIncrease;
    }

    public float getMfiveMinFall() {
        return mfiveMinFall;
    }

    public void setMfiveMinFall(float mfiveMinFall) {
        this.mfiveMinFall = mfiveMinFall;
    }

    public int getVA() {
        return VA;
    }

    public void setVA(int VA) {
        this.VA = VA;
    }
}
