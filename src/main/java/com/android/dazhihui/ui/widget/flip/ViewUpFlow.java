package com.android.dazhihui.ui.widget.flip;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewFlow whose pages are stacked and flip upwards, like a ticker of headlines.
 */
public class ViewUpFlow extends ViewFlow {

    public ViewUpFlow(Context context) {
        this(context, null);
    }

    public ViewUpFlow(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
