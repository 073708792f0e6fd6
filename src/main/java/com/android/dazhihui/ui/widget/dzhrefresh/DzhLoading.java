/*
 * Draws a logo background stretched across the whole view, then overlays the left part of an arrow
 * bitmap whose width follows a progress value from 0 to 100. startLoading advances that value with
 * a self-reposting runnable every 100 ms. stopLoading, and detaching from the window, remove the
 * runnable and reset the value to 0.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class DzhLoading extends View {
	Rect rectF = new Rect();
	Rect rect = new Rect();
	private Bitmap dzhBgBitmap;
	private Bitmap dzhArrowBitmap;
	private int num = 0;
	private int time = 100;
	private Paint paint;
	public int getNum() {
		return num;
	}

	public DzhLoading(Context context) {
		super(context);
		init();
	}

	public DzhLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DzhLoading(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rectF.right = getWidth();
		rectF.bottom = getHeight();
		
		if (dzhBgBitmap == null) {
			dzhBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dzh_logo_emp);
		}
		rect.right = dzhBgBitmap.getWidth();
		rect.bottom = dzhBgBitmap.getHeight();
		canvas.drawBitmap(dzhBgBitmap, rect, rectF, paint);
		
		// Both rectangles shrink to num percent of their width. With num 40 on a 200 px view, the
		// arrow is drawn into the left 80 px, and its source width is taken as 40% of the
		// background bitmap's width.
		rectF.right = getWidth() * num / 100;
		rect.right = dzhBgBitmap.getWidth() * num / 100;
		
		if (dzhArrowBitmap == null) {
			dzhArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dzh_logo_arrow);
		}
		canvas.drawBitmap(dzhArrowBitmap, rect, rectF, paint);
		
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void refresh(int num) {
		// Clamps into 0..100 before redrawing, so -5 becomes 0 and 130 becomes 100.
		this.num = num < 0 ? 0 : num;
		this.num = this.num > 100 ? 100 : this.num;
		invalidate();
	}
	
	public void startLoading() {
		refresh(0);
		this.postDelayed(mRunnable, time);
	}
	
	public void stopLoading() {
		this.removeCallbacks(mRunnable);
		refresh(0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopLoading();
	}
	
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The value steps 20, 40, 60, 80, 100, then wraps. At 100 it is reset to 0 before
			// adding, which yields 20 again, so each cycle is five steps of 100 ms.
			if (num == 100) {
				num = 0;
			}
			num += 20;
			refresh(num);
			DzhLoading.this.postDelayed(this, time);
		}
	};

}
