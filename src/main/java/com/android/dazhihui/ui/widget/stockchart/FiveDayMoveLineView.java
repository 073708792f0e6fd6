/*
 * Draws the crosshair and the date-time tag over the five-day minute chart for the entry the
 * container has selected. onDraw pulls the data model, the selected day (screenPage), the selected
 * minute (screenIndex) and the price bounds from the FiveDayChartContainer given through
 * setHolder. setHolder must therefore run before the first draw, since mHolder is read without a
 * check. The vertical line uses the same x mapping as FiveDayTreadPriceView. The horizontal line
 * is scaled against that view's height, so both lines meet the plotted price.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class FiveDayMoveLineView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mTextColor;
	private int mTextRectColor;
	private int mTextRectFillColor;
	private int mLineColor;
	private int mTextSize;
	private float mLineWidth;

	private int mHeight;
	private int mWidth;

	private FiveDayChartContainer mHolder;
	private StockVo mStockVo;
	private StockVo.FiveDayData fiveDayData;

	public FiveDayMoveLineView(Context context) {
		super(context);
		init();
	}

	public FiveDayMoveLineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FiveDayMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置图形颜色
	 */
	public void initColor(ColorScheme mLookFace) {
		// BLACK gets one palette and every other scheme falls to the second; postInvalidate lets
		// this be called off the UI thread and still redraws with the new colors.
		if (mLookFace == ColorScheme.BLACK) {
			mLineColor = 0xffd7e3ec;
			mTextColor = 0xffb4bdce;
			mTextRectColor = 0xff656b6e;
			mTextRectFillColor = 0xff28303b;
			mLineWidth = 1.8f;
		} else {
			mLineColor = 0xff3e6ac5;
			mTextColor = 0xff222222;
			mTextRectColor = 0xff999999;
			mTextRectFillColor = 0xffdbdbdb;
			mLineWidth = 2.1f;
		}
		postInvalidate();
	}

	private void init() {
		mTextSize = this.getResources().getDimensionPixelSize(R.dimen.font11);
		initColor(AppSettings2.getScreenInfo().getColorScheme());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;
		int screenPage = mHolder.getScreenPage();
		int screenIndex = mHolder.getScreenIndex();
		fiveDayData = mStockVo.getFiveDayDatas()[screenPage];
		if (fiveDayData == null || fiveDayData.mMinData == null) {
			return;
		}
		int len = fiveDayData.mMinData.length;
		// The range is checked before mMinData is indexed with screenIndex.
		if (len == 0 || screenIndex < 0 || screenIndex >= len
				|| fiveDayData.mMinData[screenIndex] == null)
			return;
		canvas.save();

		int width = getWidth();
		// Left padding is at least 2 px, as in FiveDayTreadPriceView.paintBackground, so both
		// views split the width into the same five day slots.
		int leftPadding = getPaddingLeft() < 2 ? 2 : getPaddingLeft();
		int rightPadding = getPaddingRight();
		// Each of the five days gets an equal slot; e.g. width 500 with paddings 2 and 0 gives 498
		// / 5 = 99 px.
		int itemWidth = (width - leftPadding - getPaddingRight()) / 5;

		int max = mHolder.getMinChartTreadPriceMaxValue();
		int min = mHolder.getMinChartTreadPriceMinValue();

		// 画当前位置线、水平移动线
		float hX = screenPage * itemWidth + leftPadding
				+ 1f * (itemWidth - 2) * screenIndex / len;
		// hX is the slot start plus index / len of itemWidth - 2; e.g. page 1, index 120 of 241
		// gives 99 + 2 + 97 * 120 / 241 ≈ 149.3.
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(mLineColor);
		mPaint.setStrokeWidth(mLineWidth);
		// The vertical line stops 10 px above the bottom band, which is one text size tall,
		// leaving room for the tag.
		canvas.drawLine(hX, getPaddingTop(), hX, mHeight - getPaddingBottom()
				- mTextSize - 10, mPaint);
		// Column 1 of the minute row is the price, offset by min and scaled against max - min.
		float hY = getTopPaddingByRatio(fiveDayData.mMinData[screenIndex][1]
				- min, max - min);
		canvas.drawLine(leftPadding, hY, width, hY, mPaint);
		// 画选择的日期和时间
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Style.STROKE);
		// Column 0 of the minute row holds the time shown after the day's date.
		String showText = PriceFormatter.formatDate(fiveDayData.dateTime) + " "
				+ Drawer.formatTime(fiveDayData.mMinData[screenIndex][0]);
		int padding = BaseFuction.stringWidthWithSize(showText, mTextSize) / 2;
		// The tag is centred on hX but shifted so its box, padded 5 px each side, stays inside the
		// view; the vertical line has already been drawn at the unshifted x.
		if (hX - padding - 5 < 0) {
			hX = 5 + padding;
		} else if (hX + padding + 5 > getWidth() - rightPadding) {
			hX = getWidth() - rightPadding - padding - 5;
		}
		RectF rect = new RectF(hX - padding - 5, mHeight - getPaddingBottom()
				- mTextSize - mPaint.getFontMetrics().bottom, hX + padding
				+ 5, mHeight - getPaddingBottom());
		// Filling and then stroking the same rect gives a filled box with a border.
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(mTextRectFillColor);
		canvas.drawRect(rect, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(mTextRectColor);
		canvas.drawRect(rect, mPaint);
		mPaint.setColor(mTextColor);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
		// The baseline is the box top minus ascent, and ascent is negative, so the glyph tops sit
		// at the box top.
		canvas.drawText(showText, hX,
				mHeight - getPaddingBottom() - mTextSize
						- mPaint.getFontMetrics().ascent
						- mPaint.getFontMetrics().bottom, mPaint);

		canvas.restore();
	}

	/**
	 * 根据比例计算View的y值
	 * 
	 * @param value
	 *            分时价格、分时均价、成交量价的值
	 * @param totalHeight
	 *            分时价格、分时均价、成交量价的取值范围
	 * @return float View的y值
	 */
	private float getTopPaddingByRatio(int value, int totalHeight) {
		// Uses the price chart's height rather than this view's, with the same formula as
		// FiveDayTreadPriceView: height 202, range 100, value 50 gives 202 - 50 * 200 / 100 - 2 =
		// 100; negative values count as 0 and results below 0 clamp to 0.
		int height = mHolder.getTreadPriceView().getHeight();
		float diff = height - (value < 0 ? 0 : value) * (height - 2) * 1f
				/ totalHeight;
		float ret = diff - 2;
		return ret > 0 ? ret : 0;
	}

	public void setHolder(FiveDayChartContainer mHolder) {
		this.mHolder = mHolder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// mHeight places the bottom tag band in onDraw.
		mWidth = w;
		mHeight = h;
	}

}
