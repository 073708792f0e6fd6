package com.android.dazhihui.ui.widget.stockchart;

/**
 * 融资融券: the margin trading figures of a stock, one item a trading day.
 */
public class RzrqData {

    public static class RzrqItem {
        /** 截止日期 */
        public String jzrq;
        /** 融资余额 */
        public String rzye;
        /** 融资买入额 */
        public String rzmre;
        /** 融券余额 */
        public String rqye;
        /** 融券余量 */
        public String rqyl;
        /** 融券卖出量 */
        public String rqmcl;
    }
}
