package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.ZJFZUtil;

/**
 * 绘制拓展指标的view
 *
 */
public class KChartLineView extends StockChartBaseView {

	private KChartContainer mHolder;

	private float[] czx;
	private float[] m5; // 5日均线
	private float[] ma17;
	private float[] typ; // 三价求平均
	private float[] cci;

	private StockVo mStockVo;
	private long mMaxValue = Integer.MIN_VALUE;
	private long mMinValue = Integer.MAX_VALUE;

	private int m5ColorRed;
	private int m5ColorBlue;

	private int czxColorGreen;
	private int czxColorPink;

	private float signWidth;
	private float signHeight;

	private int zhuiBgColor;
	private int zhuiColor;
	private int jiBgColor;
	private int jiColor;

	private float mDip1;
	private float mDip1Dot2;
	private float mDip1Dot4;
	private float mDip1Dot6;
	private float mDipDot6;
	private float mDip4;

	private int[] llv37;
	private int[] hhv37;
	private int[] llv55;
	private int[] hhv55;
	private float[] rsv2;
	private float[] rsv3;
	private float[] rsv2sma;
	private float[] rsv3sma;
	private float[] zx;
	private boolean[] filter;
	private Path path = new Path();
	private int[] xLeft;
	private int[] m5y;
	private int[] czxy;
	private boolean[] result;
	private boolean[] zhui;
	private boolean[] ji;

	// ZJFZ指标顶部显示的名称与数值
	private String[][] zjfzValues = { { "M5:", "" }, { "操作线:", "" } };
	private int[] colors = new int[2];

	private void paintZJFZ(int left, int top, int right, int bottom, final Canvas canvas) {
		mStockVo = mHolder.getDataModel();

		int[][] kdatas = mStockVo.getKData();
		int kLineSize = mHolder.getKLineSize();
		int kLineOffset = mStockVo.getKLineOffset();

		int kLineWidth = mHolder.getKLineWidth();
		float lineWidth, signBGWidth;

		signBGWidth = kLineWidth - mDip1;
		// The candle body is at least one dip wide, even for very narrow slots.
		if (signBGWidth < mDip1) {
			signBGWidth = mDip1;
		}

		// Horizontal centre of a candle within its slot, used as the x of line points and badges.
		float drawPointGap = (kLineWidth - mDip1) / 2.0f;
		int innerHeight = getHeight() - top - bottom;

		canvas.save();// 先保存当前画布大小
		// 如果使用了canvas对象的clip属性来切割画布的话，这样所有的绘制都只在这个矩形内进行
		canvas.clipRect(left, top - mDip1, getWidth() - right + (signWidth - signBGWidth) / 2,
				getHeight() - bottom + mDip1);

		int end = kLineSize + kLineOffset;
		end = end > kdatas.length ? kdatas.length : end;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDip1);
		mPaint.setStyle(Paint.Style.FILL);

		int defaultKLineWidth = mHolder.getDefaultKLineWidth();

		float signTextSize = signWidth * 0.67f;
		mPaint.setTextSize(signTextSize);

		// Wick and line thickness grow in steps as the candle width moves away from the default
		// width.
		if (kLineWidth <= defaultKLineWidth - 3) {
			lineWidth = mDipDot6;
		} else if (kLineWidth <= defaultKLineWidth + 4) {
			lineWidth = mDip1;
		} else if (kLineWidth <= defaultKLineWidth + 8) {
			lineWidth = mDip1Dot2;
		} else if (kLineWidth <= defaultKLineWidth + 10) {
			lineWidth = mDip1Dot4;
		} else {
			lineWidth = mDip1Dot6;
		}

