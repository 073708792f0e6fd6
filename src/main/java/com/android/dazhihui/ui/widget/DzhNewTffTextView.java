package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.FontManager;

/**
 * Text in the app's own number font (when the custom font setting is on), for quote figures.
 */
public class DzhNewTffTextView extends TextView {

    public DzhNewTffTextView(Context context) {
        super(context);
        init();
    }

    public DzhNewTffTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DzhNewTffTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            FontManager.getInstance().applyMediumFont(this);
        }
    }
}
