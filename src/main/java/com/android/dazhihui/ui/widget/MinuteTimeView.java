/*
 * Draws the time axis under an intraday chart: a start label on the left, an optional middle label
 * and an end label, with an optional label after the session close to its right. Callers set the
 * label strings and the show flags, which take effect on the next draw. The middle and end
 * positions shift when the after-close label is shown, so the four labels share the width.
 * clearData restores the blank-space defaults and hides the optional parts.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class MinuteTimeView extends View {

	// 宽和高
	private int mWidth;
	private int mHeight;

	// 时间坐标
	private boolean isShowMiddleTime = false;
	private boolean isShowAfterEndTime = false;
	private boolean isShowDivLine = false;
	// 时间的起始，中间和结束
	private String startTime = " ";
	private String minddleTime = " ";
	private String endTime = " ";
	private String afterEndTime = " ";

	// 绘制主画笔
	private Paint mPaint;

	private Rect mRect = new Rect();

	// 字的大小
	private int mTextSize;

	// 默认字的大小
	private int mDefTextSize;

	// 最小字的大小
	private int mMinTextSize;

	// 边距
	private int dip5;

	// 保存颜色
	private int mTextColor;
	private int mDivColor;

	private ColorScheme mLookFace;

	public MinuteTimeView(Context context) {
		this(context, null);
	}

	public MinuteTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinuteTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDefTextSize = getResources().getDimensionPixelSize(
				R.dimen.font10);
		mMinTextSize = getResources().getDimensionPixelSize(
				R.dimen.font5);
		dip5 = getResources().getDimensionPixelSize(R.dimen.dip5);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		initColor(AppSettings2.getInstance().getLookFace());
	}

	/*
	 * 绘制时间文字
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The paint is fully reset at the start of each draw, because the divider step changes its
		// stroke and color at the end.
		canvas.save();
		mPaint.setFakeBoldText(false);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Style.FILL);
		mTextSize = mDefTextSize;

		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);
		FontManager.getInstance().applyMediumFont(mPaint);

		// 初始时间
		mPaint.setTextAlign(Align.LEFT);
		// Every label is vertically centered by measuring "09:30", with the baseline at half the
		// height plus half that text height.
		mPaint.getTextBounds("09:30", 0, "09:30".length(), mRect);
		canvas.drawText(startTime, 2, mHeight / 2 + mRect.height() / 2, mPaint);

		// The size is refreshed from the view here, after the start label has already used the
		// cached height.
		mHeight = getHeight();
		mWidth = getWidth();

		if (isShowMiddleTime) {

			mPaint.setTextAlign(Align.CENTER);
			int midX = 0;

			// With the after-close label shown, the middle label moves to 4/9 of the width so the
			// right side has room.
			if (isShowAfterEndTime) {// 如果后市时间显示 则中间时间位置变化
				midX = 4 * mWidth / 9;
			} else {
				midX = mWidth / 2;
			}
			canvas.drawText(minddleTime, midX, mHeight / 2 + mRect.height() / 2, mPaint);
		}

		// 结束时间 在有后市的时候 在8/9位置
		mPaint.setTextAlign(Align.RIGHT);

		int startX = 0;
		if (isShowAfterEndTime) {
			// 宽度不足以放入后市时间时 结束时间靠右放置
			mPaint.getTextBounds("15:30", 0, "15:30".length(), mRect);
			// When the last ninth of the width cannot fit "15:30" plus 2 px, the end label is
			// right-aligned one label width plus dip5 from the right edge. Otherwise it sits at
			// 8/9 of the width minus dip5. At a width of 900 with a 60 px label, the ninth is 100,
			// so x is 800 - dip5.
			if (mWidth / 9 < mRect.width() + 2) {
				startX = mWidth - mRect.width() - dip5 - 2;
			} else {
				startX = 8 * mWidth / 9 - dip5;
			}

		} else {
			// 没有后市
			startX = mWidth - 2;
		}
		canvas.drawText(endTime, startX, mHeight / 2 + mRect.height() / 2, mPaint);

		if (isShowAfterEndTime) { // 有后市 则要有提示

			startX = mWidth - 2;
			mPaint.setTextAlign(Align.RIGHT);

			canvas.drawText(afterEndTime, startX, mHeight / 2 + mRect.height() / 2, mPaint);
		}

		if (isShowDivLine) { // 显示横线
			mPaint.setStrokeWidth(1);
			mPaint.setColor(mDivColor);
			// The divider runs along y = height, the bottom edge of the view.
			canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
		}

		canvas.restore();
	}

	public void initColor(ColorScheme lookface) {
		mLookFace = lookface;
		if (mLookFace == ColorScheme.BLACK) {
			mTextColor = 0xFF6b7687;
			mDivColor = 0xFF0f1015;
		} else {
			mTextColor = 0xFF555555;
			mDivColor = 0xFFe5e5e5;
		}
		// The redraw is queued with postInvalidate, so a scheme change can come from any thread.
		postInvalidate();
	}

	public void setShowMiddleTime(boolean isShowMiddleTime) {
		this.isShowMiddleTime = isShowMiddleTime;
	}

	public void setShowAfterEndTime(boolean isShowAfterEndTime) {
		this.isShowAfterEndTime = isShowAfterEndTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setShowDivLine(boolean isShowDivLine) {
		this.isShowDivLine = isShowDivLine;
	}

	// 改变大小
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;
	}

	public void setMinddleTime(String minddleTime) {
		this.minddleTime = minddleTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setAfterEndTime(String afterEndTime) {
		this.afterEndTime = afterEndTime;
	}

	/**
	 * Strings are reset to a single space, not to null, so onDraw's drawText calls still get text.
	 * No redraw is requested.
	 */
	public void clearData() {
		isShowMiddleTime = false;
		isShowAfterEndTime = false;
		isShowDivLine = false;
		startTime = " ";
		minddleTime = " ";
		endTime = " ";
		afterEndTime = " ";
	}
}
