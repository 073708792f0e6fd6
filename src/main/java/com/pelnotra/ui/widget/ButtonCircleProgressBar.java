/*
 * Draws itself entirely in onDraw from three values: total, progress and status. Every setter
 * stores its value and invalidates, so the view redraws on the next frame. The ring, progress arc
 * and icon share one center and a radius fitted inside the smaller side.
 */
package com.pelnotra.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round play button with the playing progress drawn as an arc around it. Status 1 (playing) shows
 * pause bars, 2 (paused) and 0 (nothing to play) a play triangle; 0 also hides the progress.
 */
public class ButtonCircleProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mPath = new Path();
    /**
     * Defaults to 100, so setProgress alone works as a percentage.
     */
    private int mTotalProgress = 100;
    private int mProgress;
    private int mStatus;

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 2 dp to pixels; for example, density 3 gives a 6 px stroke for both ring and
        // arc.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.rgb(0xFF, 0x66, 0x00));
        mIconPaint.setColor(Color.rgb(0xFF, 0x66, 0x00));
    }

    public void setmTotalProgress(int totalProgress) {
        mTotalProgress = totalProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setStatus(int status) {
        mStatus = status;
        // Status 0 also clears the progress, so the arc disappears until progress is set again.
        if (status == 0) {
            mProgress = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke so the ring is not clipped at the edges. For example, a 100x80 view
        // with a 6 px stroke gives center (50, 40) and radius 34.
        float radius = Math.min(cx, cy) - stroke;
        // A view too small for any ring draws nothing.
        if (radius <= 0) {
            return;
        }
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // The total check prevents division by zero, and zero progress draws no arc.
        if (mTotalProgress > 0 && mProgress > 0) {
            // The arc starts at 12 o'clock (-90 degrees) and runs clockwise, with progress capped
            // at the total. For example, 30 of 120 gives 90 degrees, and any value above the total
            // draws a full circle.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mTotalProgress) / mTotalProgress, false, mProgressPaint);
        }
        // The icon's half-size is half the radius; for example, radius 34 gives 17.
        float icon = radius / 2;
        if (mStatus == 1) {
            // Each bar is icon/2.5 wide, with outer edges at 0.7 icon either side of center. With
            // icon 17, the bars are 6.8 wide, and the left one spans cx-11.9 to cx-5.1.
            float bar = icon / 2.5f;
            canvas.drawRect(cx - icon * 0.7f, cy - icon, cx - icon * 0.7f + bar, cy + icon, mIconPaint);
            canvas.drawRect(cx + icon * 0.7f - bar, cy - icon, cx + icon * 0.7f, cy + icon, mIconPaint);
        } else {
            // Every status other than 1, including values beyond 0 and 2, draws the play triangle.
            // The path is reset so that earlier frames' shapes are not kept.
            mPath.reset();
            // The triangle runs from 0.6 icon left of center to a tip a full icon right of center,
            // pointing right.
            mPath.moveTo(cx - icon * 0.6f, cy - icon);
            mPath.lineTo(cx + icon, cy);
            mPath.lineTo(cx - icon * 0.6f, cy + icon);
            mPath.close();
            canvas.drawPath(mPath, mIconPaint);
        }
    }
}
