/*
 * Models one prop card read from JSON, with helpers built on its raw fields. getExpire parses
 * exptime on first use and caches the result in expiretime. getName falls back to a name looked up
 * by prodid. The invite helpers map three product IDs to invite counts. getPropLimitStr joins
 * proplimit with a unit word chosen by propunit.
 */
package com.tencent.im.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tencent.im.helper.PropCardUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PropertyCard {

    @SerializedName("prodid")
    public int prodid;
    @SerializedName("propid")
    public String propid;
    @SerializedName("status")
    public int status;
    @SerializedName("propname")
    public String propname;
    @SerializedName("num")
    public int num;
    @SerializedName("proplimit")
    public int proplimit;
    @SerializedName("propunit")
    public int propunit;
    @SerializedName("buytime")
    public String buytime;
    @SerializedName("exptime")
    public String exptime;
    /*
            "prodid": xxx,
            "propid": "xxx",
            "status": xxx,
    "propname": "xxx",
    "num": xxx,
            "exptime": "xxxxxxx"

     */

    public boolean isUsed() {
        // Only status 1 counts as used; any other value, including the default 0, returns false.
        return status == 1;
    }

    /**
     * Cache for getExpire, where 0 means not parsed yet.
     */
    private long expiretime;

    public long getExpire() {
        // Because 0 is the not-parsed marker, a failed parse (null or malformed exptime) leaves it
        // at 0, so every later call tries the parse again and prints the stack trace again.
        if (expiretime == 0) {
            try {
                // exptime must match "yyyy-MM-dd HH:mm:ss" and is read in the device's default
                // time zone. A null exptime throws inside the try and is caught.
                expiretime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(exptime).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return expiretime;
    }

    public String getName() {
        // Uses PropCardUtil.getCardName(prodid) when propname is null or empty.
        if (TextUtils.isEmpty(propname)) {
            return PropCardUtil.getCardName(prodid);
        } else {
            return propname;
        }
    }

    public int getProdid() {
        return prodid;
    }

    public String getPropid() {
        return propid;
    }

    public String getExptime() {
        return exptime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isInviteCard(){
        switch (prodid){
            case 5005:
            case 5006:
            case 5007:
                return true;
        }
        return false;
    }
    /**
     * prodid 5005 gives 1000, 5006 gives 10000 and 5007 gives 100000. Any other ID fails
     * isInviteCard and returns 0.
     */
    public int getInviteNumber(){
        if (isInviteCard()){
            int invite_num=0;
            switch (prodid){
                case 5005:
                    invite_num=1000;
                    break;
                case 5006:
                    invite_num=10000;
                    break;
                case 5007:
                    invite_num=100000;
                    break;
            }
            return invite_num;
        }
        return 0;
    }

    /*1 分钟，2 小时，3 天4 月，5 年*/
    public String getPropLimitStr() {
        final String unitStr;
        switch (propunit) {
            case 1:
                unitStr = "分钟";
                break;
            case 2:
                unitStr = "小时";
                break;
            case 3:
                unitStr = "天";
                break;
            case 4:
                unitStr = "月";
                break;
            case 5:
                unitStr = "年";
                break;
            default:
                unitStr = "";
                break;
        }
        // For example, proplimit 3 with propunit 2 gives "3小时", while an unknown unit such as 0
        // gives just "3".
        return proplimit + unitStr;
    }
}
