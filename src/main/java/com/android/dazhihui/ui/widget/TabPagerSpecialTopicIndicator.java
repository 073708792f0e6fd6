/*
 * A horizontally scrolling strip of tabs that follows a ViewPager. setViewPager registers this
 * view as the pager's page-change listener and builds one tab per adapter page from the page
 * titles. Scroll callbacks store the current page and offset, and onDraw paints an underline that
 * slides between the current and next tab. Selecting a page marks the matching tab and posts a
 * runnable that scrolls that tab to the centre. Tab clicks move the pager, which then calls back
 * into onPageSelected. setViewPager must run before setCurrentItem or notifyDataSetChanged.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;

public class TabPagerSpecialTopicIndicator extends HorizontalScrollView implements PageIndicator {

	private Paint mLinePaint;
	private static final CharSequence EMPTY_TITLE = "";
	private View nowTab;
	/**
	 * Written by onPageScrolled and read by onDraw. The offset runs from 0 to 1 towards page
	 * mCurrentPage + 1.
	 */
	float mPageOffset;
	int mCurrentPage;
	private ViewPager.OnPageChangeListener mListener;// 实现了ViewPager.OnPageChangeListener接口的对象
	private Runnable mTabSelector;
	private ViewPager mViewPager;
	/**
	 * Survives notifyDataSetChanged, which clamps it to the new tab count.
	 */
	private int mSelectedTabIndex;// 当前选择的标题位置
	private TabPageIndicator.OnTabReselectedListener mTabReselectedListener;
	private boolean mScrollSmooth = true;// 是否平滑移动标题
	private final IcsLinearLayout mTabLayout;
	/**
	 * Underline thickness in pixels. It is drawn flush with the bottom edge.
	 */
	private int mLineHeight = 6;

	public TabPagerSpecialTopicIndicator(Context context) {
		this(context, null);
	}

	public TabPagerSpecialTopicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);

		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// The strip stays hidden until addTab adds the first tab.
		setVisibility(View.INVISIBLE);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(getResources().getColor(R.color.text_color));
		mLinePaint.setStyle(Paint.Style.FILL);
	}

	public void setOnTabReselectedListener(TabPageIndicator.OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width the tab layout fills the viewport, so the weight-1 tabs share the
		// full width. Otherwise the tabs wrap their content and the strip can scroll.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	/**
	 * 移动到已选择的标题。
	 * 
	 * @param position
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// 将当前选择位置的标题移动到中心
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				// 定位到当前位置选择的标题处
				int mWidthMinusPager = getWidth() - tabView.getWidth();
				// 使当前标题居中
				int scrollPos = tabView.getLeft() - (mWidthMinusPager) / 2;
				smoothScrollTo(scrollPos, 0);
				// Clearing the field stops onAttachedToWindow from posting a finished scroll
				// again.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow removes the callback but keeps the field, so a scroll cut off by
		// detaching runs after reattaching.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The forwarding listener is dropped on detach and must be set again with
		// setOnPageChangeListener.
		if (mListener != null) {
			mListener = null;
		}
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private void addTab(int index, CharSequence text) {
		setVisibility(View.VISIBLE);
		SpecialTopicTab tabView = new SpecialTopicTab(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setPosition(index);
		tabView.setTitle(text.toString());
		// Each tab gets weight 1 and a 12dp left margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.leftMargin = ScreenUtil.dip2px(12f);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.weight = 1f;
		mTabLayout.addView(tabView, lp);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mViewPager == null)
			return;
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0)
			return;
		// If the adapter shrank below the current page, the last page is selected and this frame
		// draws no underline.
		if (mCurrentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}
		nowTab = mTabLayout.getChildAt(mCurrentPage);
		if (nowTab == null)
			return;

		float y0 = nowTab.getLeft();
		float y1 = nowTab.getRight();
		// Interpolates both edges. Example: offset 0.25, current tab 0..100, next tab 112..212.
		// Then y0 = 28 and y1 = 128.
		if (mPageOffset > 0 && mCurrentPage < count - 1) {
			final View nextTab = mTabLayout.getChildAt(mCurrentPage + 1);// 获取下一页的标题
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();
			y0 = (mPageOffset) * nextTabLeft + (1f - mPageOffset) * y0;
			y1 = (mPageOffset) * nextTabRight + (1f - mPageOffset) * y1;
		}
		canvas.drawRect(y0, getMeasuredHeight() - mLineHeight, y1, getMeasuredHeight(), mLinePaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Stores the position and offset for onDraw before forwarding to the external listener.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// setCurrentItem also sets the pager to the same item, then marks the tab.
		setCurrentItem(arg0);
		if (mListener != null) {
			mListener.onPageSelected(arg0);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// A pager without an adapter is rejected before any state changes.
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Unregisters from the previous pager so its page changes no longer reach this view.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		// 替换IcsLinearLayout中的视图
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds every tab from scratch. Null titles become empty strings.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {// 遍历PagerAdapter对象对应的每个标题
			CharSequence title = adapter.getPageTitle(i);// 获取对应位置显示的标题
			if (title == null) {
				title = EMPTY_TITLE;
			}
			addTab(i, title);// 添加标题
		}
		// An index at or above a non-zero count is clamped to the last tab.
		if (count > 0 && mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		// With zero pages the index is kept as it is and no tab is marked.
		setCurrentItem(mSelectedTabIndex);// 选中当前位置的页面标题
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Only the tab whose index equals item is marked and scrolled to. An out-of-range item
		// marks none.
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// The cast relies on addTab being the only source of children.
			SpecialTopicTab child = (SpecialTopicTab) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.showPressed(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			SpecialTopicTab tabView = (SpecialTopicTab) view;
			final int newSelected = tabView.getIndex();
			// The reselect listener runs on every tab click, whether or not the tab is already
			// selected.
			if (mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
			// Moving the pager triggers onPageSelected, which updates the tab marks.
			mViewPager.setCurrentItem(newSelected, mScrollSmooth);
		}
	};

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// The listener receives each page callback after this view has handled it.
		mListener = listener;
	}

	/**
	 * 重置页面
	 */
	public void reset() {
		// Clears the tabs and the selection but keeps the pager binding and the visibility.
		mTabLayout.removeAllViews();
		mSelectedTabIndex = 0;
	}
}
