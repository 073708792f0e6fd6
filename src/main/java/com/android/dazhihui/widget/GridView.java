package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 旧界面布局中用的GridView，同android.widget.GridView
 */
public class GridView extends android.widget.GridView {

	public GridView(Context context) {
		super(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
