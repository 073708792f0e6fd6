/*
 * Draws a horizontal progress bar while visible: a grey track, and a yellow fill whose width is
 * progress percent of the control's width. start and end reset the value and toggle visibility.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.android.dazhihui.util.BaseFuction;

// 描述：进度条设置

public class ProgressCtrl extends Control {
	private int progress;// 进度条数值

	public ProgressCtrl(Context context) {
		super(context);
		visible = false;
	}

	@Override
	public void cleanUp() {

	}

	/* 开始 */
	public void start() {
		// Restarts at 0 and shows the bar.
		progress = 0;
		visible = true;
	}

	/* 结束 */
	public void end() {
		// Jumps to 100 and hides the bar.
		progress = 100;
		visible = false;
	}

	/* 设置进度 */
	public void setProgress(int pro) {
		progress = pro;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn while hidden. The clip keeps the fill, which starts 6 pixels left of x,
		// inside the bar.
		if (visible) {
			canvas.save();
			super.onDraw(canvas);
			BaseFuction.setClip(x, y, width, height, canvas);
			BaseFuction.fillRect(x, y, width, height, // 默认灰色
					Color.GRAY, canvas);
			// Fill width is width*progress/100, because progress*100/100 equals progress. Example:
			// width 200 and progress 30 give 60.
			BaseFuction.fillRect(x-6, y, width
					* (progress * 100 / 100) / 100, height, // 前进的进度(黄色)
					Color.YELLOW, canvas);
			BaseFuction.fillRoundRect(x, y, width
					* (progress * 100 / 100) / 100, height, 6, 6,
					Color.YELLOW, canvas);
			canvas.restore();
		}
	}
}
