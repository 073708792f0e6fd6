/*
 * A ScrollView whose height is capped at the screen height divided by maxHeightDivide, 2 by
 * default; the cap replaces the parent's height spec on every measure.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class MyMaxHeightScrollView extends ScrollView {
	
	private Context mContext;

	private int maxHeightDivide = 2;

	/**
	 * Takes effect at the next measure. A value of 0 makes the division throw, and onMeasure
	 * catches that.
	 */
	public void setMaxHeightDivide(int maxHeightDivide) {

		this.maxHeightDivide = maxHeightDivide;
	}

	public MyMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mContext = context;
		
	}

	public MyMaxHeightScrollView(Context context) {
		this(context, null);
	}

	public MyMaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Needs an Activity context. Any other context throws ClassCastException, which is
			// caught, and the parent's spec is then used unchanged.
			Display dp = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			dp.getMetrics(metrics);
			int max = metrics.heightPixels / maxHeightDivide; 
			// AT_MOST lets shorter content stay short. Example: a screen 1920 pixels high with
			// divisor 2 allows at most 960.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
