/*
 * A ScrollView that forwards every scroll offset change to an optional ScrollViewListener, passing
 * on the same new and old coordinates the platform gives to onScrollChanged.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NormalScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollViewListener mScrollViewListener = null;
	private CaptialTrendChart mView;

	public NormalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public NormalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NormalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public NormalScrollView(Context context) {
		super(context);

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, then the listener gets the change. With no listener set, the
		// view behaves as a plain ScrollView.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Replaces any previous listener; passing null turns forwarding off.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.mScrollViewListener = scrollViewListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public void setView(CaptialTrendChart view) {
		this.mView = view;
	}
}
