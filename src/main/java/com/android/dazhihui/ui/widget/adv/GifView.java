package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * A view that plays an animated GIF (or shows a still image) as its content or background.
 */
public class GifView extends GifImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
