package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The second-level list switch of the STAR market page (see {@link HSSecondIndicatorLayout}).
 */
public class KCSecondIndicatorLayout extends HSSecondIndicatorLayout {

    public KCSecondIndicatorLayout(Context context) {
        super(context);
    }

    public KCSecondIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
