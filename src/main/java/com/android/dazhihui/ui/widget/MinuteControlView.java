/*
 * Inflates the main_page_minutectrl layout as its only child and exposes three of its views as
 * public fields for callers to drive: the minute chart container, the price view and the
 * trade-volume view. It also reads the default display metrics into a protected field when it is
 * built.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;

/**
 * 分时图表下面的控件
 */
public class MinuteControlView extends RelativeLayout {

    public View mMinuteView;
    public MinutePriceView mMinutePrice;
    public MinuteTradeVolumeView mMinuteDeals;
    protected DisplayMetrics mDisplayMetrics = null;

    public MinuteControlView(Context context) {
        this(context, null, 0);
    }

    public MinuteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);

        setBackgroundColor(Color.TRANSPARENT);

        initView();


    }

    /**
     * 创建分时控件
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's layout size from the XML is ignored and the
        // MATCH_PARENT parameters passed to addView decide its size.
        View view = inflater.inflate(R.layout.main_page_minutectrl, null);
        mMinuteView = view.findViewById(R.id.minuteCtl_fl);
        // These casts only succeed if the layout's minute_price and minute_deals views are of
        // these types; otherwise construction fails with a ClassCastException.
        mMinutePrice = (MinutePriceView) view.findViewById(R.id.minute_price);//分时价格
        mMinuteDeals = (MinuteTradeVolumeView) view.findViewById(R.id.minute_deals);//分时成交量、五档盘口
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, param);
    }

}
