/*
 * Scrolls its content vertically as one sheet with two children: a header, then a second child
 * stretched to the layout's height whose child at index 1 is expected to be a ViewPager.
 * onInterceptTouchEvent takes vertical moves while the header is not fully scrolled away, or on a
 * downward pull when the current page's content is at its top. onTouchEvent then moves the offset
 * by the finger delta and flings on fast release, and computeScroll applies the Scroller's
 * position.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollerHorizontalLayout extends LinearLayout {
	/**
	 * Release speed in pixels per second above which a fling starts.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	float lastX;
	float lastY;
	
	public ScrollerHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void setViewPagerHeight() {
		// Stretching the second child to the layout height lets the header scroll fully out while
		// the second child fills the view.
		if (getChildCount() != 2) throw new RuntimeException("ScrollerHorizontalLayout must has two child");
		View view = getChildAt(1);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams.height != getHeight()) {
			layoutParams.height = getHeight();
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setViewPagerHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only mostly vertical moves are considered; horizontal ones stay with the children,
			// such as the ViewPager.
			if (Math.abs(lastY - ev.getY()) > Math.abs(lastX - ev.getX())) {
				// While the header is partly visible, every vertical move belongs to this layout.
				if (getScrollY() != getChildAt(0).getHeight()) {
					return true;
				}
				if (lastY - ev.getY() < 0) {
					// Finger moving down with the header hidden: take the move only if the page
					// cannot scroll further up, to bring the header back.
					if (!ChildcanScroll()) return true;
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			break;
			
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - y);
			lastY = y;
			
			// Example: header 300, second child stretched to a layout height of 1000 gives
			// maxScroll 300, so dy is clamped to keep scrollY within [0, 300].
			int maxScroll = getChildAt(0).getHeight() + getChildAt(1).getHeight() - getHeight();
			if (dy < -getScrollY()) {
				dy = -getScrollY();
			} else if (dy > maxScroll - getScrollY()) {
				dy = maxScroll - getScrollY();
			}
			// Each move runs a 10 ms Scroller animation that computeScroll then applies, rather
			// than calling scrollTo directly.
			mScroller.startScroll(0, getScrollY(), 0, dy, 10);
			invalidate();
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			
			if (Math.abs(velocityY) > SNAP_VELOCITY) {
				// velocity is negated because the scroll offset grows as the finger moves up; the
				// fling stays within 0 and the header height.
				mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getChildAt(0).getHeight());
				invalidate();
			}
			
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			
			break;			
		}	
			
		// Returning true keeps further events after DOWN coming to this layout.
		return true;
	}
	
	/**
	 * Returns false only when the current page's first child cannot scroll up any further; a page
	 * that is not a ViewGroup, or any unexpected structure, counts as scrollable.
	 */
	private boolean ChildcanScroll() {
		View view = getChildAt(1);
		if (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(1);
			if (view instanceof ViewPager) {
				for (int i = 0; i < ((ViewPager) view).getChildCount(); i++) {
					View child = ((ViewPager) view).getChildAt(i);
					// A page's index is taken from its left edge divided by its width, e.g. left
					// 2160 with width 1080 is page 2.
					if (child.getLeft() / child.getWidth() == ((ViewPager) view).getCurrentItem()) {
						if (!(child instanceof ViewGroup)) {
							return true;
						}
						View gridView = ((ViewGroup) child).getChildAt(0);
						if (!gridView.canScrollVertically(-1)) {
							return false;
						} else {
							return true;
						}
					}
				}
			}
		}
		return true;
	}
}
