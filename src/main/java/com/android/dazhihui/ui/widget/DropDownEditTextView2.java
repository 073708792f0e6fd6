package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The account field of the gold trade login: a typed field with the saved accounts in its list,
 * each with a delete mark (see {@link DropDownEditTextView}).
 */
public class DropDownEditTextView2 extends DropDownEditTextView {

    public DropDownEditTextView2(Context context) {
        super(context);
    }

    public DropDownEditTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
