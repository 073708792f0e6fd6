package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Tab radio button that can carry a red dot at its top right (setRedHot with a non-zero type).
 */
public class MyRadioButton extends RadioButton {

    private int mRedHot;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyRadioButton(Context context) {
        super(context);
        mDotPaint.setColor(0xffff3b30);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(0xffff3b30);
    }

    /** 0 hides the red dot, any other value shows it. */
    public void setRedHot(int type) {
        if (mRedHot == type) return;
        mRedHot = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRedHot != 0) {
            float r = 3 * getResources().getDisplayMetrics().density;
            String text = getText() == null ? "" : getText().toString();
            float textRight = (getWidth() + getPaint().measureText(text)) / 2f;
            float x = Math.min(getWidth() - r, textRight + r);
            float y = Math.max(r, (getHeight() - getTextSize()) / 2f);
            canvas.drawCircle(x, y, r, mDotPaint);
        }
    }
}
