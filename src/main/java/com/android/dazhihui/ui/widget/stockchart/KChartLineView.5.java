package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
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

public class KChartLineView extends StockChartBaseView {

	private KChartContainer mHolder;

	private StockVo mStockVo;

	private int mInnerPadding;

	private int mBottomInnerPadding;

	private int mAvgHeight;

	private int mTextSize;

	private int mMinMaxPriceColor;

    // 除权信号颜色
    private int mExrightsSignalColor;

    // 后复权时的除权信号颜色
    private int mExrightsNoneSignalColor;

    // JYB信号颜色
    private int mKJYBYellow = -409088;
    private int mKJYBGreen = -11206759;

    private long mMaxValue = -2147483648L;
    private long mMinValue = 2147483647L;

    private Rect mRect = new Rect();
    private Path mPath = new Path();

	private float mDip1Dot6;
	private float mDip1Dot4;
	private float mDip1Dot2;
	private float mDip1;
	private float mDipDot6;
	private float mDip6;
	private PathEffect jybBoxEffect;

	private Bitmap jybDrawable;
	private Bitmap jybDrawable2;

	private Bitmap sTopBitmap, bTopBitmap, sBottomBitmap, bBottomBitmap;

	private Bitmap qxzdBitmapRed, qxzdBitmapGreen;

