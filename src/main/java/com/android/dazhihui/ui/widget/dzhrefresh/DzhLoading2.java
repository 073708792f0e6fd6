/*
 * Image view that paints a logo background across its area and overlays an arrow bitmap cut to a
 * horizontal fraction set through updateHeaderImage. onDraw never calls the superclass, so an
 * image set on this view through the ImageView API is not drawn by it.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.R;

public class DzhLoading2 extends ImageView {
	Rect rectF = new Rect();
	Rect rect = new Rect();
	private Bitmap dzhBgBitmap;
	private Bitmap dzhArrowBitmap;
	private int num = 0;
	private Paint paint;

	public int getNum() {
		return num;
	}

	public DzhLoading2(Context context) {
		super(context);
		init();
	}

	public DzhLoading2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DzhLoading2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}
	/**
	 * Share of the width the arrow covers, from 0 to 1. It starts at 1, so the arrow is drawn in
	 * full until updateHeaderImage is first called.
	 */
	private float scale = 1f;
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
		
		rectF.right = (int)(getWidth() * scale);
		rect.right = (int)(dzhBgBitmap.getWidth() * scale);
		
		if (dzhArrowBitmap == null) {
			dzhArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dzh_logo_arrow);
		}
		canvas.drawBitmap(dzhArrowBitmap, rect, rectF, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void updateHeaderImage(float f) {
		// The input is clamped into 0..1, so 1.3 becomes 1 and -0.2 becomes 0. postInvalidate lets
		// this be called off the UI thread.
		scale = Math.min(Math.max(f, 0f), 1f);
		postInvalidate();
	}

}
