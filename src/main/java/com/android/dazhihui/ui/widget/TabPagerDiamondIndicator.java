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
}