		// Buffers are sized to the K data and rebuilt only when the bar count changes, so all
		// indices used in calc stay in range; cancelZJFZ nulls them to force a rebuild.
		if (czx == null || czx.length != kdatas.length) {
			m5 = new float[kdatas.length];
			ma17 = new float[kdatas.length];
			czx = new float[kdatas.length];
			typ = new float[kdatas.length];
			cci = new float[kdatas.length];
			llv37 = new int[kdatas.length];
			hhv37 = new int[kdatas.length];
			llv55 = new int[kdatas.length];
			hhv55 = new int[kdatas.length];
			rsv2 = new float[kdatas.length];
			rsv3 = new float[kdatas.length];
			rsv2sma = new float[kdatas.length];
			rsv3sma = new float[kdatas.length];
			zx = new float[kdatas.length];
			filter = new boolean[kdatas.length];
			xLeft = new int[kdatas.length];
			m5y = new int[kdatas.length];
			czxy = new int[kdatas.length];
			result = new boolean[kdatas.length];
			zhui = new boolean[kdatas.length];
			ji = new boolean[kdatas.length];
		}
		// Every bar is recalculated, not just the visible ones, because the SMA and CROSS helpers
		// read values of earlier indices, so they must be filled in ascending order from index 0.
		for (int i = 0; i < kdatas.length; i++) {
			calc(kdatas, i, 0);
		}

		// The J flag is computed only up to end; bars beyond end keep whatever ji held before, and
		// are never read by the drawing loop below.
		for (int i = 0; i < end; i++) {
			ji[i] = ZJFZUtil.FILTER(filter, result, i, 10);
		}

		// 开、高、低、收价对应的y坐标
		int[] pointsY = new int[4];
		// Starting one bar before the offset fills xLeft, m5y and czxy for index i - 1, so the
		// first visible segment of each line can be drawn from off-screen into the chart.
		for (int i = Math.max(0, kLineOffset - 1); i < end; i++) {

			// 计算各点所在的x坐标
			xLeft[i] = (i - kLineOffset) * kLineWidth + left;

			// 计算M5与操作线各点的y坐标
			if (m5[i] != 0) m5y[i] = getTopDistance2(m5[i] - mMinValue, mMaxValue - mMinValue, top, innerHeight);
			if (czx[i] != 0) czxy[i] = getTopDistance2(czx[i] - mMinValue, mMaxValue - mMinValue, top, innerHeight);

			// 判断是否画转折点
			if (i != 0 && i >= kLineOffset) {
				//这个地方绘制买卖点
				if (zhui[i] || ji[i]) {
					for (int j = 0; j < 4; j++) {
						pointsY[j] = getTopDistance(kdatas[i][j + 1] - mMinValue, mMaxValue - mMinValue, top,
								innerHeight);
					}
					mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					if (zhui[i]) {
						// When a bar is both Z and J, only the Z badge is drawn here, above the
						// high; the J block below draws the candle and puts its badge underneath
						// or above.
						if (ji[i]) {
							mPaint.setColor(zhuiBgColor);
							drawSign(canvas, drawPointGap + xLeft[i], pointsY[1] - mDip4, "Z", false);
						} else {
							mPaint.setColor(zhuiColor);
							mPaint.setStrokeWidth(mDip1);
							canvas.drawRect(xLeft[i], pointsY[0], xLeft[i] + signBGWidth, pointsY[3], mPaint);
							mPaint.setStrokeWidth(lineWidth);
							canvas.drawLine(drawPointGap + xLeft[i], pointsY[1], drawPointGap + xLeft[i], pointsY[2],
									mPaint);

							mPaint.setColor(zhuiBgColor);
							// If a badge under the low would run past the bottom edge, it is
							// flipped above the high instead.
							if (pointsY[2] + signHeight + mDip4 >= getHeight() - bottom) {
								drawSign(canvas, drawPointGap + xLeft[i], pointsY[1] - mDip4, "Z", false);
							} else {
								drawSign(canvas, drawPointGap + xLeft[i], pointsY[2] + mDip4, "Z", true);
							}
						}
					}
					if (ji[i]) {
						mPaint.setColor(jiColor);
						mPaint.setStrokeWidth(mDip1);
						boolean isRise = false;
						// Rise is close above open; on an equal open and close, the bar counts as
						// rising when its close is not below the previous close.
						if (kdatas[i][1] < kdatas[i][4]) {
							isRise = true;
						} else if (kdatas[i][1] == kdatas[i][4]) {
							if (i > 0) {
								isRise = kdatas[i][4] >= kdatas[i - 1][4];
							}
						}
						if (isRise) {
							canvas.drawRect(xLeft[i], pointsY[3], xLeft[i] + signBGWidth, pointsY[0], mPaint);
						} else {
							// The extra pixel keeps a flat falling candle from having zero height.
							canvas.drawRect(xLeft[i], pointsY[0], xLeft[i] + signBGWidth, pointsY[3] + 1, mPaint);
						}
						mPaint.setStrokeWidth(lineWidth);
						canvas.drawLine(drawPointGap + xLeft[i], pointsY[1], drawPointGap + xLeft[i], pointsY[2],
								mPaint);
						mPaint.setColor(jiBgColor);
						if (pointsY[2] + signHeight + mDip4 >= getHeight() - bottom) {
							drawSign(canvas, drawPointGap + xLeft[i], pointsY[1] - mDip4, "J", false);
						} else {
							drawSign(canvas, drawPointGap + xLeft[i], pointsY[2] + mDip4, "J", true);
						}
					}
				}

				// 绘制5日均线与操作线
				mPaint.setStrokeWidth(mDip1);
				mPaint.setTypeface(Typeface.DEFAULT);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				// A zero M5 or operation-line value marks an index too early to have one, so no
				// segment is drawn out of it.
				if (m5[i - 1] != 0) {
					mPaint.setColor(m5[i] >= m5[i - 1] ? m5ColorRed : m5ColorBlue);
					canvas.drawLine(xLeft[i - 1] + drawPointGap, m5y[i - 1], xLeft[i] + drawPointGap, m5y[i], mPaint);
				}
				if (czx[i - 1] != 0) {
					mPaint.setColor(czx[i] < czx[i - 1] ? czxColorGreen : czxColorPink);
					canvas.drawLine(xLeft[i - 1] + drawPointGap, czxy[i - 1], xLeft[i] + drawPointGap, czxy[i],
							mPaint);
				}
			}
		}
		canvas.restore();

