/*
 * Draws the five-day minute chart: a grid of five day slots, a price line and an average line for
 * each loaded day, and price and percent labels at top, middle and bottom. paintBackground lays
 * out the grid and stores width, leftPadding and itemWidth, which onDraw and changePosition then
 * use to map between minute entries and x. Price bounds come from the FiveDayChartContainer on
 * each draw. When the container's display mode is not NORMAL, touches pick a day and minute that
 * are pushed to the container through setScreenIndexAndPage. After a release, the move view is
 * hidden 1.5 s later.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;

/**
 * 五日分时走势图
 */
public class FiveDayTreadPriceView extends StockChartBaseView {

	private int[] mDataDeals;// 分时成交量
	private int[] mAvgPrice;// 分时均价
	private int[] mCurrentPrice;// 分时当前价

	private int cpColor;// 文字颜色
	private int jjColor;// 均价颜色
	private int xjColor;// 现价颜色

	private float mLineWidth;
	private int mTextSize;

	private Path mPricePath = new Path();
	private Path mAvgPath = new Path();

	private StockVo mStockVo;
	private StockVo.FiveDayData mFiveDayData;
	private int topPadding;
	private int mMaxPrice;
	private int mMinPrice;
	/**
	 * -1 in currentPosition and currentPage means no selection; changePosition only notifies the
	 * container when either value changes.
	 */
	public int currentPosition = -1;
	public int currentPage = -1;
	private int width;
	private int leftPadding;
	private int itemWidth;
	private FiveDayChartContainer mHolder;
	private ColorScheme mLookFace;
	/**
	 * The x of the latest touch is recorded in every display mode, so changePosition() can re-run
	 * the mapping later.
	 */
	private int lastTouchX;
	/**
	 * Posted 1500 ms after a release, and cancelled by any later down or move so the crosshair
	 * stays while the finger is active; clearing the selection lets the next touch always report.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mHolder.setMoveViewVisibility(View.GONE);
			currentPosition = -1;
			currentPage = -1;
			postInvalidate();
		}
	};

	public FiveDayTreadPriceView(Context context) {
		super(context);
	}

	public FiveDayTreadPriceView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
	}

	public FiveDayTreadPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		initColor(AppSettings2.getScreenInfo().getColorScheme());
		mTextSize = this.getResources().getDimensionPixelSize(
				R.dimen.subMenuFontWidth);
		mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		topPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
		// Line width is tiered by screen width in pixels, with slightly thinner lines for
		// non-WHITE schemes; a width of 0 keeps the dimension value read above, and initColor
		// repeats the same tiers.
		int width = getResources().getDisplayMetrics().widthPixels;
		if (width >= 1080) {
			mLineWidth = 3;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 2.6f;
			}
		} else if (width >= 720) {
			mLineWidth = 2.3f;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 2f;
			}
		} else if (width != 0) {
			mLineWidth = 1.7f;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 1.55f;
			}
		}
	}

	public void setHolder(FiveDayChartContainer mHolder) {
		this.mHolder = mHolder;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastTouchX = (int) event.getX();
		// In NORMAL mode the base view handles the touch; in other modes the whole gesture is
		// consumed by returning true.
		FiveDayChartContainer.DisplayMode dm = mHolder.getDisplayModel();
		if (dm == FiveDayChartContainer.DisplayMode.NORMAL)
			return super.onTouchEvent(event);
		final int action = event.getAction();
		// Masking with 0xff keeps the action code and drops the pointer-index bits.
		switch (action & 0xff) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			postDelayed(mRunnable, 1500);
			break;

		// DOWN falls through into MOVE, so a press selects a position at once; both stop the
		// parent from intercepting, so drags stay with this view.
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			removeCallbacks(mRunnable);
			changePosition(lastTouchX);
			break;
		}
		return true;
	}

	/**
	 * Re-applies the last touch x, recomputing the selection against the current data.
	 */
	public void changePosition() {
		changePosition(lastTouchX);
	}

