/*
 * A TextView that always reports itself as focused, so marquee scrolling set through ellipsize
 * keeps running without the view holding real focus.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueenText extends TextView{

	public MarqueenText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueenText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueenText(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
