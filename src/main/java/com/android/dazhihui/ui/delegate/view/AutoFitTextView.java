/*
 * Shrinks the view's text size one pixel at a time until the measured width of its current text
 * fits the width left after compound padding. The fit is recomputed on every draw, just before the
 * normal TextView drawing.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

	private Paint mTextPaint;
	
	private float mTextSize;

	public AutoFitTextView(Context context) {
		super(context);
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void refitText(String text, int textWidth) {
		if (text == null || textWidth <= 0)
			return;
		
		// Copies the view's own paint so trial sizes can be measured without touching the paint
		// used for drawing.
		mTextPaint = new Paint();
		mTextPaint.set(this.getPaint());
		
		int targetWidth = getWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
		
		float measureWidth = mTextPaint.measureText(text);
		mTextSize = this.getTextSize();
		// If even a tiny size does not fit, this stops once the size cannot drop another pixel.
		while (measureWidth > targetWidth && mTextSize > 1) {
			mTextSize--;
			mTextPaint.setTextSize(mTextSize);
			measureWidth = mTextPaint.measureText(text);
		}
		
		// Applied in pixels because getTextSize returns pixels; for example, a 40px size measuring
		// 230px against 200px available steps down until it fits.
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		refitText(this.getText().toString(), this.getWidth());
		super.onDraw(canvas);
	}
}
