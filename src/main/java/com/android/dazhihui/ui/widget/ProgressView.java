/*
 * Draws a flat progress bar: a gray track with a yellow fill whose width follows a 0–100 progress
 * value. Nothing is drawn until start() sets the public visible flag, and end() clears it again.
 * start() and end() do not invalidate on their own, so the change shows on the next redraw.
 * setProgress triggers that redraw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.util.BaseFuction;

public class ProgressView extends View {
	private int width, height, x, y;
	private int progress;
	/**
	 * Public so callers can read or toggle it directly; while false, onDraw draws nothing.
	 */
	public boolean visible = false;
	public ProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void start() {
		progress = 0;
		visible = true;
	}

	public void end() {
		progress = 100;
		visible = false;
	}

	public void setProgress(int i) {
		this.progress = i;
		// postInvalidate can be called off the UI thread, so progress can be pushed from a worker.
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!visible)
			return;
		canvas.save();
		super.onDraw(canvas);
		BaseFuction.setClip(x, y, width, height, canvas);
		BaseFuction.fillRect(x, y, width, height, Color.GRAY, canvas);
		// Fill width is width*progress/100; for example, progress 40 on a 300-pixel bar fills 120
		// pixels. The round-rect pass below uses the same width with 6-pixel corners.
		BaseFuction.fillRect(x, y, width * (progress * 100 / 100) / 100, height, Color.YELLOW, canvas);
		BaseFuction.fillRoundRect(x, y, width * (progress * 100 / 100) / 100, height, 6, 6, Color.YELLOW, canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		// Takes the full available width. Height is 6 pixels unless the parent demands an exact
		// height.
		setMeasuredDimension(width, heightMode == View.MeasureSpec.EXACTLY ? height : 6);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.x = 0;
		this.y = 0;
		this.width = w;
		this.height = h;
	}
}
