/*
 * Draws a small daily candlestick chart inside the rectangle given to setRect, and marks up to two
 * chosen days with a yellow name label. Callers use setRect, then setInStockPond, then setData,
 * because setData reads the marked dates and init derives the bar count from the width. onDraw
 * paints the frame, and paintScale then finds the price range in max1 and min1, which paintKLine
 * reads to place bars and labels. Only the bars that fit are drawn, from offset to the end of
 * kl_data, so the newest days are kept.
 */
package com.android.dazhihui.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class SmallKLineCtrl {
	/**
	 * Pixel pitch of one candle; init divides the plot width by it to get how many bars fit.
	 */
	private int klineWidth = 9;
	public int width, height, x, y;
	private int[][] kl_data; // 第一列为日期,其后依次为开、高、低、收
	private int max1 = 0, min1 = 0; // 上下限(日线图)
	/**
	 * offset is the first drawn bar index, scaleWidth is the left column that holds the price
	 * labels, and candleCenterOffset puts the wick inside each candle slot.
	 */
	private int offset, plotWidth, scaleWidth, size, candleCenterOffset;
	private int decLen;
	/**
	 * One slot per looked-up marked date, holding the matching bar index or -1; it is null when no
	 * date matched, which turns off label drawing.
	 */
	private int[] inStockPondIndex = null;
	/** 自选股的日期，最多两个 */
	private int[] inTime = null;
	private String[] inName = null;

	private boolean hasInName = false; //判断是否已经显示自选股文字
	private int[] inXY = new int[4]; // 记录自选股文字出现的位置，依次是x,y,w,h
	private Bitmap bg;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Rectangle rect = null;
	private Canvas canvas;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setRect(Rectangle rect) {
		width = rect.getWidth();
		height = rect.getHeight();
		x = rect.getX();
		y = rect.getY();
		this.rect = rect;
	}

	/**
	 * Reads inTime whenever data is non-empty, so setInStockPond must come first; an empty array
	 * leaves kl_data unchanged but still reruns init.
	 */
	public void setData(int[][] data, int decLen) {
		if (data == null) {
			return;
		}
		this.decLen = decLen;

		if (data.length > 0) {
			// At most two marked dates are looked up; inStockPondIndex[j] keeps the bar index
			// matching inTime[j], or -1 if that date was not found.
			int len = inTime.length > 2 ? 2 : inTime.length;
			inStockPondIndex = new int[len];
			java.util.Arrays.fill(inStockPondIndex, -1);
			String str[] = new String[len];
			for (int i = 0; i < len; i++) {
				// Marked days and bar dates are compared as formatted day strings, so both
				// formatters must yield the same text for the same day.
				str[i] = Functions.getDay_OnlyMD(inTime[i]);
			}
			int index = 0;
			for (int i = 0; i < data.length; i++) {
				String dayTmp = Drawer.formatTime3(data[i][0]);
				for (int j = 0; j < str.length; j++) {
					if (dayTmp.equals(str[j])) {
						inStockPondIndex[j] = i;
						index++;
						break;
					}
				}
				// Stops scanning once as many matches as marked dates have been found.
				if (index >= len) {
					break;
				}
			}

			if (index == 0) {
				inStockPondIndex = null;
			}
			kl_data = data;
		}
		init();
	}

	public void init() {
		// Example: width 200 and font 10 give scaleWidth 43, plotWidth 156, size 17 (156/9) and
		// candleCenterOffset 3, so with 40 bars offset is 23.
		scaleWidth = Globe.stockPondFontMini * 4 + 3;
		plotWidth = width - scaleWidth - 1;
		size = plotWidth / klineWidth;
		candleCenterOffset = klineWidth / 2 - 1;
		if (kl_data != null)
			offset = Math.max(0, kl_data.length - size);
		textPaint.setTextSize(Globe.stockPondFontMini);
	}

	public void onDraw(Canvas g) {
		g.save();
		// The clip reaches one pixel above and below the frame.
		BaseFuction.setClip(x, y - 1, width, height + 2, g);
		paintFrame(g);
		if (kl_data == null) {
			g.restore();
			return;
		}

		// paintScale must run first, because paintKLine maps prices with the max1 and min1 it
		// sets.
		paintScale(g);
		paintKLine(g);
		g.restore();
	}

	public void setInStockPond(String[] name, int[] time) {
		inTime = time;
		inName = name;
	}

	private void paintFrame(Canvas g) {
		BaseFuction.fillRect(x, y, width, height, Color.BLACK, g);
		BaseFuction.drawRect(x, y, width, height, 0xffc00000, g);
		BaseFuction.mPaint4.setColor(0xffc00000);
		BaseFuction.drawLine(x + scaleWidth - 1, y, x + scaleWidth - 1, y
				+ height, g);

		BaseFuction.mPaint4.setColor(0xffa00000);
		int[] y1 = { y + height / 4, y + height / 2, y + height * 3 / 4 };
		for (int i = 0; i < y1.length; i++) {
			int yTmp = y1[i];
			for (int xTmp = x + scaleWidth + 1; xTmp < x + width - 1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
	}

	private void paintKLine(Canvas g) {
		g.save();
		// Reset on each draw so the first label drawn defines the box that later labels are
		// checked against.
		hasInName = false;
		int inId = 0;
		BaseFuction.setClip(x, y, width, height, g);
		for (int i = offset; i < kl_data.length; i++) {
			int xTMp = scaleWidth + (i - offset) * klineWidth;
			boolean isRise = kl_data[i][1] <= kl_data[i][4] ? true : false;
			int color = isRise ? Color.RED : Color.CYAN;
			BaseFuction.mPaint.setColor(color);
			BaseFuction.mPaint4.setColor(color);
			// y1 holds the y of open, high, low and close in that order; a higher price gets a
			// smaller y.
			int[] y1 = new int[4];
			for (int n = 0; n < 4; n++) {
				y1[n] = getY1(kl_data[i][n + 1] - min1, max1 - min1);
			}

			// The two strokes run from open to low and from high to close, which together span the
			// whole high-low range whichever way the bar moved.
			BaseFuction.drawLine(x + xTMp + candleCenterOffset, y + y1[0], x
					+ xTMp + candleCenterOffset, y + y1[2], g);
			BaseFuction.drawLine(x + xTMp + candleCenterOffset, y + y1[1], x
					+ xTMp + candleCenterOffset, y + y1[3], g);
			// A rising bar is a hollow box from close down to open; a falling bar is filled from
			// open down to close, one pixel taller so the close row is included.
			if (isRise) {
				int ww = klineWidth - 2;
				ww = ww <= 0 ? 1 : ww;
				BaseFuction.drawRect(x + xTMp, y + y1[3], ww, y1[0] - y1[3],
						color, g);
			} else {
				BaseFuction.fillRect(x + xTMp, y + y1[0], klineWidth - 1, y1[3]
						- y1[0] + 1, color, g);
			}
		}

		// A second pass draws labels after all candles so no later candle covers them.
		if (inStockPondIndex != null) {
			for (int i = offset; i < kl_data.length; i++) {
				for (int j = 0; j < inStockPondIndex.length; j++) {
					if (i == inStockPondIndex[j]) {
						int xTMp = scaleWidth + (i - offset) * klineWidth;
						boolean isRise = kl_data[i][1] <= kl_data[i][4] ? true
								: false;
						int[] y1 = new int[4];
						for (int n = 0; n < 4; n++) {
							y1[n] = getY1(kl_data[i][n + 1] - min1, max1 - min1);
						}

						int xx = 0;
						int yy = 0;
						// The label is anchored at the top of the body: close for a rising bar,
						// open for a falling one.
						if (isRise) {
							xx = x + xTMp;
							yy = y + y1[3];
						} else {
							xx = x + xTMp;
							yy = y + y1[0];
						}
						// Keeps the label inside the bottom edge.
						if (yy + Globe.stockPondFontMini > y + height) {
							yy = y + height - Globe.stockPondFontMini;
						}
						paintInName(inName[j], xx + klineWidth / 2, yy, g);
						inId++;
					}
				}
				// Stops once as many labels have been drawn as there are index slots.
				if (inId >= inStockPondIndex.length) {
					break;
				}
			}
		}
		g.restore();
	}

	/**
	 * 绘制自选股名称
	 * @param g
	 */
	private void paintInName(String name, int x, int y, Canvas g) {
		// The label normally reads "--name" to the right of the anchor; if that passes the right
		// edge it becomes "name--" and ends at the anchor.
		int strW = BaseFuction.stringWidthWithSize("--" + name,
				Globe.stockPondFontMini);
		String text = "";
		if (x + strW > this.x + width) {
			text = new StringBuilder(String.valueOf(name)).append("--")
					.toString();
			x = x - strW;
		} else {
			text = "--" + name;
		}
		strW = BaseFuction.stringWidthWithSize(text, Globe.stockPondFontMini);
		// When C_R2R returns true for the first label's stored box and this one, the label moves
		// one font height below the first, or above it if below would pass the bottom.
		if (hasInName && BaseFuction.C_R2R(inXY[0], inXY[1], inXY[2], inXY[3],
				x, y, strW, Globe.stockPondFontMini)) {
			y = inXY[1] + Globe.stockPondFontMini;
			if (y + Globe.stockPondFontMini > this.y + height) {
				y = inXY[1] - Globe.stockPondFontMini;
			}
		}
		// Half-transparent black backing one font high, in a bitmap the text width wide and two
		// pixels taller than font plus two.
		bg = Bitmap.createBitmap(strW, (Globe.stockPondFontMini + 2) + 2,
				Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bg);
		paint.setColor(Color.BLACK);
		paint.setAlpha(128);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, strW, Globe.stockPondFontMini, paint);
		// Text baseline inside the bitmap, lowered by font size minus TextOffY plus two.
		int offy = Globe.stockPondFontMini - BaseFuction.TextOffY + 1 + 1;
		paint.setTextSize(Globe.stockPondFontMini);
		paint.setTextAlign(Align.LEFT);
		paint.setColor(Color.YELLOW);
		canvas.drawText(text, 0, offy + 0, paint);
		// Only the first label's position is recorded.
		if (!hasInName) {
			hasInName = true;
			inXY[0] = x;
			inXY[1] = y;
			inXY[2] = strW;
			inXY[3] = Globe.stockPondFontMini;
		}
		if (bg != null) {
			BaseFuction.drawBitmap(bg, x, y - 2, g);
		}
	}

	private void paintScale(Canvas g) {
		// The range comes from the high (column 2) and low (column 3) of the visible bars only.
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		for (int i = offset; i < kl_data.length; i++) {
			if (kl_data[i][2] > max1) {
				max1 = kl_data[i][2];
			}
			if (kl_data[i][3] < min1) {
				min1 = kl_data[i][3];
			}
		}
		// Widens the range to at least 4 so getY1 never divides by zero; for example, max 100 and
		// min 98 become 100 and 96.
		if (max1 - min1 < 4) {
			min1 = max1 - 4;
		}

		paintY1(g, max1, min1, decLen, false);
	}

	private void paintY1(Canvas g, int max, int min, int decLen, boolean isZhang) {
		for (int i = 0; i < 5; i++) {
			// Example: max 120 and min 80 give 120, 110, 100, 90 and 80; only the three inner
			// values are drawn, at quarter heights.
			int v = max - (max - min) * i / 4;
			if (v >= 0 && i != 0 && i != 4) {
				int yTmp = y + 2 + (height - Globe.stockPondFontMini - 4) * i
						/ 4;
				String vs = Drawer.format(v, decLen);
				int color;
				if (isZhang) {
					color = i < 2 ? 0xff0000 : (i == 2 ? Color.WHITE
							: Color.GREEN);
				} else {
					color = Color.RED;
				}
				textPaint.setColor(color);
				BaseFuction.drawStringWithP(vs, x + scaleWidth - 3, yTmp,
						Paint.Align.RIGHT, g, textPaint);
			}
		}
	}

	/**
	 * Maps value 0 to the bottom row (height-1) and value equal to range to row 0; with height
	 * 101, half the range gives 50.
	 */
	private int getY1(int value, int range) {
		return height - 1 - (height - 1) * value / range;
	}

}
