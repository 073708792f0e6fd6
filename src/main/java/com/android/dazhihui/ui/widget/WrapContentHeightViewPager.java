/*
 * A pager whose height follows its current page. The page view is measured with unlimited height,
 * raised to at least the suggested minimum height, and passed to the parent measure as an exact
 * height. A fragment set through setmCurrentChild supplies the view when it has one; otherwise the
 * child at the current item index is used.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends MyViewPager {
	private View currentChild = null;
	private Fragment mCurrentChild;

	public WrapContentHeightViewPager(Context context) {
		this(context, null);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mCurrentChild!=null){
			currentChild = mCurrentChild.getView();
		}
		if(mCurrentChild==null || currentChild==null) {
			// Fallback when no fragment is set or its view does not exist yet.
			currentChild = getChildAt(getCurrentItem());
		}
		int height = 0;
		if(currentChild!=null){
			// UNSPECIFIED lets the page report its full natural height instead of being limited by
			// the pager's own height.
			currentChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = currentChild.getMeasuredHeight();
		}
		int minimumHeight = 0;
		try {
			minimumHeight = getSuggestedMinimumHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (height < minimumHeight) {
			height = minimumHeight;
		}
		// A zero height keeps the incoming spec, so an empty or missing page does not collapse the
		// pager to nothing.
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Read at the next onMeasure; passing null restores the child-index fallback.
	 */
	public void setmCurrentChild(Fragment fragment) {
		this.mCurrentChild = fragment;
	}
}
