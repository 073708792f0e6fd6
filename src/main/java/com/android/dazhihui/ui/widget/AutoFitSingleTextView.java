package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One line of text that shrinks its size to fit the width it is given.
 */
public class AutoFitSingleTextView extends AutofitTextView {

    public AutoFitSingleTextView(Context context) {
        super(context);
    }

    public AutoFitSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
