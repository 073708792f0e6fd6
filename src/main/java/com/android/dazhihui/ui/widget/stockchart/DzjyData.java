package com.android.dazhihui.ui.widget.stockchart;

/**
 * 大宗交易: the block trades of a stock, one item a trade, as the K-line marks show them.
 */
public class DzjyData {

    public static class DzjyItem {
        /** 交易日期 */
        public String jyrq;
        /** 成交价 */
        public String jg;
        /** 当日收盘 */
        public String drsp;
        /** 折溢价比例 */
        public String zyjbl;
        /** 成交量 */
        public String cjl;
        /** 成交金额 */
        public String cjje;
        /** 买方营业部 */
        public String mrf;
        /** 卖方营业部 */
        public String mcf;
    }
}
