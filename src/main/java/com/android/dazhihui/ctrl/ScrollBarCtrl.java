/*
 * Draws a scroll bar and tracks a slider that moves in whole-line steps through allLine lines.
 * init sizes the slider from the track length and the line count. setCurrentLine, setUpline and
 * setDownline then turn curLine into a pixel offset, barHeight, that paint draws inside a
 * one-pixel black border.
 */
package com.android.dazhihui.ctrl;

import android.graphics.Canvas;
import android.graphics.Color;

import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;

// 描述：滚动条

public class ScrollBarCtrl {
	// 滚动条高度
	public int height;
	// 滚动条宽度
	public int width;
	// 滚动条坐标
	public int x, y;
	// 是否显示
	public boolean visible;

	// 滑块长度
	private int everyHeight = 0;
	// 每次移动的步长（放大RATE倍）
	private int everyHeightAct = 0;

	/**
	 * Fixed-point scale for the per-line step, so that fractions of a pixel add up over many
	 * lines.
	 */
	private static final int RATE = 10000;

	// 已经移动的行数
	private int curLine = 0;
	// 总行数
	private int allLine = 0;
	// 当前滚动条的位置；
	private int barHeight = 0;
	// 可滚动区域的长度
	private int nowHeight = 0;
	// 滑块长度倍数
	private int assignHeight = 1;
	// 是否横向
	private boolean bLine = false;

	/**
	 * Sizes the slider along the height. setIsLine(true) later re-sizes it along the width for
	 * horizontal use.
	 */
	public ScrollBarCtrl(Rectangle rect, int totalLine) {
		setRect(rect);
		this.allLine = totalLine;
		this.curLine = 0;
		bLine = false;
		init(height);
	}

	private void init(int length) {
		// Two pixels are removed for the one-pixel border that paint leaves on each side.
		this.nowHeight = length - 2;
		everyHeight = nowHeight / allLine;
		// Slider length is nowHeight/allLine rounded up, with a minimum of 3. Example: height 102
		// gives nowHeight 100, and 7 lines give ceil(100/7) = 15.
		everyHeight = (nowHeight % allLine == 0) ? everyHeight : everyHeight + 1;
		everyHeight = everyHeight < 3 ? 3 : everyHeight;
		// init places the bar at everyHeight*curLine; the line setters instead compute it from
		// everyHeightAct.
		barHeight = everyHeight * curLine;
		if (allLine - 1 > 0) {
			everyHeightAct = (nowHeight - everyHeight) * RATE / (allLine - 1);
		}
		
		
	}

	public void setRect(Rectangle r) {
		width = r.getWidth();
		height = r.getHeight();
		x = r.getX();
		y = r.getY();
		rect = r;
	}

	public void paint(Canvas canvas) {
		canvas.save();
		canvas.clipRect(x, y, width + x, height + y);
		// 绘制滚动条主体黑色
		BaseFuction.fillRect(x, y, width, height, Color.BLACK, canvas);
		// 绘制滚动条主体灰色内容
		BaseFuction.fillRect(x + 1, y + 1, width - 2, height - 2,
				0xff808080, canvas);
		// 绘制当前滚动条的颜色
		if (!bLine) {
			// Vertically the slider is everyHeight*assignHeight long. Horizontally it is
			// everyHeight long, and assignHeight is not used.
			BaseFuction.fillRect(x + 1, y + barHeight + 1, width - 2,
					everyHeight * assignHeight, 0xfffefefe, canvas);
		} else {
			BaseFuction.fillRect(x + barHeight + 1, y + 1, everyHeight,
					height - 2, 0xfffefefe, canvas);
		}
		canvas.restore();
	}

	public int getCurrentHeight() {
		// Offset of the current line without the end clamps, plus 2.
		return curLine * everyHeightAct / RATE + 2;
	}

	public int getBarheight() {
		return barHeight;
	}

	public int getEveryHeight() {
		return everyHeight;
	}

	public int getCurrentLine() {
		return curLine;
	}

	public int getAllLine() {
		return allLine;
	}

	public int getAssignHeight() {
		return assignHeight;
	}

	public void setAssignHeight(int assign) {
		this.assignHeight = assign;
		// A multiplier of 0 becomes 1, so the slider keeps some length.
		if(assignHeight == 0)
			assignHeight = 1;
	}

	public void setIsLine(boolean isLine) {
		bLine = isLine;
		init(width);
	}

	/** 
	 * 功能描述：setCurrentLine 
	 * 参数：set CurrentLine 
	 * 实现逻辑：设置现在所在的行 
	 */
	public void setCurrentLine(int line) {
		this.curLine = line;
		barHeight = everyHeightAct * curLine / RATE;
		barHeight = barHeight > (nowHeight - everyHeight) ? nowHeight - everyHeight
				: barHeight;
		barHeight = (curLine + 1) == allLine ? nowHeight - everyHeight
				: barHeight;
	}

	public void setUpline() {
		curLine--;
		// Clamps at the first line, then recomputes the offset the same way as setCurrentLine.
		curLine = curLine <= 0 ? 0 : curLine;
		barHeight = everyHeightAct * curLine / RATE;
		barHeight = barHeight > (nowHeight - everyHeight) ? nowHeight - everyHeight
				: barHeight;
		barHeight = (curLine + 1) == allLine ? nowHeight - everyHeight
				: barHeight;
	}

	public void setDownline() {
		curLine++;
		// Clamps at the last line, allLine-1, then recomputes the offset the same way as
		// setCurrentLine.
		curLine = curLine >= (allLine - 1) ? (allLine - 1) : curLine;
		barHeight = everyHeightAct * curLine / RATE;
		barHeight = barHeight > (nowHeight - everyHeight) ? nowHeight - everyHeight
				: barHeight;
		barHeight = (curLine + 1) == allLine ? nowHeight - everyHeight
				: barHeight;
	}
	
	public Rectangle rect;

	public void cleanUp() {

	}

}
