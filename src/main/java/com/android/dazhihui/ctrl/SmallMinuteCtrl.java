/*
 * Draws a small intraday price line centred on the previous close, with one optional yellow name
 * label at a chosen minute. Callers set the label with setInStockPond and the count of valid
 * points with setDataLen before setData, which finds the label row, keeps the array and patches
 * missing prices in checkPriceNull. onDraw paints the frame, then paintScale fixes max1 and min1
 * symmetrically around closePrice, and paintMinute draws with those bounds. Points are spaced by
 * the array length, so a partly filled session covers only the left part of the width.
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

public class SmallMinuteCtrl {
	public int width, height, x, y;
	private int[][] data;
	/**
	 * Number of valid points: the loops run only this far, while x spacing uses data.length.
	 */
	private int length = 0;
	private int max1 = 0, min1 = 0, closePrice; // 昨收盘
	private int decLen;
	private int[] inTime = null;
	private String[] inName = null;
	/**
	 * Row of the marked minute, or -1 when it was not found.
	 */
	private int inStockPondIndex = -1;
	/**
	 * Chooses the side for scale labels: right-aligned at the right edge while true, left-aligned
	 * at the left edge once false.
	 */
	private boolean isAm = true; // true:上午盘;false:下午盘

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Rectangle rect = null;
	private Bitmap bg;
	private Canvas canvas;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setRect(Rectangle rect) {
		width = rect.getWidth();
		height = rect.getHeight();
		x = rect.getX();
		y = rect.getY();
		this.rect = rect;
		textPaint.setTextSize(Globe.stockPondFontMini);
	}

	public void setInStockPond(String[] name, int[] time) {
		inTime = time;
		inName = name;
	}

	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	public void setDataLen(int len) {
		this.length = len;
	}

	public void setData(int[][] data, int decLen) {
		if (data == null) {
			return;
		}
		this.decLen = decLen;

		// With a length of 0 the array is not kept, and onDraw then paints only the frame.
		if (length > 0) {
			inStockPondIndex = -1;
			// Only the first marked time is used, compared as a formatted time string; if several
			// rows match, the last one wins.
			String str = Functions.getDay_OnlyHM(inTime[0]);
			for (int i = 0; i < length; i++) {
				String timeTmp = Drawer.formatTime(data[i][0]);
				if (str.equals(timeTmp)) {
					inStockPondIndex = i;
				}
			}
			this.data = data;
			checkPriceNull();
		}
	}

	/**
	 * 用相邻价格或昨收价填充无效的价格数据
	 * 
	 */
	private void checkPriceNull() {
		// Example with prices 0, 0, 105, 0 and close 100: the forward pass changes nothing, the
		// backward pass fills rows 1 and 0 with 105, and closePrice fills row 3, giving 105, 105,
		// 105, 100.
		try {
			// Forward pass: copies the previous row's price into each invalid row; any exception
			// ends the pass early and is ignored.
			for (int i = 1; i < data.length - 1; i++) {
				if (data[i] == null)
					continue;
				if (data[i][1] <= 0)
					data[i][1] = data[i - 1][1];
			}
		} catch (Exception e) {
		}
		try {
			// The backward pass fills from the next valid row.
			int next = 0;
			for (int i = data.length - 1; i >= 0; i--) {
				if (data[i] == null)
					continue;
				// next is the price of the nearest later non-null row and is used only when
				// positive.
				if (data[i][1] <= 0 && next > 0)
					data[i][1] = next;
				next = data[i][1];
			}
		} catch (Exception e) {
		}
		// 仍然无效的价格用closePrice来填充
		if (data[0][1] <= 0)
			data[0][1] = closePrice;
		// Rows still at or below zero after both passes take the previous close.
		for (int i = data.length - 1; i > 0; i--) {
			try {
				if (data[i][1] <= 0) {
					data[i][1] = closePrice;
				}
			} catch (Exception e) {
			}
		}
	}

	public void init() {
	}

	public void onDraw(Canvas g) {
		g.save();
		BaseFuction.setClip(x, y - 1, width, height + 2, g);
		paintFrame(g);
		if (length == 0) {
			g.restore();
			return;
		}
		// A non-null middle row means the session has reached its second half, which moves scale
		// labels to the left side.
		if (data[data.length / 2] != null) {
			isAm = false;
		}
		paintScale(g);
		paintMinute(g);
		g.restore();
	}

	private void paintFrame(Canvas g) {
		BaseFuction.mPaint.setColor(0xffc00000);
		BaseFuction.drawRect(x, y, width, height, g);
		BaseFuction.mPaint4.setColor(0xffc00000);
		BaseFuction.drawLine(x, y + height / 2, x + width - 1, y + height / 2, g);
		int[] y1 = { y + height / 4, y + height / 2, y + height * 3 / 4 };
		for (int i = 0; i < y1.length; i++) {
			int yTmp = y1[i];
			for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, yTmp, xTmp, yTmp, g);
			}
		}
		// Dotted vertical line at mid-width, one dot every 3 pixels.
		int x1 = x + width / 2;
		for (int xTmp = y + 1; xTmp <= y + height; xTmp += 3) {
			BaseFuction.drawLine(x1, xTmp, x1, xTmp, g);
		}
	}

	private void paintScale(Canvas g) {
		max1 = Integer.MIN_VALUE;
		min1 = Integer.MAX_VALUE;
		for (int i = 0; i < length; i++) {
			if (data[i][1] > max1) {
				max1 = data[i][1];
			}
			if (data[i][1] < min1) {
				min1 = data[i][1];
			}
		}

		// The scale is symmetric around closePrice; for example, close 1000 with prices from 990
		// to 1030 gives a deviation of 30 and bounds 970 and 1030.
		int max = Math.max(Math.abs(max1 - closePrice), Math.abs(min1
				- closePrice));
		// A minimum deviation of 2 keeps the range at 4 or more, so getY1 never divides by zero.
		max = max < 2 ? 2 : max;
		max1 = closePrice + max;
		min1 = closePrice - max;
		paintY1(g, max1, min1, decLen, true);
	}

	private void paintY1(Canvas g, int max, int min, int decLen, boolean isZhang) {
		for (int i = 0; i < 5; i++) {
			int v = max - (max - min) * i / 4;
			// All five levels with a non-negative value are drawn: red above the close, white at
			// the close and green below.
			if (v >= 0) {
				int yTmp = (height - Globe.stockPondFontMini - 4) * i / 4 + 2;
				String vs = Drawer.format(v, decLen);
				int color;
				if (isZhang) {
					color = i < 2 ? Color.RED : (i == 2 ? Color.WHITE
							: Color.GREEN);
				} else {
					color = Color.RED;
				}
				textPaint.setColor(color);
				if (isAm) {
					BaseFuction.drawStringWithP(vs, x + width - 3, y + yTmp,
							Paint.Align.RIGHT, g, textPaint);
				} else {
					BaseFuction.drawStringWithP(vs, x + 2, y + yTmp,
							Paint.Align.LEFT, g, textPaint);
				}
			}
		}
	}

	private void paintMinute(Canvas g) {
		int x1 = 0;
		int y1 = getY1(data[0][1] - min1, max1 - min1);
		for (int i = 0; i < length; i++) {
			// Example: width 240 with 240 rows gives one pixel per row; with length 120, the line
			// ends at mid-width.
			int xTmp = width * i / data.length;
			int yTmp = getY1(data[i][1] - min1, max1 - min1);
			// The first segment starts and ends at the first point.
			BaseFuction.drawLine(x + x1, y + y1, x + xTmp, y + yTmp,
					Color.WHITE, g);
			x1 = xTmp;
			y1 = yTmp;
		}
		if (inStockPondIndex >= 0) {
			int xTmp = width * inStockPondIndex / data.length;
			int yTmp = getY1(data[inStockPondIndex][1] - min1, max1 - min1);
			int yy = y + yTmp;
			if (yy + Globe.stockPondFontMini > y + height) {
				yy = y + height - Globe.stockPondFontMini;
			}
			int xx = x + xTmp;
			String str = "--" + inName[0];
			int strW = BaseFuction.stringWidthWithSize(str,
					Globe.stockPondFontMini);
			// If "--name" would pass the right edge, the label becomes "name--" and is shifted
			// left to end at the point.
			if (xTmp + strW > width) {
				str = new StringBuilder(String.valueOf(inName[0]))
						.append("--").toString();
				strW = BaseFuction.stringWidthWithSize(str,
						Globe.stockPondFontMini);
				xx = xx - strW;
			}
			bg = Bitmap.createBitmap(strW, (Globe.stockPondFontMini + 2) + 2,
					Bitmap.Config.ARGB_4444);
			canvas = new Canvas(bg);
			paint.setColor(Color.BLACK);
			paint.setAlpha(128);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, strW, Globe.stockPondFontMini, paint);
			int offy = Globe.stockPondFontMini - BaseFuction.TextOffY + 1 + 1;
			paint.setTextSize(Globe.stockPondFontMini);
			paint.setTextAlign(Align.LEFT);
			paint.setColor(Color.YELLOW);
			canvas.drawText(str, 0, offy + 0, paint);
			if (bg != null) {
				BaseFuction.drawBitmap(bg, xx, yy, g);
			}
		}
	}

	/**
	 * Maps value 0 to the bottom row and value equal to range to the top row.
	 */
	private int getY1(int value, int range) {
		return height - 1 - (height - 1) * value / range;
	}

}
