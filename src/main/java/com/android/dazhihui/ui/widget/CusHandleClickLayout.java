/*
 * RelativeLayout that intercepts every touch event, so child views never receive touches and the
 * layout itself handles all clicks.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 *
 * 任何点击事件都不会被分发到child view的类
 */
public class CusHandleClickLayout extends RelativeLayout{

	public CusHandleClickLayout(Context context) {
		this(context, null);
	}

	public CusHandleClickLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CusHandleClickLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
