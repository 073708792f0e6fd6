/*
 * A ProgressBar that draws a label followed by a formatted percentage over the bar. setPercent
 * takes a fraction, stores it for the percentage text and turns it into the bar's progress.
 * setText only changes the label.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.dazhihui.util.Functions;

import java.text.NumberFormat;

public class NormalProgressBar extends android.widget.ProgressBar {

	/**
	 * Starts empty so onDraw can measure it before setText is ever called.
	 */
	String text = "";

	Paint mPaint;

	NumberFormat nf;

	float percent;

	Context context;

	public NormalProgressBar(Context context) {
		super(context);
		this.context = context;
		initText();
	}

	public NormalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initText();
	}

	public NormalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	/**
	 * Does not invalidate; the new label shows at the next draw.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		float fontTotalHeight = (float) (fontMetrics.descent - fontMetrics.ascent);
		// The baseline is (ceil(font height) + view height) / 2 - 5. Example: height 40 and font
		// height 16 give 56 / 2 - 5 = 23.
		float offY =(float) Math.ceil(fontTotalHeight) + getHeight();
		canvas.drawText(this.text, 20, offY / 2 - 5, mPaint);
		// The percentage starts just after the label, at x = 20 plus the label's width. With the
		// percent format and two fraction digits, 0.1234 shows as 12.34%.
		canvas.drawText(nf.format(this.percent), 20 + mPaint.measureText(this.text), offY / 2 - 5, mPaint);
	}

	private void initText() {
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xff666666);
		mPaint.setTextSize(dip2px(this.context, 12));
		nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
	}

	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		return (int) (dipValue * scale + 0.5f);
	}

	public void setPercent(float percent) {
		this.percent = percent;
		// The string form of the fraction and "100" go to Functions.multiply. The result,
		// truncated to an int, becomes the progress, and invalidate redraws the percentage text.
		setProgress((int)Functions.multiply(percent+"", "100").floatValue());
		this.invalidate();
	}
}
