/*
 * Draws the crosshair overlay of a K-line chart: a vertical line at the selected candle through
 * both the price area and the params area below it, a horizontal line at that candle's column-4
 * value, a date label in landscape, and an optional BS detail window beside the cursor. Every
 * figure is read from the KChartContainer passed to setHolder, so setHolder must run before the
 * first draw. The BS window's fields are created lazily. Then calcBsPosition places bsRect,
 * generateDetailText fills bsDetail, and drawBsDetailText lays the rows out with StaticLayout,
 * shrinking the font until they fit.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.android.dazhihui.util.Drawer;

public class KChartMoveLineView extends View {
	private int timeTextSize;
	private int mAvgHeight;
	private KChartContainer mHolder;
	protected Paint mPaint;
	private int mInnerPadding;
	private int mBottomInnerPadding;
	private int mRightDistance;
	private int mTextSize;
	private int mTextColor;
	private int mTextRectFillColor;
	private int mTextRectColor;
	private int mDip5;

	/**
	 * dateFormat parses the eight-digit yyyyMMdd integers held in K data column 0; format turns
	 * the parsed date into the slash-separated label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private DateFormat format = new SimpleDateFormat("yyyy/MM/dd");

	// bs点的视图
	private int dip6;
	private int dip1;
	/**
	 * Three rows of three parts each: leading text, a price drawn in the row's highlight colour,
	 * and trailing text. A null value also marks that none of the lazily created BS fields exist
	 * yet.
	 */
	private String[][] bsDetail;
	private int bsBgColor;
	private int bsTextColor;
	private int bsTextSize;
	private int bsTextRed;
	private int bsTextGreen;
	private int bsWindowWidth150;
	private int bsWindowHeight110;
	private int bsWindowHeight70;
	private int bsDefTextSize;
	private Rect bsRect;
	private TextPaint textPaint;
	private final static int TOTAL_ITEMS = 3;
	private StaticLayout[] layout;

	public KChartMoveLineView(Context context) {
		super(context);
		init();
	}

	public KChartMoveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KChartMoveLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(2f);
		mAvgHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
		mDip5 = getResources().getDimensionPixelSize(R.dimen.dip5);
		mBottomInnerPadding = mDip5;
		mInnerPadding = getResources().getDimensionPixelSize(R.dimen.dip10);
		mRightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
		timeTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
		setBackgroundColor(Color.TRANSPARENT);
		// Colours start from the scheme stored in AppSettings2, and changeLookFace also posts the
		// first invalidate.
		changeLookFace(AppSettings2.getInstance().getLookFace());
	}

	public void changeLookFace(ColorScheme scheme) {
		Resources res = getResources();
		if(scheme == ColorScheme.BLACK) {
			mTextColor = 0xFFB4BDCE;
			mTextRectColor = 0xFF656B6E;
			mTextRectFillColor = 0xFF28303B;
			// The top byte is alpha (0xE6 here, 0xCC below), so the chart stays partly visible
			// behind the BS window.
			bsBgColor = 0xE61E263C;
			bsTextColor = 0xFFE4E9FE;
			bsTextRed = res.getColor(R.color.black_style_red_text);
			bsTextGreen = res.getColor(R.color.black_style_green);
		} else {
			mTextColor = 0xFF222222;
			mTextRectColor = 0xFF999999;
			mTextRectFillColor = 0xFFDBDBDB;
			bsBgColor = 0xCCDDE7FD;
			bsTextColor = 0xFF222222;
			bsTextRed = res.getColor(R.color.white_style_red_text);
			bsTextGreen = res.getColor(R.color.white_style_green);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		StockVo mStock = mHolder.getDataModel();
		if (mStock == null) {
			return;
		}
		int[][] mKData = mStock.getKData();
		int mKLineOffset = mStock.getKLineOffset();
		int mAvgID = mHolder.getScreenIndex();
		int mKLineWidth = mHolder.getKLineWidth();
		long[][] mAvg = mHolder.getAvgPrice();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop;
		int paddingBottom;
		// The padding must follow the same layout choice as the price chart for y to land on the
		// right price. Either setting adds an inner gap at both ends; otherwise the bottom
		// reserves at least timeTextSize for the time labels.
		if (AppSettings.getInstance().isAvailable(mStock, mHolder)
				|| AppSettings.getInstance().isEnabled()) {
			paddingTop = getPaddingTop() + mAvgHeight + mInnerPadding;
			paddingBottom = getPaddingBottom() + mBottomInnerPadding
					+ mInnerPadding;
		} else {
			paddingTop = getPaddingTop() + mAvgHeight;
			paddingBottom = getPaddingBottom()
					+ Math.max(mBottomInnerPadding, timeTextSize);
		}
		long maxPrice = mHolder.getKLineViewMaxValue();
		long minPrice = mHolder.getKLineViewMinValue();
		mPaint.setColor(mHolder.getMoveLineColor());
		mPaint.setStyle(Style.FILL);
		int chartHeight = mHolder.getKLineViewHeight() - paddingTop - paddingBottom;

		// A screen index of -1 means no candle is selected, so nothing is drawn.
		if (mAvgID != -1 && mAvg != null && mKData != null) {
			// Centre of the candle's slot. For example, index 3, width 10 and left padding 4 give
			// 3*10+4+5 = 39.
			int x = mAvgID * mKLineWidth + paddingLeft + mKLineWidth / 2;
			canvas.drawLine(x, mAvgHeight, x, mHolder.getKLineViewHeight(),
					mPaint);
			// 交易量界面竖线
			int paramsTop = mHolder.getKLineViewHeight() + mHolder.getMiddleLayoutHeight();
			canvas.drawLine(x, paramsTop, x, paramsTop + mHolder.getParamsViewHeight(), mPaint);
			
			// The screen index plus the stock's offset gives the data index. It is clamped to the
			// last avg entry, then any index outside the K data ends the draw.
			int pos = mAvgID + mKLineOffset;
			if (pos > mAvg.length - 1) {
				pos = mAvg.length - 1;
			}
			if (pos < 0 || pos >= mKData.length) {
				return;
			}
			int y = getTopDistance(mKData[pos][4] - minPrice, maxPrice
					- minPrice, paddingTop, chartHeight);

			canvas.drawLine(paddingLeft + 1, y, getWidth()
					- mRightDistance - 1, y, mPaint);

			// Configuration orientation 2 is landscape; only then is the date label drawn.
			if (getResources().getConfiguration().orientation == 2) {
				mPaint.setStyle(Paint.Style.STROKE);
				int klineCycle = mHolder.getKLinePeriodValue();
				String s = "";
				// Periods up to 5 use Functions.getDay. Longer periods reformat yyyyMMdd as
				// yyyy/MM/dd, and a parse failure leaves the label empty.
				if (klineCycle <= 5) {
					s = Functions.getDay(mKData[pos][0]);
				} else {
					try {
						Date d = dateFormat.parse(String
								.valueOf(mKData[pos][0]));
						s = format.format(d);
					} catch (ParseException e) {
						// leave the date label empty
					}
				}
				int sw = BaseFuction.stringWidthWithSize(s, mTextSize, true);
				mPaint.setTextSize(mTextSize);
				mPaint.setStyle(Paint.Style.STROKE);
				int halfWidth = sw / 2;
				// keep the date label inside the view horizontally
				int textX = x;
				// Keeps the box, including its 5-pixel margin, inside the view. For example, sw 40
				// and x 10 give 10-20-5 < 0, so textX becomes 25 and the box spans 0 to 50.
				if (textX - halfWidth - 5 < 0) {
					textX = halfWidth + 5;
				} else if (textX + halfWidth + 5 > getWidth() - paddingRight) {
					textX = getWidth() - paddingRight - (halfWidth + 5);
				}
				RectF rect = new RectF(textX - halfWidth - 5, paramsTop, textX + halfWidth
						+ 5, paramsTop + mTextSize + mPaint.getFontMetrics().bottom - 3);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(mTextRectFillColor);
				canvas.drawRect(rect, mPaint);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mTextRectColor);
				canvas.drawRect(rect, mPaint);
				mPaint.setColor(mTextColor);
				mPaint.setStyle(Style.FILL);
				mPaint.setTextAlign(Align.CENTER);
				// applyMediumFont changes the shared paint's typeface, so the old one is kept and
				// restored after the text is drawn.
				Typeface tf = mPaint.getTypeface();
				FontManager.getInstance().applyMediumFont(mPaint);
				// Font ascent is negative, so subtracting it puts the top of the glyphs at
				// paramsTop, inside the box.
				canvas.drawText(s, textX, paramsTop - mPaint.getFontMetrics().ascent,  mPaint);
				mPaint.setTypeface(tf);
			}

			// ============== BS point view ================
			paintBS(canvas, x, y);
			// ============== BS point view end =============
		}

		canvas.restore();
	}
	
	
	/**
	 * Exits without drawing when BS display is off or the tags, K data or avg data are missing. A
	 * screen index below -1 falls back to the last candle, and an index beyond the tags table is
	 * skipped. The order matters: resources first, then bsRect, then the text, because later steps
	 * read what earlier ones set.
	 */
	private void paintBS(Canvas canvas, int x, int y) {
		StockVo mStock = mHolder.getDataModel();
		if (mStock == null) {
			return;
		}
		if (KChartUtil.isShowingBS() == false) {
			return;
		}
		int[][] bs = mStock.getBs();
		int[][] tags = mStock.getBsTag();
		int[][] mKData = mStock.getKData();
		int mKLineOffset = mStock.getKLineOffset();
		long[][] mAvg = mHolder.getAvgPrice();
		if (tags == null || mKData == null || mAvg == null) {
			return;
		}
		int mAvgID = mHolder.getScreenIndex();
		int pos = -1;
		if (mAvgID == -1) {
			return;
		} else if (mAvgID < 0) {
			pos = mKData.length - 1;
		} else {
			pos = mAvgID + mKLineOffset;
		}
		if (tags.length <= pos) {
			return;
		}
		initBsResourceIfNeed();
		calcBsPosition(x, y);
		generateDetailText(mStock, bs, tags, pos);
		canvas.save();
		// Clipping keeps drawColor's fill, and any text overflow, inside bsRect.
		canvas.clipRect(bsRect);
		canvas.drawColor(bsBgColor);
		drawBsDetailText(canvas);
		canvas.restore();
	}

	/**
	 * Maps value from 0..maxValue onto height-1..0, then shifts by top. For example, height 101,
	 * value 25 and maxValue 100 give 100-25 = 75, plus top. A maxValue of zero throws
	 * ArithmeticException from the long division.
	 */
	private int getTopDistance(long value, long maxValue, int top, int height) {
		int max = height - 1;
		int c = (int) (max - (value * max / maxValue));
		return c + top;
	}

	/**
	 * Must be called before the view draws; onDraw reads the holder without a null check.
	 */
	public void setHolder(KChartContainer holder) {
		mHolder = holder;
	}

	public void setAverageViewHeight(int height) {
		mAvgHeight = height;
	}

	public void setRightDistance(int distance) {
		mRightDistance = distance;
	}

	/**
	 * Row 0 follows tags[pos][0] and the previous candle's tag. Tag 1 after 0 is labelled a B
	 * point, otherwise holding, with threshold bs[pos][0]. Any other tag after 1 is labelled an S
	 * point, otherwise cash, with threshold bs[pos][1]. Row 1 uses tags[pos][1] with bs[pos][2] or
	 * bs[pos][3], and row 2 shows bs[pos][4]. Each call resets every cell, so the += appends never
	 * pile up.
	 */
	private void generateDetailText(@NonNull StockVo vo,
			@NonNull int[][] bs, @NonNull int[][] tags, int pos) {
		bsDetail[0][0] = "BS点: ";
		// Candle 0 has no predecessor, so -1 makes it never count as a transition.
		int preTag = pos > 0 ? tags[pos - 1][0] : -1;
		if (tags[pos][0] == 1) {
			if (preTag == 0) {
				bsDetail[0][0] += "B点";
			} else {
				bsDetail[0][0] += "持股";
			}
			bsDetail[0][0] += ",明日收盘价<";
			bsDetail[0][1] = Drawer.formatPrice(bs[pos][0],
					vo.getmDecimalLen());
			bsDetail[0][2] = "出现S点";
		} else { // S
			if (preTag == 1) {
				bsDetail[0][0] += "S点";
			} else {
				bsDetail[0][0] += "持币";
			}
			bsDetail[0][0] += ",若明日收盘价>";
			bsDetail[0][1] = Drawer.formatPrice(bs[pos][1],
					vo.getmDecimalLen());
			bsDetail[0][2] = "出现B点";
		}
		bsDetail[1][0] = "短线: ";
		if (tags[pos][1] == 1) {
			bsDetail[1][0] += "向上";
			bsDetail[1][0] += ",明日收盘价<";
			bsDetail[1][1] = Drawer.formatPrice(bs[pos][2],
					vo.getmDecimalLen());
			bsDetail[1][2] = "出现卖出机会";
		} else { // S
			bsDetail[1][0] += "向下";
			bsDetail[1][0] += ",若明日收盘价>";
			bsDetail[1][1] = Drawer.formatPrice(bs[pos][3],
					vo.getmDecimalLen());
			bsDetail[1][2] = "出现买入机会";
		}
		bsDetail[2][0] = "能量级别: ";
		bsDetail[2][1] = Drawer.formatPrice(bs[pos][4],
				vo.getmDecimalLen());
		bsDetail[2][2] = "级";
	}

	/**
	 * Rebuilds all three layouts at the current bsTextSize, with a width of bsRect minus dip6 on
	 * each side, and returns their summed line count. drawBsDetailText later reads the layout
	 * array and the paint size this leaves behind.
	 */
	private int getTotalLines() {
		textPaint.setTextSize(bsTextSize);
		int totalLines = 0;
		for (int i = 0; i < TOTAL_ITEMS; i++) {
			layout[i] = new StaticLayout(bsDetail[i][0] + bsDetail[i][1]
					+ bsDetail[i][2], textPaint, (int) (bsRect.width() - 2
					* dip6), Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			totalLines += layout[i].getLineCount();
		}
		return totalLines;
	}

	private void initBsResourceIfNeed() {
		if (bsDetail == null) {
			bsDetail = new String[TOTAL_ITEMS][3];
			bsRect = new Rect();
			bsWindowWidth150 = getResources().getDimensionPixelOffset(
					R.dimen.dip150);
			bsWindowHeight110 = getResources().getDimensionPixelOffset(
					R.dimen.dip110);
			bsWindowHeight70 = getResources().getDimensionPixelOffset(
					R.dimen.dip70);
			bsDefTextSize = getResources().getDimensionPixelOffset(
					R.dimen.dip12);
			dip6 = getResources().getDimensionPixelSize(R.dimen.dip6);
			dip1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setStyle(Style.FILL_AND_STROKE);
			textPaint.setStrokeWidth(0);
			layout = new StaticLayout[TOTAL_ITEMS];
		}
	}

	private void drawBsDetailText(Canvas canvas) {
		bsTextSize = bsDefTextSize;
		int totalLines = getTotalLines();
		// Gap budget: 3*dip1 between each pair of rows, plus dip1 for every wrapped extra line.
		// For example, dip1 2 and 4 lines give 2*2*3 + 1*2 = 14.
		int totalSpace = dip1 * (TOTAL_ITEMS - 1) * 3 + (totalLines - TOTAL_ITEMS) * dip1;
		FontMetrics fm = textPaint.getFontMetrics();
		float h = fm.bottom - fm.top;
		// Half the leftover height becomes the top margin, centring the text vertically.
		float targetHeight = (bsRect.height() - totalLines * h - totalSpace)
				/ 2;
		// shrink the text until it fits into the window
		while (targetHeight < TOTAL_ITEMS * dip1) {
			bsTextSize--;
			totalLines = getTotalLines();
			totalSpace = dip1 * (TOTAL_ITEMS - 1) * 3 + (totalLines - TOTAL_ITEMS) * dip1;
			fm = textPaint.getFontMetrics();
			h = fm.bottom - fm.top;
			targetHeight = (bsRect.height() - totalLines * h - totalSpace) / 2;
		}
		textPaint.setColor(bsTextColor);
		float x = bsRect.left + dip6;
		Typeface tf = textPaint.getTypeface();
		// Baseline of the first line: the top margin below bsRect.top, lowered by the ascent.
		float y = bsRect.top + targetHeight - fm.ascent;
		for (int i = 0; i < TOTAL_ITEMS; i++) {
			StaticLayout l = layout[i];
			String str = l.getText().toString();
			int count = l.getLineCount();
			String keySecondPart = bsDetail[i][1];
			int b = str.indexOf(keySecondPart);
			int width = 0;
			int e = b + keySecondPart.length();
			// Row 0's price is drawn in red, row 1's in green, and row 2's in the normal text
			// colour.
			int color = i == 0 ? bsTextRed : i == 1 ? bsTextGreen : bsTextColor;
			for (int ii = 0; ii < count; ii++) {
				textPaint.setTypeface(tf);
				int start = l.getLineStart(ii);
				int end = l.getLineEnd(ii);
				textPaint.setColor(bsTextColor);
				// The price is highlighted only when it lies wholly within this wrapped line. If a
				// wrap splits it, the line is drawn plainly.
				if (b < e && b >= start && e <= end) {
					if (b > start) {
						String s = str.substring(start, b);
						canvas.drawText(s, x, y, textPaint);
						width += textPaint.measureText(s);
					}
					FontManager.getInstance().applyMediumFont(textPaint);
					textPaint.setColor(color);
					canvas.drawText(keySecondPart, x + width, y, textPaint);
					width += textPaint.measureText(keySecondPart);
					textPaint.setColor(bsTextColor);
					textPaint.setTypeface(tf);
					String s = str.substring(e, end);
					canvas.drawText(s, x + width, y, textPaint);
				} else {
					String s = str.subSequence(start, end).toString();
					canvas.drawText(s, x, y, textPaint);
				}
				// Each wrapped line advances by its font height plus dip1, and each row adds
				// 2*dip1 more.
				y += dip1 + h;	
			}
			y += dip1 * 2;
		}
		textPaint.setTypeface(tf);
	}

	/**
	 * Bounds are inset by dip6/2 from the view edges. A visible cost view takes the half its left
	 * edge lies in; for example, width 1000 and a cost view spanning 0 to 200 give left 203. The
	 * window goes right of the cursor if it fits, else left, else it spans the full free width at
	 * the shorter height. It sits above y when there is room below mAvgHeight, otherwise below.
	 */
	private void calcBsPosition(int x, int y) {
		StockCostView costView = mHolder.getStockCostView();
		int xLimit = (int) (dip6 / 2);
		int pw = getWidth() - xLimit;
		int left = xLimit;
		int right = pw;

		if (costView != null && costView.getVisibility() == View.VISIBLE) {
			int cl = costView.getLeft();
			int cr = costView.getRight();
			if (cl < getWidth() / 2) {
				left = cr + xLimit;
			} else {
				right = cl - xLimit;
			}
		}
		if (x > (left - xLimit) && x + dip6 + bsWindowWidth150 < right) {
			if (mAvgHeight + dip6 + bsWindowHeight110 < y) {
				bsRect.set(x + dip6, y - dip6 - bsWindowHeight110, x + dip6
						+ bsWindowWidth150, y - dip6);
			} else {
				bsRect.set(x + dip6, dip6 + y, x + bsWindowWidth150 + dip6, y
						+ bsWindowHeight110 + dip6);
			}
		} else if (x - dip6 - bsWindowWidth150 > left && x < right) {
			if (mAvgHeight + dip6 + bsWindowHeight110 < y) {
				bsRect.set(x - dip6 - bsWindowWidth150, y - dip6
						- bsWindowHeight110, x - dip6, y - dip6);
			} else {
				bsRect.set(x - dip6 - bsWindowWidth150, dip6 + y, x - dip6, y
						+ bsWindowHeight110 + dip6);
			}
		} else {
			if (mAvgHeight + dip6 + bsWindowHeight70 < y) {
				bsRect.set(left, y - dip6 - bsWindowHeight70, right, y - dip6);
			} else {
				bsRect.set(left, dip6 + y, right, y + dip6 + bsWindowHeight70);
			}
		}
	}
}
