/*
 * Draws a single row of strings from left to right, each in the color at the same index, starting
 * at a fixed left offset and separated by a fixed gap; setTextsAndColors and setTextSize store
 * their values and request a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class MinChartLandDetailView extends View {
	private Rect mRect = new Rect();
	private int mTextSize;
	private Paint mPaint;
	private int mGap;
	private String[] mTexts;
	private int[] mColors;
	private int mPadingLeft;
	public MinChartLandDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MinChartLandDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartLandDetailView(Context context) {
		super(context);
		init();
	}

	private void init(){
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font13);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(mTextSize);
		mGap = getResources().getDimensionPixelSize(R.dimen.dip10);
		mPadingLeft = getResources().getDimensionPixelOffset(R.dimen.dip10);
	}
	
	public void setTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
		invalidate();
	}

	/**
	 * mColors is indexed by text position, so it must be at least as long as text.
	 */
	public void setTextsAndColors(String[] text, int[] color){
		mTexts = text;
		mColors = color;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = 0;
		// Nothing is drawn until both arrays have been set.
		if(mTexts == null || mColors == null){
			return;
		}
		width += mPadingLeft;
		// This is the top of a text box of mTextSize centered in the height, and the baseline is
		// this minus ascent, e.g. height 40 and size 20 give a top of 10.
		int y = (height - mTextSize)/2;
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.LEFT);
		int bias = (int) mPaint.getFontMetrics().ascent;
		for(int i = 0; i < mTexts.length; i++){
			mPaint.setColor(mColors[i]);
			canvas.drawText(mTexts[i], width, y - bias, mPaint);
			mPaint.getTextBounds(mTexts[i], 0, mTexts[i].length(), mRect);
			// Advances by the measured glyph bounds plus mGap rather than by the text's advance
			// width.
			width += (mRect.width() + mGap);
		}
	}
}
