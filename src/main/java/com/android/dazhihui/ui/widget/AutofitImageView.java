/*
 * onMeasure replaces the height only when a drawable with a positive intrinsic size is set and the
 * width is bounded; otherwise GifImageView measures as usual. The cap needs two calls:
 * setMaxHeight records the value and setHaveMaxHeight switches it on.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * Image view (that also plays GIFs) that takes the full width it is given and a height that keeps the image's aspect
 * ratio, capped by the maximum height when one is set.
 */
public class AutofitImageView extends GifImageView {

    private boolean mHaveMaxHeight;
    /**
     * No cap until setMaxHeight is called.
     */
    private int mMaxHeight = Integer.MAX_VALUE;

    public AutofitImageView(Context context) {
        super(context);
        setAdjustViewBounds(true);
    }

    public AutofitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public AutofitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAdjustViewBounds(true);
    }

    public void setHaveMaxHeight(boolean haveMaxHeight) {
        mHaveMaxHeight = haveMaxHeight;
        requestLayout();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width gives no usable size to scale from.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Rounds up: width 1080 with a 640×360 image gives 1080 × 360 / 640 = 607.5, so 608.
        int height = (int) Math.ceil(width * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
        // With a cap of 500 set and switched on, that 608 becomes 500.
        if (mHaveMaxHeight && height > mMaxHeight) {
            height = mMaxHeight;
        }
        // The height spec from the parent is not consulted on this path.
        setMeasuredDimension(width, height);
    }
}
