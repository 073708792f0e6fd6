/*
 * Shows an image cropped to fill the view and clipped to rounded corners, with its height worked
 * out from its width by a ratio unless the parent fixes the height.
 */
package com.android.dazhihui.ui.widget.roundedratioimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with rounded corners whose height follows its width by a ratio (1 by default, a
 * square, as the user heads are shown).
 */
public class RoundedRatioImageView extends ImageView {

    private float mRatio = 1f;
    private float mCornerRadius;
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundedRatioImageView(Context context) {
        super(context);
        init();
    }

    public RoundedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The default corner radius is 6 dp, converted to pixels.
        mCornerRadius = 6 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Height divided by width; 0 or less keeps the measured height. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        // A new ratio changes the view's size, so a layout pass is needed; a new radius only needs
        // a redraw.
        requestLayout();
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the parent always wins. Example: a measured width of 300 with ratio
        // 0.75 gives a height of 225, cut to a whole number.
        if (mRatio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int w = getMeasuredWidth();
            setMeasuredDimension(w, (int) (w * mRatio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The clip is saved and then restored, so it applies to the image drawing only.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
