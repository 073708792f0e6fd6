/*
 * A horizontally scrolling strip of text tabs that paints a bitmap indicator behind the selected
 * tab. setTabBuilder supplies the tab count, labels and default index; it rebuilds the child
 * TabTextViews, selects the default and reports it to the TabListener. Clicks pass through one
 * shared listener that notifies the TabListener and then calls setCurrentItem, which marks
 * children selected, optionally resizes their text, and posts a runnable that centres the chosen
 * tab. onDraw renders an off-screen view at the selected tab's size into a cached bitmap and
 * paints it at that tab's left edge. Theme changes clear that cache.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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

public class HuixinTabIndicator  
		extends HorizontalScrollView{

	/**
	 * Substituted for labels the builder returns as null, so setText always gets a non-null value.
	 */
	private static final CharSequence EMPTY_TITLE = "";

	private ColorScheme mLookFace;
	private Runnable mTabSelector;
	float mPageOffset;
	private Bitmap bitmap;

	private boolean mScrollSmooth = true;
	private boolean mclickUserAction = false;

	private final IcsLinearLayout mTabLayout;
	/**
	 * Shared by every tab; it is detached in unbind and reattached in onAttachedToWindow.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);

			TabTextView clickedView = (TabTextView) view;
			final int oldSelected = mSelectedTabIndex;
			final int newSelected = clickedView.getIndex();
			// The listener runs before setCurrentItem, so mSelectedTabIndex still holds the old
			// index while the callback executes.
			if (mTabListener != null) {
				mTabListener.onTabSelected(oldSelected, newSelected);
			}
			setCurrentItem(newSelected);
		}
	};

	private int mMaxTabWidth;
	/**
	 * -1 means nothing is selected yet; setTabBuilder passes this value to the listener as the old
	 * index on first use.
	 */
	private int mSelectedTabIndex = -1;
	private boolean isChangeSelectedTextSize = false;
	 
	private TabListener mTabListener;

	public interface TabListener {
		public void onTabSelected(int oldSelected, int newSelected);
	}

	public HuixinTabIndicator(Context context) {
		this(context, null);
	}

	public HuixinTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setHorizontalFadingEdgeEnabled(false);
		
		mLookFace = AppSettings2.getInstance().getLookFace();
		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		// Stays hidden until addTab adds the first tab and makes the strip visible.
		setVisibility(View.INVISIBLE);
		addView(mTabLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		updateBackground();
	}

	private void updateBackground() {
		// Other schemes leave the background unchanged.
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite)
		{
			this.setBackgroundColor(0xFFFFFFFF);
		} else if (mLookFace == ColorScheme.BLACK)
		{
			this.setBackgroundColor(0xFF1E2024);
		}
	}

	public void setOnTabListener(TabListener listener) {
		mTabListener = listener;
	}

	public void setViewPagerScrollSmooth(boolean flag) {
		mScrollSmooth = flag;
	}

	public void setMclickUserAction(boolean mclickUserAction) {
		this.mclickUserAction = mclickUserAction;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width the scroller fills its viewport, so weighted tabs stretch across the
		// full width instead of wrapping their text.
		final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void animateToTab(final int position) {

		final View tabView = mTabLayout.getChildAt(position);
		// Only the most recent request is kept, so rapid selections scroll to the last tab only.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {

			@Override
			public void run() {

				// Scroll so that the selected tab is centered horizontally
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// A non-null mTabSelector therefore means a scroll is still pending;
				// onAttachedToWindow posts it again in that case.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			mTabLayout.getChildAt(i).setOnClickListener(mTabClickListener);
		}
		if (mTabSelector != null) {

			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {

		Functions.Log(">>> TabPagetIndicator#onDetachedFromWindow()");
		super.onDetachedFromWindow();
		// Drops click listeners and drawable callbacks from the tabs; onAttachedToWindow restores
		// the click listeners.
		unbind();
		if (mTabSelector != null) {

			removeCallbacks(mTabSelector);
		}
	}

	private void unbind() {

		if (mTabLayout != null) {

			int count = mTabLayout.getChildCount();
			for (int i = 0; i < count; i++) {

				TabTextView v = (TabTextView) mTabLayout.getChildAt(i);
				if (null != v) {

					v.setOnClickListener(null);
					final Drawable[] ds = v.getCompoundDrawables();
					if (null != ds && ds.length > 0) {

						Drawable d = null;
						for (int j = 0; j < ds.length; j++) {
							d = ds[j];
							if (null != d) {

								d.setCallback(null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads tabBuilder's count, so tabBuilder must already be set; setTabDisplayNumber and
	 * setShowSize affect only tabs added after they are called.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {

		setVisibility(VISIBLE);
		TabTextView textView = new TabTextView(getContext());
		textView.mIndex = index;
		textView.setFocusable(true);
		textView.setOnClickListener(mTabClickListener);
		textView.setText(text);
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite)
		{
			textView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
		} else if (mLookFace == ColorScheme.BLACK)
		{
			textView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
			
		}
		int padding = getResources().getDimensionPixelSize(R.dimen.dip3);
		textView.setGravity(Gravity.CENTER);
		int iCount=tabBuilder.getTabCount(); 
		// More tabs than textDisplayNumber makes the row scroll; a value of 0 or less keeps every
		// tab in equal-weight mode.
		if (textDisplayNumber > 0 && iCount > textDisplayNumber) {
			if (showSize > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				// Example: screen width 1080 and showSize 4.5 give each tab 240 px, so about four
				// and a half tabs fit on screen.
				textView.setWidth((int) (AppSettings2.getInstance().getScreenWidth() / showSize));
				mTabLayout.addView(textView, params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				textView.setPadding(5 * padding, 0, 5 * padding, 0);
				mTabLayout.addView(textView, params);
			}
		} else {
			// Equal weights split the available width evenly among the tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.weight = 1;
			mTabLayout.addView(textView, params);
		}
	}

	private float showSize =  0;
	public void setShowSize(float size) {
		showSize = size;
	}
	
	private int textDisplayNumber = 4;
	private HuixinPageLayout.TabBuilder tabBuilder;
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		final int iCount = tabBuilder.getTabCount();
		if (iCount == 0) {
			return;
	
		}
		// Clamps a stale selection after the tab count shrinks and skips drawing the indicator
		// this pass.
		if (mSelectedTabIndex >= iCount) {
			setCurrentItem(iCount - 1);
			return;
		}

		int w, h;
		int ll = getPaddingLeft();
		int tt = getPaddingTop();
		if (indicatorWidthFitText) {
			createBitmapViewFitText();
		} else {
			
		// An off-screen selected tab whose background image becomes the indicator; it is created
		// once and reused.
		if (tabView == null) {
			tabView = new TabTextView(this.getContext());
			tabView.setSelected(true);
			tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite)
		{
			tabView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
		} else {
			tabView.setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
		}
		
		// Rebuild the indicator bitmap only when the selected tab changed
		if (bitmap == null || nowTab != mTabLayout.getChildAt(mSelectedTabIndex)) {

			nowTab = mTabLayout.getChildAt(mSelectedTabIndex);
			w = nowTab.getWidth();
			h = nowTab.getHeight();
			bitmap = convertViewToBitmap(tabView, w, h);
		}
		}
		// nowTab is set only during a bitmap rebuild, so it always refers to the tab the cached
		// bitmap was sized for.
		int left = nowTab.getLeft();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, ll + left + mPageOffset * 0, tt, null);
		}
	}
	
	private View nowTab;
	
	private TabTextView	tabView;

	public void changeLookFace() {
		mLookFace = AppSettings2.getInstance().getLookFace();
		setLookFace();
	}

	/**
	 * Recolours the background and every existing tab, then clears the cached bitmap so the next
	 * onDraw rebuilds it in the new theme. Schemes other than white and black change nothing.
	 */
	public void setLookFace() {
		if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite)
		{
			this.setBackgroundColor(0xFFFFFFFF);
			if (mTabLayout != null) {
				for (int i = 0; i < mTabLayout.getChildCount(); i++) {
					TabTextView v = (TabTextView) mTabLayout.getChildAt(i);
					v.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
				}
			}
			bitmap = null;
			invalidate();
		} else if (mLookFace == ColorScheme.BLACK)
		{
			this.setBackgroundColor(0xFF1B1F2A);
			if (mTabLayout != null) {
				for (int i = 0; i < mTabLayout.getChildCount(); i++) {
					TabTextView v = (TabTextView) mTabLayout.getChildAt(i);
					v.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
				}
			}
			bitmap = null;
			invalidate();
		}
	}

	// Lays out the view at exactly the given size and returns its drawing cache
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {

		view.measure(MeasureSpec.makeMeasureSpec(bitmapWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bitmapHeight, MeasureSpec.EXACTLY));
		// Clears any previous cache before the forced layout, so the new bitmap reflects the
		// current size and background.
		view.destroyDrawingCache();
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The returned bitmap is the view's own drawing cache, not a separate copy made here.
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	public void setRedDot(int index, int count) {
		// getChildAt returns null for an out-of-range index, so invalid indexes are ignored.
		TabTextView v = (TabTextView) mTabLayout.getChildAt(index);
		if (v != null) {
			v.setRedHot(count);
		}
	}

	public void removeRedDot(int index) {
		TabTextView v = (TabTextView) mTabLayout.getChildAt(index);
		if (v != null) {
			v.setRedHot(0);
		}
	}

	public void setTabBuilder(HuixinPageLayout.TabBuilder tabBuilder) {
		// Passing the same builder again does nothing, so tabs are not rebuilt and the listener is
		// not called a second time.
		if (this.tabBuilder == tabBuilder) {
			return;
		}
		this.tabBuilder = tabBuilder;
		addTabChild();

		int oldSelectIndex = mSelectedTabIndex;
		mSelectedTabIndex = tabBuilder.getDefaultSelectIndex();
		setCurrentItem(mSelectedTabIndex);
		if (mTabListener != null) {
			mTabListener.onTabSelected(oldSelectIndex, mSelectedTabIndex);
		}
	}

	private void addTabChild() {
		mTabLayout.removeAllViews();
		int iCount = tabBuilder.getTabCount();
		for (int i = 0; i < iCount; i++) {
			CharSequence labelString = tabBuilder.getLabel(i);
			if (labelString == null) {
				labelString = EMPTY_TITLE;
			}
			addTab(i, labelString, 0);
		}
	}

	/**
	 * Sets only selection state and text size; the indicator moves on the next onDraw, when the
	 * selected child no longer matches nowTab.
	 */
	private void setCurrentItem(int index) {
		mSelectedTabIndex = index;
		final int coount = mTabLayout.getChildCount();
		for (int i = 0; i < coount; i++) {
			final TabTextView child = (TabTextView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == index);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(index);
				// Without this flag text sizes are left as they are, so setTabTextSize has no
				// visible effect.
				if (isChangeSelectedTextSize) {
					child.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
					child.getPaint().setFakeBoldText(true);
				}
			} else if (isChangeSelectedTextSize) {
				child.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
				child.getPaint().setFakeBoldText(false);
			}
		}

		requestLayout();
	}

	public void setChangeSelectedTextSize(boolean isChangeSelectedTextSize) {
		this.isChangeSelectedTextSize = isChangeSelectedTextSize;
	}

	public void setTabDisplayNumber(int number) {
		this.textDisplayNumber = number;
	}

	private boolean isOnlyShowWhite = false;

	/**
	 * Changes only the background; tab text colours and the indicator follow the flag after the
	 * next setLookFace or addTab.
	 */
	public void setIsOnlyShowWhite(boolean isOnlyShowWhite) {
		this.isOnlyShowWhite = isOnlyShowWhite;
		updateBackground();
	}

	private boolean indicatorWidthFitText = false;

	public void setIndicatorWidthFitText(boolean indicatorWidthFitText) {
		this.indicatorWidthFitText = indicatorWidthFitText;

	}

	private int selectedTextSize = 18;
	private int normalTextSize = 16;

	public void setTabTextSize(int selectedSize, int normalSize) {

		selectedTextSize = selectedSize;
		normalTextSize = normalSize;
	}

	private View createBitmapView;
	private TabTextView tab;
	private View indicator;
	/**
	 * Inflates the template layout once; the indicator background is reselected on every draw from
	 * the global look face, not from mLookFace.
	 */
	private void createBitmapViewFitText() {
		if (createBitmapView == null) {
			createBitmapView = LayoutInflater.from(getContext()).inflate(R.layout.layout_create_bitmap_huixin, null);
			tab = (TabTextView) createBitmapView.findViewById(R.id.tabTextView);
			indicator = createBitmapView.findViewById(R.id.indicator);

			tab.setTextSize(isChangeSelectedTextSize ? selectedTextSize : normalTextSize);
		}
		if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE || isOnlyShowWhite) {
			indicator.setBackgroundResource(R.drawable.theme_white_market_tab_indicator_corner);
		} else {
			indicator.setBackgroundResource(R.drawable.theme_black_market_tab_indicator);
		}

		if (bitmap == null || nowTab != mTabLayout.getChildAt(mSelectedTabIndex)) {

			nowTab = mTabLayout.getChildAt(mSelectedTabIndex);
			tab.setTextSize(isChangeSelectedTextSize ? selectedTextSize : normalTextSize);
			// The selected label goes into the template so the indicator can be sized to the text
			// inside a bitmap that is as large as the tab.
			tab.setText(tabBuilder.getLabel(mSelectedTabIndex));

			int height = nowTab.getHeight();
			int width = nowTab.getWidth();
			createBitmapView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			createBitmapView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			bitmap = convertViewToBitmap(createBitmapView, width, height);
		}
	}
}
