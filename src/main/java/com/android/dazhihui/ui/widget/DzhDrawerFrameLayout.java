/*
 * FrameLayout that hands each computeScroll call to an optional observer, so another object can
 * drive this container's scrolling. With no observer set, computeScroll does nothing.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DzhDrawerFrameLayout extends FrameLayout {

	public interface DrawerScrollObserver {
		public void drawerComputeScroll();
	}

	private DrawerScrollObserver mScrollObserver;

	public DzhDrawerFrameLayout(Context context) {
		this(context, null);
	}

	public DzhDrawerFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DzhDrawerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
    public DzhDrawerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
    }

	
	@Override
	public void computeScroll() {
		if (mScrollObserver != null) {
			mScrollObserver.drawerComputeScroll();
		}
	}

	/**
	 * Passing null stops the forwarding.
	 */
	public void setScrollObserver(DrawerScrollObserver scrollObserver) {
		mScrollObserver = scrollObserver;
	}
}
