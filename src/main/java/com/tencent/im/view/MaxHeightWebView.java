/*
 * WebView with a height cap: after DzhWebView measures, any height above the maxHeight attribute
 * is reduced to it and the measured width is kept.
 */
package com.tencent.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.webview.DzhWebView;

public class MaxHeightWebView extends DzhWebView {

	private int maxHeight;

	/**
	 * Skips init, leaving maxHeight at 0.
	 */
	public MaxHeightWebView(Context context) {
		super(context);
	}

	public MaxHeightWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaxHeightWebView);
		// Index 0 of the styleable in pixels, or 0 when unset.
		maxHeight = typedArray.getDimensionPixelSize(0, 0);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = getMeasuredHeight();
		// Only a taller result is overridden, so a shorter page keeps its own height.
		if (measuredHeight > maxHeight) {
			measuredHeight = maxHeight;
			setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}
	}

}
