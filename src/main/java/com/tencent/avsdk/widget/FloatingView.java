/*
 * Shows a small "直播中" label in the bottom-right corner of an activity's window. show builds the
 * TextView on first use and adds it to the window's decor view, and later calls only make it
 * visible. hide sets the label to GONE, and release detaches it so that the next show builds a
 * fresh one.
 */
package com.tencent.avsdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 正在直播间时浮在界面右下角的小窗提示
 */
public class FloatingView {

    private final Activity activity;
    private TextView view;

    public FloatingView(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (view == null) {
            view = new TextView(activity);
            view.setText("直播中");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCCE53935);
            // 8dp in pixels, used as a unit; for example, at density 2.0 the padding is 32px wide
            // and 16px tall, with a 32px right margin and a 160px bottom margin.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
            params.setMargins(0, 0, padding * 2, padding * 10);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 移除小窗
     */
    public void release() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Cleared even if the view was already detached, so a show after release always adds a new
        // view.
        view = null;
    }
}
