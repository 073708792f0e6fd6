/*
 * Gallery where each fling moves the selection by exactly one item. onFling ignores velocity and
 * sends one left or right d-pad key press, which Gallery handles as a one-step move.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次甩动只移动一项的画廊
 */
public class SlowlyGallery extends Gallery{

	public SlowlyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlowlyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowlyGallery(Context context) {
		super(context);
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);  
		return true;
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// A finger moving right (later x greater than the starting x) counts as scrolling left,
		// which brings in the previous item.
		return e2.getX() > e1.getX();
	}
}
