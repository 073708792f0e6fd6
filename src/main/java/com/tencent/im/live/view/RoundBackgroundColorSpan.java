package com.tencent.im.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.android.dazhihui.R;

/**
 * 自定义圆角矩形背景样式
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

	private int bgColor;
	private int textColor;
	private final Context context;

	public RoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
		super();
		this.bgColor = bgColor;
		this.textColor = textColor;
		this.context = context;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Reserves 60 px beyond the text width, but the rounded rect in draw uses only 40 of that,
		// leaving 20 px of spacing after it.
		float oldSize = paint.getTextSize();
		paint.setTextSize(context.getResources().getDimension(R.dimen.font13));
		int size = (int) paint.measureText(text, start, end) + 60;
		paint.setTextSize(oldSize);
		return size;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		int oldColor = paint.getColor();
		float oldSize = paint.getTextSize();
		paint.setColor(bgColor);
		// Changes the text size on the shared paint; it is restored along with the color.
		paint.setTextSize(context.getResources().getDimension(R.dimen.font13));

		// Insets 1 px top and bottom; width is the text plus 40, so the text at x+20 gets 20 px of
		// padding on each side.
		RectF rect = new RectF(x, top + 1, ((int) paint.measureText(text, start, end) + 40) + x, bottom - 1);
		// A 40 px corner radius, which rounds the ends into a pill shape for a normal line height.
		canvas.drawRoundRect(rect, 40, 40, paint);

		paint.setColor(textColor);
		canvas.drawText(text, start, end, x + 20, y - 2, paint);
		// Restores the original color and size so later spans drawn with the same paint are not altered.
		paint.setColor(oldColor);
		paint.setTextSize(oldSize);
	}
}
