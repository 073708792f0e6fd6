/*
 * Draws the time labels under a minute chart: a start time at the left edge, an optional middle
 * time, an end time, and an optional after-close time at the right edge. Callers set the strings
 * and flags through setters, and onDraw lays them out from the current width and height. Drawing
 * is skipped until a container is attached through setHolder and that container returns a non-null
 * holder. initColor picks the text and divider colors for the colour scheme and schedules a
 * redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 *
 * 底部时间刻度
 *
 */
public class MinDateTimeView extends View {

	/**
	 * Only checked for null in onDraw, so nothing is drawn until setHolder is called.
	 */
	private MinChartContainer mHolder;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Reused scratch bounds for measuring sample time text; the vertical placement of every label
	 * depends on its height.
	 */
	private Rect mRect = new Rect();

	private int mTextColor;
	private int mTextSize;
	private int mDefTextSize = getResources().getDimensionPixelSize(
			R.dimen.font10);
	private int mMinTextSize = getResources().getDimensionPixelSize(
			R.dimen.font5);
	private int dip5 = getResources()
			.getDimensionPixelSize(R.dimen.dip5);

	/**
	 * Kept in step with the view size by onSizeChanged and refreshed again partway through onDraw.
	 */
	private int mWidth;
	private int mHeight;
	private int mDivColor; // 分隔线颜色
	private boolean isShowMiddleTime = false;
	private boolean isShowAfterEndTime = false;
	private boolean isShowDivLine = false;

	public MinDateTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinDateTimeView(Context context) {
		this(context, null);
	}

	/**
	 * Single spaces rather than null, so drawText has a string to draw before any setter is
	 * called.
	 */
	private String startTime = " ";
	private String minddleTime = " ";
	private String endTime = " ";
	private String afterEndTime = " ";

	private ColorScheme mLookFace;

	public MinDateTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColor(AppSettings2.getScreenInfo().getColorScheme());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both the container and its inner holder must exist before any label is drawn.
		if (mHolder == null || mHolder.getHolder() == null) {
			return;
		}

		canvas.save();
		mPaint.setFakeBoldText(false);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);

		mTextSize = mDefTextSize;
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
		// A fixed sample time is measured so that label height does not depend on the actual
		// strings; each baseline is mHeight / 2 + textHeight / 2, which roughly centres the digits
		// vertically.
		mPaint.getTextBounds("09:30", 0, "09:30".length(), mRect);
		// Uses mHeight from the last size change, because the start label is drawn before mHeight
		// is re-read below.
		canvas.drawText(startTime, 2, mHeight / 2 + mRect.height() / 2, mPaint);

		mHeight = getHeight();
		mWidth = getWidth();
		if (isShowMiddleTime) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			// With an after-close label the middle time shifts left to 4/9 of the width (900 px
			// gives 400) instead of half (450).
			int x = 0;
			if (isShowAfterEndTime) {
				x = mWidth * 4 / 9;
			} else {
				x = mWidth / 2;
			}

			canvas.drawText(minddleTime, x, mHeight / 2 + mRect.height() / 2,
					mPaint);
		}

		mPaint.setTextAlign(Paint.Align.RIGHT);
		if (isShowAfterEndTime) {
			// Re-measures a wider sample time, so the later labels use its height and width.
			mPaint.getTextBounds("15:30", 0, "15:30".length(), mRect);
			int textSpace = mWidth - 2 - mRect.width();
			// If the last ninth of the width cannot hold the label, the end time is right-aligned
			// just left of the right edge text space. With width 450 and text width 60, 50 < 62,
			// so x = 450 - 2 - 60 - dip5. With width 900, 100 >= 62, so it is drawn at 800 - dip5.
			if (mWidth / 9 < mRect.width() + 2) {
				canvas.drawText(endTime, textSpace - dip5, mHeight / 2
						+ mRect.height() / 2, mPaint);
			} else {
				canvas.drawText(endTime, mWidth * 8 / 9 - dip5, mHeight / 2
						+ mRect.height() / 2, mPaint);
			}
		} else {
			canvas.drawText(endTime, mWidth - 2, mHeight / 2 + mRect.height()
					/ 2, mPaint);
		}

		// Right alignment is still in effect, so the after-close time ends 2 px from the right
		// edge.
		if (isShowAfterEndTime) {
			canvas.drawText(afterEndTime, mWidth - 2, mHeight / 2
					+ mRect.height() / 2, mPaint);
		}

		if (isShowDivLine) {
			mPaint.setStrokeWidth(1);
			mPaint.setColor(mDivColor);
			// Drawn at y = height, the bottom edge of the view.
			canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
		}
		canvas.restore();

	}

	public void setHolder(MinChartContainer holder) {
		this.mHolder = holder;
	}

	/**
	 * Only BLACK gets the dark palette; every other scheme uses the light values.
	 */
	public void initColor(ColorScheme type) {
		this.mLookFace = type;
		if (type == ColorScheme.BLACK) {
			mTextColor = 0xFF6B7687;
			mDivColor = 0xFF0F1015;
		} else {
			mTextColor = 0xFF555555;
			mDivColor = 0xFFE5E5E5;
		}
		postInvalidate();
	}

	/**
	 * The setters only store values; the layout changes at the next redraw.
	 */
	public void setShowMiddleTime(boolean
			isShowMiddleTime) {
		this.isShowMiddleTime = isShowMiddleTime;
	}

	public void setShowAfterEndTime(boolean
			isShowAfterEndTime) {
		this.isShowAfterEndTime = isShowAfterEndTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setShowDivLine(boolean isShowDivLine) {
		this.isShowDivLine = isShowDivLine;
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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}
}
