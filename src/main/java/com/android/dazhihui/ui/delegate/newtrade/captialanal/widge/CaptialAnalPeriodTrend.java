/*
 * Wraps a single CaptialTrendChart in a vertical layout, forwards the period type, return-rate
 * data and parent ScrollView to it, and exposes the chart through getTrendView.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankRecord;

import java.util.List;

/**
 * 收益走势：账户收益率与大盘的走势图（CaptialTrendChart）。
 */
public class CaptialAnalPeriodTrend extends LinearLayout {

    private CaptialTrendChart mChart;

    public CaptialAnalPeriodTrend(Context context) {
        super(context);
        init(context);
    }

    public CaptialAnalPeriodTrend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mChart = new CaptialTrendChart(context);
        // The height is 220 dp converted with the screen density, for example 660 px at density 3.
        addView(mChart, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (220 * getResources().getDisplayMetrics().density)));
    }

    /** 查询区间的类型 */
    public void setDataType(int type) {
        mChart.setPeriodDate(type);
    }

    /** 收益率数据；showIndex 为真时同时画大盘（上证指数）走势 */
    public void setReturnRate(List<StockRankRecord> list, boolean showIndex) {
        // The chart receives the flag as an int: 1 includes the index line and 0 leaves it out.
        mChart.setReturnRateList(list, showIndex ? 1 : 0);
    }

    public void setParentScroll(ScrollView scrollView) {
        mChart.setParentScroll(scrollView);
    }

    public CaptialTrendChart getTrendView() {
        return mChart;
    }
}
