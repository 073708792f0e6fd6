/*
 * Draws a ring whose coloured arc covers mData as a fraction of a full turn, clockwise from twelve
 * o'clock, with the rest of the ring in a default colour. The centre label is mData as a whole
 * percentage, or, when the styled flag is false, mData rounded half up and followed by 天.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class RingView extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mRadiusMax;  // 圆环直径
	private int mRingWidth; // 环的宽度
	private int mColor;	// 环的绘制颜色
	private int mDefaultColor;  // 背景颜色
	private float mData;	// 绘制的数据
	private boolean isShowPercentFlag;	// 标识形式，圆里面的数字表示:true-百分比 false-%d天

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mData = 0;
		isShowPercentFlag = true;

		init(context, attrs);
	}
	
	public RingView(Context context) {
		super(context);
		mData = 0;
		isShowPercentFlag = true;

		init(context, null);
	}
	private void init(Context context, AttributeSet attrs) {
		mDefaultColor = getResources().getColor(R.color.captial_stock_ring_default);
		
		// Reads the flag from index 0 and the ring colour from index 1. Without a colour
		// attribute, both arcs use the default colour.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.RingView);
		isShowPercentFlag = t.getBoolean(0, true);
		mColor = t.getColor(1, mDefaultColor);
		t.recycle();

		mRadiusMax = getResources().getDimensionPixelOffset(R.dimen.dip60);
		mRingWidth = getResources().getDimensionPixelOffset(R.dimen.dip8);

	}
	
	public void setData(float data) {
		mData = data;
		invalidate();
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Skips drawing before the view has a width.
		if (getWidth() == 0) {
			return;
		}
		mPaint.setAntiAlias(true);// 抗锯齿
		mPaint.setStyle(Style.STROKE);	// 设置非填充
		mPaint.setStrokeWidth(mRingWidth);	// 圆环宽度
		
		mPaint.setColor(mColor);  // 设置圆环的颜色

		float startAngle = 0;
		float sweepAngle;
		float tempAngle = 360;
		// A value of 0 leaves the coloured arc empty and the background arc at a full 360 degrees.
		// For example, 0.25 gives a 90 degree arc and a 270 degree rest.
		if (mData == 0) {
			sweepAngle = 0;
		}
		else {
			sweepAngle = Functions.multiply(mData + "", "360").floatValue();
			tempAngle = 360 - sweepAngle; 
		}
		RectF oval = new RectF(
				(getWidth() - mRadiusMax) / 2,
				(getHeight() - mRadiusMax) / 2,
				(getWidth() - mRadiusMax) / 2 + mRadiusMax,
				(getHeight() - mRadiusMax) / 2 + mRadiusMax);
		// Rotating by -90 about the centre moves angle 0 from three o'clock to twelve. The
		// rotation is undone below so the label is drawn upright.
		canvas.rotate(-90, getWidth()/2, getHeight()/2);
		canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint);
		// The background arc starts where the coloured one ends, and it is skipped once the
		// coloured arc fills the ring.
		if (sweepAngle < 360) {
			mPaint.setColor(mDefaultColor);
			canvas.drawArc(oval, sweepAngle, tempAngle, false, mPaint);
		}
        canvas.rotate(90, getWidth()/2, getHeight()/2);	
        canvas.save();	 
        canvas.restore(); 
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
		mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
		mPaint.setStyle(Style.FILL);// 设置填满
		mPaint.setColor(mColor);
		mPaint.setTextAlign(Align.CENTER);
		String f; 
		// Percent formatting multiplies by 100 and keeps no decimals, so 0.256 shows as 26%.
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
		if (isShowPercentFlag) {
			f = percentFormat.format(mData);
		}else {
			// Day mode rounds half up, so 12.5 becomes 13天.
			BigDecimal b = new BigDecimal(mData);
			String f1 = b.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			f = f1 + "天";
		}
		
		int h = BaseFuction.stringWidthHeightSize(f, getResources().getDimensionPixelSize(R.dimen.font_medium));
		int bufferHeight = h/2;
		canvas.drawText(f, getWidth() / 2, getHeight() / 2 + bufferHeight, mPaint);
	}

}
