package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向翻页视图，见ui.widget.flip.ViewFlow
 */
public class ViewFlow extends com.android.dazhihui.ui.widget.flip.ViewFlow {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
