/*
 * Shows a horizontally scrolling strip of text tabs that stays in step with a ViewPager.
 * setViewPager makes this view the pager's page-change listener and calls notifyDataSetChanged,
 * which uses addTab to rebuild one tab per adapter page. Tab clicks move the pager. Pager
 * callbacks (onPageScrolled, onPageSelected) update mCurrentPage, mPageOffset and the selection,
 * then pass each event on to an optional outer listener. onDraw paints a bitmap of a
 * selected-looking tab, slides it between neighbouring tabs by the scroll offset, and can blend
 * text sizes. Layout options such as centerHorizontal, mTabDisplayNumber and customPadding are
 * read only while tabs are built, so set them before binding or rebuilding.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HeaderTabPageIndicator extends HorizontalScrollView implements PageIndicator {

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}
	private Runnable mTabSelector;
	/**
	 * Reads the pager's page before calling setCurrentItem, so the statistics check below can tell
	 * whether the click really changed page.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			TabTextView tabView = (TabTextView) view;
			int oldSelected = mViewPager.getCurrentItem();
			final int newSelected = tabView.getIndex();
			// The reselect listener gets the clicked index on every click, including a click on
			// the tab that is already selected.
			if (mTabReselectedListener != null)
				mTabReselectedListener.onTabReselected(newSelected);
			mViewPager.setCurrentItem(newSelected, mScrollSmooth);// 是否滚动

			// Records the statistic only when setMclickUserAction(true) was called and the click
			// moved to a different page.
			if (mclickUserAction && oldSelected != newSelected)
				Functions.statisticsUserAction("", 20875);
		}
	};
	private TabTextView tabView;
	/**
	 * Holds one TabTextView per adapter page, with child index equal to page index.
	 * setCurrentItem, onDraw, unbind, setRedDot and getTabView all cast children and look them up
	 * by that index.
	 */
	private final IcsLinearLayout mTabLayout;
	public boolean customPadding = false;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	private int mMaxTabWidth;
	/**
	 * Remembered so that notifyDataSetChanged can restore the selection after rebuilding, clamped
	 * to the last tab.
	 */
	private int mSelectedTabIndex;
	private boolean mScrollSmooth = true;
	private boolean mclickUserAction = false;// 是否调用statisticsUserAction

	private OnTabReselectedListener mTabReselectedListener;

	public HeaderTabPageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * The strip starts INVISIBLE rather than GONE, so it keeps its space. addTab makes it visible
	 * when the first tab is created, so an adapter with no pages leaves it hidden.
	 */
	public HeaderTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);// 关闭两边的蒙板
		// The colour scheme is read before the background is chosen below. changeLookFace later
		// compares against this stored value.
		mLookFace = AppSettings2.getInstance().getLookFace();
		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		int padding = getResources().getDimensionPixelSize(R.dimen.dip3);
		setPadding(padding, padding, padding, padding);
		setVisibility(View.INVISIBLE);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (mLookFace == ColorScheme.BLACK)
			setBackgroundResource(R.drawable.top_menu_bg);
		else if (mLookFace == ColorScheme.WHITE)
			setBackgroundResource(R.drawable.top_menu_white_bg);
		if (transparent) {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	public void setMclickUserAction(boolean mclickUserAction) {
		this.mclickUserAction = mclickUserAction;
	}

	/**
	 * @param scroll 是否设置为滑动
	 */
	public void setViewPagerScrollSmooth(boolean scroll) {
		mScrollSmooth = scroll;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With an exact width, such as match_parent or a fixed size, the tab layout is stretched
		// to fill the viewport so weighted tabs share the full width. Otherwise the strip simply
		// scrolls its content.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Scrolls so the tab is centred in the strip. The work is posted so it runs after layout has
	 * given the tab its position. For example, a tab with left 300 and width 100 in a 600 px strip
	 * gives 300 - (600 - 100) / 2 = 50.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// Cancels any scroll still pending, so only the latest selection decides the final scroll
		// position.
		if (mTabSelector != null)
			removeCallbacks(mTabSelector);

		mTabSelector = new Runnable() {
			@Override
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Cleared after running so that onAttachedToWindow does not post an already
				// finished scroll again.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		// Posts again a scroll that was still pending, so a selection made while detached is
		// applied once attached.
		if (mTabSelector != null)
			post(mTabSelector);

	}

	/**
	 * 设置是否在detachedWindow时自动销毁,默认自动销毁
	 */
	private boolean isDetachedFromWindowDestroy = true;

	public void setNoWindowDestroy() {
		isDetachedFromWindowDestroy = false;
	}

	@Override
	public void onDetachedFromWindow() {

		Functions.Log(">>> TabPagetIndicator#onDetachedFromWindow()");
		super.onDetachedFromWindow();
		// Unless setNoWindowDestroy was called, detaching removes tab click listeners and drawable
		// callbacks and drops the outer listener. The tabs then ignore clicks until
		// notifyDataSetChanged rebuilds them.
		if (isDetachedFromWindowDestroy) {
			unbind();
			if (mListener != null)
				mListener = null;
			if (mTabSelector != null)
				removeCallbacks(mTabSelector);
		}

	}

	private void unbind() {

		if (mTabLayout != null) {
			final int length = mTabLayout.getChildCount();
			for (int position = 0; position < length; position++) {
				TabTextView tabTextView = (TabTextView) mTabLayout.getChildAt(position);
				if (tabTextView != null) {
					tabTextView.setOnClickListener(null);
					Drawable[] drawables = tabTextView.getCompoundDrawables();
					if (drawables != null && drawables.length > 0) {
						for (Drawable drawable : drawables) {
							if (drawable != null)
								drawable.setCallback(null);
						}
					}
				}
			}
		}

	}

	/**
	 * The tab's size is chosen by page count. With more pages than mTabDisplayNumber (when that is
	 * positive), tabs wrap their text and the strip scrolls. For example, 7 pages against 5 gives
	 * wrapping tabs, while 3 pages gives weight-1 tabs that split the width.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {
		setVisibility(View.VISIBLE);
		final TabTextView tabView = new TabTextView(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		final int count = mViewPager.getAdapter().getCount();
		// A single page gets the white text colour whatever the colour scheme.
		if (count == 1) {
			tabView.setTextColor(getResources().getColorStateList(R.color.zixun_text_white_color));
		} else if (mLookFace == ColorScheme.BLACK) {
			tabView.setTextColor(getResources().getColorStateList(R.color.zixun_text_color));
		} else if (mLookFace == ColorScheme.WHITE) {
			tabView.setTextColor(getResources().getColorStateList(R.color.zixun_text_white_color));
		}
		final int paddingVertical = getResources().getDimensionPixelSize(R.dimen.dip2);
		tabView.setGravity(Gravity.CENTER);
		if (mTabDisplayNumber > 0 && count > mTabDisplayNumber) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			if (customPadding) {
				tabView.setPadding(paddingVertical * 6, paddingVertical * 5, paddingVertical * 6,
						paddingVertical * 5);
			} else
				tabView.setPadding(paddingVertical * 6, paddingVertical, paddingVertical * 6,
						paddingVertical);
			mTabLayout.addView(tabView, lp);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.weight = 1;
			if (customPadding) {
				// Sets a margin on each side of screenWidth / (count * 4), so margins take half
				// the screen in total. For example, 1080 px with 3 tabs gives 90 px per side, and
				// 6 × 90 = 540.
				int width = AppSettings2.getInstance().getScreenWidth() / (count * 4);
				lp.leftMargin = lp.rightMargin = width;
				tabView.setPadding(0, paddingVertical * 5, 0, paddingVertical * 5);
			}
			// This replaces the params built above, so any customPadding margins are dropped. With
			// 2 or 3 tabs, text gravity pushes the outer tabs' text toward the middle, so the
			// labels cluster around the centre.
			if (centerHorizontal) {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				lp.weight = 1;
				tabView.setPadding(paddingVertical * 6, paddingVertical, paddingVertical * 6,
						paddingVertical);
				if (count == 2 && index == 0)
					tabView.setGravity(Gravity.RIGHT);
				else if (count == 2 && index == 1)
					tabView.setGravity(Gravity.LEFT);

				if (count == 3 && index == 0)
					tabView.setGravity(Gravity.RIGHT);
				else if (count == 3 && index == 1)
					tabView.setGravity(Gravity.CENTER);
				else if (count == 3 && index == 2)
					tabView.setGravity(Gravity.LEFT);
				mTabLayout.addView(tabView, lp);
			} else
				mTabLayout.addView(tabView, lp);
		}
	}

	/**
	 * Cached rendering of the indicator at the current tab's size. It is set to null whenever the
	 * scheme or background changes, which forces onDraw to render it again.
	 */
	private Bitmap bitmap;
	/**
	 * Last position and fraction reported by onPageScrolled. onDraw uses them to place the
	 * indicator and blend text sizes.
	 */
	int mCurrentPage;
	float mPageOffset;
	private TabTextView current;
	private TabTextView next;
	private ColorScheme mLookFace;
	private View nowTab;

	@Override
	public void onPageScrollStateChanged(int state) {

		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (mViewPager == null)
			return;
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0)
			return;

		// If the adapter shrank below the last scrolled page, this selects the last page and skips
		// drawing this frame. Drawing resumes once the pager reports its new position.
		if (mCurrentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		// An off-screen TabTextView, marked selected, is given the indicator background and
		// rendered into the bitmap.
		if (drawForegroudBitmap) {
			if (tabView == null) {
				tabView = new TabTextView(getContext());
				tabView.setSelected(true);
				tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (showCornorBg) {
				if (mLookFace == ColorScheme.BLACK) {
					tabView.setBackgroundResource(R.drawable.header_tab_indicator_top_bg);
				} else
					tabView.setBackgroundResource(R.drawable.header_tab_indicator_top_white_bg);
			} else {
				if (mLookFace == ColorScheme.BLACK) {
					tabView.setBackgroundResource(R.drawable.header_tab_indicator_top_bg_2);
				} else {
					tabView.setBackgroundResource(R.drawable.header_tab_indicator_top_white_bg_2);
				}
			}

			// The bitmap is rendered again only when it is missing or the current tab is a
			// different view. With bottomIndicator it is a 4 px high strip instead of the full tab
			// height.
			if (bitmap == null || nowTab != mTabLayout.getChildAt(mCurrentPage)) {
				nowTab = mTabLayout.getChildAt(mCurrentPage);
				bitmap = convertViewToBitmap(tabView, nowTab.getWidth(), bottomIndicator ? 4 : nowTab.getHeight());
			}
			// The indicator is offset by the scroll fraction times the gap to the neighbouring
			// tab's left edge. For example, current tab left 0, next tab left 200 and offset 0.25
			// draw it at paddingLeft + 50.
			int left = nowTab.getLeft();
			int pixelDifferent = 0;
			if (mPageOffset < 0) {
				pixelDifferent = left - mTabLayout.getChildAt(mCurrentPage - 1).getLeft();
			} else if (mPageOffset > 0) {
				pixelDifferent = mTabLayout.getChildAt(mCurrentPage + 1).getLeft() - left;
			}
			if (bitmap != null)
				canvas.drawBitmap(bitmap, paddingLeft + left + mPageOffset * pixelDifferent,
						bottomIndicator ? getMeasuredHeight() - 4 : paddingTop, null);
		}

		current = (TabTextView) mTabLayout.getChildAt(mCurrentPage);
		// The current tab shrinks from the selected size toward the normal size while the next tab
		// grows. With sizes 18 and 16 at offset 0.5, both are drawn at 17 sp.
		if (changeTextSize) {
			next = null;
			if (mCurrentPage + 1 < mTabLayout.getChildCount()) {
				next = (TabTextView) mTabLayout.getChildAt(mCurrentPage + 1);
			}
			current.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCurrentTextSize(selectTextSize, normalTextSize, mPageOffset));
			if (next != null)
				next.setTextSize(TypedValue.COMPLEX_UNIT_SP, getCurrentTextSize(normalTextSize, selectTextSize, mPageOffset));
		}
	}

	/**
	 * Restyles only when the global scheme differs from the one last applied.
	 */
	public void changeLookFace() {
		if (mLookFace != AppSettings2.getInstance().getLookFace()) {
			mLookFace = AppSettings2.getInstance().getLookFace();
			setLookFace();
		}
	}

	/**
	 * There are two styling modes: rounded-corner drawables (showCornorBg) or solid colours. Each
	 * branch resets tab text colours and clears the cached bitmap so the indicator is rendered
	 * again with the new background.
	 */
	private void setLookFace() {
		if (showCornorBg) {
			if (mLookFace == ColorScheme.BLACK) {
				setBackgroundResource(R.drawable.top_menu_bg);
				if (mTabLayout != null) {
					if (1 == mTabLayout.getChildCount()) {
						((TabTextView) mTabLayout.getChildAt(0)).setTextColor(getResources().getColorStateList(
								R.color.zixun_text_white_color));
					} else {
						for (int i = 0; i < mTabLayout.getChildCount(); i++) {
							((TabTextView) mTabLayout.getChildAt(i)).setTextColor(getResources().getColorStateList(
									R.color.zixun_text_color));
						}
					}
				}
				bitmap = null;
				invalidate();
			} else if (mLookFace == ColorScheme.WHITE) {
				setBackgroundResource(R.drawable.top_menu_white_bg);
				if (mTabLayout != null) {
					if (1 == mTabLayout.getChildCount()) {
						((TabTextView) mTabLayout.getChildAt(0)).setTextColor(getResources().getColorStateList(
								R.color.zixun_text_white_color));
					} else {
						for (int i = 0; i < mTabLayout.getChildCount(); i++) {
							((TabTextView) mTabLayout.getChildAt(i)).setTextColor(getResources().getColorStateList(
									R.color.zixun_text_white_color));
						}
					}
				}
				bitmap = null;
				invalidate();
			}
		} else {
			if (mLookFace == ColorScheme.BLACK) {
				setBackgroundColor(0xFF101114);
				if (mTabLayout != null) {
					for (int i = 0; i < mTabLayout.getChildCount(); i++) {
						((TabTextView) mTabLayout.getChildAt(i)).setTextColor(getResources().getColorStateList(
								R.color.zixun_text_color));
					}
				}
				bitmap = null;
				invalidate();
			} else if (mLookFace == ColorScheme.WHITE) {
				setBackgroundColor(0xFF0F2C68);
				if (mTabLayout != null) {
					for (int i = 0; i < mTabLayout.getChildCount(); i++) {
						((TabTextView) mTabLayout.getChildAt(i)).setTextColor(getResources().getColorStateList(
								R.color.zixun_text_white_color));
					}
				}
				bitmap = null;
				invalidate();
			}

		}
		// Transparency overrides whichever background was just set.
		if (transparent) {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Measures the view at exactly the given size, lays it out at the origin and returns the
	 * bitmap from its drawing cache.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
		view.measure(MeasureSpec.makeMeasureSpec(bitmapWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only records the position and requests a redraw. onDraw does the positioning work.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		Functions.Log("ChangeUI", "currentpage=" + position + ",pageoffset=" + positionOffset);
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// setCurrentItem also sets the pager to the same index, keeping tab selection, text sizes
		// and scroll in step.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing. A previous pager stops reporting to this view
		// before the new one is checked.
		if (mViewPager == view)
			return;
		if (mViewPager != null)
			mViewPager.setOnPageChangeListener(null);

		final PagerAdapter adapter = view.getAdapter();

		if (adapter == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");

		mViewPager = view;
		// This replaces any listener already on the pager. Other code that needs page events
		// should register through this class's setOnPageChangeListener, which forwards every
		// callback.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * An index with no tab gives null from getChildAt, so the call is ignored.
	 */
	public void setRedDot(int index, int dotNum, long threadId) {
		TabTextView tabTextView = (TabTextView) mTabLayout.getChildAt(index);
		if (tabTextView != null)
			tabTextView.setRedHot(dotNum, threadId);
	}

	public void setRedDot(int index, int dotNum) {
		TabTextView tabTextView = (TabTextView) mTabLayout.getChildAt(index);
		if (tabTextView != null)
			tabTextView.setRedHot(dotNum);
	}

	public void removeRedDot(int index) {
		TabTextView tabTextView = (TabTextView) mTabLayout.getChildAt(index);
		if (tabTextView != null)
			tabTextView.setRedHot(0);
	}

	/**
	 * Returns null for an index past the last tab instead of failing.
	 */
	public View getTabView(int position) {
		if (mTabLayout != null && mTabLayout.getChildCount() > position)
			return mTabLayout.getChildAt(position);
		return null;
	}

	@Override
	public void notifyDataSetChanged() {

		// Requires a bound pager, because it reads the adapter and ends by calling setCurrentItem,
		// which throws when unbound.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		final int count = adapter.getCount();
		View view = getChildAt(0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The tab row is centred horizontally only when centerHorizontal is set and there are
		// fewer pages than mTabDisplayNumber. Otherwise it gets plain wrap-content params.
		if (centerHorizontal && count < mTabDisplayNumber) {
			params.gravity = Gravity.CENTER_HORIZONTAL;
			view.setLayoutParams(params);
		} else
			view.setLayoutParams(params);
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null page title becomes an empty tab label.
			if (title == null)
				title = EMPTY_TITLE;
			addTab(i, title, iconAdapter != null ? iconAdapter.getIconResId(i) : 0);
		}
		// Clamps the remembered selection. For example, index 4 with a new count of 3 becomes 2.
		// With zero pages the index is kept unchanged.
		if (count > 0 && mSelectedTabIndex >= count)
			mSelectedTabIndex = count - 1;
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null)
			throw new IllegalStateException("ViewPager has not been bound.");
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TabTextView child = (TabTextView) mTabLayout.getChildAt(i);
			final boolean isSelected = i == item;
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
				// Fixed selected and normal sizes are applied only when
				// setChangeSelectedTextSize(true) was called. This is separate from the blending
				// in onDraw.
				if (isChangeSelectedTextSize)
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
			} else if (isChangeSelectedTextSize)
				child.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private static final CharSequence EMPTY_TITLE = "";
	private boolean isChangeSelectedTextSize = false;
	private boolean drawForegroudBitmap = true;
	private boolean transparent = false;

	private int selectTextSize = 18;
	private int normalTextSize = 16;
	private boolean changeTextSize = false;
	private boolean changeTextColor = false;
	private int selectTextColor;
	private boolean centerHorizontal = false;
	/**
	 * Page-count threshold above which tabs stop sharing the width and the strip scrolls instead.
	 */
	private int mTabDisplayNumber = 5;
	private int normalTextColor;
	private boolean showCornorBg = true;
	private boolean bottomIndicator = false;

	public void setChangeSelectedTextSize(boolean isChangeSelectedTextSize) {
		this.isChangeSelectedTextSize = isChangeSelectedTextSize;
	}

	public void setTabDisplayNumber(int number) {
		mTabDisplayNumber = number;
	}

	/**
	 * Switches to solid scheme colours and clears the cached bitmap so the next draw uses the
	 * flatter indicator background.
	 */
	public void setNotShowCornorBackground() {
		showCornorBg = false;
		if (mLookFace == ColorScheme.BLACK) {
			setBackgroundColor(0xFF101114);
		} else if (mLookFace == ColorScheme.WHITE) {
			setBackgroundColor(0xFF0F2C68);
		}
		bitmap = null;
		invalidate();
	}

	public void setCustomPadding() {
		customPadding = true;
	}

	/**
	 * Read only when the indicator bitmap is rendered, which happens when the bitmap is null or
	 * the current tab changes.
	 */
	public void setBottomIndicator() {
		bottomIndicator = true;
	}

	/**
	 * postInvalidate schedules the redraw, so this can be called off the UI thread.
	 */
	public void setDrawForegroudBitmap(boolean draw) {
		drawForegroudBitmap = draw;
		postInvalidate();
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
		if (transparent) {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setTextSize(int selectTextSize, int normalTextSize) {
		this.selectTextSize = selectTextSize;
		this.normalTextSize = normalTextSize;
	}

	public void setChangeTextColor(boolean changeTextColor, int selectTextColor, int normalTextColor) {
		this.changeTextColor = changeTextColor;
		this.selectTextColor = selectTextColor;
		this.normalTextColor = normalTextColor;
	}

	public void setCenterHorizontal(boolean centerHorizontal) {
		this.centerHorizontal = centerHorizontal;
	}

	/**
	 * Blends linearly from the first size (f = 0) to the second (f = 1). For example, 18 and 16 at
	 * f = 0.25 give 17.5.
	 */
	private float getCurrentTextSize(int selectTextSize, int normalTextSize, float f) {
		return selectTextSize * (1f - f) + normalTextSize * f;
	}
}
