package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class StockChartPager extends ViewPager {
    public interface PagerListener {}
    public StockChartPager(Context context) { super(context); }
    public StockChartPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
