/*
 * Draws a small panel with a projected price path. It fills the view with a background color, then
 * takes the first WPDN result of the holder's data model and compounds its per-entry percentage
 * changes onto the last current price. The resulting path is stroked across 30 horizontal slots
 * and labelled with two fixed texts. setHolder must be called before anything is drawn, and each
 * draw reads the data model afresh from the holder. The line width from init's dimension resource
 * is replaced by a screen-width-based value, and initColor picks the four colors by scheme and
 * requests a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WPDNResult;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.tencent.im.utils.TimeUtil;

public class MinChartFutureMinView extends View
{
	protected Paint mPaint;
	protected MinChartContainer mHolder;
	protected StockVo mStockVo;
	/**
	 * Reused across draws and reset before each rebuild, so segments from an earlier draw don't
	 * accumulate.
	 */
	private Path mFuturePricePath = new Path();
	private float mLineWidth;
	private int mTextSize;
	/**
	 * Background, path, top label and bottom time label colors, all chosen by initColor.
	 */
	private int wpdnBgColor, wpdnLineColor, wpdnTextColor, wpdnTimeTextColor;

	public MinChartFutureMinView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public MinChartFutureMinView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MinChartFutureMinView(Context context)
	{
		super(context);
		init();
	}

	protected void init()
	{
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
		mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		mPaint.setTextSize(mTextSize);
		mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		// Colors are set before changeLineWidth, which overwrites the dimension-based line width
		// read just above whenever the screen width is non-zero.
		initColor(AppSettings2.getInstance().getColorScheme());
		changeLineWidth();
	}

	public void setHolder(MinChartContainer holder)
	{
		mHolder = holder;
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Without a holder, a data model or minute data nothing is drawn, not even the background.
		if (null == mHolder)
		{
			return;
		}
		mStockVo = mHolder.getDataModel();
		if (null == mStockVo)
		{
			return;
		}
		if (mStockVo.getMinData() == null)
		{
			return;
		}
		int padingLeft = getPaddingLeft();
		int mWidth = getWidth();
		int mHeight = getHeight();
		if (mStockVo != null)
		{
			canvas.save();
			//================绘制外部数据区背景=========================

			if (padingLeft == 0)
			{
				// A zero left padding is treated as 1 pixel; this value is the path's start x and
				// the left edge of the 30 slots.
				padingLeft = 1;
			}
			int pointLen = mStockVo.getMinLength();
			Rect rect = new Rect(0, 0, mWidth, mHeight);
			mPaint.setColor(wpdnBgColor);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, mPaint);

			// The background is still drawn when there are no minute points; only the path and
			// labels are skipped.
			if (pointLen == 0)
			{
				canvas.restore();
				return;
			}

			//================================================================================================
			mPaint.setTextSize(mTextSize);
			mPaint.setStrokeWidth(2);
			mPaint.setStyle(Paint.Style.FILL);

			// 找不到9:30的数据时不绘制
			int startIndex = -1;
			WPDNResult wpdnResult = null;
			if (mStockVo.getWPDNResult() != null && mStockVo.getWPDNResult().size() > 0)
			{
				wpdnResult = mStockVo.getWPDNResult().get(0);
			}
			// The search stops at the first entry whose parsed time value is 930 or 931; if none
			// matches, startIndex stays -1 and nothing beyond the background is drawn.
			if (wpdnResult != null && wpdnResult.FenshiZhangFu != null && wpdnResult.FenshiZhangFu.size() > 0)
			{
				for (int i = 0; i < wpdnResult.FenshiZhangFu.size(); i++)
				{
					//从9:30开始画
					int minute = Integer.parseInt(TimeUtil.getMinString(wpdnResult.FenshiZhangFu.get(i).Time * 1000L));
					if (930 == minute || 931 == minute)
					{
						startIndex = i;
						break;
					}
				}
				// At most 30 entries from startIndex are plotted, one per slot; with startIndex -1
				// this count is meaningless, but the check below rejects that case.
				int index = Math.min(wpdnResult.FenshiZhangFu.size() - startIndex, 30);
				int WPDNMaxPrice = mStockVo.getWPDNMaxPrice();
				int WPDNMinPrice = mStockVo.getWPDNMinPrice();
				// The base price is the last element of the current-price array (index
				// minLength-1), which exists because pointLen was checked to be non-zero.
				int Zuoshou = mStockVo.getCurrentData()[mStockVo.getMinLength() - 1];
				if (startIndex != -1 && index > 0)
				{
					int pricaDiff = WPDNMaxPrice - WPDNMinPrice;
					mPaint.setAntiAlias(true);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mLineWidth);
					mFuturePricePath.reset();
					float nextRise = 0;
					// The first entry's price also sets the path's starting y at the left edge,
					// e.g. a base of 1000 with ZhangFu 1.0 gives 1010.
					nextRise = Zuoshou * (1 + wpdnResult.FenshiZhangFu.get(startIndex).ZhangFu / 100.0f);
					int paddingTop = mTextSize * 3 / 2;
					float centerY = 0;
					centerY = getTopPaddingByRatio(paddingTop, (int) (nextRise + 0.5) - WPDNMinPrice, pricaDiff);

					mFuturePricePath.moveTo(padingLeft, centerY);

					float price = 0;
					// Prices compound: each entry's ZhangFu percent applies to the previous
					// point's price, e.g. 1000 becomes 1010 (1.0), then 1015.05 (0.5); each is
					// rounded to an int before scaling.
					for (int i = startIndex; i < startIndex + index; i++)
					{
						// The entry k places after startIndex lands in slot k+1 of 30: with width
						// 301 and padLeft 1, k=0 gives x=11 and k=29 gives the right edge at 301.
						float timeCenterX = (mWidth - padingLeft) * 1.0f * (i + 1 - startIndex) / 30 + padingLeft;
						if (i == startIndex)
						{
							price = Zuoshou * (1 + wpdnResult.FenshiZhangFu.get(i).ZhangFu / 100.0f);
						} else
						{
							price = price * (1 + wpdnResult.FenshiZhangFu.get(i).ZhangFu / 100.0f);
						}
						centerY = getTopPaddingByRatio(mTextSize * 3 / 2, (int) (price + 0.5) - WPDNMinPrice, pricaDiff);
						mFuturePricePath.lineTo(timeCenterX, centerY + 2);
					}
					mPaint.setAntiAlias(true);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mLineWidth);
					mPaint.setColor(wpdnLineColor);
					canvas.drawPath(mFuturePricePath, mPaint);

					//次日文字
					mPaint.setColor(wpdnTextColor);
					mPaint.setStrokeWidth(2);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setTextSize(mTextSize);
					// A baseline at minus ascent puts the top of the text on the view's top edge,
					// centered horizontally.
					canvas.drawText("次日", mWidth / 2, -mPaint.getFontMetrics().ascent, mPaint);
					// 设置预测结束止点时间
					mPaint.setTextSize(mTextSize * 2 / 3);
					mPaint.setColor(wpdnTimeTextColor);
					mPaint.setTextAlign(Paint.Align.RIGHT);

					// Right-aligned to the view's right edge, at two-thirds of the text size, near
					// the bottom.
					canvas.drawText("10:00", mWidth, mHeight - mTextSize * 2 / 3 - mPaint.getFontMetrics().ascent, mPaint);
				}
			}
			canvas.restore();
		}
	}

	/**
	 * Maps a price offset above the minimum to a y coordinate: offset 0 sits at the bottom and
	 * offset ratioUnit near topPadding. Example: height 100, topPadding 30, line width 2, unit 200
	 * and offset 100 give 100 - 100*68/200 - 2 = 64. Negative offsets are treated as 0 and results
	 * below 0 are clamped to 0.
	 */
	private float getTopPaddingByRatio(int topPadding, int ratiovalue, int ratioUnit)
	{

		int bottom = getHeight();
		if (ratiovalue < 0)
			ratiovalue = 0;
		float posY = (bottom - ratiovalue * 1.0f * (bottom - topPadding - mLineWidth) / ratioUnit);
		posY -= mLineWidth;//减去线宽
		if (posY > 0)
		{
			return posY;
		}
		return 0;
	}

	// 调整线宽
	private void changeLineWidth()
	{

		// Buckets by pixel width: at least 1080, at least 720, or any other non-zero width;
		// non-WHITE schemes get the thinner value, and a zero width leaves init's dimension value.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;// 屏幕宽度
		if (screenWidth >= 1080)//划分为大中小三种屏幕密度
		{
			mLineWidth = 3.0f;
			if (AppSettings2.getInstance().getColorScheme() != ColorScheme.WHITE)
			{
				mLineWidth = 2.6f;//黑色主题分时图线要比白色主题分时图细
			}

		} else if (screenWidth >= 720)
		{
			mLineWidth = 2.3f;
			if (AppSettings2.getInstance().getColorScheme() != ColorScheme.WHITE)
			{
				mLineWidth = 2.0f;//黑色主题分时图线要比白色主题分时图细
			}

		} else if (screenWidth != 0)
		{//低像素使用最原始的宽度
			mLineWidth = 1.7f;
			if (AppSettings2.getInstance().getColorScheme() != ColorScheme.WHITE)
			{
				mLineWidth = 1.55f;//黑色主题分时图线要比白色主题分时图细
			}

		}
	}

	/**
	 * 初始化颜色值
	 */
	public void initColor(ColorScheme colorScheme)
	{
		// Only BLACK gets the dark palette; every other scheme gets the light one, and
		// postInvalidate schedules the redraw even when called off the UI thread.
		if (colorScheme == ColorScheme.BLACK)
		{
			wpdnBgColor = 0xff2C1146;
			wpdnLineColor = 0xff9B39FF;
			wpdnTextColor = 0xffB97ED6;
			wpdnTimeTextColor = 0xffB1C0D7;

		} else
		{
			wpdnBgColor = 0xffF5EAFF;
			wpdnLineColor = 0xffE083FF;
			wpdnTextColor = 0xff000000;
			wpdnTimeTextColor = 0xff7f7f7f;
		}
		postInvalidate();
	}

}
