// Stand-in for the status-bar library's spacer view (com.android.statusbar), which no registry serves:
// a view as high as the status bar while the immersive style is shown, and of no height otherwise.
package com.android.statusbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarHeightView extends View {

	private boolean mShowImmersionStyle = true;

	public StatusBarHeightView(Context context) {
		super(context);
	}

	public StatusBarHeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The type is the library's spacer kind; every kind here is one status bar high. */
	public StatusBarHeightView(Context context, int type) {
		super(context);
	}

	public void setShowImmersionStyle(boolean showImmersionStyle) {
		if (mShowImmersionStyle != showImmersionStyle) {
			mShowImmersionStyle = showImmersionStyle;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		if (mShowImmersionStyle) {
			int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
			height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
