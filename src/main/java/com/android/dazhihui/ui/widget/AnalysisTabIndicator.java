/*
 * A horizontally scrolling tab strip. A TabBuilder supplies the labels, which become TabTextView
 * children of an IcsLinearLayout. The selected tab is marked by a cached indicator bitmap that
 * onDraw paints at that tab's position. Clicking a tab notifies the TabListener and then calls
 * setCurrentItem, which updates the selected state and text size, posts a scroll that centres the
 * tab, and requests layout. The fields bitmap and nowTab form a shared cache that onDraw rebuilds,
 * and setTabBuilder must run before the first draw because onDraw reads tabBuilder. Setters for
 * display number, showSize and text sizes only affect tabs or selections made afterwards, so call
 * them before setTabBuilder.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AnalysisTabIndicator extends HorizontalScrollView {
    /**
     * One listener shared by every tab. addTab assigns it, and onAttachedToWindow reassigns it
     * because unbind clears it on detach.
     */
    private final View.OnClickListener mTabClickListener;
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Both sizes are in sp and are applied only while isChangeSelectedTextSize is true.
     */
    private int selectedTextSize = 18;
    private int normalTextSize = 16;

    /**
     * 自定义屏蔽黑色适配的标识符
     */
    private boolean isOnlyShowWhite = true;

    /**
     * Tab的具体信息
     */
    private TabBuilder tabBuilder;

    /**
     * Tab的父容器
     */
    private final IcsLinearLayout mTabLayout;

    /**
     * 指示器的View
     */
    private View indicator;

    /**
     * Pending centring scroll. The runnable sets this back to null when it runs, so a non-null
     * value means a scroll has been posted but not yet performed.
     */
    private Runnable mTabSelector;

    private TabListener mTabListener;

    /**
     * Selected-state view used only as the drawing source for the default indicator bitmap; it is
     * never added to the layout.
     */
    private TabTextView tabView;

    /**
     * 保存选中Tab的Index
     */
    private int mSelectedTabIndex = -1;

    /**
     * 界面换肤
     */
    private ColorScheme mLookFace;

    /**
     * The label view inside createBitmapView that text-fit mode fills with the selected tab's
     * title.
     */
    private TabTextView tab;

    private boolean isChangeSelectedTextSize = false;

    /**
     * Cached indicator image. Setting it to null forces onDraw to rebuild it with the current
     * drawables.
     */
    private Bitmap bitmap;

    /**
     * The child the cached bitmap was built for. Its left edge also gives the x position where the
     * bitmap is drawn.
     */
    private View nowTab;

    private View createBitmapView;

    /**
     * When positive and the tab count exceeds it, tabs get wrap-content widths and the strip
     * scrolls; otherwise they share the width equally.
     */
    private int mTabDisplayNumber = 4;

    /**
     * Divisor of the screen width in scrollable mode, for example 1080 / 4.5 gives 240 px per tab;
     * zero or less falls back to padded tabs.
     */
    private float showSize;

    private boolean indicatorWidthFitText = false;

    public AnalysisTabIndicator(Context context) {
        this(context, null);
    }

    public AnalysisTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                TabTextView tabTextView = (TabTextView) view;
                // The old index is captured before setCurrentItem overwrites it. The listener runs
                // before the new selection is applied, and it also fires when the already-selected
                // tab is clicked again.
                int oldSelect = mSelectedTabIndex;
                int newSelect = tabTextView.getIndex();
                if (mTabListener != null) {
                    mTabListener.onTabChange(oldSelect, newSelect);
                }
                setCurrentItem(newSelect);
            }
        };
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalFadingEdgeEnabled(false);
        mLookFace = AppSettings2.getInstance().getLookFace();
        // The strip stays INVISIBLE until addTab adds the first tab.
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        setVisibility(View.INVISIBLE);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Must follow the mLookFace assignment, because the background is chosen from it.
        updateBackground();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width turns on fillViewport, so equally weighted tabs stretch across the full
        // width; otherwise content keeps its own width and scrolls.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setOnClickListener(mTabClickListener);
        }
        // Reposts a centring scroll that onDetachedFromWindow removed before it could run.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbind();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    private void unbind() {
        if (mTabLayout != null) {
            int viewCount = mTabLayout.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                // The cast relies on addTab being the only way children are added, so every child
                // is a TabTextView.
                TabTextView child = (TabTextView) mTabLayout.getChildAt(i);
                if (child != null) {
                    child.setOnClickListener(null);
                    // Drops the drawable callbacks so compound drawables stop referring to the
                    // detached tab.
                    Drawable[] drawables = child.getCompoundDrawables();
                    if (drawables == null || drawables.length <= 0) {
                        continue;
                    }
                    for (Drawable drawable : drawables) {
                        if (drawable != null) {
                            drawable.setCallback(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Requires setTabBuilder to have been called; with zero tabs nothing is drawn.
        final int tabCount = tabBuilder.getTabCount();
        if (tabCount == 0) {
            return;
        }

        // 当Tab的Title数量变化要保证指示选中的正常显示
        if (mSelectedTabIndex >= tabCount) {
            // For example, if the count drops to 3 while index 4 is selected, this selects index 2
            // and skips the indicator for this pass.
            setCurrentItem(tabCount - 1);
            return;
        }

        int myLeft = this.getPaddingLeft();
        int myTop = this.getPaddingTop();

        if (indicatorWidthFitText) {
            createBitmapViewFitText();
        } else {
            if (tabView == null) {
                tabView = new TabTextView(getContext());
                tabView.setSelected(true);
                tabView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            
            if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
                tabView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
            } else {
                tabView.setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
            }
            // 选中的Tab变化时重新生成指示器位图
            if (this.bitmap == null || nowTab != mTabLayout.getChildAt(mSelectedTabIndex)) {
                nowTab = mTabLayout.getChildAt(mSelectedTabIndex);
                // The bitmap is sized to the selected child so that it covers the tab exactly.
                bitmap = convertViewToBitmap(tabView, nowTab.getWidth(), nowTab.getHeight());
            }
        }
        int leftBitmap = nowTab.getLeft();
        if (bitmap != null) {
            // onDraw runs before the children are drawn, so the indicator sits behind the tab
            // text. The child's left edge plus padding places it under the tab in the scrolled
            // content.
            canvas.drawBitmap(bitmap, myLeft + leftBitmap, myTop, null);
        }
    }

    /**
     * Rereads the skin from the global settings before restyling.
     */
    public void changeLookFace() {
        mLookFace = AppSettings2.getInstance().getLookFace();
        setLookFace();
    }

    /**
     * Does nothing for a skin other than WHITE or BLACK while isOnlyShowWhite is false. Clearing
     * the bitmap makes the next draw use the new indicator drawable.
     */
    public void setLookFace() {
        if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
            this.setBackgroundColor(0xFFFFFFFF);
            if (mTabLayout != null) {
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    ((TabTextView) mTabLayout.getChildAt(i)).setTextColor(getResources()
                            .getColorStateList(R.color.market_tab_text_color));
                }
            }
            bitmap = null;
            invalidate();
        } else if (mLookFace == ColorScheme.BLACK) {
            this.setBackgroundColor(0xFF1B1F2A);
            if (mTabLayout != null) {
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    ((TabTextView) mTabLayout.getChildAt(i)).setTextColor(getResources()
                            .getColorStateList(R.color.market_tab_text_black_color_1));
                }
            }
            bitmap = null;
            invalidate();
        }
    }

    public void setShowSize(float showSize) {
        this.showSize = showSize;
    }

    public void setOnTabListener(TabListener l) {
        mTabListener = l;
    }

    public void setRedDot(int i, int num) {
        // getChildAt returns null for an index outside the tabs, so out-of-range calls are
        // ignored.
        TabTextView v = (TabTextView) mTabLayout.getChildAt(i);
        if (v != null) {
            v.setRedHot(num);
        }
    }

    public void removeRedDot(int i) {
        TabTextView v = (TabTextView) mTabLayout.getChildAt(i);
        if (v != null) {
            v.setRedHot(0);
        }
    }

    /**
     * Read again in addTab and onDraw, so its count and labels should stay consistent with the
     * tabs already built.
     */
    public static interface TabBuilder {
        @NonNull
        String getLabel(int position);

        int getTabCount();

        /**
         * 获取默认选中Tab的Index
         *
         * @return 索引从0开始
         */
        int getDefaultSelectIndex();
    }

    public static interface TabListener {
        /**
         * Tab切换的事件通知
         *
         */
        void onTabChange(int oldSelectIndex, int newSelectIndex);
    }

    /**
     * Passing the same instance returns early. Rebuilding after the data changes therefore needs a
     * different builder object.
     */
    public void setTabBuilder(TabBuilder tabBuilder) {
        if (this.tabBuilder == tabBuilder) {
            return;
        }
        this.tabBuilder = tabBuilder;
        addTabChild();
        int oldSelectIndex = mSelectedTabIndex;
        mSelectedTabIndex = tabBuilder.getDefaultSelectIndex();
        // A default of -1, or 5 with only 3 tabs, falls back to 0.
        if (mSelectedTabIndex < 0 || mSelectedTabIndex >= tabBuilder.getTabCount()) {
            mSelectedTabIndex = 0;
        }
        setCurrentItem(mSelectedTabIndex);
        if (mTabListener != null) {
            // On the first bind, oldSelectIndex is the initial -1.
            mTabListener.onTabChange(oldSelectIndex, mSelectedTabIndex);
        }
    }

    public void setChangeSelectedTextSize(boolean isChangeSelectedTextSize) {
        this.isChangeSelectedTextSize = isChangeSelectedTextSize;
    }

    public void setTabDisplayNumber(int mTabDisplayNumber) {
        this.mTabDisplayNumber = mTabDisplayNumber;
    }

    /**
     * Only the strip background is updated here. Tab text colours and the cached indicator keep
     * the old style until setLookFace runs.
     */
    public void setIsOnlyShowWhite(boolean isOnlyShowWhite){
        this.isOnlyShowWhite = isOnlyShowWhite;
        updateBackground();
    }
    public void setIndicatorWidthFitText(boolean indicatorWidthFitText) {
        this.indicatorWidthFitText = indicatorWidthFitText;
    }

    /**
     * 设置当前Tab选中时的字体大小，和默认状态的字体大小
     * @param selectedTextSize 选中Tab字体的大小
     * @param normalTextSize 默认Tab字体的大小
     */
    public void setTabTextSize(int selectedTextSize, int normalTextSize) {
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
    }

    /**
     * Leaves the background unchanged for a skin other than WHITE or BLACK while isOnlyShowWhite
     * is false.
     */
    private void updateBackground(){
        if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
            this.setBackgroundColor(0xFFFFFFFF);
        } else if (mLookFace == ColorScheme.BLACK) {
            this.setBackgroundColor(0xFF1E2024);
        }
    }

    /**
     * The scroll is posted so that it reads child positions after layout. Any earlier pending
     * scroll is cancelled, so only the latest selection is centred.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Example: a tab at left 600 and width 200 in a 1000-wide strip gives 600 - 400 =
                // 200; smoothScrollTo clamps the result to the scrollable range.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    private void addTab(int index, CharSequence text) {
        setVisibility(View.VISIBLE);
        TabTextView tabView = new TabTextView(getContext());
        // This index is what the click listener reads back through getIndex.
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
            tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
        } else if (mLookFace == ColorScheme.BLACK) {
            tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
        }
        int padding = (int) getResources().getDimensionPixelSize(R.dimen.dip3);
        tabView.setGravity(Gravity.CENTER);
        final int size = tabBuilder.getTabCount();
        // Example: with 6 tabs and a display number of 4, the strip scrolls; with 4 or fewer tabs,
        // they get weight 1 and fill the width.
        if(mTabDisplayNumber > 0 && size > mTabDisplayNumber) {
            if(showSize > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                int width = (int) (AppSettings2.getInstance().getScreenWidth() / showSize);
                tabView.setWidth(width);
                mTabLayout.addView(tabView, params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                // dip3 times 5 gives 15dp of horizontal padding on each side.
                tabView.setPadding(padding * 5, 0, padding * 5, 0);
                mTabLayout.addView(tabView, params);
            }
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            mTabLayout.addView(tabView, params);
        }
    }

    private void addTabChild() {
        // Old tabs are removed first, so indices always run from 0 to count - 1.
        mTabLayout.removeAllViews();
        final int count = tabBuilder.getTabCount();
        CharSequence text;
        for (int i = 0; i < count; i++) {
            text = tabBuilder.getLabel(i);
            if (text == null) {
                text = EMPTY_TITLE;
            }
            addTab(i, text);
        }
    }

    public int getmSelectedTabIndex(){
        return mSelectedTabIndex;
    }

    /**
     * Does not notify the listener or clear the bitmap; onDraw notices the new child through
     * nowTab. An out-of-range position leaves every tab unselected.
     */
    private void setCurrentItem(int position) {
        mSelectedTabIndex = position;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabTextView child = (TabTextView) mTabLayout.getChildAt(i);
            final boolean isSelected = (i == position);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(position);
                if(isChangeSelectedTextSize){
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                    child.getPaint().setFakeBoldText(true);
                }
            } else {
                if(isChangeSelectedTextSize){
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                    child.getPaint().setFakeBoldText(false);
                }
            }
        }
        // Text size changes alter tab widths, so layout is requested.
        requestLayout();
    }

    private void createBitmapViewFitText() {
        if(createBitmapView == null) {
            // Inflated once and reused for every later indicator bitmap.
            createBitmapView = LayoutInflater.from(getContext()).inflate(R.layout.layout_create_bitmap_huixin, null);
            tab = (TabTextView) createBitmapView.findViewById(R.id.tabTextView);
            indicator = createBitmapView.findViewById(R.id.indicator);
            tab.setTextSize(isChangeSelectedTextSize?selectedTextSize:normalTextSize);
        }
        // Reads the skin from the settings directly rather than from mLookFace.
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE || isOnlyShowWhite) {
            indicator.setBackgroundResource(R.drawable.theme_white_market_tab_indicator_corner);
        } else {
            indicator.setBackgroundResource(R.drawable.theme_black_market_tab_indicator);
        }

        if (this.bitmap == null || nowTab != mTabLayout.getChildAt(mSelectedTabIndex)) {
            nowTab = mTabLayout.getChildAt(mSelectedTabIndex);
            // Reapplied on each rebuild because the text-size flag may have changed since the view
            // was inflated.
            tab.setTextSize(isChangeSelectedTextSize ? selectedTextSize : normalTextSize);
            String curTitle = tabBuilder.getLabel(mSelectedTabIndex);
            tab.setText(curTitle);
            int tabHeight = nowTab.getHeight();
            int tabWidth = nowTab.getWidth();
            createBitmapView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, tabHeight));
            // A rough unspecified measure; convertViewToBitmap measures again with the exact tab
            // size.
            createBitmapView.measure(0, 0);
            bitmap = convertViewToBitmap(createBitmapView, tabWidth, tabHeight);
        }
    }

    /**
     * Forces the view to exactly the tab size, lays it out at the origin, and returns its rebuilt
     * drawing cache. Before the first layout a zero size yields a null bitmap, which onDraw skips.
     */
    private static Bitmap convertViewToBitmap(View view, int tabWidth, int tabHeight) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(tabWidth,
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(tabHeight,
                View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        // Discards the previous cache so the new text and size are captured.
        view.destroyDrawingCache();
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
}
