package com.android.dazhihui.ui.widget;

/**
 * A pager adapter whose pages also have an icon for their tab.
 */
public interface IconPagerAdapter {
    /** Drawable resource of the page's tab icon, 0 for none. */
    int getIconResId(int index);

    int getCount();
}
