/*
 * Plays a luxury-car gift banner by building "<text> 送出 <gift name>" and passing it to the
 * inherited play along with the completion callback.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.im.bean.GiftVo;

/**
 * 豪车礼物动画
 */
public class CarAnimation extends GiftBannerView {

    public CarAnimation(Context context) {
        this(context, null);
    }

    public CarAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(GiftVo.Gift gift, String text, Runnable runnable) {
        play(text + " 送出 " + gift.getPname(), runnable);
    }
}
