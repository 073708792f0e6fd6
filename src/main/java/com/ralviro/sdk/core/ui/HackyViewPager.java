/*
 * Subclasses ViewPager, forwarding only the Context and Context-plus-AttributeSet constructors and
 * adding no behavior of its own.
 */
package com.ralviro.sdk.core.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
