/*
 * GridView that expands to its full height and draws a gray line across the top of each child.
 * onSizeChanged records the width used as the line length. dispatchDraw paints the lines after the
 * children so they appear on top.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.R;

public class CustomPopGridView extends GridView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Drawable bg;

	private int w;
	private int h;
	private int mWidth;
	private int mHeight;
	private int width;

	public CustomPopGridView(Context context) {
		super(context);
		// w is 1dp in pixels; dispatchDraw uses half of it with integer division, so at 1px the
		// stroke is 0, which Paint draws as a hairline.
		w = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		h = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}

	public CustomPopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		w = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		h = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}

	public CustomPopGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		w = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		h = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int count = getChildCount();
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(w / 2);

		for (int i = 0; i < count; i++) {
			View item = getChildAt(i);
			// The first line is forced to y=0 so the top edge is always ruled, even if the first
			// child is offset.
			float top = i == 0 ? 0 : item.getTop();

			// mWidth stays 0 until the first size change with non-zero height, so no line is
			// visible before that.
			canvas.drawLine(0, top, mWidth, top, mPaint);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Changes to zero height are ignored, keeping the previous width.
		if (h != 0) {
			mHeight = h;
			mWidth = w;
		}
	}
}
