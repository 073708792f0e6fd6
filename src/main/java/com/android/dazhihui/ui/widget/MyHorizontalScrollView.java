/*
 * A HorizontalScrollView that passes each scroll position change to one optional
 * ScrollViewListener, after the platform's own handling.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private ScrollViewListener scrollViewListener = null;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * l and t are the new scroll x and y, oldl and oldt the previous ones; without a listener only
	 * the base class runs.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	public interface ScrollViewListener {
		void onScrolled(MyHorizontalScrollView horizontalScrollView, int x,
				int y, int oldx, int oldy);
	}
}
