/*
 * Draws the strip of moving-average values or indicator detail text above a K-line chart, reading
 * prices, periods, colors and the selected bar from a KChartContainer given through setHolder.
 * onDraw picks one of three painters: indicator detail when setIndexDetailViewData has supplied a
 * non-empty array, otherwise a two-row MA layout in portrait with more than five periods,
 * otherwise a single MA row. It draws nothing while no holder is set or while the main indicator
 * is NONE. All painters share one Paint whose size and typeface they change and restore, and each
 * shrinks the font until its text fits the view width.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.StringUtils;

public class KChartAverageView extends View {

	protected Paint mPaint;
	private Rect mRect = new Rect();

	// 预留给指标详解判断是否有英文字符
	private boolean haveEnglishChar = false;

	public KChartAverageView(Context context) {
		super(context);
		init();
	}

	public KChartAverageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KChartAverageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Reads sizes from dimension resources once: mTextSize is the starting font size that each
	 * draw shrinks from, mGap is the spacing between MA entries, and mDip10 is twice the spacing
	 * between indicator entries.
	 */
	protected void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		mPaint.setTextSize(mTextSize);
		mDip10 = getResources().getDimensionPixelSize(R.dimen.dip10);
		mGap = getResources().getDimensionPixelOffset(R.dimen.dip5);
		landscapeLeftMargin = getResources().getDimensionPixelOffset(R.dimen.stock_chart_landscape_left_margin);
		portraitLeftMargin = getResources().getDimensionPixelOffset(R.dimen.stock_chart_portrait_left_margin);
	}

	private int portraitLeftMargin;
	private int landscapeLeftMargin;

	/**
	 * Re-read on every draw, so a rotation changes the left inset without rebuilding the view.
	 */
	private int getLeftMargin() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? portraitLeftMargin : landscapeLeftMargin;
	}

	private KChartContainer mHolder;

	private StockVo mStockVo;

	private int mTextSize;

	// 两行MA高度
	private int twoLinesHeight;
	// 一行MA高度
	private int singleLineHeight;
	private int mDip10;
	private int mGap;

	/**
	 * Both heights start at 0, so the vertical text position is off until this is called;
	 * getDrawAreaHeight chooses between them.
	 */
	public void setHeights(int singleLine, int twoLines) {
		twoLinesHeight = twoLines;
		singleLineHeight = singleLine;
	}

	/**
	 * leftMargin is refreshed here because all three painters read it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if (mHolder != null) {
			leftMargin = getLeftMargin();
			if (mCurrentIndexValues != null && mCurrentIndexValues.length > 0) {
				// 画指标详情
				paintIndex(canvas);
			} else {
				// The portrait test with more than five periods matches getDrawAreaHeight, which
				// returns the two-row height under the same condition.
				if (IndicatorManager.getInstance().getMainIndicator() != IndicatorType.NONE) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
							&& mHolder.getMAs().length > 5) {
						paintTwoLinesMA(canvas);
					} else {
						paintMA(canvas);
					}
				}
			}
		}
		canvas.restore();
	}

	// 检测英文字符，进行不同的UI处理
	private void setFontMedium() {
		if (!haveEnglishChar)
			FontManager.getInstance().applyMediumFont(mPaint);// 为中文设置中粗
	}

	/**
	 * Stores the letter-check result used by the following setFontMedium calls.
	 */
	private void checkText(String textStr) {
		haveEnglishChar = StringUtils.judgeContainsLetterStr(textStr);
	}

	/**
	 * Picks the bar, builds a widest-case label from the largest period and the largest value in
	 * that bar, and shrinks the font in steps of 2 until that width times the entry count fits
	 * after the "MA" label and margin.
	 */
	private void paintMA(Canvas canvas) {
		long[][] averages = mHolder.getAvgPrice();
		int[] colors = mHolder.getAvgsColors();
		int[] avgs = mHolder.getMAs();
		mStockVo = mHolder.getDataModel();
		if (averages == null || averages.length == 0 || mStockVo == null) {
			return;
		}
		// With no selection the latest bar is shown; otherwise the on-screen index plus the data
		// offset gives the absolute bar, clamped to 0..length-1, e.g. screen index 40 with offset
		// 100 on 120 bars becomes 119.
		int index = averages.length - 1;
		if (mHolder.getScreenIndex() != -1) {// 非长按状态
			index = mHolder.getScreenIndex() + mStockVo.getKLineOffset();
		}
		if (index > averages.length - 1) {
			index = averages.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		long[] values = averages[index];
		Typeface typeface = mPaint.getTypeface();
		int width = getWidth();
		int avgSize = avgs.length;
		mPaint.getTextBounds("MA", 0, "MA".length(), mRect);
		int maWidth = mRect.width();

		long maxAvg = values[0];
		int maxDay = 1;

		StringBuffer sb = new StringBuffer();
		// values and avgs are read with the same index, so each bar row needs no more entries than
		// there are periods.
		for (int i = 0; i < values.length; i++) {
			if (maxAvg < values[i]) {
				maxAvg = values[i];
			}
			if (maxDay < avgs[i]) {
				maxDay = avgs[i];
			}
		}
		sb.append(maxDay);
		sb.append(":");
		sb.append(Drawer.formatPrice((int) Drawer.format56(maxAvg), mStockVo.getmDecimalLen()));

		int fontSize = mTextSize;
		checkText("MA");// 计算MA文字的宽度，使用中粗体
		setFontMedium();
		mPaint.setFakeBoldText(false);
		mPaint.setTextSize(fontSize);
		mPaint.getTextBounds(sb.toString(), 0, sb.length(), mRect);
		int txtWidth = mRect.width();
		// Example: five entries each 60 px wide with mGap 5 need 325 px; if only 300 remain, the
		// size drops by 2 and the text is measured again, stopping once fontSize goes negative.
		while ((txtWidth + mGap) * avgSize >= width - maWidth - leftMargin) {
			fontSize -= 2;
			if (fontSize < 0) {
				break;
			}
			mPaint.setTextSize(fontSize);
			mPaint.getTextBounds(sb.toString(), 0, sb.length(), mRect);
			txtWidth = mRect.width();
		}

		mPaint.setTextAlign(Align.LEFT);

		mPaint.setColor(colors[0]);
		int x = leftMargin;
		// Centers a line of height fontSize in the draw area; drawing at y minus the negative
		// ascent puts the glyph tops on y, e.g. area 40 and size 20 give y = 9.
		int y = (getDrawAreaHeight() - 2 - fontSize) >> 1;
		mPaint.setTypeface(typeface);
		canvas.drawText("MA", x, y - mPaint.getFontMetrics().ascent, mPaint);
		x += maWidth + mGap;

		setFontMedium();
		// Each entry advances x by its own measured width plus mGap, so entries pack left to right
		// in period order.
		for (int i = 0; i < avgSize; i++) {
			String ma = getMaText(values, avgs, index, i);
			mPaint.setColor(colors[i]);
			canvas.drawText(ma, x, y - mPaint.getFontMetrics().ascent, mPaint);
			mPaint.getTextBounds(ma, 0, ma.length(), mRect);
			x += mGap + mRect.width();
		}
		mPaint.setTypeface(typeface);
	}

	/**
	 * Lays out name/value pairs from mCurrentIndexValues on one line: names in the saved typeface,
	 * values in the medium font when no letters were found, with half of mDip10 after each pair.
	 */
	private void paintIndex(Canvas canvas) {
		if (mCurrentIndexValues != null && mCurrentIndexValues.length > 0) {
			int fontSize = mTextSize;
			mPaint.setTextSize(fontSize);
			int y = (getDrawAreaHeight() - 2 - fontSize) >> 1;
			int x = getPaddingLeft() + leftMargin;

			Typeface typeface = mPaint.getTypeface();
			// The measurement strings put a "-" beside every name and value, so the measured
			// widths include one separator per part, matching the per-pair advance below.
			StringBuilder nameArg = new StringBuilder();
			StringBuilder valueArg = new StringBuilder();
			for (String[] values : mCurrentIndexValues) {
				nameArg.append(values[0]).append("-");
				valueArg.append("-").append(values[1]);
			}
			checkText(nameArg.toString() + valueArg.toString());

			mPaint.setTypeface(typeface);
			String nameStr = nameArg.toString();
			mPaint.getTextBounds(nameStr, 0, nameStr.length(), mRect);
			int colorWidth = mRect.width();

			setFontMedium();

			String values = valueArg.toString();
			mPaint.getTextBounds(values, 0, values.length(), mRect);
			int valueWidth = mRect.width();

			// Total width needed is all names, all values and a half-dip10 gap between pairs; it
			// shrinks by 1 px per step until it fits between x and the right edge or the size
			// reaches 0.
			int space = colorWidth + valueWidth + (mDip10 / 2) * (mCurrentIndexValues.length - 1);

			while (space >= getWidth() - x) {
				fontSize--;
				if (fontSize <= 0) {// 字号已无法继续缩小
					break;
				}
				mPaint.setTextSize(fontSize);
				mPaint.setTypeface(typeface);
				nameStr = nameArg.toString();
				mPaint.getTextBounds(nameStr, 0, nameStr.length(), mRect);
				colorWidth = mRect.width();

				setFontMedium();
				values = valueArg.toString();
				mPaint.getTextBounds(values, 0, values.length(), mRect);
				valueWidth = mRect.width();

				space = colorWidth + valueWidth + (mDip10 / 2) * (mCurrentIndexValues.length - 1);
			}
			mPaint.setTextAlign(Align.LEFT);
			for (int i = 0; i < mCurrentIndexValues.length; i++) {
				// mCurrentIndexColor is read with the same index, so it needs at least as many
				// entries as there are pairs.
				mPaint.setColor(mCurrentIndexColor[i]);

				// 写入Index Name
				mPaint.setTypeface(typeface);
				// The drawn text ends in a space, but x advances by the width of the same text
				// ending in "-", because getTextBounds measures inked pixels and a trailing space
				// has none.
				String str = mCurrentIndexValues[i][0] + " ";
				String str2 = mCurrentIndexValues[i][0] + "-";
				canvas.drawText(str, x, y - mPaint.getFontMetrics().ascent, mPaint);

				mPaint.getTextBounds(str2, 0, str2.length(), mRect);
				x += mRect.width();

				// 写入具体数值,使用中粗体
				setFontMedium();
				String str3 = mCurrentIndexValues[i][1] + " ";
				String str4 = mCurrentIndexValues[i][1] + "-";
				canvas.drawText(str3, x, y - mPaint.getFontMetrics().ascent, mPaint);
				mPaint.getTextBounds(str4, 0, str4.length(), mRect);
				x += mRect.width() + mDip10 / 2;
			}
			mPaint.setTypeface(typeface);
		}
	}

	private String[][] mCurrentIndexValues;

	private int[] mCurrentIndexColor;

	private int leftMargin;

	/**
	 * A non-empty array switches onDraw to the detail line; null or an empty array returns it to
	 * the MA row. Each row holds the name at [0] and the value at [1].
	 */
	public void setIndexDetailViewData(String[][] indexValue, int[] colors) {
		mCurrentIndexValues = indexValue;
		mCurrentIndexColor = colors;
		invalidate();
	}

	public void setHolder(KChartContainer holder) {
		mHolder = holder;
	}

	/**
	 * Like paintMA, but the first five periods go in a top row of five columns, and the rest go in
	 * a second row that starts at the left margin.
	 */
	private void paintTwoLinesMA(Canvas canvas) {
		long[][] averages = mHolder.getAvgPrice();
		int[] colors = mHolder.getAvgsColors();
		int[] avgs = mHolder.getMAs();
		mStockVo = mHolder.getDataModel();
		if (averages == null || averages.length == 0 || mStockVo == null) {
			return;
		}
		int index = averages.length - 1;
		if (mHolder.getScreenIndex() != -1) {// 非长按状态
			index = mHolder.getScreenIndex() + mStockVo.getKLineOffset();
		}
		if (index > averages.length - 1) {
			index = averages.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		long[] values = averages[index];
		Typeface typeface = mPaint.getTypeface();
		int width = getWidth();
		int avgSize = avgs.length;
		int DrawAreaHeight = getDrawAreaHeight();
		mPaint.getTextBounds("MA", 0, "MA".length(), mRect);
		int maWidth = mRect.width();

		long maxAvg = values[0];
		int maxDay = 1;

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (maxAvg < values[i]) {
				maxAvg = values[i];
			}
			if (maxDay < avgs[i]) {
				maxDay = avgs[i];
			}
		}
		sb.append(maxDay).append(":").append(Drawer.formatPrice((int) Drawer.format56(maxAvg), mStockVo.getmDecimalLen()));

		int fontSize = mTextSize;
		checkText("MA");
		setFontMedium();
		mPaint.setFakeBoldText(false);
		mPaint.setTextSize(fontSize);
		String sbContent=sb.toString();
		mPaint.getTextBounds(sbContent, 0, sbContent.length(), mRect);
		int txtWidth = mRect.width();
		// Two rows are stacked, so the fitting loop also checks twice the text height against the
		// area height, and it checks width for a full row of five entries.
		int txtHeight = mRect.height() << 1;
		while (leftMargin + maWidth + mGap + (txtWidth + mGap) * 5 + mGap >= width || txtHeight > DrawAreaHeight) {
			fontSize -= 2;
			if (fontSize < 0) {
				break;
			}
			mPaint.setTextSize(fontSize);
			mPaint.getTextBounds(sb.toString(), 0, sb.length(), mRect);
			txtWidth = mRect.width();
			txtHeight = mRect.height() << 1;
		}
		// Column width of the top row after the label; e.g. width 400, margin 20, MA width 20 and
		// mGap 5 give (400-20-20-10)/5 = 70.
		int gap = (width - leftMargin - maWidth - mGap * 2) / 5;
		mPaint.setTextAlign(Align.LEFT);

		mPaint.setColor(colors[0]);
		int x = leftMargin;
		// Splits the vertical space left after two text lines into fifths, with the label at 2y
		// between the rows; e.g. area 100 and size 20 give y = 11, label top 22, and second-row
		// top 11 + 5 + 20 = 36.
		int y = (DrawAreaHeight - 2 - (fontSize << 1)) / 5;
		mPaint.setTypeface(typeface);
		canvas.drawText("MA", x, y * 2 - mPaint.getFontMetrics().ascent, mPaint);
		x = leftMargin + maWidth + mGap;
		// 下面代码绘制第一行ma值
		setFontMedium();
		for (int i = 0; i < 5; i++) {
			String ma = getMaText(values, avgs, index, i);
			setPaintTextAlign(i);
			mPaint.setColor(colors[i]);
			canvas.drawText(ma, getDrawTextX(x, i, gap), y - mPaint.getFontMetrics().ascent, mPaint);
			mPaint.getTextBounds(ma, 0, ma.length(), mRect);
		}
		// 下面绘制第二行ma值
		x = leftMargin;
		y = y + ((y / 2) + fontSize);
		// The second row has no label, so its columns span from leftMargin to the right edge.
		gap = (width - leftMargin) / 5;
		for (int i = 5; i < avgSize; i++) {
			String ma = getMaText(values, avgs, index, i);
			setPaintTextAlign(i);
			mPaint.setColor(colors[i]);
			canvas.drawText(ma, getDrawTextX(x, i - 5, gap), y - mPaint.getFontMetrics().ascent, mPaint);
			mPaint.getTextBounds(ma, 0, ma.length(), mRect);
		}
		mPaint.setTypeface(typeface);
	}

	/**
	 * Column 0 is left-aligned at x, column 4 is right-aligned at its column's right edge minus
	 * mGap, and the rest are centered; e.g. x 100, gap 60 and mGap 5 give 100, 190, 250, 310, 395.
	 */
	private int getDrawTextX(int x, int i, int gap) {
		int ret = x;
		int column = i % 5;
		if (column == 0) {
			ret = x;
		} else if (column == 4) {
			ret = x + gap * (i + 1) - mGap;
		} else {
			ret = x + i * gap + gap / 2;
		}
		return ret;
	}

	/**
	 * Alignment per column matches getDrawTextX, so the x it returns is used as the left edge,
	 * center or right edge as intended.
	 */
	private void setPaintTextAlign(int i) {
		i = i % 5;
		if (i == 0) {
			mPaint.setTextAlign(Align.LEFT);
		} else if (i == 4) {
			mPaint.setTextAlign(Align.RIGHT);
		} else {
			mPaint.setTextAlign(Align.CENTER);
		}
	}

	/**
	 * Shows "--" when fewer than avgs[i] bars exist up to the index, e.g. index 3 (four bars) with
	 * period 5 gives "5:--"; otherwise the value is scaled and formatted with the stock's decimal
	 * count.
	 */
	private String getMaText(long[] values, int[] avgs, int index, int i) {
		StringBuffer ma = new StringBuffer();
		if (index + 1 < avgs[i]) {
			ma.append(avgs[i] + ":" + "--");
		} else {
			ma.append(avgs[i] + ":" + Drawer.formatPrice((int) Drawer.format56(values[i]), mStockVo.getmDecimalLen()));
		}
		return ma.toString();
	}

	/**
	 * 获取KChartAverageView的绘制高度
	 * 
	 * @return 绘制高度
	 */
	private int getDrawAreaHeight() {
		// Detail mode always uses the single-line height; the two-line height applies only to the
		// two-row MA layout.
		if (mHolder == null) {
			return singleLineHeight;
		}
		if (mCurrentIndexValues != null && mCurrentIndexValues.length > 0) {
			return singleLineHeight;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& mHolder.getMAs().length > 5) {
			return twoLinesHeight;
		} else {
			return singleLineHeight;
		}
	}
}
