package com.android.dazhihui.ui.model.stock.adapter;

public class StockChartMoreAdapter {

    public interface OnItemClickListener {
    }
}
