/*
 * A GridView that listens to its own scrolling. Each scroll callback stores the visible range and
 * item count for the getters, and entering the idle state notifies an optional ScrollIdleListener.
 * Because the view registers itself as the scroll listener, a later setOnScrollListener call
 * replaces it and stops both.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

/**
 * 自定义表格控件
 */
public class MySelfStockGridView extends GridView implements OnScrollListener {
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private ScrollIdleListener mScrollIdleListener;

	public MySelfStockGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MySelfStockGridView(Context context) {
		super(context);
		init(context);
	}

	public MySelfStockGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
		// A cache colour hint of 0 is transparent, telling the grid that its background is not a
		// solid colour.
		setCacheColorHint(0);
	}

	/**
	 * All three values stay 0 until the first onScroll callback arrives.
	 */
	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public void setmScrollIdleListener(ScrollIdleListener l) {
		this.mScrollIdleListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 停止滚动（空闲）时通知监听器
		case SCROLL_STATE_IDLE: {
			// Only the idle state is reported; touch scrolling and flinging are ignored.
			if (mScrollIdleListener != null) {
				mScrollIdleListener.onScrollIdle();
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	public interface ScrollIdleListener {
		public void onScrollIdle();
	}
}
