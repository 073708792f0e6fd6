/*
 * TextView that sizes itself to its text at the XML text size, capped at the available width, then
 * shrinks the font 1px at a time until the text fits, stopping near minSize. onMeasure picks the
 * width and refits. onDraw refits again only for text not yet recorded in map. onTextChanged
 * requests a new layout so each new text gets measured.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.util.Functions;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class CustomMaxWidthTextView extends TextView {

	/**
	 * 最小尺寸(sp)
	 */
	private int minSize = 10;
	/**
	 * XML text size in px, captured at init; every refit starts from it rather than from the
	 * current size.
	 */
	private float maxSize;

	/**
	 * 用于测量
	 */
	private Paint testPaint;
	/**
	 * Maps text to its fitted px size; onDraw only checks whether a key is present.
	 */
	private Map<String, Float> map = new HashMap<>();
	private Context context;

	public CustomMaxWidthTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomMaxWidthTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomMaxWidthTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		testPaint = new Paint();
		// A separate copy, so trial sizes never alter the paint used for drawing.
		testPaint.set(getPaint());
		// 获取xml中设置的textsize
		maxSize = getTextSize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map.get(getText().toString()) == null){
			refitText(getWidth());
		}
	}

	private int maxWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 最大宽度
		maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = getMeasuredHeight();

		float textWidth = 0;
		testPaint.setTextSize(maxSize);

		// For example, 300px of text plus 10px padding on each side gives 320. Against maxWidth
		// 280, the view is measured at 280 and refit shrinks the font; against 400, the width is
		// 320.
		textWidth = testPaint.measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();

		if (textWidth > maxWidth) {
			setMeasuredDimension(maxWidth, height);
		} else {
			setMeasuredDimension((int) Math.ceil(textWidth), height);
		}
		refitText(getMeasuredWidth());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		requestLayout();
	}

	private float mTextSize;

	private void refitText(int textWidth) {

		if (textWidth > 0) {
			int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
			mTextSize = maxSize;
			testPaint.setTextSize(mTextSize);
			// The break test runs after each decrement, so the final size can land up to 1px below
			// sp2px(minSize). If maxSize is already at or below that floor, only one step is
			// taken.
			while (testPaint.measureText(getText().toString()) > availableWidth) {
				mTextSize = mTextSize - 1;
				testPaint.setTextSize(mTextSize);
				if (mTextSize <= Functions.sp2px(context, minSize)) {
					break;
				}
			}
			// Pixel units match the values measured with testPaint.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			map.put(getText().toString(), mTextSize);
		}
	}

	public void setMinSize(int size) {
		this.minSize = size;
	}
}
