package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An advert image as wide as its slot, its height following the image up to a third of the
 * screen.
 */
public class MaxHeightImageView extends AutofitImageView {

    public MaxHeightImageView(Context context) {
        super(context);
        init();
    }

    public MaxHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHaveMaxHeight(true);
        setMaxHeight(getResources().getDisplayMetrics().heightPixels / 3);
    }
}
