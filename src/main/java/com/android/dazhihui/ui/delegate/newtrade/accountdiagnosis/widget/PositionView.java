/*
 * Draws a position gauge: a 280-degree ring open at the bottom, blue up to 75% and red from 75% to
 * 100%, with five labelled ticks, a needle at the current fraction, and the percentage and 我的仓位
 * label at the centre. onDraw calls paintDial first. Whenever the view size changes, paintDial
 * caches the size, ring radius and centre, then draws the ring and ticks. paintContext reuses
 * those cached values and returns early until paintDial has set them. Both methods share one
 * Paint, so the centre alignment and fill style left by paintDial carry into paintContext.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

import java.text.NumberFormat;

public class PositionView extends View {
	private Paint mPaint;

	/**
	 * Cached padding, refreshed only when paintDial sees a new view size.
	 */
	private int mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;

	/**
	 * Last size seen by paintDial; mWidth stays 0 until the first draw, and paintContext treats
	 * that as not yet laid out.
	 */
	private int mWidth, mHeight;

	// 环外侧半径
	private int mOuterRadius;
	// 圆环粗细
	private int mRingWidth;
	// 箭头圆点的半径
	private int mNeedleRadious;
	// 刻度线长度
	private int mScaleLength;
	/**
	 * Gap used three ways: between the ring's inner edge and each tick, between a tick and its
	 * label, and between the centre and the two centre text lines.
	 */
	private int mSpaceBetweenScale;
	// 数据项
	private float mMyPosition = 0f;
	// 中心点坐标
	private int mCirclePointX;
	private int mCirclePointY;
	// 颜色
	private int mColorBule;
	private int mColorRed;
	private int mColorBlack;
	private int mScaleColor;
	private int mScaleTextColor;

	// 字号
	private int mScaleTextSize;
	private int mMyPositonTextSize;
	private int mMyPositonTextNameSize;

	/**
	 * Needle triangle, reused on every draw and reset before it is rebuilt.
	 */
	private Path mNeedlePath;
	public PositionView(Context context) {
		super(context);
		init();
	}

	public PositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mNeedlePath = new Path();
		mRingWidth = getResources()
				.getDimensionPixelOffset(R.dimen.dip15);
		mNeedleRadious = getResources().getDimensionPixelOffset(R.dimen.dip2);
		mColorBule = getResources().getColor(
				R.color.position_diagosis_ring_blue);
		mColorRed = getResources().getColor(R.color.position_diagosis_ring_red);
		mColorBlack = getResources().getColor(R.color.captial_stock_gray);
		mScaleColor = getResources().getColor(R.color.position_diagosis_scale_color);
		mScaleTextColor = getResources().getColor(R.color.captial_stock_gray);

		mScaleLength = getResources().getDimensionPixelOffset(R.dimen.dip8);
		mSpaceBetweenScale = getResources().getDimensionPixelOffset(R.dimen.dip2);
		mScaleTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
		mMyPositonTextSize = getResources().getDimensionPixelSize(R.dimen.font_28sp);
		mMyPositonTextNameSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
	}

	/**
	 * The value is a fraction: 0 is the 0% tick, 1 the 100% tick, 0.5 straight up. It maps
	 * linearly onto the 280-degree arc and is not clamped.
	 */
	public void setMyPostion(float position) {
		this.mMyPosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintDial(canvas);
		paintContext(canvas);
	}

	/**
	 * 画控件元素
	 * 
	 * @param canvas
	 */
	private void paintContext(Canvas canvas) {
		// Relies on paintDial having run first in onDraw to fill the cached centre and radius.
		if (getWidth() == 0 || mWidth ==0) {
			return;
		}
		int textHeight = BaseFuction.stringHeightWithSize("25%", mScaleTextSize);
		mPaint.setTextSize(mMyPositonTextNameSize);
		mPaint.setColor(mColorBlack);
		int mheight = BaseFuction.stringHeightWithSize("我的仓位", mMyPositonTextNameSize);
		// Baseline sits one text height plus a gap below the centre, so the label falls under the
		// centre point; it is centred horizontally by the Align.CENTER set in paintDial.
		canvas.drawText("我的仓位", mCirclePointX, mCirclePointY + mheight + mSpaceBetweenScale, mPaint);
		mPaint.setTextSize(mMyPositonTextSize);
		NumberFormat percentformat = NumberFormat.getPercentInstance();
		// With no fraction digits, 0.456 is formatted as "46%".
		percentformat.setMaximumFractionDigits(0);
		BaseFuction.stringHeightWithSize(percentformat.format(mMyPosition), mMyPositonTextSize);
		canvas.drawText(percentformat.format(mMyPosition), mCirclePointX, mCirclePointY - mSpaceBetweenScale, mPaint);
		// The needle points to 12 o'clock before rotation. Position 0 gives -140 degrees (the 0%
		// tick), 1 gives +140 (100%), and 0.456 gives 127.68, truncated to 127, minus 140, which
		// is -13.
		int rotate = (int)(mMyPosition * 280) - 140;
		mPaint.setColor(mColorRed);
		canvas.rotate(rotate, mCirclePointX, mCirclePointY);
		// The style is still FILL from paintDial, so the hub circle and triangle are filled; the
		// stroke width only thickens their edges.
		mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dip3));
		canvas.drawCircle(mCirclePointX, mCirclePointY, mNeedleRadious, mPaint);
		
		mNeedlePath.reset();
		// The triangle's base spans 2*mNeedleRadious across the centre, and its tip ends at the
		// same radius where the ticks start.
		mNeedlePath.moveTo(mCirclePointX - mNeedleRadious, mCirclePointY);
		mNeedlePath.lineTo(mCirclePointX, mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale);
		mNeedlePath.lineTo(mCirclePointX + mNeedleRadious, mCirclePointY);
		mNeedlePath.lineTo(mCirclePointX - mNeedleRadious, mCirclePointY);
		canvas.drawPath(mNeedlePath, mPaint);
		
		// Undoes the needle rotation so the canvas matrix is back to unrotated.
		canvas.rotate(-rotate, mCirclePointX, mCirclePointY);
	}

	/**
	 * 画仓位转盘
	 */
	private void paintDial(Canvas canvas) {
		int rotate = 50;
		if (getWidth() == 0) {
			return;
		}
		// Layout is measured again whenever the view size changes, so the radius and centre
		// follow the current size.
		if (mWidth != getWidth() || mHeight != getHeight()) {
			mHeight = getHeight();
			mWidth = getWidth();
						
			mPaddingLeft = getPaddingLeft();
			mPaddingRight = getPaddingRight();
			mPaddingTop = getPaddingTop();
			mPaddingBottom = getPaddingBottom();
			mOuterRadius = (int) ((mHeight - mPaddingTop - mPaddingBottom - mRingWidth * 2) / 1.8);
			int width = mWidth - mPaddingLeft - mPaddingRight;
			int height = mHeight - mPaddingTop - mPaddingBottom;
			mCirclePointX = mPaddingLeft + (width) / 2;
			mCirclePointY = mPaddingTop + height - mOuterRadius ;
		}
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		// The arc's bounding circle has radius mOuterRadius, and the stroke is centred on it, so
		// the visible ring spans mOuterRadius ± mRingWidth/2.
		RectF rectf = new RectF(mCirclePointX - mOuterRadius, mCirclePointY
				- mOuterRadius, mCirclePointX + mOuterRadius, mCirclePointY
				+ mOuterRadius);
		// Arc angles run clockwise from 3 o'clock. With the +50 rotation, local 80 lands at 130
		// (lower left) and local 360 at 50 (lower right), which leaves an 80-degree gap centred at
		// 6 o'clock.
		canvas.rotate(rotate, mCirclePointX, mCirclePointY);
		// This sweep covers the gap with alpha 0, so nothing shows there.
		mPaint.setAlpha(0);
		canvas.drawArc(rectf, 0, 80, false, mPaint);
		mPaint.setAlpha(255);
		mPaint.setColor(mColorBule);
		// Blue runs from local 80 to 292 and red from 290 to 360. Red is drawn second, so the
		// 2-degree overlap shows red. The red start is screen angle 340, which is needle rotation
		// +70, that is 75%.
		canvas.drawArc(rectf, 80, 212, false, mPaint);
		mPaint.setColor(mColorRed);
		canvas.drawArc(rectf, 290, 70, false, mPaint);
		canvas.rotate(-rotate, mCirclePointX, mCirclePointY);
		canvas.save();
		canvas.restore();
		mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(mScaleColor);
		mPaint.setTextSize(mScaleTextSize);
		// The tick rotations add up: -70 is 25%, -140 is 0%, -220 (same as +140) is 100%, -290
		// (same as +70) is 75%, and -360 is 50%, matching the needle formula. No save/restore
		// wraps them, so the total must stay a multiple of 360 to leave the canvas unrotated.
		int rotateAngle = -70;
		// The height of "25%" sets the label baseline offset for every tick label.
		int textHeight = BaseFuction.stringHeightWithSize("25%", mScaleTextSize);
		canvas.rotate(rotateAngle, mCirclePointX, mCirclePointY);
		// 画刻度25%以下线
		canvas.drawLine(mCirclePointX, mCirclePointY - mOuterRadius
				+ mRingWidth / 2 + mSpaceBetweenScale, mCirclePointX,
				mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale + mScaleLength, mPaint);
		mPaint.setColor(mScaleTextColor);
		// The label baseline sits below the tick's inner end by a gap, the label height and
		// another gap.
		canvas.drawText("25%", mCirclePointX, mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale
				+ mScaleLength + textHeight + mSpaceBetweenScale, mPaint);
		
		// 画刻度0%以下线
		rotateAngle = -70;
		canvas.rotate(rotateAngle, mCirclePointX, mCirclePointY);
		canvas.drawLine(mCirclePointX, mCirclePointY - mOuterRadius
				+ mRingWidth / 2 + mSpaceBetweenScale, mCirclePointX,
				mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale + mScaleLength, mPaint);
		mPaint.setColor(mScaleTextColor);
		canvas.drawText("0%", mCirclePointX, mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale
				+ mScaleLength + textHeight + mSpaceBetweenScale, mPaint);
		// At this rotation the top of the ring is the arc's start, so a blue dot of half the ring
		// width rounds off the 0% end.
		mPaint.setColor(mColorBule);
		canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius, mRingWidth / 2, mPaint);
		
		// 画刻度100%以下线
		mPaint.setColor(mScaleColor);
		rotateAngle = -80;
		canvas.rotate(rotateAngle, mCirclePointX, mCirclePointY);
		canvas.drawLine(mCirclePointX, mCirclePointY - mOuterRadius
				+ mRingWidth / 2 + mSpaceBetweenScale, mCirclePointX,
				mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale + mScaleLength, mPaint);
		mPaint.setColor(mScaleTextColor);
		canvas.drawText("100%", mCirclePointX, mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale
				+ mScaleLength + textHeight + mSpaceBetweenScale, mPaint);
		// A red dot at the 100% rotation rounds off that end of the arc.
		mPaint.setColor(mColorRed);
		canvas.drawCircle(mCirclePointX, mCirclePointY - mOuterRadius, mRingWidth / 2, mPaint);
		
		// 画刻度75%以下线
		mPaint.setColor(mScaleColor);
		rotateAngle = -70;
		canvas.rotate(rotateAngle, mCirclePointX, mCirclePointY);
		canvas.drawLine(mCirclePointX, mCirclePointY - mOuterRadius
				+ mRingWidth / 2 + mSpaceBetweenScale, mCirclePointX,
				mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale + mScaleLength, mPaint);
		mPaint.setColor(mScaleTextColor);
		canvas.drawText("75%", mCirclePointX, mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale
				+ mScaleLength + textHeight + mSpaceBetweenScale, mPaint);
		
		// 画刻度50%以下线
		mPaint.setColor(mScaleColor);
		rotateAngle = -70;
		canvas.rotate(rotateAngle, mCirclePointX, mCirclePointY);
		canvas.drawLine(mCirclePointX, mCirclePointY - mOuterRadius
				+ mRingWidth / 2 + mSpaceBetweenScale, mCirclePointX,
				mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale + mScaleLength, mPaint);
		mPaint.setColor(mScaleTextColor);
		canvas.drawText("50%", mCirclePointX, mCirclePointY - mOuterRadius + mRingWidth / 2 + mSpaceBetweenScale
				+ mScaleLength + textHeight + mSpaceBetweenScale, mPaint);

		canvas.save();
		canvas.restore();
	}


}
