/*
 * Sets up single-line marquee text that scrolls endlessly, and always reports focus so the marquee
 * runs without the view holding it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls (marquee) whether or not it has the focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView scrolls a marquee only while it is focused, so answering true keeps the text
     * moving; any other code that asks this view for focus also gets true.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
