/*
 * Draws a panel of big-order statistics from the top down: a header with buy and sell order
 * totals, a four-row table of counts by order size, and a pie made of two half circles with buy on
 * the left and sell on the right. A legend sits beside each half of the pie, and a footer row
 * holds two further counts. Callers feed it through setmAmount, setBigBuy, setBigSell and
 * setstockBigTrade. setstockBigTrade turns the shared stockBigTrade array into sector angles and
 * per-size counts, so mAmount must already be set when it runs. setRect fixes the pixel metrics
 * that onDraw later reads through paintTable, paintArc and paintLegend, and every paint call
 * overwrites colour or text size on static paints held by BaseFuction.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class ListTable extends Control {
	/**
	 * mArcSize is the side of the square holding the pie, mRectSize the side of a legend swatch,
	 * mSpace the vertical step between legend rows and mSpaceHeight the height of one table row;
	 * all stay 0 until setRect runs.
	 */
	private int mArcSize = 0, mRectSize = 0, mSpace, mSpaceHeight;
	/**
	 * Indices 0 to 3 are the left (red) half and 4 to 7 the right (green) half; the array stays
	 * null until setstockBigTrade runs, and paintArc checks for that.
	 */
	private float[] mSweepDegree;// 每个扇形块的角度
	/**
	 * Replaced by reference in setstockBigTrade; indices 2, 1, 0, 10 feed the red side, 5, 4, 3,
	 * 11 the green side, and 6 and 7 the footer row.
	 */
	private int stockBigTrade[] = new int[16];
	private int mFundFlowData[] = new int[14];
	/**
	 * Counts shown in the table body, two per row from the largest size class down: even indices
	 * go in the red columns, odd ones in the green columns.
	 */
	private int mStockDefiniteData[] = new int[8];
	private int mBigTradeBuy = 0, mBigTradeSell = 0;
	/**
	 * Text placed before "手/单" in the header; while empty, the header shows only that suffix.
	 */
	private String mBigTradeBuyShou = "", mBigTradeSellShou = "";
	private int mAmount = 0;
	/**
	 * Colour ints indexed by size class, with index 0 also used for table text; one index links a
	 * pie sector, its legend swatch and its mLegendName entry.
	 */
	private int mColorsGreen[] = { -16711936, -16334272, -16214510, -15439610 };
	private int mColorsRed[] = { -59368, -4046782, -8574165, -6994379 };
	private String mLegendName[] = { "特", "大", "中", "小" };

	public ListTable(Context context, WindowsManager application) {
		super(context);
	}

	/**
	 * Must be called before setstockBigTrade, which reads mAmount to compute the table counts;
	 * setting it afterwards leaves those counts as they were until setstockBigTrade runs again.
	 */
	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	@Override
	public void setRect(Rectangle rect) {
		super.setRect(rect);
		// Resetting x and y to 0 makes every drawing offset below start at the canvas origin
		// instead of at the rectangle's position.
		x = 0;
		y = 0;
		// One table row is one line of NUMBER_HEIGHT text plus 4 px.
		this.mSpaceHeight = Drawer.NUMBER_HEIGHT + 4;
		mArcSize = (int) (Globe.scale_icon * 192);
		mRectSize = Drawer.NUMBER_HEIGHT;
		// Spreads four swatches over the pie's height: with NUMBER_HEIGHT 20 and mArcSize 192,
		// (192 - 80) / 3 = 37, and adding 20 below gives a step of 57, so rows sit at 0, 57, 114
		// and 171 and the last swatch ends at 191.
		mSpace = (mArcSize - mRectSize * 4) / 3;
		if (mSpace < 0) {
			mSpace = 0;
		}
		// Adding NUMBER_HEIGHT back makes 3 * mSpace + mRectSize equal mArcSize, apart from
		// integer division, so the legend column is as tall as the pie; after clamping, rows sit
		// exactly one swatch apart.
		mSpace += Drawer.NUMBER_HEIGHT;
	}

	/**
	 * The two branches differ only in the header text: when orientation is 0 it is drawn at full
	 * size, and for any other value it is measured first and shrunk if it does not fit.
	 */
	private void paintTable(Canvas g) {
		if (application.orientation == 0) {
			// Footer top is five table rows, 4 px above the pie, the pie and 4 px below it; the
			// footer text later lands at by + 2, matching the header's 2 px inset.
			final int by = y + mSpaceHeight * 5 + 8 + mArcSize;
			g.save();
			// The restore at the end of the branch removes this clip again.
			BaseFuction.setClip(x, y, width, height + 1, g);
			BaseFuction.mPaint.setColor(Color.RED);
			BaseFuction.drawRect(x, y + 1, width - 1, this.mSpaceHeight + 1, g);
			BaseFuction.drawRect(x, y + mSpaceHeight, width - 1, mSpaceHeight * 4, g);
			BaseFuction.drawRect(x, by, width - 1, this.mSpaceHeight, g);
			// Quarter-width columns: a width of 480 puts dividers at 120, 240 and 360, and any
			// remainder of width / 4 goes to the last column.
			int it = width / 4;
			final int solidOffx1 = it;
			final int solidOffx2 = it * 2;
			final int solidOffx3 = it * 3;

			BaseFuction.mPaint4.setColor(Color.RED);
			BaseFuction.drawLine(x + solidOffx1, y + mSpaceHeight, x + solidOffx1, y + mSpaceHeight * 5, g);
			// Only the middle divider crosses the header, splitting it into a buy half and a sell
			// half; the outer two begin at the body.
			BaseFuction.drawLine(x + solidOffx2, y, x + solidOffx2, y + mSpaceHeight * 5, g);
			BaseFuction.drawLine(x + solidOffx3, y + mSpaceHeight, x + solidOffx3, y + mSpaceHeight * 5, g);

			BaseFuction.drawLine(x + solidOffx1, by, x + solidOffx1, mSpaceHeight + by, g);
			BaseFuction.drawLine(x + solidOffx2, by, x + solidOffx2, mSpaceHeight + by, g);
			BaseFuction.drawLine(x + solidOffx3, by, x + solidOffx3, mSpaceHeight + by, g);
			// Zero-length segments every 3 px along the tops of body rows 2 to 4 form dotted
			// separators between the rows.
			for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, y + mSpaceHeight * 2, xTmp, y + mSpaceHeight * 2, g);
				BaseFuction.drawLine(xTmp, y + mSpaceHeight * 3, xTmp, y + mSpaceHeight * 3, g);
				BaseFuction.drawLine(xTmp, y + mSpaceHeight * 4, xTmp, y + mSpaceHeight * 4, g);
			}
			// tmp is the text top of the current row; each row advances it by mSpaceHeight.
			int tmp = y + 2;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			// Buy half: the order count sits at the 4 px left inset and the per-order text against
			// the middle divider, while the sell half repeats this against the right edge.
			Drawer.paintWords2(g, "共" + mBigTradeBuy + "单", x + 4, tmp, 20);
			Drawer.paintWords2(g, mBigTradeBuyShou + "手/单", x + solidOffx2 - 5, tmp, 24);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "共" + mBigTradeSell + "单", x + 4 + solidOffx2, tmp, 20);
			Drawer.paintWords2(g, mBigTradeSellShou + "手/单", x + width - 6, tmp, 24);

			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			// Labels are centred in their quarter by treating each character as NUMBER_HEIGHT
			// wide, hence * 4 for four-character labels and * 3 for three-character ones; counts
			// go at the middle of the next quarter.
			Drawer.paintWords2(g, "特大买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[0]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "特大卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[1]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "大买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[2]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "大卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[3]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "中买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[4]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "中卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[5]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "小买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[6]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "小卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[7]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight + 4;
			// aw is the margin on each side of the centred pie; each legend gets that margin less
			// 4 px, the left one starting at x + 4 and the right one ending at width.
			final int aw = (width - mArcSize) >> 1;
			final int ax = x + aw;
			final int hw = aw - 4;
			paintArc(g, ax, tmp);
			paintLegend(g, x + 4, width - hw, tmp, hw);
			tmp += mArcSize + 4;
			BaseFuction.mPaint2.setColor(-44460);
			Drawer.paintWords2(g, "机构吃货", x + 1 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			StringBuffer sb = new StringBuffer();
			// A zero count prints "--" instead of "0笔".
			if (stockBigTrade[6] == 0) {
				sb.append("--");
			} else {
				sb.append(stockBigTrade[6]).append("笔");
			}
			Drawer.paintWords2(g, sb.toString(), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp, 17);
			BaseFuction.mPaint2.setColor(-11337902);
			Drawer.paintWords2(g, "机构吐货", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			sb = new StringBuffer();
			if (stockBigTrade[7] == 0) {
				sb.append("--");
			} else {
				sb.append(stockBigTrade[7]).append("笔");
			}
			Drawer.paintWords2(g, sb.toString(), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp, 17);
			g.restore();
		} else {
			final int by = y + mSpaceHeight * 5 + 8 + mArcSize;
			g.save();
			BaseFuction.setClip(x, y, width, height + 1, g);
			BaseFuction.mPaint.setColor(Color.RED);
			BaseFuction.drawRect(x, y + 1, width - 1, this.mSpaceHeight + 1, g);
			BaseFuction.drawRect(x, y + mSpaceHeight, width - 1, mSpaceHeight * 4, g);
			BaseFuction.drawRect(x, by, width - 1, this.mSpaceHeight, g);
			int it = width / 4;
			final int solidOffx1 = it;
			final int solidOffx2 = it * 2;
			final int solidOffx3 = it * 3;

			BaseFuction.mPaint4.setColor(Color.RED);
			BaseFuction.drawLine(x + solidOffx1, y + mSpaceHeight, x + solidOffx1, y + mSpaceHeight * 5, g);
			BaseFuction.drawLine(x + solidOffx2, y, x + solidOffx2, y + mSpaceHeight * 5, g);
			BaseFuction.drawLine(x + solidOffx3, y + mSpaceHeight, x + solidOffx3, y + mSpaceHeight * 5, g);

			BaseFuction.drawLine(x + solidOffx1, by, x + solidOffx1, mSpaceHeight + by, g);
			BaseFuction.drawLine(x + solidOffx2, by, x + solidOffx2, mSpaceHeight + by, g);
			BaseFuction.drawLine(x + solidOffx3, by, x + solidOffx3, mSpaceHeight + by, g);
			for (int xTmp = x + 1; xTmp < x + width - 1; xTmp += 3) {
				BaseFuction.drawLine(xTmp, y + mSpaceHeight * 2, xTmp, y + mSpaceHeight * 2, g);
				BaseFuction.drawLine(xTmp, y + mSpaceHeight * 3, xTmp, y + mSpaceHeight * 3, g);
				BaseFuction.drawLine(xTmp, y + mSpaceHeight * 4, xTmp, y + mSpaceHeight * 4, g);
			}
			int tmp = y + 2;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			// The four header strings are built once so the same text is both measured and drawn.
			final String da1 = "共" + mBigTradeBuy + "单";
			final String da2 = mBigTradeBuyShou + "手/单";
			final String da21 = "共" + mBigTradeSell + "单";
			final String da22 = mBigTradeSellShou + "手/单";
			int len = BaseFuction.stringWidthWithSize(da1, Drawer.NUMBER_HEIGHT) + BaseFuction.stringWidthWithSize(da2, Drawer.NUMBER_HEIGHT);
			int len2 = BaseFuction.stringWidthWithSize(da21, Drawer.NUMBER_HEIGHT)
					+ BaseFuction.stringWidthWithSize(da22, Drawer.NUMBER_HEIGHT);
			// Each half is solidOffx2 wide and its text runs from a 4 px left inset to a 5 px
			// right inset, so solidOffx2 - 9 is the room for both strings; both halves must fit
			// before full-size drawing is used.
			if (len <= solidOffx2 - 9 && len2 <= solidOffx2 - 9) {
				Drawer.paintWords2(g, da1, x + 4, tmp, 20);
				Drawer.paintWords2(g, da2, x + solidOffx2 - 5, tmp, 24);
				BaseFuction.mPaint2.setColor(mColorsGreen[0]);
				Drawer.paintWords2(g, da21, x + 4 + solidOffx2, tmp, 20);
				Drawer.paintWords2(g, da22, x + width - 6, tmp, 24);
			} else {
				// Text too wide for its half: shrink the font by a number of character widths
				int td = Math.max(len, len2) - (solidOffx2 - 9);
				if (td < 0) td = 0;
				// beishu counts how many widths of "共" the wider text overflows by, rounded down;
				// the checks below round it up when the wider side has a partial character left
				// over.
				int beishu = td / BaseFuction.stringWidthHeightSize("共", Drawer.NUMBER_HEIGHT);
				// With a "共" width of 20 and an overflow of 45, beishu starts at 2 and 45 / 20 =
				// 2.25 raises it to 3, while an overflow of exactly 40 stays at 2; when the widths
				// tie, the else branch measures len2, which yields the same value.
				if (len > len2) {
					td = len - (solidOffx2 - 9);
					if (td * 1.0f / BaseFuction.stringWidthHeightSize("共", Drawer.NUMBER_HEIGHT) > beishu) beishu++;
				} else {
					int td1 = len2 - (solidOffx2 - 9);
					if (td1 * 1.0f / BaseFuction.stringWidthHeightSize("共", Drawer.NUMBER_HEIGHT) > beishu) beishu++;
				}
				// All four strings use the same beishu, so both halves shrink alike even when only
				// one of them overflows.
				Drawer.paintWordsDecre(g, da1, x + 4, tmp, 20, beishu);
				Drawer.paintWordsDecre(g, da2, x + solidOffx2 - 5, tmp, 24, beishu);
				BaseFuction.mPaint2.setColor(mColorsGreen[0]);
				Drawer.paintWordsDecre(g, da21, x + 4 + solidOffx2, tmp, 20, beishu);
				Drawer.paintWordsDecre(g, da22, x + width - 6, tmp, 24, beishu);
			}

			// From here to the end, the branch repeats the orientation-0 layout line for line.
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "特大买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[0]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "特大卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[1]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "大买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[2]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "大卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[3]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "中买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[4]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "中卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[5]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight;
			BaseFuction.mPaint2.setColor(mColorsRed[0]);
			Drawer.paintWords2(g, "小买单", x + 1 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[6]), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			BaseFuction.mPaint2.setColor(mColorsGreen[0]);
			Drawer.paintWords2(g, "小卖单", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 3) / 2, tmp, 20);
			Drawer.paintWords3(g, String.valueOf(mStockDefiniteData[7]), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp,
					17);
			tmp += mSpaceHeight + 4;
			final int aw = (width - mArcSize) >> 1;
			final int ax = x + aw;
			final int hw = aw - 4;
			paintArc(g, ax, tmp);
			paintLegend(g, x + 4, width - hw, tmp, hw);
			tmp += mArcSize + 4;
			BaseFuction.mPaint2.setColor(-44460);
			Drawer.paintWords2(g, "机构吃货", x + 1 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			StringBuffer sb = new StringBuffer();
			if (stockBigTrade[6] == 0) {
				sb.append("--");
			} else {
				sb.append(stockBigTrade[6]).append("笔");
			}
			Drawer.paintWords2(g, sb.toString(), x + solidOffx1 + (solidOffx2 - solidOffx1) / 2, tmp, 17);
			BaseFuction.mPaint2.setColor(-11337902);
			Drawer.paintWords2(g, "机构吐货", x + 1 + solidOffx2 + (it - Drawer.NUMBER_HEIGHT * 4) / 2, tmp, 20);
			sb = new StringBuffer();
			if (stockBigTrade[7] == 0) {
				sb.append("--");
			} else {
				sb.append(stockBigTrade[7]).append("笔");
			}
			Drawer.paintWords2(g, sb.toString(), x + solidOffx3 + (solidOffx2 - solidOffx1) / 2, tmp, 17);
			g.restore();
		}

	}

	/**
	 * Draws two columns of four rows, each with a swatch, a name and a value right-aligned at x +
	 * width; the red column starts at x1 and the green at x2, and row order and array indices
	 * match paintArc's sector order. The text size set here stays on the shared paint.
	 */
	public void paintLegend(Canvas g, int x1, int x2, int y, int width) {
		int tmp = y;
		BaseFuction.mPaint.setTextSize(Drawer.NUMBER_HEIGHT - 3);
		BaseFuction.mPaint.setColor(mColorsRed[0]);
		BaseFuction.fillRect(x1, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[0], mRectSize + x1 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[2]), x1 + width, tmp, Paint.Align.RIGHT, g);
		tmp += mSpace;
		BaseFuction.mPaint.setColor(mColorsRed[1]);
		BaseFuction.fillRect(x1, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[1], mRectSize + x1 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[1]), x1 + width, tmp, Paint.Align.RIGHT, g);
		tmp += mSpace;
		BaseFuction.mPaint.setColor(mColorsRed[2]);
		BaseFuction.fillRect(x1, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[2], mRectSize + x1 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[0]), x1 + width, tmp, Paint.Align.RIGHT, g);
		tmp += mSpace;
		BaseFuction.mPaint.setColor(mColorsRed[3]);
		BaseFuction.fillRect(x1, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[3], mRectSize + x1 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[10]), x1 + width, tmp, Paint.Align.RIGHT, g);
		// tmp returns to the top so the green column lines up row for row with the red one.
		tmp = y;
		BaseFuction.mPaint.setColor(mColorsGreen[0]);
		BaseFuction.fillRect(x2, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[0], mRectSize + x2 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[5]), x2 + width, tmp, Paint.Align.RIGHT, g);
		tmp += mSpace;
		BaseFuction.mPaint.setColor(mColorsGreen[1]);
		BaseFuction.fillRect(x2, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[1], mRectSize + x2 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[4]), x2 + width, tmp, Paint.Align.RIGHT, g);
		tmp += mSpace;
		BaseFuction.mPaint.setColor(mColorsGreen[2]);
		BaseFuction.fillRect(x2, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[2], mRectSize + x2 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[3]), x2 + width, tmp, Paint.Align.RIGHT, g);
		tmp += mSpace;
		BaseFuction.mPaint.setColor(mColorsGreen[3]);
		BaseFuction.fillRect(x2, tmp, mRectSize, mRectSize, g);
		BaseFuction.drawString(mLegendName[3], mRectSize + x2 + 2, tmp, Paint.Align.LEFT, g);
		BaseFuction.drawString(Drawer.formatRateHuge1000(stockBigTrade[11]), x2 + width, tmp, Paint.Align.RIGHT, g);
	}

	/**
	 * Angles follow Canvas.drawArc, in degrees clockwise from 3 o'clock, so 270 and -90 both mean
	 * the top. Red sectors sweep negatively from the top and fill the left half counter-clockwise,
	 * and green ones sweep positively to fill the right half clockwise. Each drawn sector starts
	 * where the previous one ended, and a class whose raw value is not positive is skipped.
	 */
	public void paintArc(Canvas g, int x, int y) {
		if (mSweepDegree == null) {
			return;
		}
		float beginDgree = 270;
		BaseFuction.mPaint.setStyle(Paint.Style.FILL);
		RectF oval = new RectF(x, // Arc
				y, mArcSize + x, mArcSize + y); // 确定外切矩形范围
		float sweepDgree;
		if (stockBigTrade[2] > 0) {
			sweepDgree = 0 - mSweepDegree[0];
			BaseFuction.mPaint.setColor(mColorsRed[0]);
			// useCenter true closes the arc through the centre, drawing a wedge.
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		if (stockBigTrade[1] > 0) {
			sweepDgree = 0 - mSweepDegree[1];
			BaseFuction.mPaint.setColor(mColorsRed[1]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		if (stockBigTrade[0] > 0) {
			sweepDgree = 0 - mSweepDegree[2];
			BaseFuction.mPaint.setColor(mColorsRed[2]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		if (stockBigTrade[10] > 0) {
			sweepDgree = 0 - mSweepDegree[3];
			BaseFuction.mPaint.setColor(mColorsRed[3]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		beginDgree = -(360 - 270);
		if (stockBigTrade[5] > 0) {
			sweepDgree = mSweepDegree[4];
			BaseFuction.mPaint.setColor(mColorsGreen[0]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		if (stockBigTrade[4] > 0) {
			sweepDgree = mSweepDegree[5];
			BaseFuction.mPaint.setColor(mColorsGreen[1]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		if (stockBigTrade[3] > 0) {
			sweepDgree = mSweepDegree[6];
			BaseFuction.mPaint.setColor(mColorsGreen[2]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}
		if (stockBigTrade[11] > 0) {
			sweepDgree = mSweepDegree[7];
			BaseFuction.mPaint.setColor(mColorsGreen[3]);
			g.drawArc(oval, beginDgree, sweepDgree, true, BaseFuction.mPaint);
			beginDgree += sweepDgree;
		}

	}

	@Override
	public void onDraw(Canvas g) {
		super.onDraw(g);
		paintTable(g);
	}

	/**
	 * Keeps sb itself, not a copy, and derives from it everything paintTable reads later. Angles
	 * are raw / 100 * 1.8 with integer division first, so 10000 fills a 180-degree half and any
	 * remainder below 100 is dropped: 2550 gives 25 * 1.8 = 45 degrees.
	 */
	public void setstockBigTrade(int[] sb) {
		stockBigTrade = sb;
		mSweepDegree = new float[8];
		mSweepDegree[0] = stockBigTrade[2] / 100 * 1.8f;
		mSweepDegree[1] = stockBigTrade[1] / 100 * 1.8f;
		mSweepDegree[2] = stockBigTrade[0] / 100 * 1.8f;
		mSweepDegree[3] = stockBigTrade[10] / 100 * 1.8f;
		// The last non-empty sector takes the remainder so the half circle closes at 180 degrees
		for (int i = 3; i >= 0; i--) {
			if (mSweepDegree[i] > 0) {
				// Raw values 2550, 2550, 4900, 0 give 45, 45, 88.2, 0; index 2 is the last
				// positive one and becomes 180 - 45 - 45 = 90. If all four are 0, nothing changes
				// and that half stays empty.
				float degree = 180;
				for (int j = i - 1; j >= 0; j--) {
					degree -= mSweepDegree[j];
				}
				mSweepDegree[i] = degree;
				break;
			}
		}
		mSweepDegree[4] = stockBigTrade[5] / 100 * 1.8f;
		mSweepDegree[5] = stockBigTrade[4] / 100 * 1.8f;
		mSweepDegree[6] = stockBigTrade[3] / 100 * 1.8f;
		mSweepDegree[7] = stockBigTrade[11] / 100 * 1.8f;
		// Same closing rule for the sell half, with j stopping at 4 so no buy angle is subtracted.
		for (int i = 7; i >= 4; i--) {
			if (mSweepDegree[i] > 0) {
				float degree = 180;
				for (int j = i - 1; j >= 4; j--) {
					degree -= mSweepDegree[j];
				}
				mSweepDegree[i] = degree;
				break;
			}
		}
		// Counts per class: mAmount 1000 and a raw value of 2550 give 1000 * 2550 / 10000 = 255.
		mStockDefiniteData[0] = getDefiniteCount(mAmount, (int) stockBigTrade[2]);
		mStockDefiniteData[2] = getDefiniteCount(mAmount, (int) stockBigTrade[1]);
		mStockDefiniteData[4] = getDefiniteCount(mAmount, (int) stockBigTrade[0]);
		// The smallest class does not use its own raw value but takes what the larger three leave
		// of mAmount, so it absorbs all truncation: with 255, 255 and 490 out of 1000, it gets 0.
		mStockDefiniteData[6] = mAmount - mStockDefiniteData[0] - mStockDefiniteData[2] - mStockDefiniteData[4];
		mStockDefiniteData[1] = getDefiniteCount(mAmount, (int) stockBigTrade[5]);
		mStockDefiniteData[3] = getDefiniteCount(mAmount, (int) stockBigTrade[4]);
		mStockDefiniteData[5] = getDefiniteCount(mAmount, (int) stockBigTrade[3]);
		mStockDefiniteData[7] = mAmount - mStockDefiniteData[1] - mStockDefiniteData[3] - mStockDefiniteData[5];
		// Logs the eight raw values in sector order, then mAmount.
		Functions.Log("=== " + stockBigTrade[2] + " " + stockBigTrade[1] + " " + stockBigTrade[0] + " " + stockBigTrade[10] + " "
				+ stockBigTrade[5] + " " + stockBigTrade[4] + " " + stockBigTrade[3] + " " + stockBigTrade[11]);
		Functions.Log("======" + mAmount);
	}

	/**
	 * Stores the sell-half header values for paintTable to read; nothing here asks for a redraw.
	 */
	public void setBigSell(int sell, String shou) {
		mBigTradeSell = sell;
		mBigTradeSellShou = shou;
	}

	public void setBigBuy(int buy, String shou) {
		mBigTradeBuy = buy;
		mBigTradeBuyShou = shou;
	}

	public void setFlowFund(int[] data) {
		this.mFundFlowData = data;
	}

	@Override
	public void cleanUp() {
	}

	/**
	 * amount is a long, so amount * n is computed in 64 bits and cannot overflow before the
	 * division, which truncates toward zero.
	 */
	private int getDefiniteCount(long amount, int n) {
		return (int) (amount * n / 10000);
	}
}
