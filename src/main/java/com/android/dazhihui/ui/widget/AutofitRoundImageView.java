/*
 * onMeasure sizes the view from the drawable's aspect ratio and stores the height in
 * mMeasureHeight for getMeasureHeight. When that height changes to a positive value, it calls the
 * listener set by setInter. onDraw clips to a rounded rectangle of mCornerRadius before the image
 * draws.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An advert image as wide as its slot, its height following the image's aspect ratio, drawn with
 * rounded corners; the listener hears the height once it is known.
 */
public class AutofitRoundImageView extends ImageView {

    public interface MeasureListener {
        void onWidthMeasured();
    }

    /**
     * Zero or less draws square corners.
     */
    private float mCornerRadius;
    private MeasureListener mListener;
    /**
     * The last measured height; each pass compares against it so the listener hears only changes.
     */
    private int mMeasureHeight;
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public AutofitRoundImageView(Context context) {
        super(context);
    }

    public AutofitRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setInter(MeasureListener listener) {
        mListener = listener;
    }

    public int getMeasureHeight() {
        return mMeasureHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back to the usual measuring when there is no drawable, no intrinsic width or no
        // width to scale from.
        if (d == null || d.getIntrinsicWidth() <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Rounds up: width 720 with a 1000×400 image gives 720 × 400 / 1000 = 288.
            setMeasuredDimension(width, (int) Math.ceil(width * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth()));
        }
        int old = mMeasureHeight;
        mMeasureHeight = getMeasuredHeight();
        // Measuring may run several times per layout; reporting only a changed, positive height
        // avoids repeat calls and never reports 0.
        if (mListener != null && mMeasureHeight != old && mMeasureHeight > 0) {
            mListener.onWidthMeasured();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        // Rebuilt on each draw because the view's size may have changed since the last one.
        mClip.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Saving and restoring undoes the clip so it does not reach whatever is drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
