package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ZhiBiaoManager;
import com.android.dazhihui.ui.model.stock.DataContent;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.model.stock.ZhiBiaoItem;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;
import java.util.List;

public class KChartLineView extends StockChartBaseView {

	private long mMaxValue = Integer.MIN_VALUE;
	private long mMinValue = Integer.MAX_VALUE;

	private int mInnerPadding = 0;
	private int mBottomInnerPadding = 0;
	private int mAvgHeight;

	private KChartContainer mHolder;

	private StockVo mStockVo;

	private float mDipDot6;

	private float mDip1;

	private float mDip1Dot2;

	private float mDip1Dot4;

	private float mDip1Dot6;

	private int mBDWColorUp = -2620411;

	private int mBDWColorDown = -12135918;

	private int mBDWAColor = -409087;

	private int mBDWAColor2 = -1292254719;

	private Bitmap mBDWLBitmap;

	private Bitmap mBDWABitmap;

	private Bitmap mBDWDBitmap;

	private Bitmap mBDWBBitmap;

	private Bitmap mBDWABitmap2;

	private Bitmap mBDWBBitmap2;

	private Bitmap mBDWLBitmap2;

	private Bitmap mBDWDBitmap2;

	private int mBDWBitmapWidth;

	private WindowData windowData = new WindowData();

	/**
	 * Draws the 波段王 overlay: a colored line through JieGuo[0], marker bitmaps for flags in
	 * JieGuo[1..3] and JieGuo[9], filled candle rects for JieGuo[8] == 1, and horizontal bands
	 * between a positive and a negative JieGuo[10]. Header text is always set; drawing stops early
	 * when no shu-ju list is enabled.
	 */
	private void paintBDW(int chartLeft, int topStart, int leftNumVertical, int bottomNumVertical,
			Canvas leftCanvas) {
		int d = getHeight() - topStart - bottomNumVertical;
		int kzb = mHolder.getKLineSize();
		int leftOffX = mStockVo.getKLineOffset();
		int[][] data = mStockVo.getKData();
		List kDatas = null;
		if (AppSettings.getInstance().isKlineShuJuEnabled(mStockVo, mHolder)) {
			kDatas = mStockVo.getKlineShuJuList();
		}
		String[][] bdwInfo = { { "波段王", "" } };
		int[] test = { mHolder.getAvgsColors()[0] };
		mHolder.displayTopLayoutIndexDetailByScreenIndex(bdwInfo, test);
		if (kDatas == null) {
			return;
		}
		initBDWBitmap();
		leftCanvas.save();
		int j = mHolder.getKLineWidth();
		// m is the drawn candle body width, one dip narrower than the slot for spacing, but never
		// below one dip. For example a slot of 5 px with a dip of 2 gives m = 3.
		float m = j - mDip1;
		if (m < mDip1) {
			m = mDip1;
		}

		// The clip extends one dip plus the inner paddings beyond the plot area so line ends and
		// circles on the boundary are not cut off; restore() at the end undoes it.
		leftCanvas.clipRect(chartLeft, topStart - mInnerPadding - mBottomInnerPadding - mDip1,
				getWidth() - leftNumVertical, getHeight() - bottomNumVertical + mInnerPadding
						+ mBottomInnerPadding + mDip1);
		// Exclusive end of the visible bars, capped at the data length so a short series does not
		// index past the end.
		int leftOffY = leftOffX + kzb;
		if (leftOffY > data.length)
			leftOffY = data.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);
		int w = mHolder.getDefaultKLineWidth();
		float strokeWidth;
		// The candle outline gets thicker as the bar width grows past the default width, in five
		// steps from 0.6 to 1.6 dip.
		if (j <= w - 3) {
			strokeWidth = mDipDot6;
		} else if (j <= w + 4) {
			strokeWidth = mDip1;
		} else if (j <= w + 8) {
			strokeWidth = mDip1Dot2;
		} else if (j <= w + 10) {
			strokeWidth = mDip1Dot4;
		} else {
			strokeWidth = mDip1Dot6;
		}

