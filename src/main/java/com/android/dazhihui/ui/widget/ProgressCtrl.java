/*
 * Draws a blue progress bar inside the rectangle given to setRect: start shows it at 0,
 * setProgress moves it, and end fills it and hides the view 300 ms later. Each change goes through
 * postInvalidate, so these setters may be called off the UI thread.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.android.dazhihui.util.BaseFuction;

public class ProgressCtrl extends View {
	private int progress;
	private int width,height,x,y;
	public ProgressCtrl(Context context) {
		super(context);
	}
	/**
	 * 开始进度条
	 */ 
	public void start(){
		setVisibility(View.VISIBLE);
		progress = 0;
		postInvalidate();
	}
	/**
	 * 进度条完成
	 */
	public void end(){
		progress = 100;
		postInvalidate();
		postDelayed(new Runnable(){
			@Override
			public void run(){
				setVisibility(View.GONE);
			}
		},300);
	}
	/**
	 * 设置进度
	 */
	public void setProgress(int progress){
		this.progress = progress;
		postInvalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		BaseFuction.setClip(x, y, width, height, canvas);
		BaseFuction.fillRect( x, y, width, height, 0,canvas);
		// Bar width is width * progress / 100, e.g. 300 wide at 40 gives 120; the bounds stay 0
		// until setRect is called.
		BaseFuction.fillRect( x-6, y, width*(progress*100/100)/100, height, 0xff0a60fe,canvas);
		BaseFuction.fillRoundRect(x, y, width*(progress*100/100)/100, height, 6, 6, 0xff0a60fe,canvas);
		
		canvas.restore();
	}
	/**
	 * 外部设置矩形
	 */
	public void setRect(Bounds rect){
		this.width = rect.getWidth();
		this.height = rect.getHeight();
		this.x = rect.getLeft();
		this.y = rect.getTop();
	}
}
