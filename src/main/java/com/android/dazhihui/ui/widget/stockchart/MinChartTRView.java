/*
 * Draws two labelled rows showing the rise-limit and down-limit values from the holder's data
 * model. The labels use the text color and the values their own colors, or white "--" placeholders
 * when there is no data. Nothing is drawn until setHolder has been called, and initColor picks the
 * colors by scheme and requests a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;

public class MinChartTRView extends View{
	
	private int ztColor, dtColor, textColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MinChartContainer mHolder;
	private Rect mRect = new Rect();
	private int mMinSize;
	private int mode;
	private int gap;
	
	public MinChartTRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartTRView(Context context) {
		super(context);
		init();
	}

	public MinChartTRView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mMinSize = getResources().getDimensionPixelSize(R.dimen.tlineMin);
		gap = getResources().getDimensionPixelOffset(R.dimen.dip10);
		initColor(AppSettings2.getInstance().getColorScheme());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if(mHolder == null){
			canvas.restore();
			return;
		}
		int h = getHeight();
		// Splits the leftover height into three equal gaps around two rows of mMinSize: height 100
		// and size 20 give distance 20, so the rows start at 20 and 60, with baselines at those
		// tops minus ascent.
		int distance = (h - mMinSize * 2) / 3;
		mPaint.setTextSize(mMinSize);
		mPaint.setColor(textColor);
		String text1 = "涨停:";
		String text2 = "跌停:";
		mPaint.setTextAlign(Paint.Align.LEFT);
		int bias = (int)mPaint.getFontMetrics().ascent;
		// A local copy, so the advance below doesn't accumulate into the field across draws.
		int gap = this.gap;
		float pos1 = distance - bias;
		canvas.drawText(text1, gap, pos1, mPaint);
		float pos2 = distance * 2 - bias;
		pos2 += mMinSize;
		canvas.drawText(text2, gap, pos2, mPaint);
		mPaint.getTextBounds(text1, 0, text1.length(), mRect);
		// Values start one gap after the first label's measured width, and both rows use this same
		// x.
		gap += (mRect.width() + this.gap);
		
		String zt = "--";
		String dt = "--";
		StockVo data = mHolder.getDataModel();
		if(data != null){
			zt = data.getRiseLimit();
			dt = data.getDownLimit();
		}
		// A "--" placeholder is drawn in white instead of the limit color.
		if(zt.equals("--")){
			mPaint.setColor(getResources().getColor(R.color.white));
		}
		else{
			mPaint.setColor(ztColor);
		}
		canvas.drawText(zt, gap, pos1, mPaint);
		if(dt.equals("--")){
			mPaint.setColor(getResources().getColor(R.color.white));
		}
		else{			
			mPaint.setColor(dtColor);
		}
		canvas.drawText(dt, gap, pos2, mPaint);
		canvas.restore();
	}
	
	public void setHolder(MinChartContainer holder){
		mHolder = holder;
	}
	
	public void initColor(ColorScheme colorScheme) {
		// Only BLACK gets the dark palette; all other schemes use the white-theme color resources.
		if (colorScheme == ColorScheme.BLACK) {
			textColor = getResources().getColor(R.color.gray);
			ztColor = getResources().getColor(R.color.minute_default_zd_color);
			dtColor = getResources().getColor(R.color.minute_default_zt_color);
		} 
		else {
			textColor = getResources().getColor(R.color.minute_white_top_text);
			ztColor = getResources().getColor(R.color.minute_white_zd_color);
			dtColor = getResources().getColor(R.color.minute_white_zt_color);
		}
		postInvalidate();
	}
}
