/*
 * Makes a RelativeLayout square by letting its width drive its height during measuring.
 */
package com.tencent.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽高相等的正方形布局
 */

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec as well, so any height set in the layout is
        // ignored. With an exact width of 300 px, both dimensions resolve to 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
