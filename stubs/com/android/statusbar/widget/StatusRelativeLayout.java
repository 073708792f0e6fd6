// Stand-in for the status-bar library's header layout (com.android.statusbar), which no registry
// serves: a RelativeLayout whose content starts below the status bar.
package com.android.statusbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StatusRelativeLayout extends RelativeLayout {

	public StatusRelativeLayout(Context context) {
		this(context, null);
	}

	public StatusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
	}
}
