/*
 * ViewPager that can be locked against swiping and that leaves horizontal drags to
 * HorizontalScrollView descendants whose content is wider than they are. While unlocked,
 * IllegalArgumentException and ArrayIndexOutOfBoundsException from the superclass touch handling
 * are caught and ignored.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * ViewPager 自定义类，处理 可以禁止左右滑动 与 横向滚动控件冲突
 * 
 */
public class CustomViewPager extends ViewPager {
	private boolean mCanScroll = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true，可以滑动, false:反之
	 * 
	 * @param scroll
	 */
	public void setScrollable(boolean scroll) {
		mCanScroll = scroll;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// The non-short-circuit OR with !mCanScroll reports "child can scroll" while locked, so
		// the pager never takes the drag. The custom check applies only when checkV is true, which
		// excludes the pager itself.
		return (super.canScroll(v, checkV, dx, x, y) || (checkV ? customCanScroll(v) : false)) | !mCanScroll;
	}

	/**
	 * 处理 Horizontalscrollview 与 ViewPager 冲突
	 */
	protected boolean customCanScroll(View v) {
		if (v instanceof HorizontalScrollView) {
			HorizontalScrollView hsv = (HorizontalScrollView) v;
			View content = hsv.getChildAt(0);
			// A first child must exist. Being wider is enough, whatever the current position or
			// drag direction.
			if (content.getWidth() > v.getWidth()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCanScroll) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {

			} catch (ArrayIndexOutOfBoundsException e) {

			}
			// After a caught exception, the event is not intercepted.
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanScroll) {
			try {
				super.onTouchEvent(ev);
			} catch (IllegalArgumentException e) {

			} catch (ArrayIndexOutOfBoundsException e) {

			}
			// While enabled, the event is always claimed, even when super threw.
			return true;
		}
		return false;
	}
}
