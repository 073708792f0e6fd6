package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.DataContent;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;

import java.lang.reflect.Array;

// Draws the candles, the buy/sell and ex-rights marks and the price labels of the K-line chart.
public class KChartLineView extends StockChartBaseView {
	private Bitmap bBottomBitmap;
	private Bitmap bTopBitmap;
	private int mAvgHeight;
	private int mBottomInnerPadding;
	private float mDip1;
	private float mDip1Dot2;
	private float mDip1Dot4;
	private float mDip1Dot6;
	private float mDip6;
	private float mDipDot6;
	private int mExrightsNoneSignalColor;
	private int mExrightsSignalColor;
	private KChartContainer mHolder;
	private int mInnerPadding;
	private int mMinMaxPriceColor;
	private StockVo mStockVo;
	private int mTextSize;
	private Bitmap qxzdBitmapGreen;
	private Bitmap qxzdBitmapRed;
	private Bitmap sBottomBitmap;
	private Bitmap sTopBitmap;
	private int timeTextColor;
	private long mMaxValue = -2147483648L;
	private long mMinValue = 2147483647L;
	private Rect mRect = new Rect();
	private Path mPath = new Path();

	private void paintRightPart(int topStart, int bottomEnd, Canvas canvas) {
		canvas.save();
		mPaint.setTextAlign(Paint.Align.RIGHT);
		// The typeface is saved and restored so the medium font does not leak into later drawing
		// with the shared paint.
		Typeface old = mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setColor(timeTextColor);
		mPaint.setTextSize((float) mTextSize);
		mPaint.setStyle(Paint.Style.FILL);
		float baseY = mPaint.getFontMetrics().ascent;
		mPaint.getTextBounds("1234567890", 0, 10, mRect);
		int textH = mRect.height();
		int drawTimeCount = 5;
		// Five price labels split the height into four equal gaps; the first sits at the top and
		// the last is lifted by the text height so it stays inside the view.
		int drawHeight = (getHeight() - 2 - topStart - bottomEnd) / (drawTimeCount - 1);
		int drawHeightWithText = (getHeight() - 2 - topStart - bottomEnd - (textH * 2)) / (drawTimeCount - 1);
		int dip1 = 1;
		for (int i = 0; i < drawTimeCount; i++) {
			// The label value steps evenly from mMaxValue down to mMinValue; e.g. max 1000 and min
			// 600 give 1000, 900, 800, 700, 600.
			String pricetext = PriceFormatter.format((int)(mMaxValue - (mMaxValue - mMinValue) * i / (drawTimeCount - 1)), mStockVo.getmDecimalLen());
			int top = (i == 0) ? (dip1 + topStart) : ((i == drawTimeCount - 1) ? ((getHeight() - bottomEnd) - textH - 1) : ((topStart + drawHeight * i) - (textH / 2)));
			canvas.drawText(pricetext, (float) (getWidth() - 1), ((float) top) - baseY, mPaint);
		}
		mPaint.setTypeface(old);
		canvas.restore();
	}