	/**
	 * 画K线及JYB信号
	 */
	private void paintKlineBaseJYB(final int left, final int top, final int right,
			final int bottom, final Canvas canvas) {

		Functions.Log("KChartLineView", "paintKlineJYB");

		// Every exit of this method must pass the matching canvas.restore() at the end, so the
		// clip set below does not leak into later drawing.
		canvas.save();
		final int width = getWidth() - left - right;
		final int height = getHeight() - top - bottom;

		final int klineSize = mHolder.getKLineSize();
		final int offset = mStockVo.getKLineOffset();

		IndicatorManager.getInstance().getMainIndicator();

        // Buy/sell tags are read per bar as bsTag[i][0], with 1 and 0 as the two states; a marker
        // is drawn only where the state changes from the previous bar.
        int[][] bsTag = mStockVo.getBsTag();

		// Each row of kdata holds the bar key at index 0, then open, high, low and close at
		// indices 1 to 4, as used by costYs below.
		int[][] kdata = mStockVo.getKData();
		int klineWidth = mHolder.getKLineWidth();

		// 除权数据
		int[] exrightsId = mStockVo.getExRightsId();
		int exrights = StockVo.getExRights(); // 定义（0:前复权,1:不复权,2:后复权）


		// 求出画图时的小方块宽度
		float rectWidth = klineWidth - mDip1;
		// The body is one dip narrower than the slot so neighbouring bars keep a gap, but never
		// narrower than one dip. For example, with klineWidth 8 and mDip1 2, rectWidth is 6 and
		// halfRectWidth 3.
		if (rectWidth < mDip1) {
			rectWidth = mDip1;
		}
		float halfRectWidth = rectWidth / 2;

		int defaultWidth = mHolder.getDefaultKLineWidth();

		// When signals are shown, the clip grows by both inner paddings above and below, so
		// markers drawn beyond the high or low of edge bars are not cut off.
		if(AppSettings.getInstance().isShowSignal(mStockVo, mHolder)){
		    // 扩大裁剪范围
            canvas.clipRect(left, top - mInnerPadding - mBottomInnerPadding,
                    getWidth() - right, getHeight() - bottom + mInnerPadding + mBottomInnerPadding);
        }else {
            // 剪切画布
            canvas.clipRect(left, top, getWidth() - right, getHeight() - bottom);
        }

		// 计算结束位置
		int endPos = klineSize + offset;
		// klineSize + offset can run past the data on the last page, so the loop end is capped at
		// kdata.length.
		if (endPos > kdata.length) {
			endPos = kdata.length;
		}

		// Row 0 tracks the lowest low and row 1 the highest high: the price, the x of the bar
		// centre and the y of that price. A price of 0 means nothing has been recorded yet.
		int lastLocal[][] = new int[2][3];

		// 判断日k线的宽度设置画笔的大小
		int minWidth = defaultWidth - 3;

		int fontSize = (int) mDip6;
		// Text size steps up with bar width relative to the default width. For example, with
		// defaultWidth 10, a width of 7 or less keeps mDip6, 10 adds 4, 11 to 14 add 8, up to 22
		// add 14, and wider adds 16. Width 8 or 9 matches no tier except the last.
		if (klineWidth <= minWidth) {
			mPaint.setTextSize(fontSize);
		}
		else if (klineWidth == (defaultWidth)) {
			mPaint.setTextSize(fontSize + 4);
		}
		else if (klineWidth <= (defaultWidth + 4)) {
			mPaint.setTextSize(fontSize + 8);
		}
		else if (klineWidth <= (defaultWidth + 12)) {
			mPaint.setTextSize(fontSize + 14);
		}
		else {
			mPaint.setTextSize(fontSize + 16);
		}

		if(KChartUtil.isShowingBS()){
		    // 显示买卖信号时初始化买卖Bitmap
            initBsBitmap();
        }

        mPaint.setTextAlign(Paint.Align.CENTER);

		// JYB信号相关数据
		float signalLine1 = 0;
		float signalLine2 = 0;
		float signalLine5 = 0;
		float signalLine6 = 0;
		float signalLine7 = 0;
		float signalLine8 = 0;
		float signalLine9 = 0;
		float signalLine10 = 0;
		float signalLine11 = 0;
		float signalLine12 = 0;
		float signalLine13 = 0;
		float signalLine14 = 0;
		float signalLine15 = 0;
		float signalLine16 = 0;
		float signalLine17 = 0;
		float signalLine18 = 0;
		float signalLine19 = 0;
		float signalLine20 = 0;
		float signalLine21 = 0;
		float signalLine22 = 0;
		float signalLine23 = 0;
		float signalLine24 = 0;

		// 第一组信号线
		int jygx = 0;
		int jybg = 0;
		int jyjx = 0;
		boolean saveJyJx = false;
		float jyjxtohi = 0;
		int jyjx1 = 0;

		// 第二组信号线
		int jygx2 = 0;
		int jybg2 = 0;
		int jyjx2 = 0;
		boolean saveJyJx2 = false;
		float jyjxtohi2 = 0;
		int jyjx21 = 0;

		// 第三组信号线
		int dayjygx2 = 0;
		int dayjybg2 = 0;
		int dayjyjx2 = 0;
		boolean daySaveJyJx2 = false;
		float dayjyjxtohi2 = 0;
		int dayjyjx21 = 0;

		// 第四组信号线
		int dayjygx7 = 0;
		int dayjybg7 = 0;
		int dayjyjx7 = 0;
		boolean daySavejyjx7 = false;
		float dayjyjxtohi7 = 0;
		int dayjyjx71 = 0;

		boolean showQxzdSignal = checkDrawQxzdSignal();
		// Bars are laid out left to right from offset, one klineWidth slot each, so the bar at
		// offset starts at x = left.
		for (int i = offset; i < endPos; i++) {

			int local = left + (i - offset) * klineWidth;

			// 判断输出涨或跌颜色
			boolean isRising = kdata[i][1] < kdata[i][4] ? true : false;
			if (i > 0) {
				if (kdata[i][1] == kdata[i][4]) {
					isRising = kdata[i][4] >= kdata[i - 1][4] ? true : false;
				}
			}

			DataContent.ShuJuData shuDataSignal = mStockVo
					.getShuJuDataFromList(kdata[i][0]);

			// 获得JYB信号数据
			if (shuDataSignal != null && shuDataSignal.JieGuo != null) {
				if (shuDataSignal.JieGuo.size() == 25) {

					signalLine1 = shuDataSignal.JieGuo.get(1).floatValue();
					signalLine2 = shuDataSignal.JieGuo.get(2).floatValue();
					signalLine5 = shuDataSignal.JieGuo.get(5).floatValue();
					signalLine6 = shuDataSignal.JieGuo.get(6).floatValue();
					signalLine7 = shuDataSignal.JieGuo.get(7).floatValue();
					signalLine8 = shuDataSignal.JieGuo.get(8).floatValue();
					signalLine9 = shuDataSignal.JieGuo.get(9).floatValue();
					signalLine10 = shuDataSignal.JieGuo.get(10).floatValue();
					signalLine11 = shuDataSignal.JieGuo.get(11).floatValue();
					signalLine12 = shuDataSignal.JieGuo.get(12).floatValue();
					signalLine13 = shuDataSignal.JieGuo.get(13).floatValue();
					signalLine14 = shuDataSignal.JieGuo.get(14).floatValue();
					signalLine15 = shuDataSignal.JieGuo.get(15).floatValue();
					signalLine16 = shuDataSignal.JieGuo.get(16).floatValue();
					signalLine17 = shuDataSignal.JieGuo.get(17).floatValue();
					signalLine18 = shuDataSignal.JieGuo.get(18).floatValue();
					signalLine19 = shuDataSignal.JieGuo.get(19).floatValue();
					signalLine20 = shuDataSignal.JieGuo.get(20).floatValue();
					signalLine21 = shuDataSignal.JieGuo.get(21).floatValue();
					signalLine22 = shuDataSignal.JieGuo.get(22).floatValue();
					signalLine23 = shuDataSignal.JieGuo.get(23).floatValue();
					signalLine24 = shuDataSignal.JieGuo.get(24).floatValue();

				}
			}

			int upcolor = isRising ? mHolder.getUpColor() : mHolder.getDownColor();
			mPaint.setColor(upcolor);

			// 开高低收对应的纵坐标
			int costYs[] = new int[4];

			// Vertical positions are scaled between mMinValue and mMaxValue, so these must already
			// hold the visible range before drawing. The initial int extremes give a meaningless
			// scale if they are never set.
			for (int jk = 0; jk < 4; jk++) {
				costYs[jk] = getTopDistance((kdata[i][jk + 1] - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);
			}

			// A bar with an open of 0 gets no wick and no signal icon; its body is still drawn
			// below.
			if (kdata[i][1] != 0) {

				// 影线宽度
				float usedLength = rectWidth;
				if (klineWidth <= minWidth) {
					usedLength = mDipDot6;
				}
				else if (klineWidth <= (defaultWidth + 4)) {
					usedLength = mDip1;
				}
				else if (klineWidth <= (defaultWidth + 8)) {
					usedLength = mDip1Dot2;

				}
				else if (klineWidth <= (defaultWidth + 10)) {
					usedLength = mDip1Dot4;

				}
				else {
					usedLength = mDip1Dot6;
				}

				mPaint.setStrokeWidth(usedLength);
				// The wick is drawn in two parts, open to low and high to close. Together they
				// cover low to high whichever way the bar moved, and the body is drawn over the
				// middle.
				canvas.drawLine(local + halfRectWidth,
						costYs[0], local + halfRectWidth,
						costYs[2], mPaint);

				canvas.drawLine(local + halfRectWidth,
						costYs[1], local + halfRectWidth,
						costYs[3], mPaint);

				mPaint.setStrokeWidth(mDip1);

				Rect ford;

				// signalLine1 places its icon below the low and signalLine2 places its icon above
				// the high. If both are set, only the first is drawn. The icon is drawn at four
				// fifths of the bitmap width, square, centred on the bar.
				if (signalLine1 != 0) {
					Bitmap photo = jybDrawable2;
					int Photohalfwidth = photo.getWidth() * 2 / 5;
					ford = new Rect(
							(int) (local + halfRectWidth - Photohalfwidth),
							costYs[2] + (int) mDip1 * 2, (int) (local
									+ halfRectWidth + Photohalfwidth),
									costYs[2] + (int) mDip1 * 2
									+ photo.getWidth() * 4 / 5);

					canvas.drawBitmap(photo, null, ford, mPaint);
				}
				else if (signalLine2 != 0) {

					Bitmap photo = jybDrawable;
					int Photohalfwidth = photo.getWidth() * 2 / 5;
					ford = new Rect(
							(int) (local + halfRectWidth - Photohalfwidth),
							(costYs[1] - (int) mDip1 * 2
									- photo.getWidth() * 4 / 5),
									(int) (local + halfRectWidth + Photohalfwidth),
									(costYs[1] - (int) mDip1 * 2));

					canvas.drawBitmap(photo, null, ford, mPaint);
				}
			}

			// 第一组信号线
			if (signalLine5 > 0 && (signalLine7 > 0 || signalLine8 > 0)) {
				mPaint.setColor(this.mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine5 * (int) KLineTemp));
				jygx = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				// signalLine7 counts bars back from this one. The solid level is drawn leftwards
				// over (n - 1) slots, so a value of 1 draws no length.
				if (signalLine7 > 0) {
					canvas.drawLine(local + halfRectWidth, jygx,
							local + halfRectWidth - klineWidth
									* (signalLine7 - 1), jygx, mPaint);
				}

				// This remembers where the group started, so that later bars can extend a dashed
				// continuation of the same levels to the right.
				saveJyJx = true;
				jyjx = i;
				jyjxtohi = local + halfRectWidth;
			}

			if (signalLine6 > 0 && signalLine7 > 0) {
				mPaint.setColor(this.mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine6 * (int) KLineTemp));
				jybg = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				canvas.drawLine(local + halfRectWidth,
						jybg, local + halfRectWidth - klineWidth
						* (signalLine7 - 1), jybg, mPaint);

			}

			// The dashed span grows by one bar for each following bar that has no new start,
			// either directly after the start or while signalLine8 stays positive.
			if (i == jyjx + 1 && saveJyJx && signalLine5 == 0
					&& signalLine8 == 0) {
				jyjx1++;
			}
			else if (saveJyJx && signalLine5 == 0 && signalLine8 > 0) {
				jyjx1++;
			}

            // The dashed lines are drawn once the span ends: when signalLine8 drops to 0, or on
            // the last visible bar while it is still 1. The counter and the flag are then cleared
            // so the next start begins fresh. A gx or bg of 0 is taken to mean that level was
            // never set.
            if (jyjx1 != 0 && signalLine8 == 0 || i == endPos - 1 && jyjx1 != 0 && signalLine8 == 1){

				if (jybBoxEffect == null) {
					jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
				}
				mPaint.setColor(mKJYBYellow);
				mPaint.setPathEffect(jybBoxEffect);

                if (jygx != 0) {
                    canvas.drawLine(jyjxtohi, jygx, jyjxtohi + jyjx1
                            * (klineWidth), jygx, mPaint);
                }

                if (jybg != 0) {
                    canvas.drawLine(jyjxtohi, jybg, jyjxtohi + jyjx1
                            * (klineWidth), jybg, mPaint);

                }

				// The dash effect must be cleared at once, or every later wick, body and outline
				// would be drawn dashed.
				mPaint.setPathEffect(null);

				saveJyJx = false;
				jyjx1 = 0;

			}

			// 第二组信号线
			if (signalLine9 > 0 && (signalLine11 > 0 || signalLine12 > 0)) {
				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine9 * (int) KLineTemp));
				jygx2 = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine11 > 0) {
					canvas.drawLine(local + halfRectWidth,
							jygx2, local + halfRectWidth - klineWidth
									* (signalLine11 - 1), jygx2, mPaint);
				}

				saveJyJx2 = true;
				jyjx2 = i;
				jyjxtohi2 = local + halfRectWidth;
			}

			if (signalLine10 > 0 && signalLine11 > 0) {

				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue2 = Math.abs((int)(signalLine10 * (int) KLineTemp));
				jybg2 = getTopDistance((YellowValue2 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);
				canvas.drawLine(local + halfRectWidth,
						jybg2, local + halfRectWidth - klineWidth
						* (signalLine11 - 1), jybg2, mPaint);
			}

			if (i == jyjx2 + 1 && saveJyJx2 && signalLine9 == 0
					&& signalLine12 == 0) {
				jyjx21++;
			}
			else if (saveJyJx2 && signalLine9 == 0 && signalLine12 > 0) {
				jyjx21++;
			}

            if (jyjx21 != 0 && signalLine12 == 0 || i == endPos - 1 && jyjx21 != 0 && signalLine12 == 1){

                if (jybBoxEffect == null) {
                    jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
                }
                mPaint.setColor(mKJYBYellow);
                mPaint.setPathEffect(jybBoxEffect);

                if (jygx2 != 0) {
                    canvas.drawLine(jyjxtohi2, jygx2, jyjxtohi2 + jyjx21
                            * (klineWidth), jygx2, mPaint);
                }

                if (jybg2 != 0) {
                    canvas.drawLine(jyjxtohi2, jybg2, jyjxtohi2 + jyjx21
                            * (klineWidth), jybg2, mPaint);

                }

                mPaint.setPathEffect(null);

                saveJyJx2 = false;
                jyjx21 = 0;

			}

			// 第三组信号线
			if (signalLine13 > 0 && (signalLine15 > 0 || signalLine16 > 0)) {
				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine13 * (int) KLineTemp));
				dayjygx2 = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine15 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjygx2, local + halfRectWidth - klineWidth
									* (signalLine15 - 1), dayjygx2, mPaint);
				}

				daySaveJyJx2 = true;
				dayjyjx2 = i;
				dayjyjxtohi2 = local + halfRectWidth;
			}

			// Unlike the first two groups, this second level is also computed when only
			// signalLine16 is positive, but its solid segment is drawn only when signalLine15 is
			// positive.
			if (signalLine14 > 0 && (signalLine15 > 0 || signalLine16 > 0)) {

				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue2 = Math.abs((int)(signalLine14 * (int) KLineTemp));
				dayjybg2 = getTopDistance((YellowValue2 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine15 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjybg2, local + halfRectWidth - klineWidth
							* (signalLine15 - 1), dayjybg2, mPaint);
				}

			}

			if (i == dayjyjx2 + 1 && daySaveJyJx2 && signalLine13 == 0
					&& signalLine16 == 0) {
				dayjyjx21++;
			}
			else if (daySaveJyJx2 && signalLine13 == 0 && signalLine16 > 0) {
				dayjyjx21++;
			}

            if (dayjyjx21 != 0 && signalLine16 == 0 || i == endPos - 1 && dayjyjx21 != 0 && signalLine16 == 1){

                if (jybBoxEffect == null) {
                    jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
                }
                mPaint.setColor(mKJYBYellow);
                mPaint.setPathEffect(jybBoxEffect);

                if (dayjygx2 != 0) {
                    canvas.drawLine(dayjyjxtohi2, dayjygx2, dayjyjxtohi2
                            + dayjyjx21 * (klineWidth), dayjygx2,
                            mPaint);
                }

                if (dayjybg2 != 0) {
                    canvas.drawLine(dayjyjxtohi2, dayjybg2, dayjyjxtohi2
                            + dayjyjx21 * (klineWidth), dayjybg2,
                            mPaint);

                }

                mPaint.setPathEffect(null);

                daySaveJyJx2 = false;
                dayjyjx21 = 0;

            }

			// 第四组信号线
			if (signalLine17 > 0 && (signalLine19 > 0 || signalLine20 > 0)) {
				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue1 = Math.abs((int)(signalLine17 * (int) KLineTemp));
				dayjygx7 = getTopDistance((YellowValue1 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine19 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjygx7, local + halfRectWidth - klineWidth
							* (signalLine19 - 1), dayjygx7, mPaint);
				}

				daySavejyjx7 = true;
				dayjyjx7 = i;
				dayjyjxtohi7 = local + halfRectWidth;
			}

			if (signalLine18 > 0 && (signalLine19 > 0 || signalLine20 > 0)) {

				mPaint.setColor(mKJYBYellow);
				final float KLineTemp = (float) Math.pow(10,mStockVo.getmDecimalLen());
				final int YellowValue2 = Math.abs((int)(signalLine18 * (int) KLineTemp));
				dayjybg7 = getTopDistance((YellowValue2 - this.mMinValue),
						(this.mMaxValue - this.mMinValue), top, height);

				if (signalLine19 > 0) {
					canvas.drawLine(local + halfRectWidth,
							dayjybg7, local + halfRectWidth - klineWidth
							* (signalLine19 - 1), dayjybg7, mPaint);
				}
			}

			if (i == dayjyjx7 + 1 && daySavejyjx7 && signalLine17 == 0
					&& signalLine20 == 0) {
				dayjyjx71++;
			}
			else if (daySavejyjx7 && signalLine17 == 0 && signalLine20 > 0) {
				dayjyjx71++;
			}

            if (dayjyjx71 != 0 && signalLine20 == 0 || i == endPos - 1 && dayjyjx71 != 0 && signalLine20 == 1){

                if (jybBoxEffect == null) {
                    jybBoxEffect = new DashPathEffect(new float[] { 8, 8 }, 0);
                }
                mPaint.setColor(mKJYBYellow);
                mPaint.setPathEffect(jybBoxEffect);

                if (dayjygx7 != 0) {
                    canvas.drawLine(dayjyjxtohi7, dayjygx7, dayjyjxtohi7
                            + dayjyjx71 * (klineWidth), dayjygx7,
                            mPaint);
                }

                if (dayjybg7 != 0) {
                    canvas.drawLine(dayjyjxtohi7, dayjybg7, dayjyjxtohi7
                            + dayjyjx71 * (klineWidth), dayjybg7, mPaint);

                }

                mPaint.setPathEffect(null);

                daySavejyjx7 = false;
                dayjyjx71 = 0;

            }

			mPaint.setColor(upcolor);

			// 记录最低价与最高价
			if (lastLocal[0][0] == 0 || lastLocal[0][0] >= kdata[i][3]) {
				lastLocal[0][0] = kdata[i][3];
				lastLocal[0][1] = (int) (local + halfRectWidth);
				lastLocal[0][2] = costYs[2];
			}

			if (lastLocal[1][0] == 0 || lastLocal[1][0] <= kdata[i][2]) {
				lastLocal[1][0] = kdata[i][2];
				lastLocal[1][1] = (int) (local + halfRectWidth);
				lastLocal[1][2] = costYs[1];
			}

			// 输出颜色柱
			if (isRising) {
				// 输出红柱
				int RisingHeight = costYs[0] - costYs[3];
				if (RisingHeight == 0) {
					RisingHeight = 1;
				}

				int lineWith = 0;
				int space = 0;
				mPaint.setColor(upcolor);
				// Bodies of one dip or less are filled, because a stroked outline would not fit.
				// Wider rising bodies are drawn hollow and inset by 1 on the left and right.
				if (rectWidth <= mDip1) {
					mPaint.setStyle(Paint.Style.FILL);
				}
				else {
					if (rectWidth - 1 > 0) {
						lineWith = 1;
						space = 1;
					}
					mPaint.setStyle(Paint.Style.STROKE);
				}

				// signalLine21 and 24 fill the body yellow or green. signalLine22 and 23 only
				// recolour the hollow outline. The order of the checks sets the priority when
				// several are set.
				if (signalLine21 == 1) {
					mPaint.setColor(mKJYBYellow);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(
							local + lineWith,
							costYs[3],
							local + rectWidth - space,
							costYs[3] + RisingHeight,
							mPaint);
				}
				else if (signalLine24 == 1) {
					mPaint.setColor(mKJYBGreen);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(
							local + lineWith,
							costYs[3],
							local + rectWidth - space,
							costYs[3] + RisingHeight,
							mPaint);

				}
				else {
					if (signalLine22 == 1) {
						mPaint.setColor(mKJYBGreen);
					}
					else if (signalLine23 == 1) {
						mPaint.setColor(mKJYBYellow);
					}

					mPaint.setStrokeWidth(mDip1);
					canvas.drawRect(
							local + lineWith,
							costYs[3],
							local + rectWidth - space,
							costYs[3] + RisingHeight,
							mPaint);
				}

                // The style is reset to FILL so the bitmaps and the later shapes are not affected
                // by the STROKE set for the hollow body.
                mPaint.setStyle(Paint.Style.FILL);

                if(KChartUtil.isShowingBS()) {

                    // 判断是否显示买卖信号
                    if (bsTag == null) {
                        // This continue skips the rest of the loop body for this bar, including
                        // the ex-rights mark and the qxzd icons. This happens only while buy/sell
                        // tags are shown.
                        continue;
                    }
                    if (i >= bsTag.length) {
                        continue;
                    }

                    mPaint.setTypeface(Typeface.DEFAULT_BOLD);

                    // nextI holds the previous bar's tag, and -1 for the first bar, so the first
                    // visible bar of the data never gets a marker.
                    int nextI = -1;
                    if (i > 0) {
                        nextI = bsTag[i - 1][0];
                    }

                    if (bsTag[i][0] == 1
                            && nextI == 0) {
                        Bitmap photo = bBottomBitmap;

                        // The buy marker goes below the low if it fits above the bottom of the
                        // chart; otherwise it is moved above the high.
                        if(costYs[2] + photo.getHeight() + mDip1 * 2 < getHeight() - bottom){
                            canvas.drawBitmap(this.bBottomBitmap,
                                    local + halfRectWidth - photo.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.bTopBitmap,
                                    local + halfRectWidth - bTopBitmap.getWidth() / 2.0f,
                                    costYs[1] - bTopBitmap.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }
                    } else if (bsTag[i][0] == 0
                            && nextI == 1) {
                        Bitmap photo = sTopBitmap;
                        // The sell marker goes above the high unless it would reach into the band
                        // of height mAvgHeight at the top; then it is moved below the low.
                        if(costYs[1] - photo.getHeight() - mDip1 * 2 > mAvgHeight){
                            canvas.drawBitmap(this.sTopBitmap,
                                    local + halfRectWidth - photo.getWidth() / 2.0f,
                                    costYs[1] - photo.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.sBottomBitmap,
                                    local + halfRectWidth - sBottomBitmap.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }
                    }
                    mPaint.setTypeface(Typeface.DEFAULT);
                }
			}
			else {
				// 输出阴线

				mPaint.setStyle(Paint.Style.FILL);
				if (signalLine21 == 1) {
					mPaint.setColor(mKJYBYellow);
					mPaint.setStyle(Paint.Style.FILL);
					// Falling bodies span open to close with one extra pixel, so a flat falling
					// bar is still visible.
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);

				}
				else if (signalLine24 == 1) {
					mPaint.setColor(mKJYBGreen);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);

				}
				else if (signalLine22 == 1) {
					mPaint.setColor(mKJYBGreen);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mDip1);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);

				}
				else if (signalLine23 == 1) {

					mPaint.setColor(mKJYBYellow);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(mDip1);
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);
				}
				else {
					canvas.drawRect(local, costYs[0],
							local + rectWidth, costYs[3] + 1, mPaint);
				}

				if(KChartUtil.isShowingBS()){

                    // 判断是否显示BS
                    if (bsTag == null || i >= bsTag.length) {
                        continue;
                    }

                    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    int nextI = -1;
                    if (i > 0) {
                        nextI = bsTag[i - 1][0];
                    }

                    if (bsTag[i][0] == 1
                            && nextI == 0) {

                        Bitmap photo = bBottomBitmap;

                        if(costYs[2] + photo.getHeight() + mDip1 * 2 < getHeight() - bottom){
                            // On falling bars some markers are centred on (klineWidth - 1) / 2
                            // rather than halfRectWidth, so their x can differ slightly from the
                            // rising-bar case.
                            canvas.drawBitmap(this.bBottomBitmap,
                                    local + ((klineWidth - 1) >> 1) - photo.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.bTopBitmap,
                                    local + halfRectWidth - bTopBitmap.getWidth() / 2.0f,
                                    costYs[1] - bTopBitmap.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }
                    } else if (bsTag[i][0] == 0
                            && nextI == 1) {

                        Bitmap photo = sTopBitmap;

                        if(costYs[1] - photo.getHeight() - mDip1 * 2 > mAvgHeight){
                            canvas.drawBitmap(this.sTopBitmap,
                                    local + ((klineWidth - 1) >> 1) - photo.getWidth() / 2.0f,
                                    costYs[1] - photo.getHeight() - mDip1 * 2,
                                    this.mPaint);
                        }else {
                            canvas.drawBitmap(this.sBottomBitmap,
                                    local + ((klineWidth - 1) >> 1) - sBottomBitmap.getWidth() / 2.0f,
                                    costYs[2] + mDip1 * 2,
                                    this.mPaint);
                        }
                    }
                    mPaint.setTypeface(Typeface.DEFAULT);
                }
			}

			// 输出除权信息
			if (exrightsId != null) {
				if (i < exrightsId.length) {
					mPaint.setStyle(Paint.Style.FILL);
					if (exrightsId[i] == 1) {

						// The ex-rights mark is a triangle with side defaultWidth + 5, sitting on
						// the bottom edge of the chart area. For example, a default width of 10
						// gives a side of 15 and a half of 7.
						int sign_d = defaultWidth + 5;
						final int halfSignd = sign_d >> 1;
						int x = local + halfSignd;
						int y = height + 1 + top;

						mPath.reset();

						// The way the triangle points shows the adjustment mode: upward for 2, a
						// left-pointing tip for 0, and a right-pointing tip for any other value.
						if (exrights == 2) {
							// 后复权
							mPaint.setColor(mExrightsNoneSignalColor);
							mPath.moveTo(x, y - sign_d);
							mPath.lineTo(x - halfSignd, y);
							mPath.lineTo(x + halfSignd, y);

							mPath.lineTo(x, y - sign_d);
							canvas.drawPath(mPath, mPaint);
						}
						else if (exrights == 0) {
							// 前复权
							mPaint.setColor(mExrightsSignalColor);

							mPath.moveTo(x - halfSignd, y - halfSignd);
							mPath.lineTo(x + halfSignd, y - sign_d);
							mPath.lineTo(x + halfSignd, y);

							mPath.lineTo(x - halfSignd, y - halfSignd);
							canvas.drawPath(mPath, mPaint);
						}
						else {
							// 不复权
							mPaint.setColor(mExrightsSignalColor);

							mPath.moveTo(x + halfSignd, y - halfSignd);
							mPath.lineTo(x - halfSignd, y - sign_d);
							mPath.lineTo(x - halfSignd, y);

							mPath.lineTo(x + halfSignd, y - halfSignd);

							canvas.drawPath(mPath, mPaint);
						}

					}
				}
			}

			// Only bars whose qxzd result has more than 9 entries are considered. A 1 at index 6
			// draws the red icon below the low, and a 1 at index 8 draws the green icon above the
			// high. The bitmaps are created on first use.
			if(showQxzdSignal){
			    DataContent.ShuJuData qxzdSignal = mStockVo.getQxzdData().getShuJuData(i);
			    if(qxzdSignal != null && qxzdSignal.JieGuo != null){
			        if(qxzdSignal.JieGuo.size() > 9){
			            if(qxzdSignal.JieGuo.get(6).floatValue() == 1){
			                if(qxzdBitmapRed == null){
			                    this.initQxzdBitmap();
                            }
                            canvas.drawBitmap(qxzdBitmapRed,
                                    local + halfRectWidth - qxzdBitmapRed.getWidth() / 2,
                                    costYs[2] + mDip1 * 2,this.mPaint);
                        }
			            if(qxzdSignal.JieGuo.get(8).floatValue() == 1){
                            if(qxzdBitmapGreen == null){
                                this.initQxzdBitmap();
                            }
                            canvas.drawBitmap(qxzdBitmapGreen,
                                    local + halfRectWidth - qxzdBitmapGreen.getWidth() / 2,
                                    costYs[1] - qxzdBitmapGreen.getHeight() - mDip1 * 2,this.mPaint);
                        }
                    }
                }
            }

		}

		mPaint.setStyle(Paint.Style.FILL);

		// 输出最高与最低价格点
		final int maxWidth = width;
		{

			// The typeface is saved and restored around the medium font, so the paint keeps its
			// original typeface for later draws.
			Typeface currentTypeface = mPaint.getTypeface();
			FontManager.getInstance().applyMediumFont(mPaint);

			// 输出最低价位置
			final int offsetWidth = (int) getResources().getDimension(R.dimen.dip15);
			// If no bar was recorded, both extreme slots are still 0 and the labels are drawn at x
			// 0, y 0.
			String strLastInfo = PriceFormatter.formatPrice(lastLocal[0][0], mStockVo.getmDecimalLen());

			mPaint.setTextSize(mTextSize);
			int maxTmp = offsetWidth;
			mPaint.getTextBounds(strLastInfo, 0, strLastInfo.length(), mRect);
			int lastLength = mRect.width();

			mPaint.setColor(mMinMaxPriceColor);
			int fontsize = mTextSize;

			// The label goes to the right of the extreme when the text and the 15dp leader line
			// fit within the chart width; otherwise it goes on the left with right-aligned text.
			// maxWidth is measured from 0, while the bar x includes left.
			if ((lastLength + maxTmp + lastLocal[0][1]) < maxWidth) {

				// The leader for the low slants upward by half a font size and the text sits above
				// the low. The leader for the high slants downward and its text sits just below
				// the high, so neither label covers its bar.
				canvas.drawLine(lastLocal[0][1], lastLocal[0][2], lastLocal[0][1]
						+ maxTmp, lastLocal[0][2]
								- (fontsize / 2), mPaint);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(
						strLastInfo,
						lastLocal[0][1] + maxTmp,
						lastLocal[0][2] - fontsize * 1.5f - mPaint.getFontMetrics().ascent, mPaint);
			}
			else {
				canvas.drawLine(lastLocal[0][1], lastLocal[0][2], lastLocal[0][1]
						- maxTmp, lastLocal[0][2]
								- (fontsize / 2), mPaint);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(
						strLastInfo,
						lastLocal[0][1] - maxTmp,
						lastLocal[0][2] - fontsize * 1.5f - mPaint.getFontMetrics().ascent, mPaint);
			}

			// 输出最高价位置
			strLastInfo = PriceFormatter.formatPrice(lastLocal[1][0], mStockVo.getmDecimalLen());
			mPaint.getTextBounds(strLastInfo, 0, strLastInfo.length(), mRect);

			int strLength = mRect.width();

			if ((strLength + maxTmp + lastLocal[1][1]) < maxWidth) {
				canvas.drawLine(lastLocal[1][1], lastLocal[1][2],
						lastLocal[1][1] + maxTmp, lastLocal[1][2]
								+ fontsize / 2, mPaint);
				mPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(strLastInfo, maxTmp + lastLocal[1][1],
						lastLocal[1][2]
								+ 1 - mPaint.getFontMetrics().ascent, mPaint);
			}
			else {
				canvas.drawLine(lastLocal[1][1], lastLocal[1][2],
						lastLocal[1][1] - maxTmp, lastLocal[1][2]
								+ fontsize / 2, mPaint);
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(
						strLastInfo,
						lastLocal[1][1] - maxTmp,
						lastLocal[1][2] + 1 - mPaint.getFontMetrics().ascent, mPaint);
			}
			mPaint.setTypeface(currentTypeface);

		}
		// This restore undoes the clip set near the start. Note that the continue statements above
		// skip only the per-bar work and never reach past this point.
		canvas.restore();
	}



}
