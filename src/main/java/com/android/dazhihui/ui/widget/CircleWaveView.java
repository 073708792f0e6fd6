/*
 * Draws three stroked rings about the centre. Each grows from half to the full available radius
 * while fading from opaque to clear, and the rings are staggered by a third of the duration. The
 * phase comes from uptime elapsed since mStart, so each onDraw posts the next frame and the rings
 * keep moving as long as the view draws. Becoming visible resets mStart, so the waves start again
 * from the beginning.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread from the centre and fade out (the "live" mark around an avatar); one ring
 * crosses the view in the set duration and a new one starts every third of it.
 */
public class CircleWaveView extends View {

    private static final int RINGS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDuration = 2000;
    private long mStart = SystemClock.uptimeMillis();

    public CircleWaveView(Context context) {
        super(context);
        init();
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xffff5a5a);
    }

    public void setDuration(long duration) {
        // Kept at 1 ms or more, because onDraw divides by the duration and takes a modulo with it.
        mDuration = Math.max(1, duration);
        invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() != VISIBLE) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves room for the stroke, so the largest ring is not clipped at the view's edge.
        float max = Math.min(cx, cy) - mPaint.getStrokeWidth();
        if (max <= 0) return;
        long elapsed = SystemClock.uptimeMillis() - mStart;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < RINGS; i++) {
            // With a 2000 ms duration and 500 ms elapsed, the three rings are at phases 0.25, 0.58
            // and 0.92.
            float t = ((elapsed + i * mDuration / RINGS) % mDuration) / (float) mDuration;
            // Opacity falls in a straight line to 0 as a ring reaches full size.
            mPaint.setAlpha((int) (255 * (1 - t)));
            canvas.drawCircle(cx, cy, max * (0.5f + 0.5f * t), mPaint);
        }
        // Puts back the alpha set through setColor, so the per-ring fading does not carry over
        // into the next frame.
        mPaint.setAlpha(alpha);
        // Asks for the next frame, which keeps the waves moving with no timer.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mStart = SystemClock.uptimeMillis();
            invalidate();
        }
    }
}
