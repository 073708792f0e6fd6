/*
 * Draws the crosshair for the minute chart at the holder's current screen index. It draws a
 * horizontal line at that point's price across the price area, a vertical line at its time
 * position, and a boxed time label, at the bottom in landscape or just below the price area in
 * portrait. Price range, current prices, widths and offsets all come from the holder, which must
 * be set through setHolder before the first draw, while the view's own height is cached in
 * onSizeChanged. When the KeChuang point option applies, items from the Stock3301Vo count as extra
 * points after the regular minute points.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Drawer;

public class MinChartMoveLineView extends View {
	/**
	 * Colors and line width are set together by initColor from the color scheme.
	 */
	private int mLineColor, mTextColor, mTextRectColor, mTextRectFillColor;
	private float mLineWidth;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTextSize;

	private MinChartContainer mHolder;
	private StockVo mStockVo;
	/**
	 * Cached by onSizeChanged and 0 until the view is first laid out.
	 */
	private int mHeight;
	private RectF textRect = new RectF();

	public MinChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MinChartMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinChartMoveLineView(Context context) {
		super(context);
		init();
	}

	public void initColor(ColorScheme colorScheme) {
		if (colorScheme == ColorScheme.BLACK) {

			mLineColor = 0xffD7D9EC;
			mTextColor = 0xffB4BDCE;
			mTextRectColor = 0xff656A6E;
			mTextRectFillColor = 0xff28303B;
			mLineWidth = 1.8f;

		} else {

			mLineColor = 0xff3F6AC5;
			mTextColor = 0xff222222;
			mTextRectColor = 0xff999999;
			mTextRectFillColor = 0xffDBDBDB;
			mLineWidth = 2.1f;
		}
		postInvalidate();
	}

	private void init() {
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
		initColor(AppSettings2.getInstance().getColorScheme());
	}

	/**
	 * Hook that lets subclasses skip drawing; this class never skips.
	 */
	protected boolean needQuitDrawView() {
		return false;
	}

	/**
	 * 获得水平最小坐标 <br>
	 *
	 * @return 水平最小坐标
	 */
	private int getLeftStart() {
		// Horizontal offset of the chart area within this view, taken from the holder.
		return mHolder.getBeforeViewWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// mHolder is dereferenced without a check, so setHolder must run before the first draw.
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null) {
			return;
		}

		if (needQuitDrawView()) {
			return;
		}

		// 是否是横屏右拉时
		boolean showRightDistance = mHolder.ismRightDistanceType();
		int screenIndex = mHolder.getScreenIndex();
		// 如果为创业扳点并且设置了开启创业扳点（页面应该展示的产品再后面拼上）
		boolean isShowKechuangBan = (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(mStockVo))
				&& AppSettings.getInstance().isKeChuangPointEnabled();

		// 创业扳点要在页面应该展示的产品数加上
		Stock3301Vo mStock3301Vo = mStockVo.getStock3301Vo();
		// Indices past the regular minute points address appended 3301 items, so the valid index
		// range grows by their count.
		int len = mStockVo.getMinLength() + (isShowKechuangBan ? mStock3301Vo.getCount() : 0);
		boolean needShowIndexNumberView = mHolder.getMinChartTabIndicator().getVisibility() == View.VISIBLE || mHolder.getMinuteChartIndexNumberView().getVisibility() == View.VISIBLE;
		int minuteChartTabAndIndexNumberHeight = needShowIndexNumberView ? mHolder.getMinChartTabAndIndexNumber().getMeasuredHeight() : 0;
		// An index outside 0..len-1 draws nothing.
		if (screenIndex >= 0 && screenIndex < len) {

			canvas.save(); // 绘制开始

			// 价格柱宽度
			int pricaWidth = mHolder.getTreadPriceViewWidth();
			int padingLeft = getPaddingLeft();
			int right = getPaddingRight();
			if (padingLeft == 0) {
				padingLeft = 1;
			}

			int PriceMaxPrice = mHolder.getMinChartTreadPriceMaxValue();
			int PriceMinPrice = mHolder.getMinChartTreadPriceMinValue();
			int[] currentPriceData = mHolder.getMinChartTreadCurrentPrice();
			int priceValue = 0;

			if (currentPriceData == null) {
				canvas.restore();
				return;
			}
			int priceDiffUnit = PriceMaxPrice - PriceMinPrice;

			// An index below minTotalPoint reads the holder's current-price array; otherwise the
			// 3301 item's price is used, and when neither applies the price stays 0.
			Stock3301Vo.Item item = mStock3301Vo.getItemByScreenIndex(screenIndex);
			if (screenIndex < mStockVo.getMinTotalPoint()) {
				priceValue = currentPriceData[screenIndex];
			} else if (item != null) {
				priceValue = item.getPrice();
			}

			// 总点数
			int totalPoint = mStockVo.getMinTotalPoint() + (isShowKechuangBan ? mStockVo.getKeChuangPoint() : 0);

			int padintLeft = getLeftStart();
			if (showRightDistance) {
				// In right-distance mode the drawable width shrinks by the holder's right
				// distance, which shortens the horizontal line and compresses the x positions.
				pricaWidth -= mHolder.getmRightDistance();
			}
			// Point i sits at fraction (i+1)/totalPoint of the width after padding, e.g. start 0,
			// padLeft 1, width 241, 240 points and index 119 give 1 + 240*120/240 = 121.
			float posX = padintLeft + padingLeft + (pricaWidth - padingLeft) * 1.0f * (screenIndex + 1) / totalPoint;
			float centerY = getTopPaddingByRatio((int) (priceValue - PriceMinPrice), (int) (priceDiffUnit));

			// 绘制价格的横线
			// ===============================================
			mPaint.setColor(mLineColor);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(mLineWidth);
			canvas.drawLine(padintLeft, centerY, (padintLeft + pricaWidth), centerY, mPaint);

			// Landscape stops the vertical line mTextSize+10 above the bottom padding and puts the
			// label box at the bottom; portrait stops the line above the tab and index area and
			// places the box just under the price view.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏时
				// 绘制竖线
				canvas.drawLine(posX, getPaddingTop(), posX, (mHeight - getPaddingBottom() - mTextSize - 10), mPaint);
				mPaint.setTextSize(mTextSize);// 设置时间字体大小
				mPaint.setStyle(Paint.Style.STROKE);
				int time = 0;
				if (screenIndex < mStockVo.getMinTotalPoint()) {
					time =mStockVo.getMinData()[screenIndex][0];
				} else if (item != null) {
					time = item.getTime();
				}
				String text = Drawer.formatTime(time);
				int width = BaseFuction.stringWidthWithSize(text,
						mTextSize) / 2;
				// Only the label moves, since the vertical line is already drawn at the true x;
				// the box (half the text width plus 5 on each side) is shifted inside
				// 0..width-right, e.g. half width 30 at x=20 moves to x=35.
				if (posX - width - 5 < 0) {
					posX = width + 5;
				} else if (posX + width + 5 > getWidth() - right) {
					posX = getWidth() - right - width - 5;
				}
				// The box spans from text size plus the font's bottom above the bottom padding
				// down to that padding.
				textRect.set(posX - width - 5, mHeight - getPaddingBottom() - mTextSize - mPaint.getFontMetrics().bottom, posX + width + 5, mHeight - getPaddingBottom());

				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mTextRectFillColor);
				// The box is filled first, then outlined in a second color, and the text goes on
				// top.
				canvas.drawRect(textRect, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mTextRectColor);
				canvas.drawRect(textRect, mPaint);
				mPaint.setColor(mTextColor);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text,
						posX,
						mHeight - getPaddingBottom() - mTextSize - mPaint.getFontMetrics().ascent - mPaint.getFontMetrics().bottom, mPaint);
			} else {// 竖屏时
				// 绘制竖线
				canvas.drawLine(posX, getPaddingTop(), posX, (mHeight - getPaddingBottom() - minuteChartTabAndIndexNumberHeight), mPaint);
				mPaint.setTextSize(mTextSize);// 设置时间字体大小
				mPaint.setStyle(Paint.Style.STROKE);
				int time = 0;
				if (screenIndex < mStockVo.getMinTotalPoint()) {
					time =mStockVo.getMinData()[screenIndex][0];
				} else if (item != null) {
					time = item.getTime();
				}
				String text = Drawer.formatTime(time);
				int width = BaseFuction.stringWidthWithSize(text, mTextSize) / 2;
				if (posX - width - 5 < 0) {
					posX = width + 5;
				} else if (posX + width + 5 > getWidth() - right) {
					posX = getWidth() - right - width - 5;
				}
				// The box top sits at the price view's height plus the top padding, directly under
				// the price area.
				textRect.set(posX - width - 5, mHolder.getTreadPriceViewHight() + getPaddingTop(), posX + width + 5, mHolder.getTreadPriceViewHight() + getPaddingTop() + mTextSize + mPaint.getFontMetrics().bottom);

				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mTextRectFillColor);
				canvas.drawRect(textRect, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mTextRectColor);
				canvas.drawRect(textRect, mPaint);
				mPaint.setColor(mTextColor);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text, posX, mHolder.getTreadPriceViewHight() + getPaddingTop() - mPaint.getFontMetrics().ascent, mPaint);
			}
			canvas.restore(); // 绘制结束
		}

	}

	/**
	 * 根据价格差值计算在价格图中的纵坐标
	 */
	private float getTopPaddingByRatio(int ratiovalue, int ratioUnit) {

		// Uses the price view's height rather than this view's, so the line lines up with the
		// price curve; e.g. height 202, unit 100 and offset 50 give 202 - 50*200/100 - 2 = 100.
		// Negative offsets become 0 and results below 0 are clamped to 0.
		int height = mHolder.getTreadPriceView().getHeight();
		if (ratiovalue < 0)
			ratiovalue = 0;
		float posY = height - ratiovalue * 1.0f * (height - 2) / ratioUnit - 2;
		if (posY > 0) {
			return posY;
		}
		return 0;
	}

	public void setHolder(MinChartContainer holder) {
		mHolder = holder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
	}

}
