/*
 * ScrollView whose touch scrolling can be switched off and which forwards every scroll change to
 * an optional listener. It also never auto-scrolls to bring a focused child into view.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	ScrollChangedListener mOnScrollChangedListener;
	private boolean isCanScrool = true;

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context) {
		this(context, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, returning false here and in onTouchEvent leaves the events unconsumed by
		// this view; scrollTo from code still works.
		if (!isCanScrool) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isCanScrool) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public void setScrollChangedListener(ScrollChangedListener l) {
		this.mOnScrollChangedListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			// Called after super, with the new and old offsets unchanged.
			mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public void setScroolEnable(Boolean b) {
		// The Boolean is unboxed here, so a null argument throws NullPointerException.
		this.isCanScrool = b;
	}

	/** 内部接口 */
	public interface ScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt); // 接口方法需要注意：滚动中才调用onScrollChanged
	}

	/** 不因子视图获得焦点而自动滚动 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}
}
