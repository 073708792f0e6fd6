/*
 * Fits its text to the width by cutting characters off the end instead of showing an ellipsis. The
 * text is cut each time the width changes.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.R;

public class NoEllipsisTextView extends TextView {

	
	public NoEllipsisTextView(Context context) {
		// This constructor applies the tab page indicator style attribute. The two-argument one
		// uses the TextView default.
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
	}

	public NoEllipsisTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw)
		{
			cutText(this.getText().toString(), w);		
		}
	}
	
	private void cutText(String str, int textViewWidth)
	{
		if (textViewWidth > 0)
		{
			if (TextUtils.isEmpty(str))
				return;
			
			// Only the width inside the padding is available for text.
			textViewWidth = textViewWidth 
								- this.getPaddingLeft() 
								- this.getPaddingRight();
			TextPaint textpaint = new TextPaint();
			textpaint.set(this.getPaint());
			textpaint.setTextSize(this.getTextSize());
			
			float textWidth = textpaint.measureText(str);
			if (textWidth > textViewWidth)
			{
				// Drops the last character until the text fits or is empty. Example: width 200
				// with 10 px padding on each side leaves 180 px, so a 200 px string is cut until
				// it measures 180 or less.
				while (str.length() > 0 && textpaint.measureText(str) > textViewWidth)
					str = str.substring(0, str.length() - 1);
			}
			// The cut text replaces the original, so later width changes cannot bring back the
			// removed characters.
			setText(str);
		}
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static float px2sp(Context context, float pxValue) {
		// Pixels divided by scaledDensity give sp, so the user's font-size setting is taken into
		// account.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (pxValue / fontScale);
	}
	
}
