/*
 * Yacht gift banner: start() appends " 送出 游艇" to the given text and plays it through
 * GiftBannerView, so "abc" becomes "abc 送出 游艇".
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 游艇礼物动画
 */
public class YachtAnimation extends GiftBannerView {

    public YachtAnimation(Context context) {
        this(context, null);
    }

    public YachtAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(String text, Runnable runnable) {
        play(text + " 送出 游艇", runnable);
    }
}
