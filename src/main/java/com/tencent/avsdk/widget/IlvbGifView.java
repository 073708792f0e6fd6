/*
 * Shows a gift image, loaded by URL through GlideCacheUtil, for three seconds, then hides the view
 * and runs the callback. pending holds the scheduled hide, and a new show() removes it, so only
 * the latest call ends the display and runs its callback.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.util.GlideCacheUtil;

/**
 * 动图礼物：显示礼物图片一段时间后隐藏并回调
 */
public class IlvbGifView extends ImageView {

    private static final long SHOW_TIME = 3000;

    private Runnable pending;

    public IlvbGifView(Context context) {
        this(context, null);
    }

    public IlvbGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * @param url 礼物图片地址
     * @param end 结束后执行，可为 null
     */
    public void show(String url, final Runnable end) {
        if (pending != null) {
            removeCallbacks(pending);
        }
        setVisibility(View.VISIBLE);
        GlideCacheUtil.getInstance().loadImage(getContext(), url, this);
        pending = new Runnable() {
            @Override
            public void run() {
                // Cleared once it has run, so the next show() has nothing stale to remove.
                pending = null;
                setVisibility(View.GONE);
                if (end != null) {
                    end.run();
                }
            }
        };
        postDelayed(pending, SHOW_TIME);
    }
}
