package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class RotateTextView extends View {
	static final int DEFAULT_TEXT_SIZE = 15;
	static final int DEFAULT_TEXT_COLOR = Color.BLACK;

	private TextPaint mTextPaint;

	private String mText = "";
	Rect text_bounds = new Rect();
	/**
	 * Text is drawn along a vertical path; direction comes from the vtext_direction attribute.
	 */
	private int direction = 0;//方向 =0 表示从下到上，非零 表示 从上到下

	/**
	 * The width of the text.
	 */
	 private int mTextSize;

	public RotateTextView(Context context) {

		this(context, null);
	}

	public RotateTextView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.verticaltextview);

		final CharSequence text = a.getString(R.styleable.verticaltextview_text);
		if (text != null) {
			mText = text.toString();
		}
		// Size in pixels; the fallback 15 is used as raw pixels, not dp. mTextSize also drives the
		// measured width and the path position, and setTextSize updates it along with the paint.
		mTextSize = a.getDimensionPixelOffset(R.styleable.verticaltextview_vtext_size,DEFAULT_TEXT_SIZE);
		 if (mTextSize > 0) { mTextPaint.setTextSize(mTextSize); }

		mTextPaint.setColor(a.getColor(R.styleable.verticaltextview_vtext_color, DEFAULT_TEXT_COLOR));
		direction = a.getInt(R.styleable.verticaltextview_vtext_direction,0);

		a.recycle();

		requestLayout();
		invalidate();
	}

	private final void init() {

		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(15);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置名称
	 *
	 * @param text
	 */
	public void setText(String text) {

		mText = text;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置字体大小
	 */
	public void setTextSize(int size) {
		 mTextSize = size;
		 mTextPaint.setTextSize(size);

		requestLayout();
		invalidate();
	}

	/**
	 * 颜色
	 */
	public void setTextColor(int color) {

		mTextPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		String text  = "";
		// "000" is measured when the text is empty so an empty view still gets a non-zero height.
		if (mText != null && !mText.equals("")) { text = mText; } else { text = "000"; }
		mTextPaint.getTextBounds(text, 0, text.length(), text_bounds);
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	/**
	 * Determines the width of this view
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {

		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		result = specSize;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Width is one text size, since rotated text is one line tall.
			result = mTextSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {

		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		result = specSize;

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Height is the unrotated text width, because the text runs vertically.
			result = text_bounds.width();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int mv = this.getWidth();
		int mh = this.getHeight();

		Path p = new Path();
		// Direction 0 draws from bottom to top along the right edge, with a -5px vertical offset
		// pulling glyphs inward. Otherwise the text is drawn top to bottom near the centre,
		// shifted by half the text size.
		if (direction == 0) {
			float x = this.getWidth();
			float y = mTextSize;
			p.moveTo(mv, mh);
			p.lineTo(mv, 0);
		} else {
			float x = (this.getWidth() >> 1) + (mTextSize >> 1);
			p.moveTo(x, 0);
			p.lineTo(x, mh);
		}
		canvas.drawTextOnPath(mText, p, 0f, -5, mTextPaint);
	}

}
