/*
 * An ImageView that draws a ring around its image, sized by a level from setStatus, and can sweep
 * an arc around it once. startProgress schedules a 5 ms daemon TimerTask that messages a Handler.
 * The Handler adds 1.8 degrees per tick and redraws, and after 360 degrees it hides the arc and
 * cancels the task. On detach the timer is cancelled and dropped, and startProgress creates a new
 * one if it is needed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SwellImageView extends ImageView {

	private final Paint mBorderPaint = new Paint();
	
	private int mCurrentVolume;
	
	/**
	 * Upper bound of the level; onDraw clamps mCurrentVolume to it and scales the ring width by
	 * level / MAX_VOLUME.
	 */
	private static int MAX_VOLUME = 25;
	
	 private final Paint mProgressPaint = new Paint();
	 
	 private TimerTask progressTask;
	 
	 /**
	  *记录弧度
	  */
	 private float progress;
	 
	 private Timer progressTimer = new Timer(true);
	 
	 private boolean showProgress = false;
	 
	 /**
	  * 修改弧度的Handler
	  */
	 Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					// 360 / 1.8 is about 200 ticks, so one full sweep takes roughly one second at
					// the nominal 5 ms period.
					progress += 1.8;
					Log.e("dzh", "handleMessage() progress="+progress);
					if(progress > 360){
						showProgress = false;
						postInvalidate();
						if(progressTask != null){
							//停止遮罩效果
						progressTask.cancel();
						}
					}else{
						postInvalidate();
					}
					
				}
			}
		};

	public SwellImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public SwellImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public SwellImageView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(0x4D3E6AC5);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setColor(0xff3e6ac5);
	}
	
	/**
	 * A positive status hides the arc but leaves the timer task ticking until progress passes 360
	 * or stopProgress runs.
	 */
	public void setStatus(int status){
		mCurrentVolume = status;
		if(status > 0){
			 showProgress = false;
		}
		invalidate();
	}
	
	public void startProgress(){
		mCurrentVolume = 0;
		progress = 0;
		// The previous task is cancelled first, so two tasks never advance progress together.
		if(progressTask != null){
			progressTask.cancel();
		}
		if(progressTimer == null){
			progressTimer = new Timer(true);
		}
		progressTimer.schedule(progressTask = new TimerTask() {
			public void run() {
				//当前进度中加入一个增量
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		},0,5);
		showProgress = true;
		invalidate();
	}
	
	/**
	 * Uses postInvalidate, so this may also be called off the UI thread.
	 */
	public void stopProgress(){
		mCurrentVolume = 0;
		progress = 0;
		showProgress = false;
		postInvalidate();
		if(progressTask != null){
		progressTask.cancel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopProgress();
		if(progressTimer != null){
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int padding_top = getPaddingTop();
		int padding_bottom = getPaddingBottom();
		int padding_left = getPaddingLeft();
		int padding_right = getPaddingRight();
		// Radius is half the smaller padded dimension, using integer division. Example: 100x80
		// with padding 10 gives 80/2 = 40 and 60/2 = 30, so radius is 30.
		float radius = (getWidth() - padding_left -padding_right) / 2;
		if(radius > (getHeight() - padding_top - padding_bottom) / 2){
			radius = (getHeight() - padding_top - padding_bottom) / 2;
		}
		// temp becomes the smallest of the four paddings, the most room the ring can take outside
		// the radius.
		int temp = padding_left <= padding_top ? padding_left : padding_top;
		temp = temp <= padding_right ? temp :  padding_right;
		temp = temp <= padding_bottom ? temp : padding_bottom;
		if(radius > 0){
			if(mCurrentVolume > MAX_VOLUME){
				mCurrentVolume = MAX_VOLUME;
			}
			// Example: smallest padding 10 and level 15 give stroke 10*15/25 = 6 and circle radius
			// 30+3. The ring covers 30 to 36 and stays inside the padding.
			temp = temp * mCurrentVolume / MAX_VOLUME;
			mBorderPaint.setStrokeWidth(temp);
			canvas.drawCircle(getWidth()/2f, getHeight()/2f, radius+temp/2, mBorderPaint);
		}
		if(showProgress){
			drawProgress(canvas,radius);
		}
		// Drawn last, so the image sits on top of the ring and the arc.
		super.onDraw(canvas);
	}
	
	/**
	 * 绘制弧线
	 * @param canvas
	 * @param radius
	 */
	private void drawProgress(Canvas canvas,float radius){
		// The arc is 4 px outside the ring radius with a 6 px stroke. The first 90 degrees are
		// drawn on a canvas rotated -90, so the sweep starts at the top. Anything past 90 is drawn
		// unrotated from the 3 o'clock point. Example: progress 180 draws top-to-right rotated,
		// then right-to-bottom unrotated.
		radius = radius + 4;
		mProgressPaint.setStrokeWidth(6);
		RectF rf = new RectF(getWidth()/2-radius,getHeight()/2-radius,getWidth()/2+radius,getHeight()/2+radius);
		if(progress > 90)
		    canvas.drawArc(rf, 0, progress-90, false, mProgressPaint);
		canvas.rotate(-90f, getWidth()/2, getHeight()/2);
		canvas.drawArc(rf, 0, progress<90 ? progress : 90, false, mProgressPaint);
		// Undoes the rotation so super.onDraw draws the image upright.
		canvas.rotate(90f, getWidth()/2, getHeight()/2);
	}

}
