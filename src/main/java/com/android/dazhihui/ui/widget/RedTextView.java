/*
 * Draws a filled red circle over a TextView, centered, with a radius of half the width; it is
 * drawn after the text, so it lies on top of it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.R;

public class RedTextView extends TextView {
    private final Paint mBorderPaint = new Paint();

    public RedTextView(Context context) {
        // The one-argument constructor takes its default style from the vpiTabPageIndicatorStyle
        // attribute, but the two-argument one does not.
        super(context, null, R.attr.vpiTabPageIndicatorStyle);
    }

    public RedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBorderPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(getResources().getColor(R.color.red));
        // The y center and the radius use integer division, so a width of 15 gives a radius of 7
        // with the x center at 7.5.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2, getWidth() / 2, mBorderPaint);
    }
}
