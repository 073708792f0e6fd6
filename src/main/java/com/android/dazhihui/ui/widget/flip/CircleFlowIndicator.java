/*
 * Draws one inactive dot per adapter item of a ViewFlow, plus an active dot whose place is the
 * flow's scroll offset divided by the flow's width, so it slides between dots during a drag or
 * animation. The flow pushes scroll offsets through onScrolled and page switches through
 * onViewSwitched. Dots appear only after setViewFlow, because count() is 0 while there is no flow
 * or adapter.
 */
package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one per page; the active dot follows the flow as it scrolls.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewFlow mViewFlow;
    private int mScroll;
    private int mFlowWidth;

    public CircleFlowIndicator(Context context) {
        super(context);
        init();
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 3 dp; at density 2 it is 6 px, so dot centres sit 24 px apart.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mActivePaint.setColor(0xffffffff);
        mInactivePaint.setColor(0x66ffffff);
    }

    public void setActiveColor(int color) {
        mActivePaint.setColor(color);
        invalidate();
    }

    public void setInActiveColor(int color) {
        mInactivePaint.setColor(color);
        invalidate();
    }

    private int count() {
        return mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        // The flow may not be laid out yet, so its width can be 0 here; onDraw then places the
        // active dot by the selected page index instead.
        mFlowWidth = view.getWidth();
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        mScroll = h;
        // The width is read again on each scroll, which picks up the real size once the flow has
        // been laid out.
        mFlowWidth = mViewFlow == null ? 0 : mViewFlow.getWidth();
        invalidate();
    }

    @Override
    public void onViewSwitched(View view, int position) {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Each dot gets a slot of 4 radii: 5 pages at a 6 px radius need 120 px of width plus
        // padding.
        int w = (int) (count * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // With zero or one page nothing is drawn, not even the single dot.
        if (count <= 1) return;
        float step = 4 * mRadius;
        float total = step * (count - 1);
        // Centres the row of dots: 5 dots, step 24 and width 200 give a span of 96 and a first
        // centre at 52.
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mInactivePaint);
        }
        // With a flow 400 px wide scrolled to 600, position is 1.5, so the active dot sits halfway
        // between the second and third dots.
        float position = mFlowWidth > 0 ? mScroll / (float) mFlowWidth : (mViewFlow == null ? 0 : mViewFlow.getSelectedItemPosition());
        canvas.drawCircle(left + position * step, cy, mRadius, mActivePaint);
    }
}
