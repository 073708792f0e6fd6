/*
 * Shows a horizontally scrolling row of text tabs built from a list of titles, and highlights the
 * selected tab by drawing a snapshot bitmap at its position. setChildList stores the titles,
 * notifyDataSetChanged rebuilds one TabTextView per title through addTab, and setCurrentItem marks
 * one child selected and scrolls it toward the centre. onDraw renders an offscreen selected-state
 * TabTextView into a cached bitmap and slides it toward a neighbour by mPageOffset. Colours follow
 * mLookFace or the forced-white flag. setCurrentItem must not run before a list is set, or it
 * throws.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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

import java.util.ArrayList;

public class TitleIndicator extends HorizontalScrollView {
	/**
	 * Title listener interface.
	 */
	public static interface TabReselectedListener {
		/**
		 * Callback for when a tab is selected by tapping.
		 * 
		 * @param position
		 *            Index of the tapped tab.
		 */
		public void onTabReselected(int position);
	}

	/** The same listener under the name some screens use. */
	public interface OnTabReselectedListener extends TabReselectedListener {
	}

	/**
	 * Tab titles; null until setChildList, and setCurrentItem throws while it is null.
	 */
	private ArrayList<String> mList;

	private int mMaxTabWidth;
	private int mSelectedTabIndex;

	private final IcsLinearLayout mTabLayout;

	private TabReselectedListener mTabReselectedListener;
	/**
	 * Pending centring scroll, kept so detach can cancel it and attach can post it again.
	 */
	private Runnable mTabSelector;

	/**
	 * Selection changes on a tap only when a listener is registered; with none, a tap is only
	 * tracked.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			TabTextView tabView = (TabTextView) view;
			final int tabIndex = tabView.getIndex();
			if (mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(tabIndex);
				mSelectedTabIndex = tabIndex;
				setCurrentItem(mSelectedTabIndex);
			}
		}
	};

	/**
	 * notifyDataSetChanged runs first so the children and mList exist before setCurrentItem
	 * selects one.
	 */
	public void setChildList(ArrayList<String> arrayList, int position) {
		mList = arrayList;
		notifyDataSetChanged();
		setCurrentItem(position);
	}

	public TitleIndicator(Context context) {
		this(context, null);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);
		mLookFace = AppSettings2.getInstance().getLookFace();
		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// Stays hidden until addTab adds the first tab.
		setVisibility(INVISIBLE);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Schemes other than WHITE or BLACK keep the default background.
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
			setBackgroundColor(Color.WHITE);
		} else if (mLookFace == ColorScheme.BLACK) {
			setBackgroundColor(0xff1e2024);
		}
	}

	public void setOnTabReselectedListener(TabReselectedListener tabReselectedListener) {
		mTabReselectedListener = tabReselectedListener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Filling the viewport on an exact width lets the weighted tabs from addTab stretch across
		// the full width.
		setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Posting defers the measurement until layout has given the tab its size.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// Cancels the earlier scroll so only the latest selection moves the row.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Centres the tab. For example, with a tab at left 300 and width 100 in a 400-wide
				// view, the scroll is 300 - (400 - 100) / 2 = 150.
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
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
		// Puts back the click listeners that unbind cleared on the last detach.
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setOnClickListener(mTabClickListener);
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

	/**
	 * Clears click listeners and drawable callbacks on every tab so the tabs drop their references
	 * back to this view.
	 */
	private void unbind() {
		if (null != mTabLayout) {
			final int childCount = mTabLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final TabTextView v = (TabTextView) mTabLayout.getChildAt(i);
				if (null != v) {
					v.setOnClickListener(null);
					final Drawable[] da = v.getCompoundDrawables();
					if (null != da && da.length > 0) {
						for (Drawable drawable : da) {
							if (null != drawable) {
								drawable.setCallback(null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Selects only the child at item and scrolls to it. When size change is enabled, the selected
	 * tab gets 16sp and the others get 14sp.
	 */
	public void setCurrentItem(int item) {
		if (mList == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final TabTextView child = (TabTextView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
				if (isChangeSelectedTextSize) {
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				}
			} else {
				if (isChangeSelectedTextSize) {
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
			}
		}
	}

	/**
	 * With at least mTabDisplayNumber titles, each tab wraps its text with 5 × dip3 side padding
	 * and the row scrolls. For example, with a limit of 5 and 6 titles, every tab wraps; with 3
	 * titles, each tab gets weight 1 and takes a third of the width. A limit of 0 or less always
	 * uses the weighted layout.
	 */
	private void addTab(int index, CharSequence text) {
		this.setVisibility(View.VISIBLE);
		final TabTextView tabView = new TabTextView(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
			tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
		} else if (mLookFace == ColorScheme.BLACK) {
			tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color));
		}
		float dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dip3);
		tabView.setGravity(Gravity.CENTER);
		int count = 0;
		if (mList != null)
			count = mList.size();
		// count is the full list size, so every tab in one rebuild gets the same layout.
		if (mTabDisplayNumber > 0 && count >= mTabDisplayNumber) {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			buttonParams.gravity = Gravity.CENTER_VERTICAL;
			tabView.setPadding((int) (5 * dimensionPixelSize), 0, (int) (5 * dimensionPixelSize), 0);
			mTabLayout.addView(tabView, buttonParams);
		} else {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			buttonParams.gravity = Gravity.CENTER_VERTICAL;
			buttonParams.weight = 1;
			mTabLayout.addView(tabView, buttonParams);
		}
	}

	/**
	 * Fraction of the slide toward a neighbouring tab; a negative value means the previous tab and
	 * a positive value means the next one. It is package-visible so that code outside this class
	 * can set it.
	 */
	float mPageOffset;
	/**
	 * Offscreen, always-selected tab that is only used as the source of the highlight bitmap.
	 */
	private TabTextView tabView;
	/**
	 * Cached highlight. It is rebuilt when the selected child changes, or after setLookFace sets
	 * it to null.
	 */
	private Bitmap bitmap;
	// 纯白色模式
	private boolean isOnlyShowWhite;
	// 当前选中的控件
	private View nowTab = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mList == null)
			return;
		final int tabCount = mList.size();
		if (tabCount == 0)
			return;
		// An index past the list selects the last tab instead and skips drawing for this pass.
		if (mSelectedTabIndex >= tabCount) {
			setCurrentItem(tabCount - 1);
			return;
		}
		int offsetX = super.getPaddingLeft();
		int offsetY = super.getPaddingTop();
		if (null == tabView) {
			tabView = new TabTextView(getContext());
			tabView.setSelected(true);
			tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
			tabView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
		} else {
			tabView.setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
		}
		// The bitmap takes the selected child's current size, so it is rebuilt only when that
		// child changes.
		if (bitmap == null || nowTab != mTabLayout.getChildAt(mSelectedTabIndex)) {
			nowTab = mTabLayout.getChildAt(mSelectedTabIndex);
			bitmap = convertViewToBitmap(tabView, nowTab.getWidth(), nowTab.getHeight());
		}
		int offsetA = nowTab.getLeft();
		int offsetB = 0;
		// For example, with the selected tab at left 200, the previous tab at 100 and mPageOffset
		// -0.5, offsetB is 100 and the bitmap is drawn at 200 - 50 = 150, halfway back.
		if (mPageOffset < 0) {
			offsetB = offsetA - mTabLayout.getChildAt(mSelectedTabIndex - 1).getLeft();
		} else if (mPageOffset > 0) {
			offsetB = mTabLayout.getChildAt(mSelectedTabIndex + 1).getLeft() - offsetA;
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, offsetX + offsetA + mPageOffset * offsetB, offsetY, null);
		}
	}
	/**
	 * 皮肤模式
	 */
	private ColorScheme mLookFace;

	/**
	 * Applies the given scheme without comparing it to the current one.
	 */
	public void changeLookFace(ColorScheme lookFace) {
		mLookFace = lookFace;
		setLookFace();
	}

	/**
	 * Follows the global setting, and does work only when that setting differs from the stored
	 * scheme.
	 */
	public void changeLookFace() {
		if (mLookFace != AppSettings2.getInstance().getLookFace()) {
			mLookFace = AppSettings2.getInstance().getLookFace();
			setLookFace();
		}
	}

	/**
	 * Recolours every tab, then sets the bitmap to null so the next onDraw renders it on the new
	 * background. Other schemes leave everything unchanged unless forced white is set.
	 */
	public void setLookFace() {
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
			setBackgroundColor(Color.WHITE);
			if (null != mTabLayout) {
				final int tabCount = mTabLayout.getChildCount();
				for (int i = 0; i < tabCount; i++) {
					((TabTextView) mTabLayout.getChildAt(i))
							.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
				}
			}
			bitmap = null;
			invalidate();
		} else if (mLookFace == ColorScheme.BLACK) {
			setBackgroundColor(getResources().getColor(R.color.black_style_black3));
			if (null != mTabLayout) {
				final int tabCount = mTabLayout.getChildCount();
				for (int i = 0; i < tabCount; i++) {
					((TabTextView) mTabLayout.getChildAt(i))
							.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color));
				}
			}
			bitmap = null;
			invalidate();
		}
	}

	/**
	 * Measures the view at exactly the given size and lays it out at the origin so the drawing
	 * cache has those dimensions. The bitmap returned is the view's own drawing cache.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
		view.measure(MeasureSpec.makeMeasureSpec(bitmapWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * An index with no child is ignored.
	 */
	public void setRedDot(int index, int redPtaCode) {
		TabTextView tabView = (TabTextView) mTabLayout.getChildAt(index);
		if (tabView != null) {
			tabView.setRedHot(redPtaCode);
		}
	}

	public void removeRedDot(int index) {
		TabTextView tabView = (TabTextView) mTabLayout.getChildAt(index);
		tabView.setRedHot(0);
	}

	/**
	 * Removes every existing tab and adds one per title; a null title becomes an empty label.
	 */
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		final int count = mList != null ? mList.size() : 0;
		String title;
		for (int i = 0; i < count; i++) {
			title = mList.get(i);
			if (title == null)
				title = "";
			addTab(i, title);
		}
		// An index at or past count is pulled back to the last tab when there is at least one tab.
		if (count > 0 && mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		requestLayout();
	}

	public int getmSelectedTabIndex() {
		return mSelectedTabIndex;
	}

	// 是否改变选中的字体大小,默认关闭
	private boolean isChangeSelectedTextSize = false;

	public void setChangeSelectedTextSize(boolean isChangeSelectedTextSize) {
		this.isChangeSelectedTextSize = isChangeSelectedTextSize;
	}

	/** 最大显示数 当tabmenu控件总个数小于mTabDisplayNumber显示充满控件区 */
	private int mTabDisplayNumber = 5;

	/**
	 * addTab reads this value, so it takes effect on the next rebuild.
	 */
	public void setTabDisplayNumber(int mTabDisplayNumber) {
		this.mTabDisplayNumber = mTabDisplayNumber;
	}

	/**
	 * 设置是不是只适配白天模式
	 *
	 * @param isOnlyShowWhite
	 */
	public void setIsOnlyShowWhite(boolean isOnlyShowWhite) {
		// Read by the colour code in addTab, setLookFace and onDraw, so set it before building
		// tabs or changing the scheme.
		this.isOnlyShowWhite = isOnlyShowWhite;
	}
}
