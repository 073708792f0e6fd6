package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tab row of a ViewPager (see {@link NewsTabPageIndicator} for the tabs, their selection and
 * red dots), with the tab colours, backgrounds and widths that the screens set.
 */
public class TabPageIndicator extends NewsTabPageIndicator {

    private boolean mClickUserAction;
    private boolean mIndicatorWithFixed;
    private boolean mHuixinHomeOnlyOne;
    private boolean mHiddenForOnlyOne;
    private ColorStateList mTextColors;
    private int mTabBgRes;

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewGroup tabs() {
        return getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
    }

    /** Whether tab taps are counted in the user action statistics. */
    public void setMclickUserAction(boolean clickUserAction) {
        mClickUserAction = clickUserAction;
    }

    public boolean isMclickUserAction() {
        return mClickUserAction;
    }

    /** The tab view at index, null when there is none. */
    public View getItemViewByIndex(int index) {
        ViewGroup tabs = tabs();
        return tabs == null || index < 0 || index >= tabs.getChildCount() ? null : tabs.getChildAt(index);
    }

    public void setTextColorStateListRes(int resId) {
        mTextColors = getResources().getColorStateList(resId);
        applyTabStyle();
    }

    public void setTabIndicatorBgRes(int resId) {
        mTabBgRes = resId;
        applyTabStyle();
    }

    /** Tabs share the row's width equally instead of taking their text's width. */
    public void setIndicatorWithFixed(boolean fixed) {
        mIndicatorWithFixed = fixed;
        applyTabStyle();
    }

    /** With a single page the home tab row is hidden. */
    public void setHuixinHomeOnlyOne(boolean onlyOne) {
        mHuixinHomeOnlyOne = onlyOne;
        applyTabStyle();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        applyTabStyle();
    }

    private void applyTabStyle() {
        ViewGroup tabs = tabs();
        if (tabs == null) return;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (mTextColors != null && tab instanceof TabTextView) {
                ((TabTextView) tab).setTextColor(mTextColors);
            }
            if (mTabBgRes != 0) {
                tab.setBackgroundResource(mTabBgRes);
            }
            if (mIndicatorWithFixed && tab.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
                android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) tab.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
                tab.setLayoutParams(lp);
            }
        }
        if (mHuixinHomeOnlyOne && tabs.getChildCount() <= 1) {
            setVisibility(GONE);
            mHiddenForOnlyOne = true;
        } else if (mHiddenForOnlyOne) {
            setVisibility(VISIBLE);
            mHiddenForOnlyOne = false;
        }
    }
}
