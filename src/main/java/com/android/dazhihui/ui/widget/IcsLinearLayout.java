package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * Horizontal row of the tab indicators; the divider between tabs, when to show it and its
 * padding come from the style that the given theme attribute names.
 */
public class IcsLinearLayout extends LinearLayout {

    private static final int[] LL = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding,
    };

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, LL, themeAttr, 0);
        Drawable divider = a.getDrawable(0);
        int showDividers = a.getInt(1, SHOW_DIVIDER_NONE);
        int dividerPadding = a.getDimensionPixelSize(2, 0);
        a.recycle();
        if (divider != null) {
            setDividerDrawable(divider);
            setShowDividers(showDividers);
            setDividerPadding(dividerPadding);
        }
    }
}
