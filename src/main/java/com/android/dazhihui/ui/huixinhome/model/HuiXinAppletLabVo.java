package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 小程序分类栏目配置，与取得的日期一起缓存
 */
public class HuiXinAppletLabVo implements Serializable {
    private static final long serialVersionUID = 8584392639069175039L;

    public String error;
    /**
     * yyyyMMdd
     */
    public String time;
    public List<MenuItem> result;

    public boolean isSameDay() {
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        return date.equals(time);
    }

    @Override
    public String toString() {
        return "HuiXinAppletLabVo{" +
                "error='" + error + '\'' +
                ", result=" + result +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * 一个栏目：名称及其分类值
     */
    public static class MenuItem implements Serializable {
        public String name;
        public String value;

        @Override
        public String toString() {
            return "MenuItem{name='" + name + "', value='" + value + "'}";
        }
    }
}
