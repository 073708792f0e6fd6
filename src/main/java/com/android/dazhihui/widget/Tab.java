/*
 * A horizontal bar whose children are tabs. The stored index and focus flag are applied by
 * refresh, which marks the child at index as selected, and also as pressed while the bar has
 * focus.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横向标签条：子视图为各标签，setIndex选中其中一个，获得焦点时被选中的标签同时标为按下
 */
public class Tab extends LinearLayout {

	private int index = 0;

	private boolean focused = false;

	public Tab(Context context) {
		super(context);
	}

	public Tab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An out-of-range index leaves every child unselected, since no position matches it.
	 */
	public void setIndex(int index) {
		this.index = index;
		refresh();
	}

	public int getIndex() {
		return index;
	}

	/** 标签条是否持有焦点 */
	public void setmFouse(boolean focused) {
		this.focused = focused;
		refresh();
	}

	/**
	 * Styles only the current children, so tabs added later take effect on the next setIndex or
	 * setmFouse.
	 */
	private void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == index);
			child.setPressed(focused && i == index);
		}
	}
}
