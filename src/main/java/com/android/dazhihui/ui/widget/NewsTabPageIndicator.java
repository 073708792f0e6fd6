/*
 * Shows a horizontally scrolling row of text tabs, one per page of a bound ViewPager, and keeps
 * the highlighted tab in step with the current page. setViewPager registers this view as the
 * pager's page-change listener and calls notifyDataSetChanged, which rebuilds the tabs through
 * addTab. Tab clicks and page selections both end in setCurrentItem, which marks the chosen tab
 * and posts a scroll that centres it. Page callbacks are passed on to an optional outer listener,
 * which is parked while the view is detached and restored when it is attached again. Background
 * and text colours follow the app's colour scheme.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NewsTabPageIndicator extends HorizontalScrollView implements PageIndicator {
	
	/**
	 * Pending centring scroll posted by animateToTab. It is kept so a newer selection can cancel
	 * it and so onAttachedToWindow can post it again.
	 */
	private Runnable mTabSelector;
	/**
	 * Used only when a tab is clicked; setCurrentItem moves the pager with the pager's default
	 * animation.
	 */
	private boolean mScrollSmooth = true;  //是否平滑滚动
	
	/**
	 * One listener shared by all tabs. unbind clears it on detach and onAttachedToWindow sets it
	 * again.
	 */
	private final View.OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			TabTextView tabView = (TabTextView) view;
			int oldSelected = mViewPager.getCurrentItem();
			// addTab stores the adapter position in each tab, so this is the page to show.
			int newSelected = tabView.getIndex();
			// Called on every tab click, including a tab other than the current one, with the
			// clicked index and before the page changes.
			if(mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
			mViewPager.setCurrentItem(newSelected, mScrollSmooth);
		}
	};
	/**
	 * Used in place of a null adapter title, so a tab never gets a null text.
	 */
	private static final CharSequence EMPTY_TITLE = "";
	/**
	 * Only child of the scroll view. addTab appends tabs in adapter order, so child index i is
	 * page i.
	 */
	private final IcsLinearLayout mTabLayout;
	private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Holds the outer listener while the view is detached; onAttachedToWindow moves it back into
	 * mListener.
	 */
	private ViewPager.OnPageChangeListener mDetachedListener;

	private OnTabReselectedListener mTabReselectedListener;

	/**
	 * Last index passed to setCurrentItem. notifyDataSetChanged applies it again after rebuilding
	 * the tabs.
	 */
	private int mSelectedTabIndex;
	private boolean isChangeSelectedTextSize=false;
	private ColorScheme mLookFace;
	private Bitmap bitmap;
	private TabTextView tabView;
	private int mTabDisplayNumber = 5;//每个指示器显示多少个tab
	private boolean isOnlyShowWhite=false;
	private boolean indicatorWidthFitText=false;

	private int mMaxTabWidth;
	public NewsTabPageIndicator(Context context) {
		this(context, null);
	}

	public NewsTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);
		mLookFace = AppSettings2.getInstance().getLookFace();
		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// Stays hidden until addTab shows it, so an adapter with no pages leaves the indicator
		// invisible.
		setVisibility(View.INVISIBLE);
		// Wrap-content width lets the tab row grow wider than the view and scroll. Match-parent
		// height fills the view vertically.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if(mLookFace ==ColorScheme.WHITE||(isOnlyShowWhite)){
			setBackgroundColor(Color.WHITE);
		}else if(mLookFace ==ColorScheme.BLACK){
			setBackgroundColor(0xff1e2024);
		}
	}
	
	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}
	
	/** 设置ViewPager是否平滑滚动 */
	public void setViewPagerScrollSmooth(boolean smooth) {
		mScrollSmooth = smooth;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the width is exact, fill-viewport stretches a short tab row across the full width.
		// Otherwise the row keeps its natural width.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Centres the tab at position by scrolling to its left edge minus half the space left beside
	 * it. Example: left 300, tab width 100, view width 500 gives 300 - (500 - 100) / 2 = 100. The
	 * scroll is posted so it reads positions after layout, and an earlier pending scroll is
	 * cancelled first.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		// onDetachedFromWindow removes the callback but keeps the reference, so a scroll cut short
		// by detaching runs after reattaching.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
		// Restores the click listeners that unbind cleared on detach.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setOnClickListener(mTabClickListener);
		}
		if (mListener == null) {
			mListener = mDetachedListener;
		}
		mDetachedListener = null;
	}

	@Override
	public void onDetachedFromWindow() {
		Functions.Log(">>> TabPagetIndicator#onDetachedFromWindow()");
		super.onDetachedFromWindow();
		// Clears each tab's click listener and drawable callbacks. onAttachedToWindow puts the
		// click listeners back.
		unbind();
		// The outer listener is parked rather than dropped, so it resumes after the view is
		// attached again.
		if (mListener != null) {
			mDetachedListener = mListener;
			mListener = null;
		}
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * 释放资源
	 */
	private void unbind() {
		if(mTabLayout != null) {
			int count = mTabLayout.getChildCount();
			for(int i = 0; i < count; i++) {
				// Every child comes from addTab, so each one is a TabTextView.
				TabTextView view = (TabTextView) mTabLayout.getChildAt(i);
				if(view != null) {
					view.setOnClickListener(null);
					Drawable[] drawables = view.getCompoundDrawables();
					if(drawables != null && drawables.length > 0) {
						for(Drawable drawable : drawables) {
							if(drawable != null) {
								// Without the callback the drawable no longer refers back to the
								// tab view.
								drawable.setCallback(null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one tab for page index. The index is stored on the view for the click listener, and
	 * the tab is appended to the tab row.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {
		setVisibility(VISIBLE);
		TabTextView tabTextView = new TabTextView(getContext());
		tabTextView.mIndex = index;
		tabTextView.setFocusable(true);
		tabTextView.setOnClickListener(mTabClickListener);
		tabTextView.setText(text);
		
		if(mLookFace ==ColorScheme.WHITE||(isOnlyShowWhite)){
			tabTextView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
		}else if(mLookFace ==ColorScheme.BLACK){
			tabTextView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
		}
		
		// Spacing is built from multiples of one dimension. If it is 6 px, the margins are 12 px
		// left and right and 18 px top and bottom, and the padding is 24 px left and right.
		int ii = getResources().getDimensionPixelSize(R.dimen.dip3);
		tabTextView.setGravity(Gravity.CENTER);
		
		int pageCount = mViewPager.getAdapter().getCount();
		LinearLayout.LayoutParams viewGroup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewGroup.gravity = Gravity.CENTER_VERTICAL;
		int fourDimensions = ii * 2;
		int sixDimensions = ii * 3;
		viewGroup.setMargins(fourDimensions, sixDimensions, fourDimensions, sixDimensions);
		fourDimensions = ii * 4;
		tabTextView.setPadding(fourDimensions, 0, fourDimensions, 0);
		
		// notifyDataSetChanged removes all tabs before adding them again, so appending keeps child
		// index equal to page index.
		mTabLayout.addView(tabTextView, viewGroup);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}
	}

	/**
	 * Position and offset from the last onPageScrolled call. createBitmapViewFitText uses
	 * mCurrentPage to choose the tab.
	 */
	int mCurrentPage;
	float mPageOffset;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Reads the colour scheme from the app settings again, then applies it to this view and to
	 * every tab.
	 */
	public void changeLookFace(){
		mLookFace = AppSettings2.getInstance().getLookFace();
		setLookFace();
	}
	
	/**
	 * Only the WHITE scheme, or the white-only switch, and the BLACK scheme change anything. Any
	 * other scheme leaves the colours as they are. Clearing bitmap makes createBitmapViewFitText
	 * rebuild it.
	 */
	public void setLookFace(){
		if(mLookFace ==ColorScheme.WHITE||(isOnlyShowWhite)){
			setBackgroundColor(Color.WHITE);
			if(mTabLayout!=null){
				for(int i=0;i< mTabLayout.getChildCount();i++){
					((TabTextView)mTabLayout.getChildAt(i)).setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
					((TabTextView)mTabLayout.getChildAt(i)).setBackgroundResource(R.drawable.news_tab_indicator_top_white_bg);
				}
			}
			bitmap=null;
			invalidate();
		}else if(mLookFace ==ColorScheme.BLACK){
			setBackgroundColor(0xff1b1f2a);
			if(mTabLayout!=null){
				for(int i=0;i< mTabLayout.getChildCount();i++){
					((TabTextView)mTabLayout.getChildAt(i)).setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
					((TabTextView)mTabLayout.getChildAt(i)).setBackgroundResource(R.drawable.news_tab_indicator_top_black_bg);
				}
			}
			bitmap=null;
			invalidate();
		}
	}

	/**
	 * 将View转换成Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view, int width,
											 int height) {
		// Measures the view at exactly width by height, lays it out at the origin and returns its
		// drawing cache. The bitmap belongs to that view's cache.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
				View.MeasureSpec.EXACTLY);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight and scroll position in step with a page change made by swiping
		// or through the pager.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Removes this indicator from the old pager so that pager stops driving it.
			mViewPager.setOnPageChangeListener(null);
		}
		// The pager needs an adapter before binding, because the tabs are built from it.
		PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		mViewPager = view;
		// This replaces any page-change listener already on the pager. Outer listeners go through
		// setOnPageChangeListener and get their events from here.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** 设置红点 */
	public void setRedDot(int index, int value) {
		// getChildAt returns null for an index outside the tab row, so such an index is ignored.
		TabTextView view = (TabTextView) mTabLayout.getChildAt(index);
		if(view != null) {
			view.setRedHot(value);
		}
	}
	
	public void removeRedDot(int index) {
		TabTextView view = (TabTextView) mTabLayout.getChildAt(index);
		if(view != null) {
			// Passing 0 to setRedHot is how the dot is removed.
			view.setRedHot(0);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter. setViewPager must have bound a pager first.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if(adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		int pageCount = adapter.getCount();
		for(int i = 0; i < pageCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if(title == null) {
				title = EMPTY_TITLE;
			}
			int iconResId = 0;
			if(iconAdapter != null) {
				iconResId = iconAdapter.getIconResId(i);
			}
			addTab(i, title, iconResId);
		}
		// Clamps the selection when it is not below a non-zero pageCount.
		if(pageCount > 0 && mSelectedTabIndex >= pageCount) {
			mSelectedTabIndex = pageCount - 1;
		}
		// Applies the kept selection to the new tabs and to the pager. With zero pages the index
		// is left as it was.
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The initial position is applied after the rebuild and replaces the kept selection.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if(mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		// Moves the pager even when the call came from onPageSelected, then updates every tab's
		// selected state.
		mViewPager.setCurrentItem(item);
		int tabCount = mTabLayout.getChildCount();
		for(int i = 0; i < tabCount; i++) {
			TabTextView tabView = (TabTextView) mTabLayout.getChildAt(i);
			boolean isSelected = (i == item);
			tabView.setSelected(isSelected);
			if(isSelected) {
				// Only the selected tab is scrolled into the centre.
				animateToTab(item);
				if(isChangeSelectedTextSize) {
					// The selected tab is 16sp and the others 14sp.
					tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
			}else{
				if(isChangeSelectedTextSize) {
					tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
			}
		}

	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This is only stored and not registered on the pager. This class passes the pager's
		// events on to it.
		mListener = listener;
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	public void setChangeSelectedTextSize(boolean b){
		isChangeSelectedTextSize=b;
	}
	public void setTabDisplayNumber(int number){
		mTabDisplayNumber=number;
	}

	/**
	 * The constructor, addTab and setLookFace read this flag, so it changes only colours applied
	 * after it is set.
	 */
	public void setIsOnlyShowWhite(boolean isOnlyShowWhite){
		this.isOnlyShowWhite=isOnlyShowWhite;
	}
	
	public void setIndicatorWidthFitText(boolean indicatorWidthFitText) {
		this.indicatorWidthFitText = indicatorWidthFitText;
	}
	private TabTextView tab;
	private View indicator;
	private View createBitmapView;
	private View nowTab;
	/**
	 * Draws an image of the current tab with an indicator under it. The template view is inflated
	 * once and reused. The image is rebuilt only when bitmap has been cleared or the current tab
	 * has changed.
	 */
	private void createBitmapViewFitText() {
		if (createBitmapView == null) {
			createBitmapView = LayoutInflater.from(getContext()).inflate(R.layout.layout_create_bitmap, null);
			tab = (TabTextView) createBitmapView.findViewById(R.id.tabTextView);
			indicator = createBitmapView.findViewById(R.id.indicator);
			tab.setTextSize(isChangeSelectedTextSize?16:14);
		}
			if(AppSettings2.getInstance().getLookFace() ==ColorScheme.WHITE){
			indicator.setBackgroundResource(R.drawable.theme_white_market_tab_indicator);
		}else{
			indicator.setBackgroundResource(R.drawable.theme_black_market_tab_indicator);
		}

		if (bitmap == null || nowTab != mTabLayout.getChildAt(mCurrentPage)) {
			nowTab = mTabLayout.getChildAt(mCurrentPage);
			tab.setTextSize(isChangeSelectedTextSize?16:14);
			CharSequence title = mViewPager.getAdapter().getPageTitle(mCurrentPage);
			tab.setText(title);

			// The template takes the size of the real tab so the image lines up with it.
			createBitmapView.setLayoutParams(new ViewGroup.LayoutParams(nowTab.getWidth(), nowTab.getHeight()));
			createBitmapView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			bitmap = convertViewToBitmap(createBitmapView, nowTab.getWidth(), nowTab.getHeight());

		}
	}
}
