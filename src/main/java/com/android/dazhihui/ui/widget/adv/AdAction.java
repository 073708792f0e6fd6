/*
 * Records one user action on an ad as a plain value: slot code, count id, action kind, a
 * timestamp, and for item-based actions the item name and image url. Each constructor fills what
 * it can, leaves fields that fail to parse at 0, stamps the time with currentTime and logs the
 * result. equals and hashCode ignore the seconds of the timestamp, so actions repeated within one
 * minute count as duplicates in hash-based collections.
 */
package com.android.dazhihui.ui.widget.adv;

import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.util.Functions;

import java.util.Date;

/**
 * 广告行为
 */
public class AdAction {
    
    public long time;       //广告时间
    public int code;        //广告位代码
    public int countId;     //用户行为ID
    public byte action = 0; //广告类型
    public byte type = 0;

    public String name;     //广告名称
    public String url;      //广告图片地址
    
    /**
     * Non-numeric code or countId strings leave the field at 0 instead of failing; the byte
     * argument goes to action, while type stays 0.
     */
    public AdAction(String code, String countId, byte type) {
        try {
            this.code = Integer.parseInt(code);
        }catch (NumberFormatException ignore){}
        try {
            this.countId = Integer.parseInt(countId);
        }catch (NumberFormatException ignore){}
        this.action = type;
        this.time = currentTime();

        Functions.Log("AdAction", this.toString());
    }

    public AdAction(int code, String countId, byte type) {
        this.code = code;
        try {
            this.countId = Integer.parseInt(countId);
        }catch (NumberFormatException ignore){}
        this.action = type;
        this.time = currentTime();

        Functions.Log("AdAction", this.toString());
    }

    /**
     * action becomes 1 for HY_DSY and 2 for TENCENT, and stays 0 for any other display type or a
     * null advert.
     */
    public AdAction(AdvertVo.AdvertData advert, AdvertVo.AdvItem advItem) {
        if (advert != null){
            try {
                code = Integer.parseInt(advert.pcode);
            }catch (Exception ignored){}
            if (AdvertVo.DisplayType.HY_DSY == advert.displayType) {
                action = 1;
            }else if (AdvertVo.DisplayType.TENCENT == advert.displayType) {
                action = 2;
            }
        }

        time = currentTime();
        if (advItem != null){
            // url takes the first of the item's matching images when that array exists.
            String[] imgs = advItem.getMatchImg();
            if (imgs != null){
                url = imgs[0];
            }
            name = advItem.text;
            try {
                countId = Integer.parseInt(advItem.countid);
            }catch (Exception ignored){}
        }

        Functions.Log("AdAction", this.toString());
    }

    // 当前时间，格式为 yyMMddHHmmss 的数字
    public static long currentTime() {
        Date date = new Date();
        // Builds the decimal number yyMMddHHmmss: getYear counts from 1900, so subtracting 100
        // gives the two-digit year for 2000 to 2099, and a time of 14:07:09 adds 140709. The month
        // term peaks at 1,200,000,000, inside int range, while the year term is computed in long.
        return (long) date.getSeconds()
                + (date.getMinutes() * 100)
                + (date.getHours() * 10000)
                + (date.getDate() * 10000 * 100)
                + ((date.getMonth() + 1) * 10000 * 10000)
                + ((date.getYear() - 100) * 10000L * 10000L * 100L);
    }

    @Override
    public String toString() {
        return "AdAction{" +
                "time=" + time +
                ", code=" + code +
                ", countId=" + countId +
                ", action=" + action +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdAction adAction = (AdAction) o;

        // 比较时间时忽略秒
        if (time / 100 != adAction.time / 100) return false;
        if (code != adAction.code) return false;
        if (countId != adAction.countId) return false;
        if (action != adAction.action) return false;
        if (type != adAction.type) return false;
        if (name != null ? !name.equals(adAction.name) : adAction.name != null) return false;
        return url != null ? url.equals(adAction.url) : adAction.url == null;
    }

    @Override
    public int hashCode() {
        // Uses the same time/100 as equals, so objects that are equal within a minute share a hash
        // code.
        int result = (int) (time/100 ^ (time/100 >>> 32));
        result = 31 * result + code;
        result = 31 * result + countId;
        result = 31 * result + (int) action;
        result = 31 * result + (int) type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