	/**
	 * 根据触摸点位置来获取日期和时间
	 */
	private void changePosition(int x) {
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;
		// Slot index from x; e.g. leftPadding 2, itemWidth 99 and x 150 give page 1, capped at the
		// last day in the array.
		int page = (x - leftPadding) / itemWidth;
		if (page > mStockVo.getFiveDayDatas().length - 1) {
			page = mStockVo.getFiveDayDatas().length - 1;
		}
		int position = currentPosition;
		// minPage becomes the first day with minute data and maxPage the last such day.
		int minPage = mStockVo.getFiveDayDatas().length - 1;
		for (int i = 0; i < mStockVo.getFiveDayDatas().length; i++) {
			if (mStockVo.getFiveDayDatas()[i] != null
					&& mStockVo.getFiveDayDatas()[i].mMinData != null) {
				minPage = i;
				break;
			}
		}
		int maxPage = 0;
		for (int i = mStockVo.getFiveDayDatas().length - 1; i >= 0; i--) {
			if (mStockVo.getFiveDayDatas()[i] != null
					&& mStockVo.getFiveDayDatas()[i].mMinData != null) {
				maxPage = i;
				break;
			}
		}
		// An empty loaded range leaves the selection as it is.
		if (maxPage < minPage) {
			return;
		}
		// Left of the first loaded day snaps to its first minute; right of the last loaded day
		// snaps to its last valid minute, minLen - 1.
		if (page < minPage) {
			page = minPage;
			position = 0;
		} else if (page > maxPage) {
			page = maxPage;
			if (mStockVo.getFiveDayDatas()[page] != null) {
				position = mStockVo.getFiveDayDatas()[page].minLen - 1;
			}
		} else if (mStockVo.getFiveDayDatas()[page] != null
				&& mStockVo.getFiveDayDatas()[page].mMinData != null) {
			// Inside a loaded day, the offset within the slot is scaled to an entry index: x 150
			// gives offset 49, and with 241 entries 49 * 241 / 99 = 119. The index is then capped
			// by both the array length and minLen, and floored at 0.
			int ao = (mStockVo.getFiveDayDatas()[page].mMinData.length);
			int n = (x - leftPadding - itemWidth * page);
			n = (n) * ao / itemWidth;
			if (n > mStockVo.getFiveDayDatas()[page].mMinData.length - 1)
				n = mStockVo.getFiveDayDatas()[page].mMinData.length - 1;
			if (n > mStockVo.getFiveDayDatas()[page].minLen - 1)
				n = mStockVo.getFiveDayDatas()[page].minLen - 1;
			if (n < 0)
				n = 0;
			position = n;
		}
		// An unchanged selection is not re-sent to the container.
		if (position == currentPosition && page == currentPage)
			return;
		currentPosition = position;
		currentPage = page;
		mHolder.setScreenIndexAndPage(currentPage, currentPosition);
	}