		int rectLeft = 0;
		int stratLeft2 = -1;
		int endLeft2 = -1;
		int stratTop2 = -1;
		int startLine = 0, stratLine = 0;
		int endLeft = -1;
		boolean stopped = false;
		int[] rectY = new int[4];
		ZhiBiaoItem bodunwang = ZhiBiaoManager.getInstance().getZhiBiaoItem(mStockVo,
				ZhiBiao.BODUANWANG);
		for (int i = 0; i < data.length; i++) {
			DataContent.ShuJuData timeData = mStockVo.getShuJuDataFromList(data[i][0]);
			if (timeData != null && timeData.JieGuo != null && timeData.JieGuo.size() >= 11) {
				float abc = timeData.JieGuo.get(10).floatValue();

				// 不在可见范围内的区间标记只记录起止位置
				if (abc != 0.0f && (i < leftOffX || i >= leftOffY)) {
					mPaint.setStyle(Paint.Style.FILL);
					long kTemp = data[i][3] - mMinValue;
					long kZhuBiao = mMaxValue - mMinValue;
					int markLeft = (int) ((i - leftOffX) * j + chartLeft + m / 2);
					int rectTop = getTopDistance(kTemp, kZhuBiao, topStart, d);

					if (abc > 0) {
						stratTop2 = rectTop;
						stratLeft2 = markLeft;
					} else if (i < leftOffX) {
						stratLeft2 = -1;
						stratTop2 = -1;
						endLeft2 = -1;
					} else if (i >= leftOffY) {
						endLeft = markLeft;
						stopped = true;
						break;
					} else {
						endLeft2 = markLeft;
					}
					continue;
				}
				// A band still open at the last bar, with that bar past the visible range, is
				// closed at the last bar's x so it is drawn up to the chart edge.
				if (stratLeft2 != -1 && endLeft2 == -1 && i == data.length - 1 && abc == 0.0f
						&& i >= leftOffY) {
					endLeft = (int) ((i - leftOffX) * j + chartLeft + m / 2);
					stopped = true;
					break;
				}
			}
			if (timeData != null && timeData.JieGuo != null) {
				float a = timeData.JieGuo.get(0).floatValue();
				int pos = i - leftOffX;
				// The first visible bar seeds the previous point, so its segment has zero length
				// instead of starting from the off-screen previous bar.
				if (pos == 0) {
					// JieGuo[0] is a decimal price. Scaling by 10^decimalLen brings it to the same
					// integer units as the K data, and the sign only picks the color.
					startLine = getTopDistance((int) (Math.abs(a) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue,
							mMaxValue - mMinValue, topStart, d);
					stratLine = (int) (pos * j + m / 2 + chartLeft);
				}
				int offsetX = pos * j;
				float halfWidth = m / 2;
				int left = (int) (offsetX + halfWidth + chartLeft);
				int top = getTopDistance((int) (Math.abs(a) * (int) Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue,
						mMaxValue - mMinValue, topStart, d);
				// A segment is drawn only when both ends fall inside the padded vertical range, so
				// out-of-range values do not produce long diagonal strokes.
				if (startLine >= topStart - mInnerPadding - mBottomInnerPadding
						&& startLine <= getHeight() - bottomNumVertical + mInnerPadding + mBottomInnerPadding
						&& top >= topStart - mInnerPadding - mBottomInnerPadding
						&& top <= getHeight() - bottomNumVertical + mInnerPadding + mBottomInnerPadding) {
					// When a is zero the color from the previous segment is kept.
					if (a > 0) {
						mPaint.setColor(mBDWColorUp);
					} else if (a < 0) {
						mPaint.setColor(mBDWColorDown);
					}
					leftCanvas.drawLine(stratLine, startLine, left, top, mPaint);
				}
				// 记录指标所选日期的位置
				if (Functions.isSameDay(timeData.ShiJian * 1000L, bodunwang)) {
					windowData.type = ZhiBiao.BODUANWANG.getValue();
					windowData.position = a;
					windowData.x = left;
					windowData.y = top;
				}

				if (top >= topStart - mInnerPadding - mBottomInnerPadding && top <= getHeight() - bottomNumVertical + mInnerPadding + mBottomInnerPadding) {
					if (timeData.JieGuo.get(1).floatValue() != 0) {
						Rect rect = new Rect(left - (mBDWBitmapWidth / 2), top + (int)mDip1,
								mBDWBitmapWidth / 2 + left, (int)mDip1 + top + mBDWBitmapWidth);
						// A marker below the point moves above it when it would cross the bottom
						// of the plot, and uses the alternate bitmap.
						if (top + (int)mDip1 + mBDWBitmapWidth > getHeight() - bottomNumVertical) {
							rect = new Rect(left - (mBDWBitmapWidth / 2), top - (int)mDip1
									- mBDWBitmapWidth, mBDWBitmapWidth / 2 + left, top
									- (int)mDip1);
							leftCanvas.drawBitmap(mBDWLBitmap2, null, rect, mPaint);
						} else {
							leftCanvas.drawBitmap(mBDWLBitmap, null, rect, mPaint);
						}
					}
					if (timeData.JieGuo.get(2).floatValue() != 0) {
						Rect rect = new Rect(left - (mBDWBitmapWidth / 2), top - (int)mDip1
								- mBDWBitmapWidth, mBDWBitmapWidth / 2 + left, top - (int)mDip1);
						// A marker above the point flips below it when it would rise past
						// mAvgHeight.
						if (top - (int)mDip1 - mBDWBitmapWidth < mAvgHeight) {
							rect = new Rect(left - (mBDWBitmapWidth / 2), (int)mDip1 + top,
									left + (mBDWBitmapWidth / 2), (int)mDip1 + top + mBDWBitmapWidth);
							leftCanvas.drawBitmap(mBDWDBitmap2, null, rect, mPaint);
						} else {
							leftCanvas.drawBitmap(mBDWDBitmap, null, rect, mPaint);
						}
					}
					if (timeData.JieGuo.get(3).floatValue() != 0) {
						Rect rect = new Rect(left - (mBDWBitmapWidth / 2), (int)mDip1 + top,
								left + (mBDWBitmapWidth / 2), (int)mDip1 + top + mBDWBitmapWidth);
						if ((int)mDip1 + top + mBDWBitmapWidth > getHeight() - bottomNumVertical) {
							rect = new Rect(left - (mBDWBitmapWidth / 2), top - (int)mDip1
									- mBDWBitmapWidth, left + (mBDWBitmapWidth / 2), top
									- (int)mDip1);
							leftCanvas.drawBitmap(mBDWBBitmap2, null, rect, mPaint);
						} else {
							leftCanvas.drawBitmap(mBDWBBitmap, null, rect, mPaint);
						}
					}
					if (timeData.JieGuo.size() >= 11) {
						float c = timeData.JieGuo.get(8).floatValue();
						float d1 = timeData.JieGuo.get(9).floatValue();
						float abc = timeData.JieGuo.get(10).floatValue();
						if (c == 1 || d1 > 0 || abc != 0) {
							rectLeft = offsetX + chartLeft;
							// Collects the y positions of data[i][1..4] for the body rect and the
							// markers.
							for (int t = 0; t < 4; t++) {
								rectY[t] = getTopDistance(data[i][t + 1] - mMinValue, mMaxValue - mMinValue,
										topStart, d);
							}
						}
						if (c == 1) {
							mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
							mPaint.setColor(mBDWAColor);
							mPaint.setStrokeWidth(strokeWidth);
							leftCanvas.drawRect(rectLeft, rectY[0], rectLeft + m, rectY[3],
									mPaint);
						}
						if (d1 > 0) {
							Rect rect = new Rect(left - (mBDWBitmapWidth / 2),
									rectY[2] + (int)mDip1, mBDWBitmapWidth / 2 + left, rectY[2]
											+ (int)mDip1 + mBDWBitmapWidth);
							if (top + (int)mDip1 + mBDWBitmapWidth > getHeight()) {
								rect = new Rect(left - (mBDWBitmapWidth / 2),
										rectY[1] - (int)mDip1 - mBDWBitmapWidth, left
												+ (mBDWBitmapWidth / 2), rectY[1] - (int)mDip1);
								leftCanvas.drawBitmap(mBDWABitmap, null, rect, mPaint);
							} else {
								leftCanvas.drawBitmap(mBDWABitmap2, null, rect, mPaint);
							}

						}
						if (abc != 0) {
							mPaint.setStyle(Paint.Style.FILL);
							int stratLeft = (int) (rectLeft + halfWidth);
							if (abc > 0) {
								stratLeft2 = stratLeft;
								stratTop2 = rectY[2];
							} else {
								// A band is drawn at the height where it opened and runs to this
								// bar's center; it is drawn only if an opening was seen.
								if (stratLeft2 != -1 && stratLeft != -1) {
									mPaint.setColor(mBDWAColor);
									leftCanvas.drawCircle(stratLeft2, stratTop2, mDip1, mPaint);
									leftCanvas.drawCircle(stratLeft, stratTop2, mDip1, mPaint);
									mPaint.setColor(mBDWAColor2);
									mPaint.setStyle(Paint.Style.FILL);
									leftCanvas.drawRect(stratLeft2, stratTop2 - mDip1, stratLeft,
											stratTop2 + mDip1, mPaint);
								}
								stratTop2 = -1;
								stratLeft2 = -1;
								endLeft2 = -1;
							}
						} else {
							// A band still open at the last visible data bar is recorded as ending
							// there and drawn after the loop.
							if (stratLeft2 != -1 && i == data.length - 1) {
								endLeft2 = (int) (offsetX + chartLeft + halfWidth);
							}
						}
					}
				}
				// The current point becomes the start of the next segment, including points that
				// were skipped because they were out of range.
				stratLine = left;
				startLine = top;
			}
		}
		// Without an early stop, the pending end comes from the last data bar (endLeft2).
		if (!stopped) {
			endLeft = endLeft2;
		}
		if (stratLeft2 != -1 && endLeft != -1) {
			mPaint.setColor(mBDWAColor);
			leftCanvas.drawCircle(stratLeft2, stratTop2, mDip1, mPaint);
			leftCanvas.drawCircle(endLeft, stratTop2, mDip1, mPaint);
			mPaint.setColor(mBDWAColor2);
			mPaint.setStyle(Paint.Style.FILL);
			leftCanvas.drawRect(stratLeft2, stratTop2 - mDip1, endLeft, stratTop2 + mDip1, mPaint);
		}
		leftCanvas.restore();
	}
}
