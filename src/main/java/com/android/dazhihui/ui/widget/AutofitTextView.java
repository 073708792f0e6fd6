/*
 * mMaxTextSize holds the size the caller asked for. refit works down from it one pixel at a time
 * and applies the result through super.setTextSize, so the requested size is not overwritten. A
 * refit runs when the text changes, when the size is set and when the width changes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line text that shrinks its size (down to a minimum) so that the whole text fits the
 * width it is given.
 */
public class AutofitTextView extends TextView {

    private float mMaxTextSize;
    private float mMinTextSize;
    /**
     * Scratch paint copied from the view's paint, so trying sizes leaves the drawn text untouched.
     */
    private final Paint mPaint = new Paint();

    public AutofitTextView(Context context) {
        super(context);
        init();
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine();
        // Starts from whatever size the attributes gave.
        mMaxTextSize = getTextSize();
        // 8sp in pixels is the floor the text never shrinks below.
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Keeps the requested size, in pixels, as the new starting point for refit.
        mMaxTextSize = getTextSize();
        refit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) refit(w);
    }

    private void refit(int width) {
        int room = width - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so nothing is fitted until onSizeChanged brings
        // a real width.
        if (room <= 0 || mMaxTextSize <= 0) return;
        String text = getText().toString();
        float size = mMaxTextSize;
        mPaint.set(getPaint());
        mPaint.setTextSize(size);
        // Steps down one pixel per pass; at the floor the text may still be wider than the room.
        while (size > mMinTextSize && mPaint.measureText(text) > room) {
            size -= 1;
            mPaint.setTextSize(size);
        }
        // super.setTextSize skips this class's override, so mMaxTextSize keeps the requested size;
        // skipping an equal size avoids a needless relayout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
