package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 旧界面布局中用的ListView，同android.widget.ListView
 */
public class ListView extends android.widget.ListView {

	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
