/*
 * Serializable holder of a menu list, an error string and a time string; isSameDay tells whether
 * time equals today's date written as yyyyMMdd in the device's default time zone.
 */
package com.android.dazhihui.ui.huixinhome.model;

import com.android.dazhihui.ui.model.stock.SelfStock;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuiXinAppletVo implements Serializable {
    private static final long serialVersionUID = 8584392639069175039L;


    public String error;
    public String time;
    public List<MenuItem> result;

    public boolean isSameDay() {
        // A new SimpleDateFormat is built on each call; this constructor uses the default locale
        // and time zone, so the day boundary follows the device setting.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        // The comparison is on text, so time must be exactly eight digits in year, month, day
        // order; a null or differently formatted value returns false.
        return date.equals(time);
    }

    @Override
    public String toString() {
        return "HuiXinAppletVo{" +
                "error='" + error + '\'' +
                ", result=" + result +
                ", time='" + time + '\'' +
                '}';
    }

    public static class MenuItem implements Serializable {
        public int id = 0;
        public int count_id = 0;
        public String name;
        public String icon;
        public int call_type;
        public String call_url;
        public String stock;
        public SelfStock mySelfStock;
        public String account;
        public String sub_accounts;
        public String share_url;

        /**
         * Leaves out count_id, so two items that differ only in that field print the same.
         */
        @Override
        public String toString() {
            return "MenuItem{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", call_type=" + call_type +
                    ", call_url='" + call_url + '\'' +
                    ", stock='" + stock + '\'' +
                    ", mySelfStock=" + mySelfStock +
                    ", account=" + account +
                    ", sub_accounts=" + sub_accounts +
                    ", share_url=" + share_url +
                    '}';
        }
    }

}
