/*
 * Plays the fireworks gift banner by passing "<text> 送出 烟花" and the completion callback to the
 * inherited play.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 烟花礼物动画
 */
public class FireworksAnimation extends GiftBannerView {

    public FireworksAnimation(Context context) {
        this(context, null);
    }

    public FireworksAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(String text, Runnable runnable) {
        play(text + " 送出 烟花", runnable);
    }
}
