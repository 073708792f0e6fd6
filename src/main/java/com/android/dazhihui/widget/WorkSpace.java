/*
 * A FrameLayout that shows one child and sets the rest to GONE; the chosen screen is remembered so
 * onFinishInflate can apply it once the children exist.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 多屏容器：每次只显示一个子视图
 */
public class WorkSpace extends FrameLayout {

	private int curScreen = 0;

	public WorkSpace(Context context) {
		super(context);
	}

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WorkSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setToScreen(curScreen);
	}

	/** 显示第whichScreen屏（越界时取最近的一屏） */
	public void setToScreen(int whichScreen) {
		int count = getChildCount();
		if (count == 0) {
			// With no children the request is only remembered, negatives becoming 0.
			curScreen = Math.max(whichScreen, 0);
			return;
		}
		// Clamps into range; with 3 children, 5 shows screen 2 and -1 shows screen 0.
		curScreen = Math.max(0, Math.min(whichScreen, count - 1));
		for (int i = 0; i < count; i++) {
			getChildAt(i).setVisibility(i == curScreen ? View.VISIBLE : View.GONE);
		}
	}

	public int getCurScreen() {
		return curScreen;
	}
}
