/*
 * Data item for an indicator push, with a Signal type for price-and-time payloads. Two items are
 * equal when both code and type match, whatever their other fields hold. Hash sets and maps
 * therefore keep at most one item per code-and-type pair.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import java.util.List;

/**
 * 指标推送数据实体
 */
public class ZhiBiaoItem {

    /**
     * 双突实体
     */
    public static class ShuangtuData {

        public List<Signal> signal;

   }
    public static class Signal{
        public String price;
        public long time;

        /**
         * Declaring the two-argument constructor removes Java's implicit default one, so this
         * no-argument form has to be written out.
         */
        public Signal(){}

        public Signal(String price, long time) {
            this.price = price;
            this.time = time;
        }
    }
    public long id;
    public String deltime;
    public String type;
    public String subtype;
    public String title;
    public String code;
    public Object data;
    public boolean permit;
    public long showWindowTime;   //结束该推送窗口的时间

    public String time;      //YYYY-MM-DD HH:MM:SS
    public String price;
    public String direction;
    public String getFormatTime() {
        // Returns characters 11 to 15, the HH:MM part of the commented format. A null or empty
        // value, or one of 16 characters or fewer, yields an empty string.
        if (!TextUtils.isEmpty(time) && time.length() > 16) {
            return time.substring(11, 16);
        }
        return "";
    }


    @Override
    public int hashCode() {
        // Combines code and type with the factor 31, and null counts as 0, matching the null
        // handling in equals.
        int hash = (code != null) ? code.hashCode() : 0;
        hash = hash * 31 + ((type != null) ? type.hashCode() : 0);

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain ZhiBiaoItem.
        if (obj == null || this.getClass() != obj.getClass()) return false;
        ZhiBiaoItem item = (ZhiBiaoItem) obj;

        if (!(code != null? code.equals(item.code): item.code == null)) return false;
        if (!(type != null? type.equals(item.type): item.type == null)) return false;

        return true;
    }
}
