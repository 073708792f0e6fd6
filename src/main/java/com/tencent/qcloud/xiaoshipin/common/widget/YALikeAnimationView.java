/*
 * Large red heart drawn as text for a like. It starts fully transparent, so it stays invisible
 * until something animates its alpha.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 点赞时的爱心
 */
public class YALikeAnimationView extends TextView {

    private boolean showing;

    public YALikeAnimationView(Context context) {
        this(context, null);
    }

    public YALikeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("♥");
        setTextColor(Color.RED);
        // Size in sp, the unit that setTextSize(float) uses.
        setTextSize(48);
        setGravity(Gravity.CENTER);
        setAlpha(0f);
    }

    /**
     * 爱心动画是否正在播放
     */
    public boolean isShowing() {
        return showing;
    }
}
