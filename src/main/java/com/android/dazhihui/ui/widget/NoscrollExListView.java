/*
 * An ExpandableListView that ignores the parent's height limit, so it measures tall enough for all
 * its groups and children.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NoscrollExListView extends ExpandableListView {

	public NoscrollExListView(Context context) {
		super(context);
	}

	public NoscrollExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoscrollExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoscrollExListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, a size that still fits in a MeasureSpec, lets the
		// list report the full height of its content instead of the parent's height.
		int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
	}
}
