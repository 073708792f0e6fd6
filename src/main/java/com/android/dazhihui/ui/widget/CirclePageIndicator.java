/*
 * Draws one mark for each page in the attached ViewPager's adapter, evenly spaced and centred, and
 * slides a filled mark across them as the pager scrolls. setViewPager registers this view as the
 * pager's page-change listener. The scroll callbacks store the current page and the scroll
 * fraction, and onDraw uses them to place the filled mark. Marks are circles with a 3 dp radius,
 * or bars when setRect is on.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a ViewPager, one per page, the current one filled; with setRect the marks are short
 * bars instead of dots.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPageOffset;
    private boolean mRect;
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(0x66ffffff);
        mFillPaint.setColor(0xffffffff);
    }

    public void setViewPager(ViewPager pager) {
        // Removes itself from the previous pager, so a replaced pager no longer moves this
        // indicator.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            mCurrentPage = pager.getCurrentItem();
        }
        // The page count sets the measured width, so a new pager needs a new layout pass.
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    public void setRect(boolean rect) {
        mRect = rect;
        invalidate();
    }

    private int count() {
        // No pager, or a pager with no adapter, counts as zero pages.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page takes four radii of width. With a 6 px radius and 5 pages the wanted width is
        // 120 px plus padding, and the height is one diameter plus 1 px.
        int w = (int) (count() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // A pager with a single page shows no marks at all.
        if (count <= 1) return;
        float step = 4 * mRadius;
        // Centres the row. Mark centres are one step apart, so the span from the first centre to
        // the last is step × (count - 1).
        float left = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mark(canvas, left + i * step, cy, mPagePaint);
        }
        // If page 2 is scrolled 30% toward page 3, the filled mark sits at left + 2.3 × step,
        // between the two outlines.
        mark(canvas, left + (mCurrentPage + mPageOffset) * step, cy, mFillPaint);
    }

    private void mark(Canvas canvas, float cx, float cy, Paint paint) {
        if (mRect) {
            // A bar is 3 radii wide and 1 radius tall, centred on the same point as a dot.
            canvas.drawRect(cx - 1.5f * mRadius, cy - mRadius / 2, cx + 1.5f * mRadius, cy + mRadius / 2, paint);
        } else {
            canvas.drawCircle(cx, cy, mRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // Drops any leftover scroll fraction, so the fill snaps onto the chosen page.
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
