/*
 * List with pull-to-refresh that replaces the base loading layouts. The footer for PULL_FROM_END
 * is a DzhRotateLoadingLayout, and every other mode builds a DzhLoadingLayout. The constructors
 * just pass their arguments to the base class.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class DzhRefreshListView extends PullToRefreshListView {
	
	public DzhRefreshListView(Context context) {
		super(context);
	}
	
	public DzhRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DzhRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DzhRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}
	
	public DzhRefreshListView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		// PULL_FROM_START shares the default branch, so only the end mode gets the rotating
		// layout.
		switch (mode) {
		case PULL_FROM_END:
			LoadingLayout footerLayout = new DzhRotateLoadingLayout(context, mode,
					getPullToRefreshScrollDirection(), attrs);
			return footerLayout;
			
		case PULL_FROM_START:
		default:
			return new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		}
	}
}
