/*
 * Shows a horizontally scrollable row of text tabs for picking the indicator under the minute
 * chart, built from a list of title strings. setmArrayList keeps a copy of a changed list, and
 * notifyDataSetChanged then rebuilds one tab per title through addTab. After the rebuild,
 * setCurrentItem marks the selected tab, restyles its text and posts a runnable that scrolls that
 * tab to the centre. The layout flags (land mode, display number, divide mode) are read only while
 * tabs are built, so they must be set before the titles. Tab titles also map to and from
 * IndexModel values through two fixed name tables.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.android.dazhihui.ui.widget.stockchart.MinChartIndexSwitchView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时主图指标切换tabbar
 * tab在布局中平分开
 *
 */

public class MinChartTabIndicator extends HorizontalScrollView {

    /**
     * Called on every tab click after the selection has been applied, not only when the tab that
     * is already selected is tapped again.
     */
    private OnTabReselectedListener mTabReselectedListener;
    //设置是否是平滑滚动，默认是平滑滚动(true)
    private boolean mScrollSmooth = true;

    /**
     * Holds the TabTextView children, one per title, in the same order as mArrayList, so the child
     * index is the title position that the selection and red-dot methods use.
     */
    private final IcsLinearLayout mTabLayout;

    /**
     * Pending centring scroll. It is non-null only between being posted and running, which lets
     * animateToTab cancel it and onAttachedToWindow post it again.
     */
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            TabTextView tabView = (TabTextView) view;
            final int newSelected = tabView.getIndex();
            // The selection is applied first, so the listener sees the new mSelectedTabIndex and
            // the updated tab states.
            onPageSelected(newSelected);
            if (mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Copy of the current titles. setmArrayList compares new lists against it to decide whether
     * the tabs must be rebuilt.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();
    private int mIndicatorWidth;// indicator的宽度
    private static final CharSequence EMPTY_TITLE = "";
    private int mMaxTabWidth;// indicator最大的宽度
    private int mSelectedTabIndex;// indicator选中文字位置
    private boolean isChangeSelectedTextSize = false; //是否改变选中时候的字体大小
    /**
     * Title count above which tabs stop sharing the width equally and become fixed-width or padded
     * scrolling tabs. Zero or less turns that switch off.
     */
    private int mTabDisplayNumber = 5;//显示tab的个数
    private ColorScheme mLookFace;
    private boolean isOnlyShowWhite = false; //只展示为白色样式
    private boolean isDivideTabwithDisplayNum = false;//是否根据显示tab数量平分tab(以字设置tab左右空格的样式优先)
    private boolean isShowInLand = false;//横向显示

    public MinChartTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttr(context, attrs);
        // 去滚动条
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalFadingEdgeEnabled(false);
        // The theme is sampled once here; changeLookFace reads it again later.
        mLookFace = AppSettings2.getInstance().getLookFace();
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);

