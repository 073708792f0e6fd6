package com.android.dazhihui.ui.model.stock.market;

public class StockChartMenuMoreVo {

    public static class StockChartMoreMenuItem {
    }
}
