package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * The minute price chart of the index and trade widgets (drawing in
 * {@link MinutePriceViewSimulate}); it can be held to the white theme.
 */
public class MinutePriceView extends MinutePriceViewSimulate {

    private boolean mAlwaysWhiteTheme;

    public MinutePriceView(Context context) {
        super(context);
    }

    public MinutePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysWhiteTheme(boolean alwaysWhite) {
        mAlwaysWhiteTheme = alwaysWhite;
        if (alwaysWhite) super.changeLookFace(ColorScheme.WHITE);
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(mAlwaysWhiteTheme ? ColorScheme.WHITE : colorScheme);
    }
}
