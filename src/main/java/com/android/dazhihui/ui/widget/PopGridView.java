/*
 * A GridView that measures itself at full content height and strokes divider lines over its cells
 * after the children are drawn. Vertical lines come from the first row's cell edges and span the
 * whole view height. Horizontal lines come from the top of each cell that starts a new row and
 * span the whole width. Both use the size saved in onSizeChanged.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.dazhihui.R;

public class PopGridView extends GridView {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDividerColor = Color.GRAY;
	private int mWidth;
	private int mHeight;
	private Drawable bg;
	private int w;
	private int h;
	private int width;

	public PopGridView(Context context) {
		super(context);
		w = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		h = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
	}
	
	public PopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		w = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		h = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
		// Index 0 is the first attribute of the PopGridView styleable, and gray is kept when it is
		// absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopGridView);
		mDividerColor = a.getColor(0, Color.GRAY);
		a.recycle();
	}
	
	public PopGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		w = context.getResources().getDimensionPixelOffset(R.dimen.dip1);
		h = context.getResources().getDimensionPixelOffset(R.dimen.dip6);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopGridView);
		mDividerColor = a.getColor(0, Color.GRAY);
		a.recycle();
	}
	
	public void setmDividerColor(int mDividerColor) {
		this.mDividerColor = mDividerColor;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		int column = getNumColumns();
		mPaint.setColor(mDividerColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		for (int i = 0; i < count; i++) {
			View cellView = getChildAt(i);
			if(column != 1){
				// For example, with 3 columns, cells 0 and 1 draw lines at their right edges and
				// cell 2 draws none.
				if (i / column == 0&&i%column != column -1  ) {
					float x = cellView.getRight();
					canvas.drawLine(x, 0, x,
							mHeight, mPaint);
				} 
			}
			if(i % column == 0 && i != 0){
				canvas.drawLine(0, cellView.getTop(), mWidth,cellView.getTop(),mPaint);
			}
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// An AT_MOST spec this large lets GridView measure every row, so it takes its full content
    	// height instead of scrolling. The shift keeps the size inside MeasureSpec's size bits.
    	int heightSpecNew = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpecNew);
    }

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero height is ignored, so the dividers keep the last non-empty size.
		if(h != 0){
			mHeight = h;
			mWidth = w;
		}
	}
	
}