	private void paintKline(int leftStart, int topStart, int rightEnd, int bottomEnd, Canvas canvas) {
		Functions.Log("KChartLineView", "paintKline");
		canvas.save();
		int drawWidth = (getWidth() - leftStart) - rightEnd;
		int drawHeight = (getHeight() - topStart) - bottomEnd;
		int drawKLineSize = mHolder.getKLineSize();
		int dataOffset = mStockVo.getKLineOffset();
		IndicatorManager.getInstance().getMainIndicator();
		int[][] bsSignal = mStockVo.getBsTag();
		int[][] kLineData = mStockVo.getKData();
		int drawKLineWidth = mHolder.getKLineWidth();
		int[] exRightsId = mStockVo.getExRightsId();
		int exRightsStatus = StockVo.getExRights();
		float candleWidth;
		float candleWidth2 = ((float) drawKLineWidth) - this.mDip1;
		if (candleWidth2 < this.mDip1) {
			candleWidth2 = this.mDip1;
		}
		candleWidth = candleWidth2;
		float candleCenterOffset = candleWidth / 2.0f;
		float tailwidth = this.mDip1;
		int top = 0;
		int kLineDefaultWidth = mHolder.getDefaultKLineWidth();
		if (AppSettings.getInstance().isExtendedClip(mStockVo, mHolder)) {
			// The extended clip adds both inner paddings above and below, so marks drawn past the
			// price range are not cut off; either way one wick width is kept on each side.
			canvas.clipRect((float) leftStart, (float) ((topStart - this.mInnerPadding) - this.mBottomInnerPadding) - tailwidth, (float) (getWidth() - rightEnd), ((float) (((getHeight() - bottomEnd) + this.mInnerPadding) + this.mBottomInnerPadding)) + tailwidth);
		} else {
			canvas.clipRect((float) leftStart, ((float) topStart) - tailwidth, (float) (getWidth() - rightEnd), (((float) (getHeight() - bottomEnd)) + tailwidth));
		}
		int drawStart = dataOffset;
		int drawEnd = dataOffset + drawKLineSize;
		// The visible window is clamped to the data length so a large offset or size never reads
		// past kData.
		if (drawEnd > kLineData.length) {
			drawEnd = kLineData.length;
		}
		// Row 0 tracks the lowest low, row 1 the highest high: {price, x, y}
		int[][] maxMinPrice = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, 3});
		int textTemp = (int) this.mDip6;
		// Label text grows in steps with zoom: a width of default - 3 or less uses mDip6, exactly
		// default adds 4, up to default + 4 adds 8, up to + 12 adds 14, wider adds 16; widths
		// between default - 2 and default - 1 fall into the + 8 step.
		if (drawKLineWidth <= kLineDefaultWidth - 3) {
			this.mPaint.setTextSize((float) textTemp);
		} else if (drawKLineWidth == kLineDefaultWidth) {
			this.mPaint.setTextSize((float) (textTemp + 4));
		} else if (drawKLineWidth <= kLineDefaultWidth + 4) {
			this.mPaint.setTextSize((float) (textTemp + 8));
		} else if (drawKLineWidth <= kLineDefaultWidth + 12) {
			this.mPaint.setTextSize((float) (textTemp + 14));
		} else {
			this.mPaint.setTextSize((float) (textTemp + 16));
		}
		if (KChartUtil.isShowingBS()) {
			initBsBitmap();
		}
		this.mPaint.setTextAlign(Paint.Align.CENTER);
		boolean showQxzd = checkDrawQxzdSignal();
		for (int index = drawStart; index < drawEnd; index++) {
			int index2 = (index - drawStart) * drawKLineWidth;
			int candleX = leftStart + index2;
			// Columns 1..4 of each kData row are read as open, high, low, close: a bar rises when
			// close is above open.
			boolean isRise = kLineData[index][1] < kLineData[index][4];
			// A flat bar (open equals close) takes its colour from the previous close, rising when
			// the close did not fall; the first bar has no predecessor and stays falling.
			if (index > 0 && kLineData[index][1] == kLineData[index][4]) {
				isRise = kLineData[index][4] >= kLineData[index - 1][4];
			}
			int keyColor = isRise ? mHolder.getUpColor() : mHolder.getDownColor();
			this.mPaint.setColor(keyColor);
			top = topStart;
			int[] valueY = new int[4];
			for (int i = 0; i < 4; i++) {
				// valueY holds the screen y of open, high, low and close in that order, scaled
				// between mMinValue and mMaxValue inside drawHeight.
				valueY[i] = getTopDistance(kLineData[index][i + 1] - this.mMinValue, this.mMaxValue - this.mMinValue, top, drawHeight);
			}
			// Bars with a zero open get no wick, but their body is still drawn below.
			if (kLineData[index][1] != 0) {
				// Wick width grows with zoom in the same stepped way, from mDipDot6 up to
				// mDip1Dot6.
				float customKLineTailWidth = drawKLineWidth <= kLineDefaultWidth - 3 ? this.mDipDot6 : drawKLineWidth <= kLineDefaultWidth + 4 ? this.mDip1 : drawKLineWidth <= kLineDefaultWidth + 8 ? this.mDip1Dot2 : drawKLineWidth <= kLineDefaultWidth + 10 ? this.mDip1Dot4 : this.mDip1Dot6;
				this.mPaint.setStrokeWidth(customKLineTailWidth);
				float f = ((float) candleX) + candleCenterOffset;
				// The wick is drawn as two segments, open to low and high to close, so the part
				// hidden by the body is covered either way.
				canvas.drawLine(f, (float) valueY[0], f, (float) valueY[2], this.mPaint);
				canvas.drawLine(f, (float) valueY[1], f, (float) valueY[3], this.mPaint);
				this.mPaint.setStrokeWidth(this.mDip1);
			}
			// A zero in the tracker means "not set yet", so the first bar always seeds it; the >=
			// and <= comparisons make a later bar win a tie, so the label sits on the rightmost
			// equal extreme.
			if (maxMinPrice[0][0] == 0 || maxMinPrice[0][0] >= kLineData[index][3]) {
				maxMinPrice[0][0] = kLineData[index][3];
				maxMinPrice[0][1] = (int) (((float) candleX) + candleCenterOffset);
				maxMinPrice[0][2] = valueY[2];
			}
			if (maxMinPrice[1][0] == 0 || maxMinPrice[1][0] <= kLineData[index][2]) {
				maxMinPrice[1][0] = kLineData[index][2];
				maxMinPrice[1][1] = (int) (((float) candleX) + candleCenterOffset);
				maxMinPrice[1][2] = valueY[1];
			}
			if (isRise) {
				// A rising bar has close above open, so close is nearer the top; a zero-height
				// body is widened to one pixel so it stays visible.
				int deltaY = valueY[0] - valueY[3];
				if (deltaY == 0) {
					deltaY = 0 + 1;
				}
				this.mPaint.setColor(keyColor);
				float left = 0.0f;
				float lineSubWidth = 0.0f;
				if (candleWidth <= this.mDip1) {
					this.mPaint.setStyle(Paint.Style.FILL);
				} else {
					// Hollow rising bodies are inset by one pixel on both sides so the stroke
					// stays inside the candle width.
					if (candleWidth - 1.0f > 0.0f) {
						lineSubWidth = 1.0f;
						left = 0.0f + 1.0f;
					}
					this.mPaint.setStyle(Paint.Style.STROKE);
				}
				canvas.drawRect(((float) candleX) + left, (float) valueY[3], (((float) candleX) + candleWidth) - lineSubWidth, (float) (valueY[3] + deltaY), this.mPaint);
				this.mPaint.setStyle(Paint.Style.FILL);
				if (KChartUtil.isShowingBS()) {
					if (bsSignal == null || index >= bsSignal.length) {
						// A missing or shorter signal array skips the rest of this bar, including
						// the ex-rights and qxzd marks.
						continue;
					}
					this.mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					int bsSignalBefore = -1;
					if (index > 0) {
						bsSignalBefore = bsSignal[index - 1][0];
					}
					// A buy mark is drawn only where the signal turns from 0 to 1, a sell mark
					// only where it turns from 1 to 0; other bars get no mark.
					if (bsSignal[index][0] != 1 || bsSignalBefore != 0) {
						if (bsSignal[index][0] == 0 && bsSignalBefore == 1) {
							// The sell mark goes above the high when there is room below
							// mAvgHeight, otherwise below the low.
							if (((float) valueY[1]) - (((float) this.sTopBitmap.getHeight()) + (this.mDip1 * 2.0f)) > ((float) this.mAvgHeight)) {
								canvas.drawBitmap(this.sTopBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.sTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.sTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
							} else {
								canvas.drawBitmap(this.sBottomBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.sBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
							}
						}
					} else if ((((float) valueY[2]) + ((float) this.bBottomBitmap.getHeight())) + (this.mDip1 * 2.0f) < ((float) (getHeight() - bottomEnd))) {
						canvas.drawBitmap(this.bBottomBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.bBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
					} else {
						canvas.drawBitmap(this.bTopBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.bTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.bTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
					}
					this.mPaint.setTypeface(Typeface.DEFAULT);
				}
			} else {
				this.mPaint.setColor(keyColor);
				this.mPaint.setStyle(Paint.Style.FILL);
				// Falling bodies are filled from open down to close plus one pixel, so a flat body
				// still shows as a one-pixel line.
				canvas.drawRect((float) candleX, (float) valueY[0], ((float) candleX) + candleWidth, (float) (valueY[3] + 1), this.mPaint);
				if (KChartUtil.isShowingBS()) {
					if (bsSignal == null || index >= bsSignal.length) {
						continue;
					}
					this.mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					int bsSignalBefore2 = -1;
					if (index > 0) {
						bsSignalBefore2 = bsSignal[index - 1][0];
					}
					if (bsSignal[index][0] != 1 || bsSignalBefore2 != 0) {
						if (bsSignal[index][0] == 0 && bsSignalBefore2 == 1) {
							if (((float) valueY[1]) - (((float) this.sTopBitmap.getHeight()) + (this.mDip1 * 2.0f)) > ((float) this.mAvgHeight)) {
								// On falling bars these marks are centred at (drawKLineWidth - 1)
								// >> 1 rather than candleCenterOffset, so they may sit up to a
								// pixel apart from marks on rising bars.
								canvas.drawBitmap(this.sTopBitmap, (float) (((drawKLineWidth - 1) >> 1) + candleX) - (((float) this.sTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.sTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
							} else {
								canvas.drawBitmap(this.sBottomBitmap, (float) (((drawKLineWidth - 1) >> 1) + candleX) - (((float) this.sBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
							}
						}
					} else if ((((float) valueY[2]) + ((float) this.bBottomBitmap.getHeight())) + (this.mDip1 * 2.0f) < ((float) (getHeight() - bottomEnd))) {
						canvas.drawBitmap(this.bBottomBitmap, (float) (((drawKLineWidth - 1) >> 1) + candleX) - (((float) this.bBottomBitmap.getWidth()) / 2.0f), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
					} else {
						canvas.drawBitmap(this.bTopBitmap, (((float) candleX) + candleCenterOffset) - (((float) this.bTopBitmap.getWidth()) / 2.0f), (((float) valueY[1]) - ((float) this.bTopBitmap.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
					}
					this.mPaint.setTypeface(Typeface.DEFAULT);
				}
			}
			if (!(exRightsId == null || index >= exRightsId.length)) {
				this.mPaint.setStyle(Paint.Style.FILL);
				if (exRightsId[index] == 1) {
					// The ex-rights triangle is sized from the default candle width, not the
					// current zoom, so it keeps the same size; e.g. a default width of 9 gives a
					// 14-pixel marker with centerW 7.
					int signalSize = kLineDefaultWidth + 5;
					int centerW = signalSize >> 1;
					int centerX = candleX + centerW;
					// Markers sit on the bottom edge of the drawing area.
					int baseY = drawHeight + 1 + topStart;
					this.mPath.reset();
					// Status 2 draws an upward triangle in the "none" colour, status 0 a wedge
					// rising to the right, any other status a wedge rising to the left.
					if (exRightsStatus == 2) {
						this.mPaint.setColor(this.mExrightsNoneSignalColor);
						this.mPath.moveTo((float) centerX, (float) (baseY - signalSize));
						this.mPath.lineTo((float) (centerX - centerW), (float) baseY);
						this.mPath.lineTo((float) (centerX + centerW), (float) baseY);
						this.mPath.lineTo((float) centerX, (float) (baseY - signalSize));
						canvas.drawPath(this.mPath, this.mPaint);
					} else if (exRightsStatus == 0) {
						this.mPaint.setColor(this.mExrightsSignalColor);
						this.mPath.moveTo((float) (centerX - centerW), (float) (baseY - centerW));
						this.mPath.lineTo((float) (centerX + centerW), (float) (baseY - signalSize));
						this.mPath.lineTo((float) (centerX + centerW), (float) baseY);
						this.mPath.lineTo((float) (centerX - centerW), (float) (baseY - centerW));
						canvas.drawPath(this.mPath, this.mPaint);
					} else {
						this.mPaint.setColor(this.mExrightsSignalColor);
						this.mPath.moveTo((float) (centerX + centerW), (float) (baseY - centerW));
						this.mPath.lineTo((float) (centerX - centerW), (float) (baseY - signalSize));
						this.mPath.lineTo((float) (centerX - centerW), (float) baseY);
						this.mPath.lineTo((float) (centerX + centerW), (float) (baseY - centerW));
						canvas.drawPath(this.mPath, this.mPaint);
					}
				}
			}
			if (showQxzd) {
				// Qxzd signal icons below and above the candle
				DataContent.ShuJuData data = this.mStockVo.getQxzdData().getShuJuData(index);
				// JieGuo must hold more than nine values before entries 6 and 8 are read as the
				// red and green flags.
				if (data != null && data.JieGuo != null && data.JieGuo.size() > 9) {
					if (data.JieGuo.get(6).floatValue() == 1.0f) {
						// Qxzd bitmaps are created lazily on first use.
						if (this.qxzdBitmapRed == null) {
							initQxzdBitmap();
						}
						canvas.drawBitmap(this.qxzdBitmapRed, ((float) candleX) + candleCenterOffset - (this.qxzdBitmapRed.getWidth() / 2), ((float) valueY[2]) + (this.mDip1 * 2.0f), this.mPaint);
					}
					if (data.JieGuo.get(8).floatValue() == 1.0f) {
						if (this.qxzdBitmapGreen == null) {
							initQxzdBitmap();
						}
						canvas.drawBitmap(this.qxzdBitmapGreen, ((float) candleX) + candleCenterOffset - (this.qxzdBitmapGreen.getWidth() / 2), (((float) valueY[1]) - ((float) this.qxzdBitmapGreen.getHeight())) - (this.mDip1 * 2.0f), this.mPaint);
					}
				}
			}
		}
		this.mPaint.setStyle(Paint.Style.FILL);
		Typeface old = this.mPaint.getTypeface();
		FontManager.getInstance().applyMediumFont(this.mPaint);
		String lowText = PriceFormatter.format(maxMinPrice[0][0], this.mStockVo.getmDecimalLen());
		int lineSliderHeight = (int) getResources().getDimension(R.dimen.dip15);
		this.mPaint.setTextSize((float) this.mTextSize);
		this.mPaint.getTextBounds(lowText, 0, lowText.length(), this.mRect);
		int lowWidth = this.mRect.width();
		this.mPaint.setColor(this.mMinMaxPriceColor);
		// The low label goes right of its point when it and the leader line fit within drawWidth,
		// otherwise it flips to the left.
		if ((lowWidth + lineSliderHeight) + maxMinPrice[0][1] < drawWidth) {
			canvas.drawLine((float) maxMinPrice[0][1], (float) maxMinPrice[0][2], (float) (maxMinPrice[0][1] + lineSliderHeight), (float) (maxMinPrice[0][2] - (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.LEFT);
			// The low label is raised 1.5 text sizes above the low point, matching the leader line
			// that rises half a text size.
			canvas.drawText(lowText, (float) (maxMinPrice[0][1] + lineSliderHeight), (((float) maxMinPrice[0][2]) - (((float) this.mTextSize) * 1.5f)) - this.mPaint.getFontMetrics().ascent, this.mPaint);
		} else {
			canvas.drawLine((float) maxMinPrice[0][1], (float) maxMinPrice[0][2], (float) (maxMinPrice[0][1] - lineSliderHeight), (float) (maxMinPrice[0][2] - (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(lowText, (float) (maxMinPrice[0][1] - lineSliderHeight), (((float) maxMinPrice[0][2]) - (((float) this.mTextSize) * 1.5f)) - this.mPaint.getFontMetrics().ascent, this.mPaint);
		}
		String highText = PriceFormatter.format(maxMinPrice[1][0], this.mStockVo.getmDecimalLen());
		this.mPaint.getTextBounds(highText, 0, highText.length(), this.mRect);
		// The high label uses the same flip rule, hanging below the high point.
		if ((this.mRect.width() + lineSliderHeight) + maxMinPrice[1][1] < drawWidth) {
			canvas.drawLine((float) maxMinPrice[1][1], (float) maxMinPrice[1][2], (float) (maxMinPrice[1][1] + lineSliderHeight), (float) (maxMinPrice[1][2] + (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(highText, (float) (lineSliderHeight + maxMinPrice[1][1]), (((float) (maxMinPrice[1][2] + 1)) - this.mPaint.getFontMetrics().ascent) , this.mPaint);
		} else {
			canvas.drawLine((float) maxMinPrice[1][1], (float) maxMinPrice[1][2], (float) (maxMinPrice[1][1] - lineSliderHeight), (float) (maxMinPrice[1][2] + (this.mTextSize / 2)), this.mPaint);
			this.mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(highText, (float) (maxMinPrice[1][1] - lineSliderHeight), (((float) (maxMinPrice[1][2] + 1)) - this.mPaint.getFontMetrics().ascent) , this.mPaint);
		}
		this.mPaint.setTypeface(old);
		canvas.restore();
	}



}
