/*
 * Single-line TextView that scrolls overflowing text without end; a repeat limit of -1 means no
 * limit.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字
 */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    public void setContent(String content) {
        setText(content);
        // The marquee runs only while the view is selected, so selection is set again after each
        // text change.
        setSelected(true);
    }
}
