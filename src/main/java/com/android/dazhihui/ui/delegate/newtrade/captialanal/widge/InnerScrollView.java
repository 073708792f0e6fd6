/*
 * Lets a ScrollView nested inside another one scroll on its own. On each touch-down it asks the
 * outer ScrollView not to intercept, and on each move it hands the gesture back only when this
 * view cannot scroll further in the drag direction. A touch that never moves beyond the touch slop
 * from its down point counts as a tap, and its y in content coordinates goes to
 * ClickYPositionListener. Up and cancel always release the outer view again.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 嵌在外层 ScrollView 里的 ScrollView：自身还能滚动时不让外层拦截手势；
 * 点按时把点在内容中的纵坐标交给 ClickYPositionListener。
 */
public class InnerScrollView extends ScrollView {

    public interface ClickYPositionListener {
        void onClickYPositonListener(int y);
    }

    private ScrollView mParentScrollView;
    private ClickYPositionListener mClickListener;
    private float mLastY;
    private float mDownY;
    private boolean mDragged;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(ScrollView parent) {
        mParentScrollView = parent;
    }

    public void setClickYPositonListener(ClickYPositionListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is seen here even when a child handles the touch; it resets the tap state and
        // blocks the outer view for the new gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mDownY = mLastY;
            mDragged = false;
            allowParent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // 向下拉且已到顶，或向上推且已到底时，交还外层滚动
                boolean canScroll = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                allowParent(!canScroll);
                mLastY = ev.getY();
                // Once the distance from the down point exceeds the slop, the gesture stays a drag
                // even if the finger comes back.
                if (Math.abs(mLastY - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mClickListener != null && !mDragged) {
                    // getScrollY turns the view-relative y into a content y: a tap at 40 with
                    // scroll 300 reports 340.
                    mClickListener.onClickYPositonListener((int) ev.getY() + getScrollY());
                }
                allowParent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                allowParent(true);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void allowParent(boolean allow) {
        if (mParentScrollView != null) {
            // allow = true clears the disallow flag; without a parent set these calls do nothing.
            mParentScrollView.requestDisallowInterceptTouchEvent(!allow);
        }
    }
}
