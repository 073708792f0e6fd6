/*
 * Scroll view with pull-to-refresh that uses DzhLoadingLayout for every mode except PULL_FROM_END,
 * which keeps the base class's own loading layout. The constructors forward to the base class, and
 * none of them takes a default style argument.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class DzhRefreshScrollView extends PullToRefreshScrollView {

	public DzhRefreshScrollView(Context context) {
		super(context);
	}
	
	public DzhRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DzhRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}
	
	public DzhRefreshScrollView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		switch (mode) {
		case PULL_FROM_END:
			// Delegating to the base class keeps the library's default footer for pulls from the
			// end.
			return super.createLoadingLayout(context, mode, attrs);
		default:
			return new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		}
	}

}
