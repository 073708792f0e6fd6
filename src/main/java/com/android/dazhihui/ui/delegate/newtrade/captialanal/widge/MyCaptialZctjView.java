/*
 * Draws a fixed capital flow diagram of six rounded boxes: 银证转入 and 银证转出 on the top row; 期初资产, 净流入
 * and 账户盈亏 in the middle row; and 期末资产 alone at the bottom. Rounded brackets and arrows lead each
 * row to the next. setData stores six strings and redraws. onDraw lays everything out from sizes
 * computed in init, and paintFrame writes each box's title and value. A value is red when zero or
 * positive and blue when negative or missing, and 期末资产 is coloured by its difference from 期初资产.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

public class MyCaptialZctjView extends View {
	private Paint mPaint = new Paint();
	private Path mPath_1;
	private Path mPath_2;
	private Path mPath_arrow1;
	private Path mPath_arrow2;
	private int mHeight, mWidth;// 控件总宽高
	private int mSpaceingX;
	private int mSpaceingY;
	private int mEachFrameWidth;// 每个框的宽
	private int mEachFrameHeight;
	private int mLineWidth;// 画笔宽度
	private int mCornersX;// 圆角半径
	private int mCornersY;
	private int mArrowWidth;// 箭头的宽度
	private int mArrowHeight;
	private int mLineColor;// 直线颜色
	private int mTextSize;
	private int mTextColor;
	private int mRedColor, mBlueColor;

	private String mYzzr;
	private String mYzzc;
	private String mQczc;
	private String mJlr;
	private String mZhyk;
	private String mQmzc;

	public MyCaptialZctjView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCaptialZctjView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mPath_1 = new Path();
		mPath_2 = new Path();
		mPath_arrow1 = new Path();
		mPath_arrow2 = new Path();
		
		// Geometry is fixed here: the height is dip180 and the width is the screen width less
		// dip30, so every drawing coordinate comes from these values and not from the view's
		// measured size.
		mHeight = getResources().getDimensionPixelOffset(R.dimen.dip180);
		mWidth = AppSettings2.getScreenInfo().getWidth() - getResources().getDimensionPixelOffset(R.dimen.dip30);
		mSpaceingX = getResources().getDimensionPixelOffset(R.dimen.dip10);
		mSpaceingY = getResources().getDimensionPixelOffset(R.dimen.dip20);
		// Three boxes per row share the width with four gaps, and three rows share the height with
		// four gaps, using integer division. For example, mWidth 690 and mSpaceingX 20 give (690 -
		// 80) / 3 = 203, and mHeight 360 and mSpaceingY 40 give (360 - 160) / 3 = 66.
		mEachFrameWidth = (mWidth - mSpaceingX * 4) / 3;
		mEachFrameHeight = (mHeight - mSpaceingY * 4) / 3;
		mLineWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
		mCornersX = getResources().getDimensionPixelOffset(R.dimen.dip5);
		mCornersY = getResources().getDimensionPixelOffset(R.dimen.dip5);
		mArrowWidth = getResources().getDimensionPixelOffset(R.dimen.dip5);
		mArrowHeight = getResources().getDimensionPixelOffset(R.dimen.dip6);
		mLineColor = getResources().getColor(R.color.captial_analysis_divider);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
		mTextColor = getResources().getColor(R.color.captial_stock_my_captial_textcolor);
		mRedColor = getResources().getColor(R.color.captial_stock_red);
		mBlueColor = getResources().getColor(R.color.captial_stock_blue);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the width-dependent values are recomputed, and the context must be an Activity or
		// the cast throws. mHeight is unchanged, so mEachFrameHeight comes out as before.
		mWidth = Functions.getScreenWidth((Activity) getContext()) - getResources().getDimensionPixelOffset(R.dimen.dip30);
		mEachFrameWidth = (mWidth - mSpaceingX * 4) / 3;
		mEachFrameHeight = (mHeight - mSpaceingY * 4) / 3;
		invalidate();
	}

	/**
	 * Takes the six values as display strings in box order. Any may be null, and that box then
	 * shows only its title.
	 */
	public void setData(String y, String z, String q, String j, String zhyk, String qm) {
		this.mYzzr = y;
		this.mYzzc = z;
		this.mQczc = q;

		this.mJlr = j;
		this.mZhyk = zhyk;
		this.mQmzc = qm;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mLineColor);
		mPaint.setStrokeWidth(mLineWidth);
		mPaint.setStyle(Style.STROKE);

		// Top row: two boxes either side of the centre line mWidth / 2, each half a horizontal gap
		// from it, spanning y from mSpaceingY to mSpaceingY + mEachFrameHeight.
		RectF rect_1 = new RectF(mWidth / 2 - mSpaceingX / 2 - mEachFrameWidth, mSpaceingY, mWidth / 2 - mSpaceingX / 2, mEachFrameHeight + mSpaceingY);
		canvas.drawRoundRect(rect_1, mCornersX, mCornersY, mPaint);
		RectF rect_2 = new RectF(mWidth / 2 + mSpaceingX / 2, mSpaceingY, 
								 mWidth / 2 + mSpaceingX / 2 + mEachFrameWidth, mEachFrameHeight + mSpaceingY);
		canvas.drawRoundRect(rect_2, mCornersX, mCornersY, mPaint);
		// Middle row: the centre box straddles mWidth / 2, and each side box lies one gap plus
		// half a box further out. With the numbers above, the left box spans x from 345 - 20 - 303
		// = 22 to 345 - 20 - 101 = 224.
		RectF rect_3 = new RectF(mWidth / 2 - mSpaceingX - (mEachFrameWidth / 2) * 3, 2 * mSpaceingY + mEachFrameHeight, 
								 mWidth / 2 - mSpaceingX - mEachFrameWidth / 2, 2 * mSpaceingY + 2 * mEachFrameHeight);
		canvas.drawRoundRect(rect_3, mCornersX, mCornersY, mPaint);
		RectF rect_4 = new RectF(mWidth / 2 - mEachFrameWidth / 2, 2 * mSpaceingY + mEachFrameHeight, 
								 mWidth / 2 + mEachFrameWidth / 2, 2 * mSpaceingY + 2 * mEachFrameHeight);
		canvas.drawRoundRect(rect_4, mCornersX, mCornersY, mPaint);
		RectF rect_5 = new RectF(mWidth / 2 + mSpaceingX + mEachFrameWidth / 2, 2 * mSpaceingY + mEachFrameHeight, 
								 mWidth / 2 + mSpaceingX + (mEachFrameWidth / 2) * 3, 2 * mSpaceingY + 2 * mEachFrameHeight);
		canvas.drawRoundRect(rect_5, mCornersX, mCornersY, mPaint);
		RectF rect_6 = new RectF(mWidth / 2 - mEachFrameWidth / 2, 3 * mSpaceingY + 2 * mEachFrameHeight, 
								 mWidth / 2 + mEachFrameWidth / 2, 3 * mSpaceingY + 3 * mEachFrameHeight);
		canvas.drawRoundRect(rect_6, mCornersX, mCornersY, mPaint);

		// The corner effect rounds the bends of the two bracket paths. It is cleared again before
		// the arrows so their tips stay sharp.
		PathEffect effects = new CornerPathEffect(25);// 弧形拐角
		mPaint.setPathEffect(effects);
		mPath_1.reset();
		// This bracket runs from the bottom centre of each top box down half a vertical gap and
		// across. mSpaceingY / 2 * 3 divides first, so 40 gives 60 but 25 gives 36.
		mPath_1.moveTo(mWidth / 2 - mSpaceingX / 2 - mEachFrameWidth / 2, mEachFrameHeight + mSpaceingY);
		mPath_1.lineTo(mWidth / 2 - mSpaceingX / 2 - mEachFrameWidth / 2, mEachFrameHeight + mSpaceingY / 2 * 3);
		mPath_1.lineTo(mWidth / 2 + mSpaceingX / 2 + mEachFrameWidth / 2, mEachFrameHeight + mSpaceingY / 2 * 3);
		mPath_1.lineTo(mWidth / 2 + mSpaceingX / 2 + mEachFrameWidth / 2, mEachFrameHeight + mSpaceingY);
		canvas.drawPath(mPath_1, mPaint);

		mPath_2.reset();
		// The second bracket joins the bottom centres of the left and right middle boxes, half a
		// gap below the middle row.
		mPath_2.moveTo(mWidth / 2 - mSpaceingX - mEachFrameWidth, mEachFrameHeight * 2 + mSpaceingY * 2);
		mPath_2.lineTo(mWidth / 2 - mSpaceingX - mEachFrameWidth, mEachFrameHeight * 2 + mSpaceingY / 2 * 5);
		mPath_2.lineTo(mWidth / 2 + mSpaceingX + mEachFrameWidth, mEachFrameHeight * 2 + mSpaceingY / 2 * 5);
		mPath_2.lineTo(mWidth / 2 + mSpaceingX + mEachFrameWidth, mEachFrameHeight * 2 + mSpaceingY * 2);
		canvas.drawPath(mPath_2, mPaint);

		mPaint.setStyle(Style.FILL);
		mPaint.setPathEffect(null);
		// Vertical stems run from the middle of each bracket down to the top edge of the box
		// below, where the arrow tips end.
		canvas.drawLine(mWidth / 2, mEachFrameHeight + mSpaceingY / 2 * 3, mWidth / 2, mEachFrameHeight + mSpaceingY * 2, mPaint);
		canvas.drawLine(mWidth / 2, mEachFrameHeight * 2 + mSpaceingY / 2 * 5, mWidth / 2, mEachFrameHeight * 2 + mSpaceingY * 3, mPaint);

		mPath_arrow1.reset();
		// The arrowhead is a triangle mArrowWidth wide, with its tip on the top edge of the middle
		// centre box and its base mArrowHeight above it. The FILL style closes and fills the open
		// path.
		mPath_arrow1.moveTo(mWidth / 2 - mArrowWidth / 2, mEachFrameHeight + mSpaceingY * 2 - mArrowHeight);
		mPath_arrow1.lineTo(mWidth / 2 + mArrowWidth / 2, mEachFrameHeight + mSpaceingY * 2 - mArrowHeight);
		mPath_arrow1.lineTo(mWidth / 2, mEachFrameHeight + mSpaceingY * 2);
		canvas.drawPath(mPath_arrow1, mPaint);

		mPath_arrow2.reset();
		mPath_arrow2.moveTo(mWidth / 2 - mArrowWidth / 2, mEachFrameHeight * 2 + mSpaceingY * 3 - mArrowHeight);
		mPath_arrow2.lineTo(mWidth / 2 + mArrowWidth / 2, mEachFrameHeight * 2 + mSpaceingY * 3 - mArrowHeight);
		mPath_arrow2.lineTo(mWidth / 2, mEachFrameHeight * 2 + mSpaceingY * 3);
		canvas.drawPath(mPath_arrow2, mPaint);
		
		paintFrame("银证转入", mYzzr, mTextColor, mRedColor, mWidth / 2 - mSpaceingX / 2 - mEachFrameWidth / 2, mSpaceingY + mEachFrameHeight / 2, canvas);
		paintFrame("银证转出", mYzzc, mTextColor, mBlueColor, mWidth / 2 + mSpaceingX / 2 + mEachFrameWidth / 2, mSpaceingY + mEachFrameHeight / 2, canvas);
		
		paintFrame("期初资产", mQczc, mTextColor, mRedColor, mWidth / 2 - mSpaceingX - mEachFrameWidth, mSpaceingY * 2 + mEachFrameHeight / 2 * 3, canvas);
		
		// The null check comes first, so a missing value is blue without being parsed.
		int ll = (mJlr != null) && Functions.parseFloat(mJlr) >= 0 ? mRedColor : mBlueColor;
		paintFrame("净流入", mJlr, mTextColor, ll, mWidth / 2, mSpaceingY * 2 + mEachFrameHeight / 2 * 3, canvas);
		
		ll = (mZhyk != null) && Functions.parseFloat(mZhyk) >= 0 ? mRedColor : mBlueColor;
		paintFrame("账户盈亏", mZhyk, mTextColor, ll, mWidth / 2 + mSpaceingX + mEachFrameWidth, mSpaceingY * 2 + mEachFrameHeight / 2 * 3, canvas);
		
		// 期末资产 is red when it is at least 期初资产, and blue when it is lower or when either string is
		// missing.
		ll = (mQmzc != null) && (mQczc != null) && Functions.sub(mQmzc, mQczc).doubleValue() >= 0 ? 
				mRedColor : mBlueColor;
		paintFrame("期末资产", mQmzc, mTextColor, ll, mWidth / 2, mSpaceingY * 3 + mEachFrameHeight / 2 * 5, canvas);

	}
	
	/**
	 * Writes the title in the upper half and the value in the lower half of a box centred on
	 * (centerX, centerY). Each baseline sits a quarter box height from the centre, pushed down by
	 * half its text height so the text sits around that point.
	 */
	private void paintFrame(String title, String data, int tiltecolor, int textcolor, int centerX, int centerY, Canvas canvas) {
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(tiltecolor);
		int h1 = BaseFuction.stringHeightWithSize(title, mTextSize);
		int bufferHeight = h1 / 2;
		canvas.drawText(title, centerX, centerY - mEachFrameHeight / 4 + bufferHeight, mPaint);
		
		if (data != null) {
			mPaint.setColor(textcolor);
			// The size starts from the standard value and steps down one pixel per loop pass; only
			// the value is shrunk, never the title.
			int textsize = mTextSize;
			// Shrinks the value's text until the measure is below the frame width. The measure
			// used is the string's width.
			while (BaseFuction.stringWidthWithSize(data, textsize) >= mEachFrameWidth) {
				textsize--;
			}
			mPaint.setTextSize(textsize);
			int h = BaseFuction.stringHeightWithSize(data, textsize);
			bufferHeight = h / 2;
			canvas.drawText(data, centerX, centerY + mEachFrameHeight / 4 + bufferHeight, mPaint);
		}
	}

}
