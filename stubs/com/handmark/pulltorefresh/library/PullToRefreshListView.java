// Stand-in for the pull-to-refresh library's list container (com.handmark.pulltorefresh): a
// PullToRefreshBase around a ListView, ready to pull at the list's first and last rows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The inner list must not share the container's id from the layout.
		listView.setId(android.R.id.list);
		// as the library's list extras: its pull header's frame is the list's first header, not selectable
		listView.addHeaderView(new android.widget.FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isFirstItemVisible(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isLastItemVisible(mRefreshableView);
	}

	/** True when the list is empty or its first row is wholly in sight. */
	static boolean isFirstItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (list.getFirstVisiblePosition() <= 0) {
			View first = list.getChildAt(0);
			return first == null || first.getTop() >= list.getPaddingTop();
		}
		return false;
	}

	/** True when the list is empty or its last row is wholly in sight. */
	static boolean isLastItemVisible(AbsListView list) {
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastIndex = list.getCount() - 1;
		int lastVisible = list.getLastVisiblePosition();
		if (lastVisible >= lastIndex - 1) {
			View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
			return last != null && lastVisible == lastIndex
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return false;
	}
}