	/**
	 * 设置图形颜色
	 */
	public void initColor(ColorScheme mLookFace) {
		this.mLookFace = mLookFace;
		// BLACK uses the default palette; every other scheme uses the white palette.
		if (mLookFace == ColorScheme.BLACK) {
			mLineCol = getResources().getColor(R.color.minute_bg_line_color);
			cpColor = getResources().getColor(R.color.white);// 文字颜色
			jjColor = getResources().getColor(
					R.color.minute_default_jj_color);// 均价颜色
			xjColor = getResources().getColor(
					R.color.minute_default_xj_color);// 现价颜色
		} else {
			cpColor = getResources().getColor(R.color.minute_white_top_text);
			jjColor = getResources()
					.getColor(R.color.minute_white_jj_color);// 均价颜色
			xjColor = getResources()
					.getColor(R.color.minute_white_xj_color);// 现价颜色
			mLineCol = getResources()
					.getColor(R.color.minute_bg_line_color_white);
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		if (width >= 1080) {
			mLineWidth = 3;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 2.6f;
			}
		} else if (width >= 720) {
			mLineWidth = 2.3f;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 2f;
			}
		} else if (width != 0) {
			mLineWidth = 1.7f;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 1.55f;
			}
		}
		// The grid is drawn with mLineCol, so the background is rebuilt before the redraw.
		makeBackground(getWidth(), getHeight());
		this.postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHolder == null) {
			return;
		}
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null)
			return;
		// Bounds are re-read from the container on every draw; getMaxPrice and getMinPrice return
		// these last values.
		mMaxPrice = mHolder.getFiveDayChartMaxShowPrice();
		mMinPrice = mHolder.getFiveDayChartMinShowPrice();

		if (mStockVo != null) {
			canvas.save();

			float strokeWidth = mPaint.getStrokeWidth();

			int totalHeight = mMaxPrice - mMinPrice;
			boolean isDraw = false;
			// 画分时图
			for (int i = 0; i < mStockVo.getFiveDayDatas().length; i++) {
				// Days without minute data are skipped, and each day gets freshly reset paths, so
				// lines are not joined across days.
				mFiveDayData = mStockVo.getFiveDayDatas()[i];
				if (mFiveDayData == null || mFiveDayData.mMinData == null
						|| mFiveDayData.mMinData.length <= 0)
					continue;
				isDraw = true;
				mAvgPath.reset();
				mPricePath.reset();
				for (int j = 0; j < mFiveDayData.mMinData.length; j++) {
					// Same x mapping as FiveDayMoveLineView: minute j of len sits j / len of
					// itemWidth - 2 into slot i.
					float startX = leftPadding + itemWidth * i
							+ (itemWidth - 2) * 1f * j
							/ mFiveDayData.mMinData.length;
					// Column 1 is the price and column 2 the average, each offset by mMinPrice;
					// null minute entries add no point.
					if (mFiveDayData.mMinData[j] != null) {
						float lastPriceY = getTopPaddingByRatio(
								mFiveDayData.mMinData[j][1] - mMinPrice,
								totalHeight);
						float lastAvgY = getTopPaddingByRatio(
								mFiveDayData.mMinData[j][2] - mMinPrice,
								totalHeight);
						if (j == 0) {
							mPricePath.moveTo(startX, lastPriceY);
							mAvgPath.moveTo(startX, lastAvgY);
						} else {
							// lineTo points add back the 2 px that getTopPaddingByRatio subtracts;
							// the moveTo point keeps it.
							mPricePath.lineTo(startX, lastPriceY + 2);
							mAvgPath.lineTo(startX, lastAvgY + 2);
						}
					}
				}
				mPaint.setAntiAlias(true);
				mPaint.setStyle(Style.STROKE);
				mPaint.setStrokeWidth(mLineWidth);
				mPaint.setColor(jjColor);
				// The average line is drawn first, so the price line sits on top.
				canvas.drawPath(mAvgPath, mPaint);
				mPaint.setColor(xjColor);
				canvas.drawPath(mPricePath, mPaint);
			}
			// The saved stroke width is restored, then set to 2 for the labels.
			mPaint.setStrokeWidth(strokeWidth);
			mPaint.setStyle(Style.FILL);
			mPaint.setStrokeWidth(2);

			// 画坐标尺
			if (isDraw) {
				// ccup is the base price for the percent labels.
				int ccup = mStockVo.getFiveCp();
				mPaint.setTextSize(mTextSize);
				for (int i = 0; i < 3; i++) {
					// Rows i = 0, 1, 2 show max, midpoint and min; e.g. max 1050 and min 950 give
					// 1050, 1000, 950, and with ccup 1000 the percents 5.0% and -5.0%.
					int price = mMaxPrice - totalHeight * i / 2;
					if (price >= 0) {
						// Row tops step from 2 px to the middle to near the bottom, keeping the
						// text height plus 5 px inside the view.
						int paddingTop = (getHeight() - mTextSize - 5) * i / 2 + 2;
						String leftTop = Drawer.formatPrice(
								price, mStockVo.getmDecimalLen());
						String rightTop = String
								.format(
										"%.1f",
										Math.abs(price - ccup) * 100f
												/ Math.abs(ccup)) + "%";
						// The percent comes from an absolute difference, so the sign is added by
						// row: the bottom row gets "-" and the middle row's percent is not drawn.
						if (i == 2)
							rightTop = "-" + rightTop;
						// For type 0 the decimal point and its digits are cut off; e.g. two
						// decimals drop the last three characters.
						if (mStockVo.getType() == 0) {
							// 去掉小数部分
							leftTop = leftTop.substring(0, leftTop.length()
									- mStockVo.getmDecimalLen() - 1);
						}

						// The top and bottom rows use fixed colors and the middle row uses
						// cpColor.
						if (i < 1) {
							mPaint.setColor(0xffef3939);
						} else if (i == 1) {
							mPaint.setColor(cpColor);
						} else {
							mPaint.setColor(0xff4ca927);
						}

						mPaint.setTextAlign(Align.LEFT);
						// A baseline at paddingTop minus ascent puts the glyph tops at paddingTop;
						// the percent is right-aligned 2 px from the right edge.
						canvas.drawText(leftTop, 2,
								(float) paddingTop - mPaint.getFontMetrics().ascent, mPaint);
						if (i != 1) {
							mPaint.setTextAlign(Align.RIGHT);
							canvas.drawText(rightTop, width - 2,
									(float) paddingTop - mPaint.getFontMetrics().ascent, mPaint);
						}
					}
				}
			}

			canvas.restore();
		}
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
		// Maps value within totalHeight to y measured up from the bottom: height 202, range 100,
		// value 25 gives 202 - 25 * 200 / 100 - 2 = 150. Value 0 gives 200 and a value equal to
		// the range gives 0. Negative values count as 0 and results below 0 clamp to 0.
		int height = getHeight();
		float diff = height - (value < 0 ? 0 : value) * (height - 2) * 1f
				/ totalHeight;
		float ret = diff - 2;
		return ret > 0 ? ret : 0;
	}

	@Override
	protected void paintBackground(Canvas canvas) {
		// width and leftPadding are kept in fields for onDraw and changePosition, with leftPadding
		// at least 2 px.
		width = getWidth();
		leftPadding = getPaddingLeft() < 2 ? 2 : getPaddingLeft();
		int height = getHeight();
		int top1 = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		canvas.save();
		mPaint.setColor(mLineCol);
		mPaint.setStyle(Style.STROKE);
		float strokeWidth = mPaint.getStrokeWidth();
		mPaint.setStrokeWidth((float) this.getResources().getDimensionPixelSize(
				R.dimen.dip1));
		canvas.drawRect(leftPadding, top1, width - right, height - bottom,
				mPaint);

		// 画横线
		int itemWidth = (width - leftPadding - right) / 5;
		// Five equal day slots across and four equal bands down; itemWidth is stored for the x
		// mapping.
		int itemHeight = (height - top1 - bottom) / 4;
		this.itemWidth = itemWidth;
		mPaint.setStyle(Style.FILL);
		// Of the inner horizontals at 1/4, 2/4 and 3/4 of the height, the middle one is solid at
		// two thirds of the saved stroke width; the others are dotted, a 1 px dash every 6 px.
		for (int i = 0; i < 3; i++) {
			if (i != 1) {
				mPaint.setStrokeWidth((float) this.getResources()
						.getDimensionPixelSize(R.dimen.dip1));
				int lineTop = top1 + itemHeight * (i + 1);

				for (int l = 6 + leftPadding; l < width - right; l += 6) {
					canvas.drawLine(l, lineTop, l + 1, lineTop, mPaint);
				}
			} else {
				mPaint.setStrokeWidth(2f * strokeWidth / 3);
				canvas.drawLine(leftPadding, top1 + itemHeight * 2,
						width - right, top1 + itemHeight * 2, mPaint);
			}
		}
		// 画垂线
		mPaint.setStrokeWidth((float) this.getResources().getDimensionPixelSize(
				R.dimen.dip1));

		// Four dotted verticals mark the boundaries between the five day slots.
		for (int m = 0; m < 4; m++) {
			int left = leftPadding + itemWidth * (m + 1);
			for (int n = top1 + 6; n < height - bottom; n += 6) {
				canvas.drawLine(left, n, left, n + 1, mPaint);
			}
		}
		// The stroke width is restored, since onDraw reads it back as its own saved value.
		mPaint.setStrokeWidth(strokeWidth);
		canvas.restore();
	}

	public int getMaxPrice() {
		return mMaxPrice;
	}

	public int getMinPrice() {
		return mMinPrice;
	}
}
