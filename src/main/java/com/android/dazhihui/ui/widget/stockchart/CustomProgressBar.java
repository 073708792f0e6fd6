/*
 * Draws a horizontal progress bar: an outline the size of the view, a filled rectangle whose width
 * is progress percent of that width, and the value with a percent sign centered over it. The size
 * comes from onSizeChanged, so nothing shows before the first layout, and setProgress stores the
 * value and asks for a redraw through postInvalidate.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class CustomProgressBar extends View {
	
	private Paint mPaint = new Paint() ;
	private int progress ;
	private int mWight, mHeight;
	private Context mContext;

	private int mLineColor;		//边框颜色
	private int mPrigressColor;		//进度条色
	private int mTextColor;
	
	public CustomProgressBar(Context context) {
		super(context);
		init(context) ;
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context) ;
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context) ;
	}
	
	/**
	 * The colors set here are replaced at once by initColor for the current look face.
	 */
	private void init(Context context) {
		mContext = context;
		mLineColor = 0xFFF9C201;
		mPrigressColor = 0xFFF6B900;
		mTextColor = mContext.getResources().getColor(R.color.white);
		initColor(AppSettings2.getInstance().getLookFace());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas) ;
		
		mPaint.setStyle(Paint.Style.STROKE) ;
		mPaint.setColor(mLineColor) ;
		canvas.drawRect(0, 0, mWight, mHeight, mPaint) ; 
		
		// Fill width is progress percent of the view width; width 200 and progress 30 give 60 px,
		// and progress is not limited to 0..100.
		int rect_r = (int)(progress * 1.0f / 100 * mWight) ; 
		mPaint.setStyle(Paint.Style.FILL) ;
		mPaint.setColor(mPrigressColor) ;
		canvas.drawRect(0, 0, rect_r, mHeight, mPaint) ;
		
		//画文字
		mPaint.setColor(mTextColor) ;
		mPaint.setTextAlign(Paint.Align.CENTER) ;
		// Text size is the bar height minus 4, and y2 centers the text box, top to bottom, in the
		// bar before turning it into a baseline.
		mPaint.setTextSize(mHeight-4) ; 
		float textHeight = mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top ;
		float y2 = mHeight - ((mHeight - textHeight)/2.0f) - mPaint.getFontMetrics().bottom ; 
		canvas.drawText(progress+"%", mWight/2, y2, mPaint) ;
		
	}
	
	public void setProgress(int p) {
		this.progress = p ;
		postInvalidate() ;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWight = w;
		mHeight = h;
	}

	/**
	 * BLACK uses one line and fill color with white text; every other scheme uses another with
	 * black text. The change shows on the next draw, since this method does not invalidate.
	 */
	public void initColor(ColorScheme color) {
		 if(color == ColorScheme.BLACK){
			mLineColor = 0xFFF9C201;
			mPrigressColor = 0xFFF9C201;
			 mTextColor = mContext.getResources().getColor(R.color.white); ;
		}else{
			mLineColor = 0xFFF6B900;
			mPrigressColor = 0xFFF6B900;
			 mTextColor = mContext.getResources().getColor(R.color.black);;
		}

	}
}
