package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that keeps as few pages as it can beside the current one (the live rooms it shows
 * are heavy), with its own page listener type.
 */
public class NoPreloadViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public NoPreloadViewPager(Context context) {
        super(context);
        setOffscreenPageLimit(1);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        clearOnPageChangeListeners();
        if (listener != null) addOnPageChangeListener(listener);
    }
}
