/*
 * Grid with pull-to-refresh that swaps in custom loading layouts. Pulling from the end gets a
 * DzhRotateLoadingLayout, while the start and every other mode get a DzhLoadingLayout. The
 * constructors only forward to the base class.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class DzhRefreshGridView extends PullToRefreshGridView {

	public DzhRefreshGridView(Context context) {
		super(context);
	}
	
	public DzhRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DzhRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DzhRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}
	
	public DzhRefreshGridView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		// Any mode other than PULL_FROM_END, including PULL_FROM_START, falls through to the
		// DzhLoadingLayout branch.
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
