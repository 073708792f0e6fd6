/*
 * An ExpandableListView for the home page that keeps every group expanded and swallows group
 * clicks, so the groups act as fixed section headers. It listens to its own scrolling and stores
 * the latest first, visible and total item counts. SelfStockRefreshLayout queries those stored
 * counts through scrollTop and scrollBottom to tell whether the list sits at an edge.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeListView extends ExpandableListView implements AbsListView.OnScrollListener,
        SelfStockRefreshLayout.ScrollEdgeCallback {
	private ScrollIdleListener mScrollIdleListener;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;

	private View mTopView;
	private View mFootView;

	public HomeListView(Context context) {
		super(context);
		init(context);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list is its own scroll listener; calling setOnScrollListener from outside would
		// replace it and freeze the stored counts.
		setOnScrollListener(this);
		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			@SensorsDataInstrumented
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				// Returning true consumes the click, so a tap never collapses a group.
				return true;
			}
		});

		setGroupIndicator(null);
		setDividerHeight(0);
		setDivider(null);
		setCacheColorHint(0);
		setSelector(R.color.transparent);
	}

	/**
	 * Holds one listener only; a later call replaces the earlier one.
	 */
	public void addScrollStateIdleListener(ScrollIdleListener li) {
		mScrollIdleListener = li;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Groups are expanded once here; groups the adapter adds later stay collapsed unless
		// expandAllGroup is called again.
		expandAllGroup();
	}

	public void expandAllGroup() {
		ExpandableListAdapter expandableListAdapter = getExpandableListAdapter();
		for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
			this.expandGroup(i);
		}
	}

	@Override
	public void addHeaderView(View v) {
		mTopView = v;
		super.addHeaderView(v);
	}

	@Override
	public void addFooterView(View v) {
		mFootView = v;
		super.addFooterView(v);
	}

	public void setAddSelfStockLayoutVisibility(int visibility){
		// Needs a header view to have been added first, since mTopView is read without a null
		// check.
		View view = mTopView.findViewById(R.id.add_self_stock_layout);
		if(view!=null){
			view.setVisibility(visibility);
		}
	}

	@Override
	public boolean scrollTop() {
		// Uses the counts from the last onScroll. The list is at its top only when position 0 is
		// first visible and the header, or the first child if there is no header, has its top at
		// 0.
		if (totalItemCount > 0) {
			if (firstVisibleItem == 0) {
				View top = mTopView;
				if (top == null)
					top = this.getChildAt(0);//没有头部View时取第一个元素
				if (top.getTop() == 0)
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean scrollBottom() {
		if (totalItemCount > 0) {
			// Example: first 5 + visible 10 = 15 equals a total of 15, so the last row is on
			// screen. The last child's bottom must also equal the list's measured height for the
			// list to count as fully at the bottom.
			int lastPosition = firstVisibleItem + visibleItemCount;
			if(totalItemCount== lastPosition&& getChildAt(visibleItemCount - 1)!=null
					&&getChildAt(visibleItemCount - 1).getBottom()== getMeasuredHeight())
				return true;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Caches the latest scroll figures for the edge checks and the public getters.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle listener is told only when scrolling comes to rest, not on every scroll step.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mScrollIdleListener != null) {
				mScrollIdleListener.notifyScrollStateIdel();
			}
		}
	}

	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public interface ScrollIdleListener {
		void notifyScrollStateIdel();
	}
}
