/*
 * A LinearLayout that, after its own drawing, overlays a red vertical cursor and a horizontal
 * middle line on a minute chart. The cursor's x maps index onto 241 slots across the view width,
 * shifted right by mMaxLeft in landscape. onSizeChanged supplies the width and height used for
 * drawing. Nothing is drawn while delayTime is negative or index is -1.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.dazhihui.util.BaseFuction;

public class MinuteParentView extends LinearLayout {
	private int delayTime;
	/**
	 * -1 means no minute is selected, so paintMoveLine draws no lines.
	 */
	private int index = -1;
	private int mHeight;
	private boolean mIsLand;
	private int mMaxLeft;
	private int mWidth;

	private int chartWidth;

	public MinuteParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MinuteParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.paintMoveLine(canvas);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// Draws the vertical cursor line at the selected minute (241 per day) and the horizontal middle line
	private void paintMoveLine(Canvas canvas) {
		int lineX = 0;
		if (this.delayTime < 0) {
			return;
		}
		if (index != -1) {
			if (this.mIsLand) {
				// Multiplying before dividing keeps integer precision, e.g. chartWidth 482 and
				// index 120 give 57840 / 241 = 240, so lineX = 241 + mMaxLeft.
				lineX = 1 + this.mMaxLeft + this.chartWidth * this.index / 241;
			} else {
				lineX = 1 + this.chartWidth * this.index / 241;
			}
			BaseFuction.mPaint4.setColor(Color.RED);
			BaseFuction.drawLine(lineX, 2, lineX, this.mHeight, -65536, canvas);
			if (!this.mIsLand) {
				BaseFuction.drawLine(1, this.mHeight / 2, this.mWidth - 2,
						this.mHeight / 2, -2628628, canvas);
			} else {
				BaseFuction.drawLine(1 + this.mMaxLeft, this.mHeight / 2,
						-4 + this.mWidth + this.mMaxLeft, this.mHeight / 2,
						-2628628, canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
		// The chart spans the full view width.
		chartWidth = this.mWidth;

	}
}
