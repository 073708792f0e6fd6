/*
 * A FrameLayout that stacks its first two children vertically instead of overlapping them, and
 * pins an optional third and fourth child to the top-right corner of the first child. Sizes still
 * come from FrameLayout's own measuring; only the placement in onLayout is replaced, and any other
 * child count, or a hidden first child, falls back to the normal overlapping frame layout. Scroll
 * changes of the frame are passed on to one optional ScrollListener.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class StockChartFrameLayout extends FrameLayout {
    /**
     * Null until setScrollListener is called; onScrollChanged then only runs the default handling.
     */
    private ScrollListener listener;

    public StockChartFrameLayout(Context context) {
        this(context, null);
    }

    public StockChartFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Uses the sizes measured by FrameLayout but places children itself: horizontally only
     * leftMargin is applied, vertically the first child starts at 0 and the second starts where
     * the first one ends. For example, a first child measured 300 px high and a second 200 px high
     * gives the second child the band from 300 to 500.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 2) {
            View childOne = getChildAt(0);
            View childTwo = getChildAt(1);
            // With the first child GONE there is nothing to stack under, so the default layout
            // places the second child.
            if (childOne.getVisibility() == View.GONE) {
                super.onLayout(changed, left, top, right, bottom);
                return;
            }
            LayoutParams layoutParamsOne = (LayoutParams) childOne.getLayoutParams();
            LayoutParams layoutParamsTwo = (LayoutParams) childTwo.getLayoutParams();
            childOne.layout(layoutParamsOne.leftMargin, 0, layoutParamsOne.leftMargin + childOne.getMeasuredWidth(), childOne.getMeasuredHeight());
            childTwo.layout(layoutParamsTwo.leftMargin, childOne.getMeasuredHeight(), layoutParamsTwo.leftMargin + childTwo.getMeasuredWidth(), childOne.getMeasuredHeight() + childTwo.getMeasuredHeight());
        } else if (getChildCount() == 3 || getChildCount() == 4) {
            View childOne = getChildAt(0);
            View childTwo = getChildAt(1);
            View childThree = getChildAt(2);
            if (childOne.getVisibility() == View.GONE) {
                super.onLayout(changed, left, top, right, bottom);
                return;
            }
            LayoutParams layoutParamsOne = (LayoutParams) childOne.getLayoutParams();
            LayoutParams layoutParamsTwo = (LayoutParams) childTwo.getLayoutParams();
            LayoutParams layoutParamsThree = (LayoutParams) childThree.getLayoutParams();
            childOne.layout(layoutParamsOne.leftMargin, 0, layoutParamsOne.leftMargin + childOne.getMeasuredWidth(), childOne.getMeasuredHeight());
            childTwo.layout(layoutParamsTwo.leftMargin, childOne.getMeasuredHeight(), layoutParamsTwo.leftMargin + childTwo.getMeasuredWidth(), childOne.getMeasuredHeight() + childTwo.getMeasuredHeight());
            if (childThree.getVisibility() == View.VISIBLE) {
                // Right-aligned against the measured width of the first child, not this frame's
                // width, and placed topMargin below the top. For example, a first child 1080 px
                // wide, a rightMargin of 20 and a width of 100 gives left 960 and right 1060.
                childThree.layout(childOne.getMeasuredWidth() - layoutParamsThree.rightMargin - childThree.getMeasuredWidth(), layoutParamsThree.topMargin, childOne.getMeasuredWidth() - layoutParamsThree.rightMargin, layoutParamsThree.topMargin + childThree.getMeasuredHeight());
            }
            // The fourth child follows the same rule as the third, so with equal margins the two
            // occupy the same corner.
            if (getChildCount() == 4) {
                View childFour = getChildAt(3);
                LayoutParams layoutParamsFour = (LayoutParams) childFour.getLayoutParams();
                if (childFour.getVisibility() == View.VISIBLE) {
                    childFour.layout(childOne.getMeasuredWidth() - layoutParamsFour.rightMargin - childFour.getMeasuredWidth(), layoutParamsFour.topMargin, childOne.getMeasuredWidth() - layoutParamsFour.rightMargin, layoutParamsFour.topMargin + childFour.getMeasuredHeight());
                }
            }
        } else {
            // Zero, one, or five or more children keep the plain FrameLayout behaviour.
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * The frame's own scroll handling runs first, then the listener receives the same new and old
     * offsets.
     */
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (this.listener != null) {
            this.listener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }
}
