/*
 * Base click listener that drops clicks arriving within 1200 ms of the last accepted one. Only
 * accepted clicks reach onNoDoubleClick.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1200;
    /**
     * Starts at 0, so the first click always passes. Each instance keeps its own timing.
     */
    private long lastClickTime = 0;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // This is wall-clock time, so a change to the device clock shifts the window.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
