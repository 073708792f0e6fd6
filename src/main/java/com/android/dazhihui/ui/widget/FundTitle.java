package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head of a fund's chart page: its four latest figures under their labels (net value,
 * change, accumulated value and date; for a money fund the income per 10,000 shares and the
 * seven-day yield), with arrows to the previous and next fund of the list.
 */
public class FundTitle extends LinearLayout {

    public interface OnStockSwitchListener {
        /** 0 for the next fund, 1 for the previous one. */
        void onSwitch(int direction);
    }

    private static final String[] FUND_LABELS = {"单位净值", "日涨幅", "累计净值", "日期"};
    private static final String[] CURRENCY_LABELS = {"万份收益", "日涨幅", "七日年化", "日期"};

    private final TextView[] mLabels = new TextView[4];
    private final TextView[] mValues = new TextView[4];
    private OnStockSwitchListener mCallback;

    public FundTitle(Context context) {
        this(context, null);
    }

    public FundTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(arrow("‹", 1));
        for (int i = 0; i < 4; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            mValues[i] = new TextView(context);
            mValues[i].setTextColor(0xffffffff);
            mValues[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mLabels[i] = new TextView(context);
            mLabels[i].setTextColor(0xffaab0bd);
            mLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            cell.addView(mValues[i]);
            cell.addView(mLabels[i]);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(arrow("›", 0));
        setCurrency(false);
    }

    private TextView arrow(String text, final int direction) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tv.setPadding(pad, 0, pad, 0);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onSwitch(direction);
            }
        });
        return tv;
    }

    public void setCallback(OnStockSwitchListener callback) {
        mCallback = callback;
    }

    /** A money fund shows its income and yield labels. */
    public void setCurrency(boolean currency) {
        String[] labels = currency ? CURRENCY_LABELS : FUND_LABELS;
        for (int i = 0; i < 4; i++) mLabels[i].setText(labels[i]);
    }

    public void setFundData(String[] values) {
        for (int i = 0; i < 4; i++) {
            String v = values != null && i < values.length ? values[i] : null;
            mValues[i].setText(v == null || v.length() == 0 ? "--" : v);
        }
    }
}
