/*
 * View drawing a row of page dots: setKind and setPosition store the current index and top edge
 * and request a redraw with postInvalidate, which works from any thread, and onDraw centres the
 * row across the view's width on each draw.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 分页指示：一排 count 个圆点，当前页的点高亮，整排水平居中，画在 setPosition 给出的高度
 */
public class TabArc extends View {
	private final int count;
	private final int diameter;
	private final int space;
	private int kind = 0;
	private int top = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TabArc(Context context, int count, int diameter, int space) {
		super(context);
		this.count = count;
		this.diameter = diameter;
		this.space = space;
	}

	public int getDiameter() {
		return diameter;
	}

	/** 圆点的上边位置 */
	public void setPosition(int y) {
		top = y;
		postInvalidate();
	}

	/** 当前页 */
	public void setKind(int kind) {
		this.kind = kind;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Row width for 5 dots of 10 pixels with 6-pixel gaps is 5*10 + 4*6 = 74, so in a 480-wide
		// view the first dot starts at x = 203.
		int total = count * diameter + (count - 1) * space;
		int x = (getWidth() - total) / 2;
		float r = diameter / 2f;
		for (int i = 0; i < count; i++) {
			// A kind outside 0..count-1 draws every dot in the second colour.
			paint.setColor(i == kind ? 0xffffffff : 0xff606060);
			canvas.drawCircle(x + r, top + r, r, paint);
			x += diameter + space;
		}
	}
}
