/*
 * ListView whose measured height is capped by a pixel limit from the MaxHeightListView styleable.
 * It also records when it last scrolled, which getLastScrollTime returns.
 */
package com.tencent.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.dazhihui.R;

public class MaxHeightListView extends ListView {

	private int maxHeight;
	private long lastScrollTime;

	/**
	 * This constructor skips init, so maxHeight stays 0 and no scroll listener is set.
	 */
	public MaxHeightListView(Context context) {
		super(context);
	}

	public MaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightListView);
		// Reads index 0 of the styleable as pixels; a missing attribute yields 0.
		maxHeight = typedArray.getDimensionPixelSize(0, 0);
		typedArray.recycle();

		// ListView holds one scroll listener, so a later setOnScrollListener call replaces this
		// one and lastScrollTime stops updating.
		setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastScrollTime = System.currentTimeMillis();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ListView measures first, then only the height is overridden: 800 px with a maxHeight of
		// 500 becomes 500, while 300 stays 300.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = getMeasuredHeight();
		if (measuredHeight > maxHeight) {
			measuredHeight = maxHeight;
			setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}
	}

	public long getLastScrollTime() {
		return lastScrollTime;
	}

}
