package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the home page's pager (see {@link TabPageIndicator}).
 */
public class TabPagerDiamondIndicator extends TabPageIndicator {

    public TabPagerDiamondIndicator(Context context) {
        super(context);
    }

    public TabPagerDiamondIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the plain red dot on the tab at index. */
    public void setRedDot(int index) {
        setRedDot(index, TabTextView.TYPE_RED_DOT);
    }
}
