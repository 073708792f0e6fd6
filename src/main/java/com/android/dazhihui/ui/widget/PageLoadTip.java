/*
 * A centred overlay with a progress spinner and a message, hidden until used. Each public call
 * sets the whole state: loading shows the spinner, error shows only the message, and reload adds a
 * tap handler. cancal hides the overlay and drops the handler.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面加载提示: covers a page while it loads, and shows an error or a "tap to retry" message when
 * loading fails; cancal hides it.
 */
public class PageLoadTip extends LinearLayout {

    private ProgressBar mProgress;
    private TextView mText;

    public PageLoadTip(Context context) {
        super(context);
        init();
    }

    public PageLoadTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(getContext());
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(getContext());
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setTextColor(0xff999999);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden, so the page is uncovered until a state is set.
        setVisibility(GONE);
    }

    public void setPageLoading() {
        setVisibility(VISIBLE);
        // Drops any retry handler left from an earlier failure.
        setOnClickListener(null);
        // Keeps taps from reaching the page beneath while it loads.
        setClickable(true);
        mProgress.setVisibility(VISIBLE);
        mText.setText("正在加载...");
    }

    public void setPageError(String msg) {
        setVisibility(VISIBLE);
        // Clearing here is what lets a plain error replace a reload state without keeping its
        // retry.
        setOnClickListener(null);
        mProgress.setVisibility(GONE);
        mText.setText(msg);
    }

    /** Shows msg; a tap anywhere on the tip runs retry. */
    public void setPageReLoad(String msg, View.OnClickListener retry) {
        // The order matters: setPageError clears the listener, so retry must be set after it.
        setPageError(msg);
        setOnClickListener(retry);
    }

    public void cancal() {
        // The listener is dropped so a hidden tip no longer runs the retry.
        setOnClickListener(null);
        setVisibility(GONE);
    }
}
