/*
 * Renders a landscape panel of statistics for a span of K-line bars chosen by two indices.
 * resetDetailData reads the current data model from the holder fragment and computes twelve
 * display strings with matching colors over the span. It stores them in mTexts and mColors and
 * invalidates, and onDraw lays them out with captions from a string array for the right half.
 * Nothing is drawn until setHolder has been called and resetDetailData has stored texts, since
 * both paths return early on a null holder and onDraw also returns on null texts. changeLookFace
 * swaps the three text colors by color scheme, and the constructor runs it once.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.DetailDrawer;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

public class KChartPhaseStatsDetailLandView extends View {
	private Paint mPaint;
	private Rect rect;
	private Rect mRect;
	private StockVo mStockVo;
	private StockChartFragment mHolder;
	private String[] mLable;
	private String[] mLable1;
	/**
	 * Parallel arrays of twelve entries indexed as built in resetDetailData: 0 and 1 span start
	 * and end times, 2 base price, 3 last close, 4 change, 5 change rate, 6 to 8 extreme and mean
	 * prices, 9 volume-based rate, 10 volume, 11 amount.
	 */
	private String[] mTexts;
	private int[] mColors;

	/**
	 * The defaults are overwritten by the constructor's changeLookFace call before any drawing.
	 */
	private int mTextColor = 0xffB4BDCE;
	private int mNormalTextColor = 0xff222222;
	
	private int mTimeTextColor = 0xfff9c201;
	/**
	 * rightofft is the left inset of each block, gapHeigh the top and bottom margin, and textgap
	 * the space between a label and its value, all in pixels.
	 */
	private int rightofft, gapHeigh, textgap;
	private int mZDTextSize;
	private int mTextSize;
	private int mTimeTextSize;

	public KChartPhaseStatsDetailLandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rect = new Rect();
		mRect = new Rect();
		Resources res = context.getResources();
		gapHeigh = res.getDimensionPixelOffset(R.dimen.dip4);
		rightofft = res.getDimensionPixelOffset(R.dimen.dip5);
		mTimeTextSize = this.getResources().getDimensionPixelSize(R.dimen.font12);
		textgap = res.getDimensionPixelSize(R.dimen.dip5);
		mZDTextSize = this.getResources().getDimensionPixelSize(R.dimen.font10);
		mTextSize = this.getResources().getDimensionPixelSize(R.dimen.font12);
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	public KChartPhaseStatsDetailLandView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KChartPhaseStatsDetailLandView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Both indices are shifted by getKLineOffset and clamped down to the last avgPrice index, and
	 * the span includes both ends. If either index is negative or past the end of the K data, the
	 * method returns without storing or redrawing.
	 */
	public void resetDetailData(int startIndex, int curIndex) {
		if (this.mHolder != null && this.mHolder.getCurrentContainer() != null) {
			final StockVo stockVo = this.mHolder.getCurrentContainer().getDataModel();
			if (stockVo != null) {
				stockVo.getCCTag();
				int kLineOffset = stockVo.getKLineOffset();
				int[][] mKData = stockVo.getKData();
				long[] mKVolData = stockVo.getKVolData();
				long[] kAmountData = stockVo.getKAmountData();
				final int decimalLen = stockVo.getmDecimalLen();
				if (this.mLable1 == null) {
					// The labels are loaded once and cached, and onDraw uses them for the
					// right-half captions.
					this.mLable1 = this.getResources().getStringArray(R.array.klinephasestats_label);
				}
				mLable = mLable1;
				long[][] avgPrice = null;
				if (mHolder.getCurrentContainer().getKChartContainer() != null) {
				avgPrice = mHolder.getCurrentContainer().getKChartContainer()
						.getAvgPrice();
				}
				// When the average-price array or the K data is missing, nothing is recomputed,
				// but the view is still invalidated below.
				if (avgPrice != null) {
					if (mKData != null) {
						// The new texts and colors are built in local arrays and only stored in the
						// fields once all twelve entries are filled, so an early return below keeps
						// the previous ones.
						String[] mTexts = new String[12];
						int[] mColors = new int[12];
						int startPos = startIndex + kLineOffset;
						int endPos = curIndex + kLineOffset;
						if (startPos > avgPrice.length - 1) {
							startPos = avgPrice.length - 1;
						}
						if (endPos > avgPrice.length - 1) {
							endPos = avgPrice.length - 1;
						}
						if (startPos < 0 || endPos < 0) {
							return;
						}
						if (startPos >= mKData.length || endPos >= mKData.length) {
							return;
						}
						// Column 0 holds the bar time as an integer. An eight-digit value is split
						// four-two-two with dashes, and a value of two or fewer digits aborts the
						// update.
						String fstTime = String.valueOf(mKData[startPos][0]);
						if (fstTime.length() <= 2) {
							return;
						}
						if (fstTime.length() == 8) {
							fstTime = new StringBuffer().append(fstTime.substring(0, 4)).append("-")
									.append(fstTime.substring(4, 6)).append("-")
									.append(fstTime.substring(6, fstTime.length())).toString();
						}
						// For period values up to 5, the time string comes from
						// Functions.getKChartTime instead, and a result of nine characters or
						// fewer aborts the update.
						if (mHolder.getCurrentContainer().getKChartContainer().getKLinePeriodValue() <= 5) {
							fstTime = Functions.getKChartTime(mKData[startPos][0]);
							if (fstTime.length() <= 9) {
								return;
							}
						}
						mTexts[0] = fstTime;
						mColors[0] = mTimeTextColor;
						String endTime = String.valueOf(mKData[endPos][0]);
						if (endTime.length() <= 2) {
							return;
						}
						if (endTime.length() == 8) {
							endTime = new StringBuffer().append(endTime.substring(0, 4)).append("-")
									.append(endTime.substring(4, 6)).append("-")
									.append(endTime.substring(6, endTime.length())).toString();
						}
						if (mHolder.getCurrentContainer().getKChartContainer().getKLinePeriodValue() <= 5) {
							endTime = Functions.getKChartTime(mKData[endPos][0]);
							if (endTime.length() <= 9) {
								return;
							}
						}
						mTexts[1] = endTime;
						mColors[1] = mTimeTextColor;
						// The base price is the column-4 close of the bar before the span, or
						// column 1 of the first bar when the span starts at index 0. Change and
						// rate both compare the last close with it, so they share the color from
						// Drawer.getColor.
						int fstClose = startPos > 0 ? mKData[startPos - 1][4] : mKData[startPos][1];
						mTexts[2] = Drawer.formatPrice(fstClose, decimalLen);
						mColors[2] = mNormalTextColor;
						mTexts[3] = Drawer.formatPrice(mKData[endPos][4], decimalLen);
						mColors[3] = mNormalTextColor;
						mTexts[4] = Drawer.formatPrice(mKData[endPos][4] - fstClose, decimalLen);
						mColors[4] = Drawer.getColor(mKData[endPos][4], fstClose);
						mTexts[5] = Drawer.formatRate((long) mKData[endPos][4], (long) fstClose);
						mColors[5] = mColors[4];
						int maxPrice = Integer.MIN_VALUE;
						int minPrice = Integer.MAX_VALUE;
						long volume = 0;
						long amount = 0;
						long sum = 0;
						// One inclusive pass collects the largest column-2 value, the smallest
						// column-3 value, and the sums of volume, amount and column 4.
						for (int i = startPos; i <= endPos; i++) {
							if (mKData[i][2] > maxPrice) {
								maxPrice = mKData[i][2];
							}
							if (mKData[i][3] < minPrice) {
								minPrice = mKData[i][3];
							}
							volume += mKVolData[i];
							amount += kAmountData[i];
							sum += mKData[i][4];
						}
						int nLength = endPos - startPos + 1;
						// Adding half the count before the integer division rounds the mean to the
						// nearest value. For example, closes 12 and 13 give sum 25 and n 2, so (25
						// + 1) / 2 = 13 rather than 12.
						final int maPrice = (int) (((sum + (nLength / 2)) / nLength));
						mTexts[6] = Drawer.formatPrice(maxPrice, decimalLen);
						mColors[6] = mNormalTextColor;
						mTexts[7] = Drawer.formatPrice(minPrice, decimalLen);
						mColors[7] = mNormalTextColor;
						mTexts[8] = Drawer.formatPrice(maPrice, decimalLen);
						mColors[8] = mNormalTextColor;
						long totals = 0;
						// The base for entry 9 is 10000 times mFloatIssued for self indexes,
						// otherwise element 6 of the 2939 data parsed as a long. A base of zero
						// shows "--".
						if (stockVo.isSelfIndex()) {
							if (stockVo.getSelfIndexHq() != null) {
								totals = 10000L * stockVo.getSelfIndexHq().mFloatIssued;
							}
						} else {
							if (stockVo.getmData2939() != null) {
								totals = Drawer.parseLong(stockVo.getmData2939()[6]);
							}
						}
						if (totals != 0) {
							mTexts[9] = Drawer.formatRate(volume + totals, totals);
							mColors[9] = mNormalTextColor;
						} else {
							mTexts[9] = "--";
							mColors[9] = mNormalTextColor;
						}
						{
							mTexts[10] = Functions.formatVol(String.valueOf(volume));
							// The volume text defaults to Functions.formatVol and is replaced by
							// the board-specific formatter for ChuangYeBan or KeChuang stocks.
							if (Functions.isChuangYeBan(stockVo)) {
								mTexts[10] = CybVolManager.formatVolume(String
										.valueOf(volume), true);
							} else if (Functions.isKeChuang(stockVo)) {
								mTexts[10] = KCVolManager.formatVolume(String
										.valueOf(volume), true);
							}
							mColors[10] = mNormalTextColor;
						}
						if (amount != 0) {
							if (stockVo.isSelfIndex()) {
								mTexts[11] = Functions.formatVol(String.valueOf(amount));
							} else {
								// For stocks that are not self indexes, four zeros are appended to
								// the digit string before formatting, which scales the amount by
								// 10000; for example, 12 becomes "120000".
								mTexts[11] = Functions.formatVol(String.valueOf(amount) + "0000");
							}
						} else {
							mTexts[11] = "--";
						}
						mColors[11] = mNormalTextColor;
						this.mTexts = mTexts;
						this.mColors = mColors;
					}
				}
				this.invalidate();
			}
		}
	}

	/*
	 * 绘制K线横屏的阶段统计内容
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// mStockVo is refreshed here but only checked for null, and every drawn value comes from
		// mTexts.
		if (mHolder == null || mTexts == null || mHolder.getCurrentContainer() == null) {
			return;
		}
		mStockVo = mHolder.getCurrentContainer().getDataModel();
		if (mStockVo == null) {
			return;
		}
		int width = this.getWidth();
		int height = this.getHeight();

		// The left half holds four blocks in two columns of width gapw. For example, width 800 and
		// rightofft 5 give gap 400 and gapw (400 - 5) / 2 = 197. gaph is the row height left after
		// three gapHeigh margins.
		int gap = width / 2;
		int gapw = (width / 2 - rightofft) / 2;

		int gaph = (height - gapHeigh * 3) / 2;
		int ym;

		canvas.save();
		// The starting typeface is kept so the labels can go back to it after values are drawn in
		// the medium font.
		Typeface fh = mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setTextSize(mTimeTextSize);
		mPaint.getTextBounds(mTexts[0], 0, mTexts[0].length(), mRect);
		mPaint.setColor(mColors[0]);
		float xd = rightofft;
		// Subtracting the negative ascent puts the baseline one text height below the top margin.
		float y = gapHeigh + this.getPaddingTop() - mPaint.getFontMetrics().ascent;
		canvas.drawText(mTexts[0], xd, y, mPaint);
		// The base price follows the start time, offset by the measured time width plus textgap.
		xd = xd + (mRect.width() + textgap);
		mPaint.setColor(mColors[2]);
		canvas.drawText(mTexts[2], xd, y, mPaint);

		xd = rightofft + gapw;
		mPaint.getTextBounds(mTexts[1], 0, mTexts[1].length(), mRect);
		mPaint.setColor(mColors[1]);
		y = gapHeigh + this.getPaddingTop() - mPaint.getFontMetrics().ascent;
		canvas.drawText(mTexts[1], xd, y, mPaint);
		xd = xd + (mRect.width() + textgap);
		mPaint.setColor(mColors[3]);
		canvas.drawText(mTexts[3], xd, y, mPaint);

		mPaint.setTextSize(mZDTextSize);
		String txt = "涨跌额 ";
		mPaint.getTextBounds(txt, 0, txt.length(), mRect);
		mPaint.setColor(mTextColor);
		xd = rightofft;
		// The bottom baseline sits gapHeigh above the bottom edge, raised by the caption height
		// and by the font's full ascent-to-descent height.
		y = height - gapHeigh - mRect.height() - mPaint.getFontMetrics().ascent - mPaint.getFontMetrics().descent;
		canvas.drawText(txt, xd, y, mPaint);

		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setTextSize(2 * mZDTextSize);
		// y is reused here as the x position of the change value, just past the caption plus half
		// the caption text size.
		y = xd + (mRect.width() + mZDTextSize / 2);
		// The change value starts at twice the caption size and shrinks 2 px per step until its
		// right edge is within gapw and its height within gaph.
		mPaint.getTextBounds(mTexts[4], 0, mTexts[4].length(), mRect);
		// 缩小字号直到数值能放进可用区域
		while (mRect.width() + y > gapw || mRect.height() > gaph) {
			mPaint.setTextSize((float) (mPaint.getTextSize() - 2));
			mPaint.getTextBounds(mTexts[4], 0, mTexts[4].length(), mRect);
		}
		mPaint.setColor(mColors[4]);
		canvas.drawText(mTexts[4], y, height - gapHeigh - mRect.height() - mPaint.getFontMetrics().ascent
				- mPaint.getFontMetrics().descent, mPaint);

		mPaint.setTypeface(fh);
		mPaint.setTextSize(mZDTextSize);
		txt = "涨跌幅 ";
		mPaint.getTextBounds(txt, 0, txt.length(), mRect);
		mPaint.setColor(mTextColor);
		// The change-rate block starts one gapw further right, and its shrink loop tests against 2
		// * gapw, the right end of the left half's second column.
		xd = xd += gapw;
		y = height - gapHeigh - mRect.height() - mPaint.getFontMetrics().ascent - mPaint.getFontMetrics().descent;
		canvas.drawText(txt, xd, y, mPaint);

		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setTextSize(2 * mZDTextSize);
		y = mRect.width() + mZDTextSize / 2 + xd;
		mPaint.getTextBounds(mTexts[5], 0, mTexts[5].length(), mRect);
		while (mRect.width() + y > gapw * 2 || mRect.height() > gaph) {
			mPaint.setTextSize((float) (mPaint.getTextSize() - 2));
			mPaint.getTextBounds(mTexts[5], 0, mTexts[5].length(), mRect);
		}
		mPaint.setColor(mColors[5]);
		canvas.drawText(mTexts[5], y, height - gapHeigh - mRect.height() - mPaint.getFontMetrics().ascent
				- mPaint.getFontMetrics().descent, mPaint);
		mPaint.setTypeface(fh);

		mPaint.setTextSize(mTextSize);
		mPaint.getTextBounds("最高", 0, "最高".length(), rect);
		int h = rect.height();
		// h is a third of the height left after two text-size rows, and the first right-half
		// baseline sits h from the top.
		h = (height - mTextSize * 2) / 3;
		// The right half starts at the midpoint plus the inset, and gapw is recomputed as a third
		// of the remaining width. For example, gap 400 and rightofft 5 give (400 - 10) / 3 = 130
		// per column.
		int wth = gap + rightofft;
		ym = h;
		/******************** 中间第一列 ************************/
		gapw = (gap - rightofft * 2) / 3;
		xd = wth;
		mPaint.setColor(mTextColor);
		y = ym - (int) mPaint.getFontMetrics().ascent;
		// Label i in the right half pairs with text 6 + i: column one shows texts 6 and 7, column
		// two 8 and 9, and column three 10 and 11.
		String ss = DetailDrawer.formatLabel(mLable[0]);
		canvas.drawText(ss, xd, y, mPaint);
		mPaint.getTextBounds(ss, 0, ss.length(), rect);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setColor(mColors[6]);
		xd = xd + (rect.width() + textgap);
		canvas.drawText(mTexts[6], xd, y, mPaint);

		// 第一行基线，以及第二行基线的起点（还需加上标签高度）
		float firstY = y;
		float secondBase = y + h;

		// rect still holds the bounds of the first label, so the second row's baseline is offset
		// by that label's height.
		y = secondBase + rect.height();
		xd = wth;
		mPaint.setColor(mTextColor);
		ss = DetailDrawer.formatLabel(mLable[1]);
		mPaint.setTypeface(fh);
		canvas.drawText(ss, xd, y, mPaint);
		mPaint.getTextBounds(ss, 0, ss.length(), rect);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setColor(mColors[7]);
		xd = xd + (rect.width() + textgap);
		canvas.drawText(mTexts[7], xd, y, mPaint);

		/******************** 中间第二列 ************************/
		xd = wth + gapw;
		mPaint.setColor(mTextColor);
		ss = DetailDrawer.formatLabel(mLable[2]);
		mPaint.setTypeface(fh);
		canvas.drawText(ss, xd, firstY, mPaint);
		mPaint.getTextBounds(ss, 0, ss.length(), rect);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setColor(mColors[8]);
		canvas.drawText(mTexts[8], xd + (rect.width() + textgap), firstY, mPaint);

		y = secondBase + rect.height();
		mPaint.setColor(mTextColor);
		ss = DetailDrawer.formatLabel(mLable[3]);
		mPaint.setTypeface(fh);
		canvas.drawText(ss, xd, y, mPaint);
		mPaint.getTextBounds(ss, 0, ss.length(), rect);
		mPaint.setColor(mColors[9]);
		FontManager.getInstance().applyMediumFont(mPaint);
		canvas.drawText(mTexts[9], xd + (rect.width() + textgap), y, mPaint);

		/******************** 中间第三列 ************************/
		xd += gapw;
		mPaint.setColor(mTextColor);
		ss = DetailDrawer.formatLabel(mLable[4]);
		mPaint.setTypeface(fh);
		canvas.drawText(ss, xd, firstY, mPaint);
		mPaint.getTextBounds(ss, 0, ss.length(), rect);
		mPaint.setColor(mColors[10]);
		canvas.drawText(mTexts[10], xd + (rect.width() + textgap), firstY, mPaint);

		mPaint.setColor(mTextColor);
		y = secondBase + rect.height();
		ss = DetailDrawer.formatLabel(mLable[5]);
		mPaint.setTypeface(fh);
		canvas.drawText(ss, xd, y, mPaint);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.getTextBounds(ss, 0, ss.length(), rect);
		mPaint.setColor(mColors[11]);
		canvas.drawText(mTexts[11], xd + (rect.width() + textgap), y, mPaint);
		mPaint.setTypeface(fh);
		// The typeface is reset first, so the next draw starts from the saved one, and restore
		// matches the save at the top.
		canvas.restore();
	}

	/**
	 * The holder supplies the current container, whose data model and K-chart container both
	 * resetDetailData and onDraw read; while it is null, both do nothing.
	 */
	public void setHolder(StockChartFragment mHolder) {
		this.mHolder = mHolder;
	}

	/**
	 * WHITE selects grey captions, a blue time color and dark values, and any other scheme selects
	 * light captions, a yellow time color and light values. Captions use the new mTextColor at the
	 * next draw, but time and value colors reach mColors only through the next resetDetailData.
	 */
	public void changeLookFace(ColorScheme s) {
		if (s == ColorScheme.WHITE) {
			mTextColor = 0xff666666;
			mTimeTextColor = 0xff3e6ac5;
			mNormalTextColor = 0xff222222;
		} else {
			mTextColor = 0xffB4BDCE;
			mTimeTextColor = 0xfff9c201;
			mNormalTextColor = 0xffEDF2F6;

		}
		this.postInvalidate();
	}
}