		colors[0] = mHolder.getAvgsColors()[0];
		colors[1] = jiBgColor;

		int screenIndex = mHolder.getScreenIndex();

		// Top values show the bar under the cursor when one is selected, otherwise the last bar;
		// the index is clamped to the data length.
		int lastIndex = kdatas.length - 1;
		if (screenIndex != -1) {
			lastIndex = screenIndex + kLineOffset;
		}

		if (lastIndex > kdatas.length - 1) {
			lastIndex = kdatas.length - 1;
		}

		zjfzValues[0][1] = PriceFormatter.format((int) m5[lastIndex], mStockVo.getmDecimalLen());
		zjfzValues[1][1] = PriceFormatter.format((int) czx[lastIndex], mStockVo.getmDecimalLen());
		mHolder.displayTopLayoutIndexDetailByScreenIndex(zjfzValues, colors);
	}

	private void drawSign(Canvas canvas, float x, float y, String sign, boolean signUp) {
		if (signUp) {
			path.reset();
			path.moveTo(x, y);
			// Marker pointing down to (x, y): a thin triangle, a circle with the letter below it,
			// and the text drawn in white over the circle.
			path.lineTo(x - (signWidth / 8), y + (signHeight - signWidth) * 1.1f);
			path.lineTo(x + signWidth / 8, y + (signHeight - signWidth) * 1.1f);
			path.close();
			canvas.drawPath(path, mPaint);
			canvas.drawCircle(x, y + signHeight - (signWidth / 2), signWidth / 2, mPaint);

			mPaint.setColor(Color.WHITE);
			canvas.drawText(sign, x, y + (signHeight - signWidth) + (signWidth - mPaint.getTextSize()) / 3
					- mPaint.getFontMetrics().ascent, mPaint);
		} else {
			path.reset();
			path.moveTo(x, y);
			path.lineTo(x - (signWidth / 8), y - (signHeight - signWidth) * 1.1f);
			path.lineTo(x + signWidth / 8, y - (signHeight - signWidth) * 1.1f);
			path.close();
			canvas.drawPath(path, mPaint);
			canvas.drawCircle(x, y - signHeight + (signWidth / 2), signWidth / 2, mPaint);

			mPaint.setColor(Color.WHITE);
			canvas.drawText(sign, x, y - signHeight + (signWidth - mPaint.getTextSize()) / 3 - mPaint.getFontMetrics()
					.ascent, mPaint);
		}
	}

	void cancelZJFZ() {
		czx = null;
		m5 = null;
		ma17 = null;
		typ = null;
		cci = null;
		llv37 = null;
		hhv37 = null;
		llv55 = null;
		hhv55 = null;
		rsv2 = null;
		rsv3 = null;
		zx = null;
		filter = null;
		xLeft = null;
		m5y = null;
		czxy = null;
		rsv2sma = null;
		rsv3sma = null;
		zhui = null;
		ji = null;
	}

	private void calc(int[][] kdatas, int i, int offset) {
		m5[i] = i >= 4 + offset ? ZJFZUtil.MA(kdatas, i, 5) : 0;

		// 操作线取 MA17 与 2*MA17-前一日MA17 中的较大者
		ma17[i] = i >= 16 + offset ? ZJFZUtil.MA(kdatas, i, 17) : 0;
		// Operation line is 2*MA17 - previous MA17 when that exceeds MA17, otherwise MA17 itself;
		// it starts at index 17 because index 16 is the first non-zero MA17 and the formula reads
		// ma17[i - 1]. Example: MA17 of 100 today and 98 yesterday gives 102.
		czx[i] = i >= 17 + offset ? 2 * ma17[i] - ma17[i - 1] > ma17[i] ? 2 * ma17[i] - ma17[i - 1] : ma17[i] : 0;

		typ[i] = (kdatas[i][2] + kdatas[i][3] + kdatas[i][4]) / 3.0f;
		cci[i] = i >= 13 + offset ? (typ[i] - ZJFZUtil.MA(typ, i, 14))
				/ (0.015f * ZJFZUtil.AVEDEV(typ, i, 14)) : 0;
		// Z needs CCI crossing -185, a close no more than 3% below the previous close, and a close
		// above the open; the index check comes first so kdatas[i - 1] is never read at index 0.
		zhui[i] = i >= 14 + offset && ZJFZUtil.CROSS(cci, i, -185)
				&& kdatas[i][4] * 1.0f / kdatas[i - 1][4] > 0.97f && kdatas[i][4] > kdatas[i][1];
		llv37[i] = ZJFZUtil.LLV(kdatas, i, 37);
		hhv37[i] = ZJFZUtil.HHV(kdatas, i, 37);
		llv55[i] = ZJFZUtil.LLV(kdatas, i, 55);
		hhv55[i] = ZJFZUtil.HHV(kdatas, i, 55);

		// When the 37-bar high equals the low, RSV is set to 0 to avoid dividing by zero.
		rsv2[i] = hhv37[i] == llv37[i] ? 0 : 100.0f * (kdatas[i][4] - llv37[i]) / (hhv37[i] - llv37[i]);
		rsv3[i] = hhv55[i] == llv55[i] ? 0 : 100.0f * (kdatas[i][4] - llv55[i]) / (hhv55[i] - llv55[i]);
		rsv2sma[i] = i > offset ? ZJFZUtil.SMA(rsv2, rsv2sma, i, 5, 1) : 0;
		rsv3sma[i] = i > offset ? ZJFZUtil.SMA(rsv3, rsv3sma, i, 5, 1) : 0;
		zx[i] = i >= 36 + offset ? rsv2sma[i]
				+ ZJFZUtil.STD(kdatas, i, 37, mStockVo.getmDecimalLen()) * 2 : 0;
		// The signal fires on ZX crossing 15 once 37 bars exist, or on the smoothed 55-bar RSV
		// crossing 15 from index 1.
		filter[i] = i > 36 + offset && ZJFZUtil.CROSS(zx, i, 15) || i > 0
				&& ZJFZUtil.CROSS(rsv3sma, i, 15);
		result[i] = filter[i];
	}

	private void paintBoll(int left, int top, int right, int bottom, final Canvas canvas) {
		mStockVo = mHolder.getDataModel();
		int[] color = { mHolder.getAvgsColors()[0], mHolder.getAvgsColors()[0], mHolder.getAvgsColors()[1],
				mHolder.getAvgsColors()[2] };

		int[][] boll = mHolder.getBoll();
		if (boll == null) {
			String[][] items = { { "BOLL", "" }, { "MID:", "-" }, { "UPP:", "--" }, { "LOW:", "--" } };
			mHolder.displayTopLayoutIndexDetailByScreenIndex(items, color);
			return;
		}

		canvas.save();// 先保存当前画布大小
		// 如果使用了canvas对象的clip属性来切割画布的话，这样所有的绘制都只在这个矩形内进行
		canvas.clipRect(left, top - mDip1, getWidth() - right, getHeight() - bottom + mDip1);

		int[][] kdatas = mStockVo.getKData();
		int kLineOffset = mStockVo.getKLineOffset();
		int kLineWidth = mHolder.getKLineWidth();

		int innerHeight = getHeight() - top - bottom;
		int n = AppSettings.getInstance().getIndexParams()[0]; //boll的n值

		for (int k = 0; k < 3; k++) {
			if (!(kdatas.length < n)) {//判断当前数据集合是否满足n天均线的条件
				mPaint.setColor(color[1 + k]);
				int itemDraw = 0;

				// Drawing starts at the first visible bar, but never before n - 1, the first index
				// with a full n-day window.
				int _start = Math.max(kLineOffset, n - 1);
				if (_start <= boll.length && _start >= 0) {
					int pointGap = kLineWidth / 2;
					// BOLL values are scaled by ten relative to prices, so the price range is
					// multiplied by 10 to map them onto the same axis; the formatted values use
					// one extra decimal place for the same reason.
					itemDraw = getTopDistance(boll[_start][k] - mMinValue * 10, (mMaxValue - mMinValue) * 10, top,
							innerHeight);

					// The first segment starts and ends at the same point, because itemDraw is
					// already set to the y of the start bar.
					int drawLeft = (_start - kLineOffset) * kLineWidth + left + pointGap;
					for (; _start < boll.length; _start++) {
						int y = itemDraw;

						itemDraw = getTopDistance(boll[_start][k] - mMinValue * 10,
								(mMaxValue - mMinValue) * 10, top, innerHeight);

						int drawRight = (_start - kLineOffset) * kLineWidth + left + pointGap;
						canvas.drawLine(drawLeft, y, drawRight, itemDraw, mPaint);
						drawLeft = drawRight;
					}
				}
			}
		}
		canvas.restore();

		int screenIndex = mHolder.getScreenIndex();

		int lastIndex = boll.length - 1;
		if (screenIndex != -1) {
			lastIndex = screenIndex + kLineOffset;
		}

		if (lastIndex > boll.length - 1) {
			lastIndex = boll.length - 1;
		}

		int decimalLen = mStockVo.getmDecimalLen() + 1;
		String[][] items = { { "BOLL", "" }, { "MID:", PriceFormatter.format(boll[lastIndex][0], decimalLen) },
				{ "UPP:", PriceFormatter.format(boll[lastIndex][1], decimalLen) },
				{ "LOW:", PriceFormatter.format(boll[lastIndex][2], decimalLen) } };
		mHolder.displayTopLayoutIndexDetailByScreenIndex(items, color);
	}
}
