package com.android.dazhihui.ui.model.stock.market;

import java.util.List;

/**
 * The "more" menu of the stock chart page (JSON config): its configured entries.
 */
public class StockChartMenuMoreVo {

    public Data data;

    public static class Data {
        public List<StockChartMoreMenuItem> config;
    }

    public static class StockChartMoreMenuItem {
        public String menuname;
        public String callurl;
        public String imagepath;
        public int countid;
    }
}
