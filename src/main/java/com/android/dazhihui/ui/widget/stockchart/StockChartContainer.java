package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StockChartContainer extends LinearLayout {
    public enum ChartType { MIN_CHART, KLINE_CHART, TAB, MORE }
    public interface SwitchType {
        ChartType MIN_CHART = ChartType.MIN_CHART;
        ChartType KLINE_CHART = ChartType.KLINE_CHART;
    }
    public interface ChartTypeListener {
        void onChartTypeChanged(ChartType type);
    }
    public StockChartContainer(Context context) { super(context); }
    public StockChartContainer(Context context, AttributeSet attrs) { super(context, attrs); }
}
