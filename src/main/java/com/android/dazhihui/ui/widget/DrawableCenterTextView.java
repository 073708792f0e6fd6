/*
 * Draws a TextView with its left compound drawable and text centred together as one block. It
 * shifts the canvas before the normal TextView drawing, and only when a left drawable is set.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a left drawable where the drawable and the text are centred together.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float body = textWidth + getCompoundDrawablePadding() + left.getBounds().width();
            canvas.save();
            // TextView starts the drawable at paddingLeft, so the shift is the centred start minus
            // that padding. For example, width 200, text 60, drawable padding 4 and drawable 16
            // give a body of 80 and a start of 60. With paddingLeft 10 the shift is 50, and the
            // drawable begins at 60.
            canvas.translate((getWidth() - body) / 2f - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
