/*
 * Builds and restyles a horizontal bar of six text tabs for the stock chart screen, separated by
 * seven one-pixel divider views. init must run first, because it creates every tab and divider
 * that most other methods dereference. updataTabStyle takes tab labels and the tab count from the
 * stock's tab model and hides unused slots. doChangeTab and changeMoreTableColor mark one tab as
 * selected, and getSwitchType maps a clicked view back to a chart type. currentTabNum, set from
 * the model, bounds which dividers showDivider may touch, and the colors from readLookFaceColors
 * are shared by all the styling methods.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockTabModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.TabTextView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StockTabLayout extends LinearLayout {
    /**
     * Holds the six tabs in on-screen order. updataTabStyle uses a model position as an index into
     * this list, so the order must match the layout.
     */
    private final List<TabTextView> mTabTextViewList;//TAB

    /**
     * Children are added as divider0, tab, divider1, tab, … , tab, divider6, so tab k always sits
     * between dividers k and k+1; showDivider depends on that pairing.
     */
    private View divideView0, divideView1, divideView2, divideView3, divideView4, divideView5, divideView6;
    /**
     * Holds divideView0..6 in the same order as on screen, so index i is the divider to the left
     * of tab i.
     */
    private final List<View> mTabDivideView;// divider

    //分时、K线及其他tab
    private TabTextView mMinView, mKlineView, mTabView1, mTabView2, mTabView3, mTabView4;



    /**
     * The defaults set by the constructors are replaced when init calls readLookFaceColors.
     */
    private int mTabTextSelectedColor;//　tab选中颜色　
    private int mTabTextNormalColor; // Tab 普通颜色
    private int mTabBackgroundSelectDrawableId; //tab选中时后面的背景
    /**
     * readLookFaceColors sets this to 0, and setBackgroundResource(0) clears a tab's background
     * rather than loading a drawable.
     */
    private int mTabBackgroundNormalDrawableId;//tab非选中时后面的背景
    private int mDivideColor;

    /**
     * Set from the tab list size in updataTabStyle; until then it is 2, so showDivider ignores any
     * index above 2. It is also the index of the divider treated as the right edge of the bar.
     */
    private int currentTabNum;//当前用的是几个tab


    /**
     * All four constructors set the same defaults. None of them builds child views; that happens
     * in init.
     */
    public StockTabLayout(Context context) {
        super(context );
        this.mTabDivideView = new ArrayList();
        this.mTabTextViewList = new ArrayList();
        this.mTabTextSelectedColor = -1;
        this.mTabTextNormalColor = -4932146;
        this.mTabBackgroundSelectDrawableId = R.drawable.minute_tab_bg;
        this.mTabBackgroundNormalDrawableId = R.drawable.minute_tab_bg;
        this.mDivideColor = -12961221;
        this.currentTabNum = 2;
    }

    public StockTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mTabDivideView = new ArrayList();
        this.mTabTextViewList = new ArrayList();
        this.mTabTextSelectedColor = -1;
        this.mTabTextNormalColor = -4932146;
        this.mTabBackgroundSelectDrawableId = R.drawable.minute_tab_bg;
        this.mTabBackgroundNormalDrawableId = R.drawable.minute_tab_bg;
        this.mDivideColor = -12961221;
        this.currentTabNum = 2;
    }

    public StockTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mTabDivideView = new ArrayList();
        this.mTabTextViewList = new ArrayList();
        this.mTabTextSelectedColor = -1;
        this.mTabTextNormalColor = -4932146;
        this.mTabBackgroundSelectDrawableId = R.drawable.minute_tab_bg;
        this.mTabBackgroundNormalDrawableId = R.drawable.minute_tab_bg;
        this.mDivideColor = -12961221;
        this.currentTabNum = 2;
    }

    @TargetApi(21)
    public StockTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mTabDivideView = new ArrayList();
        this.mTabTextViewList = new ArrayList();
        this.mTabTextSelectedColor = -1;
        this.mTabTextNormalColor = -4932146;
        this.mTabBackgroundSelectDrawableId = R.drawable.minute_tab_bg;
        this.mTabBackgroundNormalDrawableId = R.drawable.minute_tab_bg;
        this.mDivideColor = -12961221;
        this.currentTabNum = 2;
    }

    /**
     * The same listener is attached to every tab, so the caller tells tabs apart with
     * getSwitchType. The two lists are cleared before refilling, but children are appended with
     * addView, not replaced.
     */
    public void init(OnClickListener listener) {
        //读取颜色
        readLookFaceColors(AppSettings2.getScreenInfo().getColorScheme());
        Context context = getContext();

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.mTabDivideView.clear();
        this.divideView0 = new View(context);
        this.divideView0.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView0);
        // Width 1 px with MATCH_PARENT height, so the divider spans the full bar height.
        LayoutParams layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView0, layoutParams);

        // Width 0 with weight 1 makes the tabs share the width left after the 1 px dividers
        // equally; a tab set to GONE gives its share to the others.
        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        this.mMinView = new TabTextView(context, null);
        // Clears all paint flags, then turns anti-aliasing back on; only this tab's paint is
        // changed this way.
        this.mMinView.getPaint().setFlags(0);
        this.mMinView.getPaint().setAntiAlias(true);
        this.mMinView.setGravity(Gravity.CENTER);
        this.mMinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        // Starts with the selected text color while the other tabs use the normal color. No
        // selected background is applied until doChangeTab or changeMoreTableColor runs.
        this.mMinView.setTextColor(this.mTabTextSelectedColor);
        this.mMinView.setText("分时");
        this.mMinView.setOnClickListener(listener);
        this.addView(this.mMinView, layoutParams);
        this.divideView1 = new View(context);
        this.divideView1.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView1);
        layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView1, layoutParams);

        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        this.mKlineView = new TabTextView(context, null);
        this.mKlineView.setGravity(Gravity.CENTER);
        this.mKlineView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        this.mKlineView.setTextColor(this.mTabTextNormalColor);
        this.mKlineView.setText("K线");
        this.mKlineView.setOnClickListener(listener);
        this.addView(this.mKlineView, layoutParams);
        this.divideView2 = new View(context);
        this.divideView2.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView2);
        layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView2, layoutParams);

        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        this.mTabView1 = new TabTextView(context, null);
        this.mTabView1.setGravity(Gravity.CENTER);
        this.mTabView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        this.mTabView1.setTextColor(this.mTabTextNormalColor);
        this.mTabView1.setText("资讯");
        this.mTabView1.setOnClickListener(listener);
        this.addView(this.mTabView1, layoutParams);
        this.divideView3 = new View(context);
        this.divideView3.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView3);
        layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView3, layoutParams);

        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        this.mTabView2 = new TabTextView(context, null);
        this.mTabView2.setGravity(Gravity.CENTER);
        this.mTabView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        this.mTabView2.setTextColor(this.mTabTextNormalColor);
        this.mTabView2.setText("图谱");
        this.mTabView2.setOnClickListener(listener);
        this.addView(this.mTabView2, layoutParams);
        this.divideView4 = new View(context);
        this.divideView4.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView4);
        layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView4, layoutParams);

        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        this.mTabView3 = new TabTextView(context, null);
        this.mTabView3.setGravity(Gravity.CENTER);
        this.mTabView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        this.mTabView3.setTextColor(this.mTabTextNormalColor);
        this.mTabView3.setText("F10");
        this.mTabView3.setOnClickListener(listener);
        this.addView(this.mTabView3, layoutParams);
        this.divideView5 = new View(context);
        this.divideView5.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView5);
        layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView5, layoutParams);

        layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        this.mTabView4 = new TabTextView(context, null);
        this.mTabView4.setGravity(Gravity.CENTER);
        this.mTabView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        this.mTabView4.setTextColor(this.mTabTextNormalColor);
        this.mTabView4.setText("股吧");
        this.mTabView4.setOnClickListener(listener);
        this.addView(this.mTabView4, layoutParams);
        this.divideView6 = new View(context);
        this.divideView6.setBackgroundColor(this.mDivideColor);
        this.mTabDivideView.add(this.divideView6);
        layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        this.addView(this.divideView6, layoutParams);
        //用于 updateTabStyle 区别
        this.mTabTextViewList.clear();
        this.mTabTextViewList.add(this.mMinView);
        this.mTabTextViewList.add(this.mKlineView);
        this.mTabTextViewList.add(this.mTabView1);
        this.mTabTextViewList.add(this.mTabView2);
        this.mTabTextViewList.add(this.mTabView3);
        this.mTabTextViewList.add(this.mTabView4);
    }

    public List<TabTextView> getTabTextViewList() {
        return this.mTabTextViewList;
    }

    /**
     * Matches by reference against the six tab fields, so any other view, dividers included,
     * yields null and callers must handle it.
     */
    @Nullable
    public StockChartContainer.ChartType getSwitchType(View v) {
        StockChartContainer.ChartType result = null;
        if(v == this.mMinView) {
            result = StockChartContainer.ChartType.MIN_CHART;
        } else if(v == this.mKlineView) {
            result = StockChartContainer.ChartType.KLINE_CHART;
        } else if(v == this.mTabView1) {
            result = StockChartContainer.ChartType.TAB1;
        } else if(v == this.mTabView2) {
            result = StockChartContainer.ChartType.TAB2;
        } else if(v == this.mTabView3) {
            result = StockChartContainer.ChartType.TAB3;
        } else if(v == this.mTabView4) {
            result = StockChartContainer.ChartType.TAB4;
        }

        return (StockChartContainer.ChartType)result;
    }

    /**
     * Marks a tab as selected by text color and background only, without changing size or
     * typeface. When a stock is given and Functions.isDPIndex is false for its code, mTabView4
     * gets the select background; otherwise mTabView3 does. The selected text color goes to
     * mTabView4 in both branches.
     */
    public void changeMoreTableColor(StockVo stockVo) {
        this.mMinView.setTextColor(this.mTabTextNormalColor);
        this.mKlineView.setTextColor(this.mTabTextNormalColor);
        this.mTabView1.setTextColor(this.mTabTextNormalColor);
        this.mTabView2.setTextColor(this.mTabTextNormalColor);
        this.mTabView3.setTextColor(this.mTabTextNormalColor);
        this.mTabView4.setTextColor(this.mTabTextSelectedColor);
        if(stockVo != null && !Functions.isDPIndex(stockVo.getCode())) {
            this.mTabView4.setBackgroundResource(this.mTabBackgroundSelectDrawableId);
            this.mMinView.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mKlineView.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mTabView1.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mTabView3.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mTabView2.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            // With currentTabNum below 6 this pair is out of range, so showDivider returns early
            // and the dividers keep their previous visibility.
            this.showDivider(5, 6);
        } else {
            this.mTabView3.setBackgroundResource(this.mTabBackgroundSelectDrawableId);
            this.mMinView.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mKlineView.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mTabView1.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.mTabView2.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
            this.showDivider(4, 5);
        }

    }

    /**
     * Uses the enum ordinal as the left divider index. This matches the layout only if
     * MIN_CHART..TAB4 are declared in tab order starting at ordinal 0. Any other constant falls
     * through to the empty default and changes nothing.
     */
    private void showDivider(@NonNull StockChartContainer.ChartType chartType) {

        switch(chartType) {
            case MIN_CHART:
            case KLINE_CHART:
            case TAB1:
            case TAB2:
            case TAB3:
            case TAB4:
                int showDividerIndex = chartType.ordinal();
                this.showDivider(showDividerIndex, showDividerIndex + 1);
            default:

        }
    }

    /**
     * Shows the dividers on both sides of one tab and hides the other inner dividers. The two edge
     * dividers, 0 and currentTabNum, do the opposite: they stay visible unless they border the
     * chosen tab. A reversed pair or any index outside 0..currentTabNum leaves every divider
     * unchanged.
     */
    private void showDivider(int indexLeft, int indexRight) {
        if(indexLeft > indexRight || indexLeft < 0 || indexLeft > this.currentTabNum || indexRight < 0 || indexRight > this.currentTabNum) {
            return;
        }

        int dividerSize = this.mTabDivideView.size();
        //过滤第一个和最后一个
        for(int i = 0; i < dividerSize; ++i) {
            // Example with currentTabNum 4 and pair (1,2): divider 0 is visible as the left edge,
            // 1 and 2 are visible, 3 is gone, 4 is visible as the right edge, and 5 and 6 are
            // gone. With pair (0,1), divider 0 is hidden instead.
            if(i == 0 || i == currentTabNum) {
                if(i == indexLeft || i == indexRight) {
                    (this.mTabDivideView.get(i)).setVisibility(View.GONE);
                } else {
                    (this.mTabDivideView.get(i)).setVisibility(View.VISIBLE);
                }
            } else if(i == indexLeft || i == indexRight) {
                (this.mTabDivideView.get(i)).setVisibility(View.VISIBLE);
            } else {
                ((View)this.mTabDivideView.get(i)).setVisibility(View.GONE);
            }
        }

    }


    /**
     * WHITE gets one set of text colors and select drawable, and every other scheme gets the dark
     * set. Views already on screen are not repainted: tabs take the new values on the next styling
     * call, and dividers only through changeDividerLookFace.
     */
    public void readLookFaceColors(ColorScheme colorScheme) {
        this.mDivideColor = 0;
        this.mTabBackgroundNormalDrawableId = 0;
        if(colorScheme == ColorScheme.WHITE) {
            this.mTabTextSelectedColor = -14540254;
            this.mTabTextNormalColor = -11184811;
            this.mTabBackgroundSelectDrawableId = R.drawable.main_header_tab_indicator_top_bg_white_9;
        } else {
            this.mTabTextSelectedColor = -1775106;
            this.mTabTextNormalColor = -5588527;
            this.mTabBackgroundSelectDrawableId = R.drawable.main_header_tab_indicator_top_bg_black_9;
        }

    }

    /**
     * An unmatched type leaves the bar untouched. The selected tab gets 16sp bold text and the
     * select background. Every other tab, hidden ones included, is reset to 14sp normal text with
     * the normal background, and then the dividers around the selection are shown.
     */
    public void doChangeTab(StockChartContainer.ChartType chartType) {
        TabTextView selectedView;
        switch(chartType) {
            case MIN_CHART:
                selectedView = this.mMinView;
                break;
            case KLINE_CHART:
                selectedView = this.mKlineView;
                break;
            case TAB1:
                selectedView = this.mTabView1;
                break;
            case TAB2:
                selectedView = this.mTabView2;
                break;
            case TAB3:
                selectedView = this.mTabView3;
                break;
            case TAB4:
                selectedView = this.mTabView4;
                break;
            default:
                selectedView = null;
        }

        if(selectedView != null) {
            List<TabTextView> views = this.getTabTextViewList();
            int len = views.size();

            for(int i = 0; i < len; ++i) {
                TabTextView tab = views.get(i);
                if(selectedView == tab) {
                    tab.setTextColor(this.mTabTextSelectedColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    tab.setTypeface(Typeface.DEFAULT_BOLD);
                    tab.setBackgroundResource(this.mTabBackgroundSelectDrawableId);
                } else {
                    tab.setTextColor(this.mTabTextNormalColor);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                    tab.setTypeface(Typeface.DEFAULT);
                    tab.setBackgroundResource(this.mTabBackgroundNormalDrawableId);
                }
            }

            this.showDivider(chartType);
        }

    }

    /**
     * Repaints all seven dividers with the current mDivideColor, for example after
     * readLookFaceColors; init colors them only once.
     */
    public void changeDividerLookFace() {
        Iterator iterator = this.mTabDivideView.iterator();
        while(iterator.hasNext()) {
            View view = (View)iterator.next();
            view.setBackgroundColor(this.mDivideColor);
       }
    }

    /**
     * Changes tab text and visibility only when a stock is given and the bar itself is visible,
     * but it always ends by updating the dividers for chartType. It first clears the red-hot
     * marker on all six tabs, then has the stock build its tab model through the fragment.
     */
    public void updataTabStyle(StockVo stockVo, StockChartContainer.ChartType chartType, StockChartFragment fragment, StockChartFragment.StockType stockType, OnClickListener listener) {
        if(stockVo != null && this.getVisibility() == View.VISIBLE) {
            mMinView.setRedHot(0);
            mKlineView.setRedHot(0);
            mTabView1.setRedHot(0);
            mTabView2.setRedHot(0);
            mTabView3.setRedHot(0);
            mTabView4.setRedHot(0);

            stockVo.buildStockTabModel(fragment);
            StockTabModel stockTabModel = stockVo.getStockTabModel();
            List<String> tabs = stockTabModel.getTabList();
            int groupIndex = stockTabModel.getStockGroupTabPosition();
            int size = tabs.size();
            boolean sendAdvert = stockTabModel.isSendAdvertAction();
            // Moves the right-edge divider that showDivider uses and widens or narrows its
            // accepted index range.
            this.currentTabNum = size;

            // The first two slots always get fixed labels, so list entries 0 and 1 are never read
            // and entry k (k ≥ 2) fills slot k. Example: a list of 4 fills mTabView1 and mTabView2
            // from entries 2 and 3 and hides mTabView3 and mTabView4.
            this.mMinView.setText("分时");
            this.mMinView.setVisibility(View.VISIBLE);
            this.mKlineView.setText("K线");
            this.mKlineView.setVisibility(View.VISIBLE);
            if(size >= 6) {
                this.mTabView4.setVisibility(View.VISIBLE);
                this.mTabView4.setText((CharSequence)tabs.get(5));
                this.mTabView4.setOnClickListener(listener);
            } else {
                this.mTabView4.setVisibility(View.GONE);
            }

            if(size >= 5) {
                this.mTabView3.setVisibility(View.VISIBLE);
                this.mTabView3.setText(tabs.get(4));
                this.mTabView3.setOnClickListener(listener);
            } else {
                this.mTabView3.setVisibility(View.GONE);
            }

            if(size >= 4) {
                this.mTabView2.setVisibility(View.VISIBLE);
                this.mTabView2.setText((CharSequence)tabs.get(3));
                this.mTabView2.setOnClickListener(listener);
            } else {
                this.mTabView2.setVisibility(View.GONE);
            }

            if(size >= 3) {
                this.mTabView1.setVisibility(View.VISIBLE);
                this.mTabView1.setText((CharSequence)tabs.get(2));
                this.mTabView1.setOnClickListener(listener);
            } else {
                this.mTabView1.setVisibility(View.GONE);
            }

            // groupIndex is a slot position in mTabTextViewList, and 0 or below means there is no
            // group tab. It must be below 6, or get throws IndexOutOfBoundsException.
            if(groupIndex > 0) {
                TabTextView groupTextView = this.getTabTextViewList().get(groupIndex);
                this.updateStockGroupTabStyle(groupTextView, fragment);
            }

            // 进入个股告诉广告联盟
            if(sendAdvert && StockChartContainer.ChartType.MIN_CHART == chartType && Functions.isHKStock(stockVo.getType(), stockVo.getMarketType()) && this.getResources().getConfiguration().orientation == 1) {
                Functions.sendAdvertAction(232, true, 0, true);
                Functions.sendAdvertAction(233, true, 0, true);
            }
        }

        this.showDivider(chartType);

    }

    /**
     * The result depends on fund alone, except when fund is 0. For fund 0, type 4 or a code for
     * which Functions.isDPIndex holds gives mTabView2, and anything else gives null. Funds 2, 10
     * and 11 give null, and any other value gives mTabView1, so callers must check for null.
     */
    public TabTextView findNewsTab(int fund, int type, String code) {
        switch(fund) {
            case 0:
                if(type != 4) {
                    if(Functions.isDPIndex(code)) {
                        return this.mTabView2;
                    }

                    return null;
                }

                return this.mTabView2;
            case 2:
            case 10:
            case 11:
                return null;
            default:
                return this.mTabView1;
        }
    }

    /**
     * Skips hidden tabs. A visible tab gets red-hot level 4 when the fragment reports group style
     * and 0 otherwise, including when fragment is null.
     */
    private void updateStockGroupTabStyle(TabTextView stockGroupTabView, StockChartFragment fragment) {
        if(stockGroupTabView.getVisibility() == View.VISIBLE) {
            boolean isGroupStyle = false;
            if(fragment != null) {
                isGroupStyle = fragment.isStockGroupStyle();
            }

            stockGroupTabView.setRedHot(isGroupStyle ? 4 : 0);
        }

    }



    /**
     * Checks two slots because the label comes from the model list and may land in mTabView2 or
     * mTabView3. The result is true only when chartType names that slot, the slot is visible and
     * its text equals the label exactly.
     */
    public boolean isShowingTuPu(StockChartContainer.ChartType chartType) {
        return chartType == StockChartContainer.ChartType.TAB2 && this.mTabView2.getVisibility() == View.VISIBLE && "图谱".equals(this.mTabView2.getText()) || chartType == StockChartContainer.ChartType.TAB3 && this.mTabView3.getVisibility() == View.VISIBLE && "图谱".equals(this.mTabView3.getText());
    }
}