        // Stays hidden until addTab creates the first tab.
        setVisibility(View.INVISIBLE);
        // The tab strip height is fixed at dip28 and its width wraps the tabs, so the scroll view
        // can scroll them when they overflow.
        addView(mTabLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dip28)));

        // isOnlyShowWhite is still false here, so only the global theme decides the colour at this
        // point. setLookFace must be called after setIsOnlyShowWhite for the white override to
        // take effect.
        if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
            setBackgroundColor(Color.WHITE);
        } else if (mLookFace == ColorScheme.BLACK) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public MinChartTabIndicator(Context context) {
        this(context, null);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);
        // Reads the first attribute of the TabPagerIndicator styleable as an integer in sp, 0 when
        // it is absent, and converts it to pixels.
        mIndicatorWidth = ScreenUtil.sp2px(a.getInteger(0, 0));

        a.recycle();
    }


    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }


    /**
     * 设置是否是平滑的方式
     */
    public void setViewPagerScrollSmooth(final boolean smooth) {
        mScrollSmooth = smooth;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent gives an exact width, fillViewport stretches the tab strip to at least
        // that width, which lets weighted tabs split it equally.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void animateToTab(final int position) {
        // The tab is captured now but measured only when the runnable runs, after layout has
        // placed it.
        final View tabView = mTabLayout.getChildAt(position);
        // Only the latest request survives, so quick selection changes lead to a single scroll to
        // the last tab.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }

        // 平滑滚动使选中的tab居中
        mTabSelector = new Runnable() {
            public void run() {
                // Scrolls so the tab's centre lines up with the view's centre. For example, a view
                // width of 1080, tab left of 600 and tab width of 200 give 600 - (1080 - 200) / 2
                // = 160. smoothScrollTo clamps positions outside the scroll range.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Cleared once run, so onAttachedToWindow does not repeat a scroll that has
                // already happened.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A selector that was still pending when the view was detached is posted again.
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void addTab(int index, CharSequence text) {
        // Adding any tab makes the indicator visible. Rebuilding with an empty list removes the
        // tabs but does not hide the view.
        setVisibility(View.VISIBLE);
        final TabTextView tabView = new TabTextView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        // These base sizes (11 sp in land mode, 12 sp otherwise) are the same unselected sizes
        // that setCurrentItem restores.
        if (isShowInLand) {//横向显示的字体大小
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // Themes other than WHITE and BLACK, without the white override, keep the default text
        // colour.
        if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
            tabView.setTextColor(getResources().getColorStateList(R.color.minchart_tab_indicator_text_color_w));
        } else if (mLookFace == ColorScheme.BLACK) {
            tabView.setTextColor(getResources().getColorStateList(R.color.minchart_tab_indicator_text_color_b));
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.dip2);
        tabView.setGravity(Gravity.CENTER);

        // This is the title count, not the number of tabs built so far, so every tab in one
        // rebuild takes the same branch below.
        final int tabTextSize = mArrayList.size();
        if (isShowInLand) {
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabParams.gravity = Gravity.CENTER_VERTICAL;
            // Land-mode tabs wrap their text, with 5 × dip2 padding on each side and dip2 below,
            // whatever the display number is.
            tabView.setPadding(padding * 5, 0, padding * 5, padding);
            mTabLayout.addView(tabView, tabParams);
        } else if (mTabDisplayNumber > 0 && tabTextSize > mTabDisplayNumber) {//当tab大于显示tab数量时，根据设置来平分tab
            if (isDivideTabwithDisplayNum) {
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tabParams.gravity = Gravity.CENTER_VERTICAL;
                // Fixed width so that mTabDisplayNumber and a half tabs fit across the screen. For
                // example, a 1080 px screen with 5 tabs gives 1080 × 2 / 11 = 196 px per tab.
                tabView.setWidth(AppSettings2.getInstance().getScreenWidth() * 2 / (mTabDisplayNumber * 2 + 1));
                mTabLayout.addView(tabView, tabParams);
            } else {
                LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tabParams.gravity = Gravity.CENTER_VERTICAL;
                // Width comes from the text plus 5 × dip2 padding on each side.
                tabView.setPadding(padding * 5, 0, padding * 5, 0);
                mTabLayout.addView(tabView, tabParams);
            }
        } else {
            // With few enough titles, each tab gets weight 1 so they split the strip equally; this
            // depends on fillViewport being set in onMeasure.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabParams.gravity = Gravity.CENTER_VERTICAL;
            tabParams.weight = 1;
            mTabLayout.addView(tabView, tabParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * -*********公共方法*********-
     */

    public void changeLookFace() {
        // changeLookFace reads the global theme again, while setLookFace only reapplies the cached
        // mLookFace and isOnlyShowWhite.
        mLookFace = AppSettings2.getInstance().getLookFace();
        setLookFace();
    }

    public void setLookFace() {
        // Themes other than WHITE and BLACK, without the white override, leave the background and
        // text colours unchanged.
        if (mLookFace == ColorScheme.WHITE || isOnlyShowWhite) {
            setBackgroundColor(Color.WHITE);
            if (mTabLayout != null) {
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    TabTextView tabView = (TabTextView) mTabLayout.getChildAt(i);
                    tabView.setTextColor(getResources().getColorStateList(R.color.minchart_tab_indicator_text_color_w));
                }
            }
            invalidate();
        } else {
            if (mLookFace == ColorScheme.BLACK) {
                setBackgroundColor(Color.TRANSPARENT);
                if (mTabLayout != null) {
                    for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                        TabTextView tabView = (TabTextView) mTabLayout.getChildAt(i);
                        tabView.setTextColor(getResources().getColorStateList(R.color.minchart_tab_indicator_text_color_b));
                    }
                }
                invalidate();
            }
        }
    }

    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    //设置title的名字
    public void setmArrayList(List<String> arrayList) {
        //数据未发生变化 不需要更新
        boolean isChanged = arrayList == null || arrayList.size() != mArrayList.size();
        // When the sizes match, the lists are compared element by element; a null in the current
        // list or a different string counts as a change. A null argument always counts as a change
        // and leaves an empty list.
        if (!isChanged) {
            for (int i = 0; i < mArrayList.size(); i++) {
                if (mArrayList.get(i) == null || !mArrayList.get(i).equals(arrayList.get(i))) {
                    isChanged = true;
                    break;
                }
            }
        }
        if (!isChanged) {
            // Unchanged titles skip the rebuild, so the current tabs, red dots and selection are
            // kept.
            return;
        }
        mArrayList.clear();
        if (arrayList != null) {
            mArrayList.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    //设置title的名字和选中
    public void setmArrayList(List<String> arrayList, int position) {
        setmArrayList(arrayList);
        // Runs after the rebuild, so the selection applies to the new tabs.
        setCurrentItem(position);
    }

    //获取title的名字
    public ArrayList<String> getmArrayList() {
        // Returns the internal list itself. Editing it does not rebuild the tabs, and the next
        // setmArrayList call compares against the edited contents.
        return mArrayList;
    }

    //获取title是否含有传入的值
    public boolean isExistName(String name) {
        boolean isExist = false;
        for (String tempName : mArrayList) {
            if (tempName != null && tempName.equals(name)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    //通过indexModel获取title是否含有传入的值
    public boolean isExistNameByModel(MinChartIndexSwitchView.IndexModel model) {
        String name = getNameByModel(model);
        boolean isExist = false;
        // Models without a name produce an empty string, which is reported as not present.
        if (TextUtils.isEmpty(name)) {
            return isExist;
        }
        for (String tempName : mArrayList) {
            if (tempName != null && tempName.equals(name)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    //设置红点
    public void setRedDot(int index, int number) {
        // getChildAt returns null for an index outside the tabs, so such calls do nothing.
        TabTextView tabView = (TabTextView) mTabLayout.getChildAt(index);
        if (tabView != null) {
            tabView.setRedHot(number);
        }
    }

    public void setRedDot(int index, int number, long id) {
        TabTextView tabView = (TabTextView) mTabLayout.getChildAt(index);
        if (tabView != null) {
            tabView.setRedHot(number, id);
        }
    }

    //移除红点
    public void removeRedDot(int index) {
        TabTextView tabView = (TabTextView) mTabLayout.getChildAt(index);
        if (tabView != null) {
            // The dot is removed by setting its count to 0.
            tabView.setRedHot(0);
        }
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so per-tab state such as red dots is lost.
        mTabLayout.removeAllViews();
        final int count = mArrayList.size();
        for (int i = 0; i < count; i++) {
            CharSequence title = mArrayList.get(i);
            // A null title becomes an empty tab rather than being skipped, which keeps tab indexes
            // aligned with list positions.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title);
        }
        // Keeps the selection inside the new list; for example, 3 titles with index 5 selected
        // becomes index 2. With no titles, the index is left as it is.
        if (count > 0 && mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        // Reapplies the selection styling and centring to the new tabs.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    //根据indexModel设置选中状态
    public void setCurrentItemByModel(MinChartIndexSwitchView.IndexModel currentModel) {
        String name = getNameByModel(currentModel);
        if (TextUtils.isEmpty(name)) {
            // Models without a name fall back to the DEAL_CHALIANG title.
            name = "单数差";
        }
        // If no tab shows the name, the first tab is selected.
        int selectItem = 0;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TabTextView tabView = (TabTextView) mTabLayout.getChildAt(i);
            // Compares against the text shown on each tab, so a title that was null matches only
            // an empty name.
            if (tabView.getText().toString().equals(name)) {
                selectItem = i;
                break;
            }
        }
        setCurrentItem(selectItem);
    }

    //根据indexModel获取名称
    public String getNameByModel(MinChartIndexSwitchView.IndexModel indexModel) {
        String name = "";
        // The switch needs a non-null model; models not listed here give an empty string.
        switch (indexModel) {
            case DEAL_VOL:
                name = "成交量";
                break;
            case DEAL_CHALIANG:
                name = "单数差";
                break;
            case BS_VOLUM:
                name = "买卖总量";
                break;
            case DDX:
                name = "分时DDX";
                break;
            case ZJLX:
                name = "资金搏击";
                break;
            case WPDN:
                name = "尾盘动能";
                break;
            case FSDD:
                name = "分时顶底";
                break;
            case ZLLC:
                name = "主力离场";
                break;
            case ZLZJ:
                name = "主力资金";
                break;
            case DKDB:
                name = "多空对比";
                break;
            case MACD:
                name = "MACD";
                break;
            default:
                break;
        }
        return name;
    }


    //根据名称设置indexModel
    public MinChartIndexSwitchView.IndexModel getModelByName(String name) {
        // Unknown names fall back to DEAL_CHALIANG, and the string switch needs a non-null name.
        // For the listed models this is the reverse of getNameByModel.
        MinChartIndexSwitchView.IndexModel boxModel = MinChartIndexSwitchView.IndexModel.DEAL_CHALIANG;
        switch (name) {
            case "成交量":
                boxModel = MinChartIndexSwitchView.IndexModel.DEAL_VOL;
                break;
            case "单数差":
                boxModel = MinChartIndexSwitchView.IndexModel.DEAL_CHALIANG;
                break;
            case "买卖总量":
                boxModel = MinChartIndexSwitchView.IndexModel.BS_VOLUM;
                break;
            case "分时DDX":
                boxModel = MinChartIndexSwitchView.IndexModel.DDX;
                break;
            case "资金搏击":
                boxModel = MinChartIndexSwitchView.IndexModel.ZJLX;
                break;
            case "尾盘动能":
                boxModel = MinChartIndexSwitchView.IndexModel.WPDN;
                break;
            case "分时顶底":
                boxModel = MinChartIndexSwitchView.IndexModel.FSDD;
                break;
            case "主力离场":
                boxModel = MinChartIndexSwitchView.IndexModel.ZLLC;
                break;
            case "主力资金":
                boxModel = MinChartIndexSwitchView.IndexModel.ZLZJ;
                break;
            case "多空对比":
                boxModel = MinChartIndexSwitchView.IndexModel.DKDB;
                break;
            case "MACD":
                boxModel = MinChartIndexSwitchView.IndexModel.MACD;
                break;
            default:
                break;
        }
        return boxModel;
    }

    //直接设置选中位置

    public void setCurrentItem(int selectedItem) {
        // The index is stored even when it is out of range; in that case no tab is marked selected
        // and no scroll is posted.
        mSelectedTabIndex = selectedItem;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TabTextView tabView = (TabTextView) mTabLayout.getChildAt(i);
            final boolean selected = (i == selectedItem);
            tabView.setSelected(selected);
            if (selected) {
                animateToTab(selectedItem);
                // With isChangeSelectedTextSize on, the selected tab grows by 2 sp and turns bold,
                // while every other tab is reset to the base size, so changing the selection never
                // leaves two enlarged tabs.
                if (isChangeSelectedTextSize) {
                    if (isShowInLand) {
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    } else {
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                    tabView.getPaint().setFakeBoldText(true);
                }
            } else {
                if (isChangeSelectedTextSize) {
                    if (isShowInLand) {
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    } else {
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                    tabView.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    public void setChangeSelectedTextSize(boolean isChangeSelectedTextSize) {
        this.isChangeSelectedTextSize = isChangeSelectedTextSize;
    }

    public void setTabDisplayNumber(int pageNumber) {
        // Read only when tabs are built, so it must be called before setmArrayList.
        mTabDisplayNumber = pageNumber;
    }

    public void setIsOnlyShowWhite(boolean isOnlyShowWhite) {
        // Affects tabs built later and the next setLookFace call, but not the background already
        // set.
        this.isOnlyShowWhite = isOnlyShowWhite;
    }

    public void setDivideTabWithDiaplayNum(boolean isDivide) {
        // Only matters when the title count is above mTabDisplayNumber and land mode is off.
        this.isDivideTabwithDisplayNum = isDivide;
    }

    public View getItemViewByIndex(int pageIndex) {
        return mTabLayout.getChildAt(pageIndex);
    }

    /**
     * 横向显示
     */
    public void setShowInLand(boolean isShowInLand) {
        // Read when tabs are built and when setCurrentItem picks text sizes, so it should be set
        // before the titles.
        this.isShowInLand = isShowInLand;
    }


    /**
     * -*********接口*********-
     */
    public interface OnTabReselectedListener {
        /**
         * Receives the index of the clicked tab after that tab has been selected.
         */
        void onTabReselected(int position);
    }

    public int getmSelectedTabIndex() {
        // May be out of range if setCurrentItem was given an index outside the tabs.
        return mSelectedTabIndex;
    }
}
