/*
 * Shows a horizontally scrolling row of tabs whose views come from a BaseAdapter, marks one as
 * selected and smoothly scrolls it to the centre. setAdapter registers a data-set observer, builds
 * one child per adapter position into the inner linear layout and then selects the remembered
 * index; later adapter changes rebuild and reselect the tabs through that observer. The centring
 * scroll is posted as a runnable held in mTabSelector, which is posted again on attach and removed
 * on detach, when tab click listeners and drawable callbacks are also dropped.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

public class KChartTabIndicator extends HorizontalScrollView {
	private static final CharSequence EMPTY_TITLE = "";
	/**
	 * Holds the tab views; each child must be a TabTextView, since selection and unbinding cast
	 * every child to that type.
	 */
	private final IcsLinearLayout mTabLayout;

	private BaseAdapter adapter;
	/**
	 * Pending centring scroll; it sets itself back to null after running, so a non-null value
	 * means the scroll has not happened yet.
	 */
	private Runnable mTabSelector;
	/**
	 * Kept across adapter changes; if it is not below the new tab count, the loop in
	 * setCurrentItem matches no tab and none is selected.
	 */
	private int mSelectedTabIndex = 0;
	private boolean isChangeSelectedTextSize = false;
	private int mTabDisplayNumber = 4;
	private AdapterDataSetObserver observer = new AdapterDataSetObserver();

	public KChartTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);
		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		setVisibility(INVISIBLE);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public KChartTabIndicator(Context context) {
		this(context, null);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width the scroll view fills its viewport, so a short row of tabs is
		// stretched to the full width instead of wrapping its content.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Replacing the earlier runnable means only the latest selection scrolls; posting it lets the
	 * tab be laid out before its left edge and width are read.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab: a tab at left 300 and 100 wide in a 400-wide view gives 300 -
				// (400 - 100) / 2 = 150.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posts again a scroll that was removed on detach before it could run.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		Functions.Log(">>> TabPagetIndicator#onDetachedFromWindow()");
		super.onDetachedFromWindow();
		unbind();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private void unbind() {
		TabTextView view;
		if (mTabLayout == null) {
			return;
		}
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			view = (TabTextView) mTabLayout.getChildAt(i);
			if (view == null) {
				continue;
			}
			view.setOnClickListener(null);
			// Unbind DrawableCallback
			Drawable drawables[] = ((TabTextView) view).getCompoundDrawables();
			if (drawables == null || drawables.length <= 0) {
				continue;
			}
			for (Drawable drawable : drawables) {
				if (drawable == null) {
					continue;
				}
				drawable.setCallback(null);
			}
		}
	}

	private void reset() {
		mTabLayout.removeAllViews();
	}

	public void setAdapter(BaseAdapter adapter) {
		// The old adapter is unregistered first so its later changes no longer rebuild these tabs.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			reset();
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(observer);
		}
		// An empty or null adapter leaves the layout empty, while a non-null adapter keeps its
		// observer, so a later change can still build tabs.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		addTabChild();
		setCurrentItem(mSelectedTabIndex);
	}

	private void addTabChild() {
		mTabLayout.removeAllViews();
		int tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			// No convertView is passed, so every rebuild asks the adapter for fresh views.
			View child = adapter.getView(i, null, mTabLayout);
			mTabLayout.addView(child);
		}
	}

	private void setCurrentItem(int current) {
		mSelectedTabIndex = current;
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			TabTextView child = (TabTextView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == current);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(current);
			}
		}
		// Selection can change tab state, so layout is requested again.
		requestLayout();
	}

	class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// The 10 ms delay lets the adapter finish its change before the tabs are read; tabs
			// are rebuilt here, then reselected.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// The adapter may have been set to null after this was posted.
					if (adapter == null || adapter.getCount() == 0) {
						reset();
					} else {
						addTabChild();
						setCurrentItem(mSelectedTabIndex);
					}
				}
			}, 10);
		}

		@Override
		public void onInvalidated() {
		}
	}
}
