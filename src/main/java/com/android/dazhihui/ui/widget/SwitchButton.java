/*
 * Draws a two-state switch and flips it on tap. The view registers itself as its own click
 * listener: onClick toggles mChecked, redraws and tells the listener, while setCheck changes the
 * state and redraws without telling it. Its default size is 50×28 dp, and the knob sits at the
 * right end when checked and at the left otherwise.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a knob; each tap flips it and tells the
 * listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }

    /** Told which of the two texts of a text switch is chosen (0 or 1). */
    public interface TextSwitchListener {
        void onTextSwitch(int index);
    }

    private boolean mChecked;
    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Only redraws and makes no listener call, so screens can set the state from data without
     * raising a change event.
     */
    public void setCheck(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) mListener.OnChanged(this, mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize lets an exact or smaller size from the parent win over the 50×28 dp default.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mChecked ? 0xff3b85fe : 0xffcccccc);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(0xffffffff);
        // The knob radius is half the height less 2 dp, which leaves a rim of track around it; its
        // centre sits half a height in from the chosen end.
        float r = h / 2 - 2 * getResources().getDisplayMetrics().density;
        float cx = mChecked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, r, mPaint);
    }
}
