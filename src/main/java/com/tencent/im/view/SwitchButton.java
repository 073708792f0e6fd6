package com.tencent.im.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the chat settings screens: the app's switch under the name their
 * layouts use.
 */
public class SwitchButton extends com.android.dazhihui.ui.widget.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
