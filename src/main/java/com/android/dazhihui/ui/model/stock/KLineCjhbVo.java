package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * 成交回报 (dragon-tiger list) data shown on the K-line: per day, the change and the branches
 * that bought and sold most, in the unit dw.
 */
public class KLineCjhbVo {

    private String dw;
    private List<CjhbItem> items;

    public String getDw() {
        return dw;
    }

    public List<CjhbItem> getItems() {
        return items;
    }

    public static class CjhbItem {
        public String newsid;
        /** 截止日期 */
        public String jzrq;
        public String zdfname;
        public String zdfvalue;
        public List<MinData> minDataItems;
    }

    /** One branch: name, buy and sell amounts. */
    public static class MinData {
        public String yybmc;
        public String mrje;
        public String mcje;
    }
}
