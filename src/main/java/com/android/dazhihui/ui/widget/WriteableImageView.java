package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view of the title bars that can also draw a caption, arrow and count
 * (see {@link HuiXinWriteableImageView}, which holds the drawing).
 */
public class WriteableImageView extends HuiXinWriteableImageView {

    public WriteableImageView(Context context) {
        super(context, null);
    }

    public WriteableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
