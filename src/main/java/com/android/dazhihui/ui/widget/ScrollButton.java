/*
 * Two labels share the width, with a white rounded highlight behind the chosen half. A touch-up
 * picks the half under the finger; when that half changes, the index is stored, the view redraws
 * and the listener is told.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-part title button: a highlight sits under the chosen half and moves to the half that is
 * tapped; the listener hears the chosen index.
 */
public class ScrollButton extends View {

    public interface ButtonSwitchListener {
        void onButtonSwitch(int index);
    }

    /**
     * Never holds nulls once set through setTexts, since onDraw draws both entries.
     */
    private String[] mTexts = {"", ""};
    /**
     * 0 for the left half, 1 for the right.
     */
    private int mIndex;
    private ButtonSwitchListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ScrollButton(Context context) {
        super(context);
        init();
    }

    public ScrollButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setTexts(String left, String right) {
        mTexts = new String[] {left == null ? "" : left, right == null ? "" : right};
        invalidate();
    }

    public void setButtonSwitchListener(ButtonSwitchListener listener) {
        mListener = listener;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of the finger decides, so sliding across before lifting picks where it
        // ended.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = event.getX() < getWidth() / 2f ? 0 : 1;
            // Tapping the half already chosen neither redraws nor calls the listener.
            if (index != mIndex) {
                mIndex = index;
                invalidate();
                if (mListener != null) mListener.onButtonSwitch(index);
            }
        }
        // Every event is consumed, which the view needs to receive the touch-up after a
        // touch-down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getWidth() / 2f;
        float h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffffffff);
        mRect.set(mIndex * half, 0, mIndex * half + half, h);
        // A radius of half the height rounds the ends into a pill. For example, width 300 with
        // index 1 fills x 150 to 300.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        for (int i = 0; i < 2; i++) {
            // The chosen label uses the other colour so it shows on the white highlight; the other
            // stays white over whatever lies beneath.
            mPaint.setColor(i == mIndex ? 0xff3b85fe : 0xffffffff);
            canvas.drawText(mTexts[i], half * i + half / 2, h / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
