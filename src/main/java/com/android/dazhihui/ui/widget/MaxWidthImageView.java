/*
 * onMeasure works out the width from the drawable's aspect ratio and the given height, records it,
 * and calls the listener when it changes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image as tall as its slot whose width follows the image's aspect ratio (up to the width it
 * is given); the listener hears the width once it is known.
 */
public class MaxWidthImageView extends ImageView {

    public interface MeasureListener {
        void onWidthMeasured();
    }

    private MeasureListener mListener;
    private int mMeasureWidth;

    public MaxWidthImageView(Context context) {
        super(context);
    }

    public MaxWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInter(MeasureListener listener) {
        mListener = listener;
    }

    public int getMeasureWidth() {
        return mMeasureWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no drawable, no positive intrinsic height, or a height of 0, the ratio cannot be
        // used, so ImageView measures as usual.
        if (d == null || d.getIntrinsicHeight() <= 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Width = ceil(height × intrinsic width / intrinsic height); for example, a height of
            // 100 with a 300×200 image gives 150.
            int width = (int) Math.ceil(height * (float) d.getIntrinsicWidth() / d.getIntrinsicHeight());
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // The width is capped at the size the parent allows, e.g. 120 when the spec says
                // 120; an UNSPECIFIED spec leaves it uncapped.
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            setMeasuredDimension(width, height);
        }
        // The listener hears only a change to a positive width, so repeated passes with the same
        // width stay silent.
        int old = mMeasureWidth;
        mMeasureWidth = getMeasuredWidth();
        if (mListener != null && mMeasureWidth != old && mMeasureWidth > 0) {
            mListener.onWidthMeasured();
        }
    }
}
