/*
 * TextView that shrinks its text to fit its width whenever the text or the width changes. Sizes
 * are handled as pixels divided by the screen density. refitText lowers the size one unit at a
 * time until the measured text fits the available width minus 5, stopping at minTextSize.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * 文字自适应
 */

public class CustomTextView extends TextView {

	/**
	 * Screen density, for example 3.0 on a 3x screen.
	 */
	private float scal = getResources().getDisplayMetrics().density;
	// 最大尺寸
	private float maxTextSize;
	// 最小尺寸
	private static float DEFAULT_MIN_TEXT_SIZE = 3; // sp
	private static float DEFAULT_MAX_TEXT_SIZE = 18;
	// 用于测量
	private Paint testPaint;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	// 初始化
	private void initialise() {
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		// 获取xml中设置的textsize
		maxTextSize = getTextSize() / scal;
		// The 3sp default divided by density, for example 1 at density 3.
		minTextSize = DEFAULT_MIN_TEXT_SIZE / scal;
	}

	// 最小尺寸
	private float minTextSize;

	/** 调整大小 */
	private void refitText(String text, float textWidth) {

		if (textWidth > 0) {
			// For example, a 300px width with no padding at density 3 gives 100.
			float availableWidth = (textWidth - getPaddingLeft() - getPaddingRight()) / scal;
			System.out.println("availableWidth:" + availableWidth);
			System.out.println("testPaint.measureText(text):" + testPaint.measureText(text));
			float trySize = maxTextSize;

			testPaint.setTextSize(trySize);
			while ((trySize >= minTextSize) && (testPaint.measureText(text) > availableWidth - 5)) {

				trySize -= 1;
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}

				testPaint.setTextSize(trySize);
				System.out.println("testPaint.measureText(text):" + testPaint.measureText(text));
			}
			// The one-argument setTextSize treats the value as sp.
			setTextSize(trySize);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only width changes trigger a refit.
		if (w != oldw) {
			refitText(this.getText().toString(), w);
		}
	}
}
