/*
 * HorizontalScrollView that tells a listener whether the scroll position is at the start, at the
 * end, or in between. End detection needs the maximum scroll distance, which initMaxScrollbleDist
 * computes once after the next layout. Until then that distance is 0 and the end is never
 * reported.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScroller extends HorizontalScrollView {

	private ScrollListener mScrollListener = null;
	private int mMaxScrollableDist = 0;

	public CustomHorizontalScroller(Context context) {
		super(context);
	}

	public CustomHorizontalScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * 首次布局完成后计算最大可滚动距离
	 */
	public void initMaxScrollbleDist(final Activity activity) {
		// The listener removes itself on its first callback, so later size changes do not update
		// the distance.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Child width minus the visible content width. For example, a 1000px child in a
				// 400px view with 20px padding on each side gives 1000-360=640. It is clamped to 0
				// when the child fits, and a first child must exist.
				int MaxW = Math.max(0, getChildAt(0).getMeasuredWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
				mMaxScrollableDist = MaxW;

				Log.e(">>> MaxScrollWidth", "" + MaxW);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mScrollListener != null) {
			int l2r = getScrollX();
			// to start at left of list
			if (l2r == 0) {
				mScrollListener.onScrollToStart();
			} else if (mMaxScrollableDist == l2r && mMaxScrollableDist != 0) {
				mScrollListener.onScrollToEnd();
			} else {
				mScrollListener.onScrollMiddle();
			}
		}
	}

	public interface ScrollListener {

		void onScrollMiddle();

		void onScrollToStart();

		void onScrollToEnd();
	}
}
