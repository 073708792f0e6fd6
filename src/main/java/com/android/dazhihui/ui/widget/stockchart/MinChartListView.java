/*
 * Draws one of several stock tables under a minute chart, chosen by mType, and sizes the view to
 * whatever height the chosen draw routine reports. Callers supply the type and data through the
 * setters: TableRow2 row lists, contribution vectors, custom labels and the MinChartContainer
 * holder. onDraw hands off to a draw method that paints title bands, column headers and rows from
 * the top, advancing a y cursor and returning the final y; when that differs from mHeight the
 * layout params are updated and layout is requested. onTouchEvent repeats the same geometry from
 * titleHeight and itemHeight to turn a tap's y into a row index, then opens a market list screen
 * or a stock chart. initColor sets all paint colors from the color scheme and triggers a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.MarketConfigManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock3214Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MinChartListView extends View {

	/**
	 * Heading drawn by drawUSIndexContent; drawCustomContent draws the same text from its own
	 * literal.
	 */
	private static final String TITLE = "指数成分股";
	/**
	 * Label drawn right-aligned, mPadding to the left of the arrow drawable, at the right end of
	 * each section title band.
	 */
	private static final String MORE = "更多";

	/**
	 * Values of mType. onDraw and onTouchEvent compare mType against these to choose a layout and
	 * a tap mapping; CDR_TYPE and GDR_TYPE share drawCDRContent.
	 */
	public static int GDR_TYPE = 10;
	public static int CDR_TYPE = 8;
	public static int INDEXTYPE = 1;
	public static int US_HK_INDEXTYPE=3;
	public static int INDEX_SANBAN = 11;
	public static int SELF_INDEX = 20;
	public static int HS_OTHER=9;
	/**沪深300样本股\上证50样本股*/
	public static int HS300_SZ50=7;
	public static int HS_KECHUANG50=12;
	/**
	 * PLATETYPE has no initializer and is not assigned in the shown code, so it holds 0, the same
	 * as mType's default; a view whose type was never set takes the plate branches in onDraw and
	 * onTouchEvent.
	 */
	public static int PLATETYPE;

	/** 自定义 */
	public static final int CONFIG = 100;
	/**
	 * Height last written to the layout params. onDraw compares each draw's computed height with
	 * it and relayouts only when they differ; onSizeChanged and clearData also set it.
	 */
	private int mHeight;
	/**
	 * Width used by every draw routine, taken from onSizeChanged or, while still 0, from
	 * getWidth() in onDraw. Nothing is drawn while it stays 0.
	 */
	private int mWidth;
	private int mLineColor = Color.GRAY;
	private int mTextColor;
	private int mTitleTextColor;
	private int mTitleBigTextColor;
	private int mTitleMoreTextColor;
	private int mStockNameColor;
	private int mStockCodeColor;
	/**
	 * Assigned only in the non-black branch of initColor and read only when mLookFace is WHITE,
	 * for the fifth plate column.
	 */
	private int mDdxColor;
	/**
	 * Color of the right-aligned last column in drawUSIndexContent rows.
	 */
	private int mLBColor;
	private int mTitleBgColor;//标题背景色
	private int mHightPaddingColor;
	/**
	 * Text size plus gap for one contribution row, set by drawIndexContent and read by
	 * onTouchEvent to map taps in the contribution table, so those taps depend on a draw having
	 * run first.
	 */
	private int mSpaceHeight = 0;
	private int mHLineColor;
	/**
	 * mLookFace is the scheme last passed to initColor; lastLookFace is the scheme current at the
	 * last drawCustomContent that had rows, which initColor compares to decide whether custom row
	 * colors must be recomputed.
	 */
	private ColorScheme mLookFace, lastLookFace;

	private int mType;
	/**
	 * Rows for the main list of most layouts, kept by reference as passed to setStockData, so
	 * clearData also empties the caller's list.
	 */
	private List<TableRow2> mStockData;
	/**
	 * Rows for a second list: the second section of drawIndexContent and the single section drawn
	 * by drawSelfStock.
	 */
	private List<TableRow2> mPlateData;
	/**
	 * Left (mMaxContrs) and right (mMinContrs) columns of the contribution table in
	 * drawIndexContent; a tap on each half opens the matching item.
	 */
	private Vector<ContributeItem> mMaxContrs;
	private Vector<ContributeItem> mMinContrs;
	/**
	 * Contribution table headers: index 0 heads both name columns, 1 the left rate column, 2 the
	 * right rate column and 3 both points columns.
	 */
	private String[] mTitle = { "名称", "涨幅", "跌幅", "点数" };
	/**
	 * One Paint is shared by all drawing and reconfigured before every piece of text or line, so
	 * each step must set the size, color, alignment and typeface it depends on. The typeface
	 * changed by applyMediumFont is undone by restoring the saved Typeface at the end of each row.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();
	/**
	 * Column header labels loaded from resources. The draw routines read fixed indexes: up to 4
	 * for plate, US and sanban headers, up to 3 for index, CDR and GDR headers, so each array
	 * needs at least that many entries.
	 */
	private String[] mPlateItemChar = getResources().getStringArray(R.array.minute_plate_item);
	private String[] mIndexItemChar = getResources().getStringArray(R.array.minute_index_item);

	private String[] mUSIndexItemChar = getResources().getStringArray(R.array.minute_us_index_item);
	private String[] mSanbanIndexItemChar = getResources().getStringArray(R.array.minute_sanban_index_item);
	private String[] mCDRItemChar = getResources().getStringArray(R.array.minute_cdr_item);
	private String[] mGDRItemChar = getResources().getStringArray(R.array.minute_gdr_item);

	/**
	 * Title band and row heights. onTouchEvent divides tap positions by these same two values, so
	 * hit testing matches the drawing only while both use them the same way.
	 */
	private int itemHeight = getResources().getDimensionPixelOffset(R.dimen.dip45);
	private int titleHeight = getResources().getDimensionPixelOffset(R.dimen.dip40);
	private int mPadding = getResources().getDimensionPixelOffset(R.dimen.dip5);
	private int mListItemPadding = getResources().getDimensionPixelOffset(R.dimen.dip15);
	private int mHightPadding = getResources().getDimensionPixelOffset(R.dimen.dip5);
	private int mTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
	private int mTextMoreSize = getResources().getDimensionPixelSize(R.dimen.dip14);
	private int mTextTitleSize = getResources().getDimensionPixelSize(R.dimen.font17);
	/**
	 * Font size for the contribution table. drawIndexContent shrinks it in steps of 2 until three
	 * sample strings fit in half the width, and because it is a field the reduced size carries
	 * into later draws.
	 */
	private int mTextSizeGX=getResources().getDimensionPixelSize(R.dimen.dip14);//贡献标题字号
	private int mTitleTextSize = getResources().getDimensionPixelSize(R.dimen.dip15);
	private int mNameTextSize = getResources().getDimensionPixelSize(R.dimen.dip15);
	private int mCodeTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
	/**
	 * The two middle columns are centred at width/2 minus and plus one and a half times this
	 * value.
	 */
	private int mGapLenth = getResources().getDimensionPixelSize(R.dimen.dip35);
	private int mTextSep = getResources().getDimensionPixelSize(R.dimen.dip12);
	private int mDip1 = getResources().getDimensionPixelOffset(R.dimen.dip1);
	private int drawable1Height = getResources().getDimensionPixelOffset(R.dimen.dip18);
	private int drawable1Width = getResources().getDimensionPixelOffset(R.dimen.dip4);
	/**
	 * drawable1 is the small marker left of each section title; drawable2 is the arrow at the
	 * right end, reloaded per scheme by initColor.
	 */
	private Drawable drawable1 = getResources().getDrawable(R.drawable.bg_kchart_news_title);
	private Drawable drawable2 = getResources().getDrawable(R.drawable.minute_index_arrow);
	/**
	 * Link to the enclosing container; chained getHolder() calls on it supply the current StockVo
	 * and activity. drawCDRContent and several tap branches call it without a null check, so
	 * setHolder must run before those are reached.
	 */
	private MinChartContainer mHolder;

	public MinChartListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Field initializers have already read resources by this point. mType is still 0 here, so
		// the custom-row recoloring in initColor is skipped.
		initColor(AppSettings2.getScreenInfo().getColorScheme());
	}

	public MinChartListView(Context context) {
		this(context, null);
	}

	public MinChartListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Column labels for the CONFIG layout; their count fixes how many values per row
	 * drawCustomContent shows.
	 */
	private List<String> customLabels;

	public void setDataMode() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = mHeight;
		// Fall back to getWidth() until onSizeChanged has supplied a width.
		if (mWidth == 0) {
			mWidth = getWidth();
		}

		if (mWidth > 0) {
			// Each branch draws its sections from the top and returns the y just below the last
			// one. HS_KECHUANG50 stacks two sections by passing drawSelfStock's end y as the top
			// offset of drawUSIndexContent.
			if (mType == CDR_TYPE || mType == GDR_TYPE) {
				height = drawCDRContent(canvas);
			} else if (mType == INDEXTYPE) {
				height = drawIndexContent(canvas);
			} else if(mType == HS_KECHUANG50){
				int _height=drawSelfStock(canvas);
				height = drawUSIndexContent(canvas,_height);
			}  else if (mType == US_HK_INDEXTYPE || mType==SELF_INDEX || mType == INDEX_SANBAN) {
				height = drawUSIndexContent(canvas);
			} else if (mType == PLATETYPE || mType==HS300_SZ50 || mType==HS_OTHER) {
				height = drawPlateContent(canvas);
			} else if(mType == CONFIG){
				height = drawCustomContent(canvas);
			}
			// The height is known only after drawing, so the first pass may be clipped; writing it
			// into the layout params and calling requestLayout produces another measure and draw
			// at the new size. The cast requires the parent to be a LinearLayout.
			if (height != mHeight) {
				mHeight = height;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
				lp.height = mHeight;
				requestLayout();
			}
		}

	}

	/**
	 * Draws a titled table of mPlateData with four columns (name over code, two centred values,
	 * one right-aligned value) and returns the y after a closing band of mHightPadding. Serves as
	 * the upper section for HS_KECHUANG50.
	 */
	public int drawSelfStock(Canvas canvas) {
		int width = mWidth;
		// Name width limit: a quarter of the width less side padding; longer names are cut and end
		// in an ellipsis.
		int itemwidth = (mWidth - mPadding * 2) / 4;
		int minimumHeight = drawable2.getMinimumHeight();
		mPaint.setStrokeWidth(1);

		// Centres the marker in the title band: top is (titleHeight - drawable1Height) / 2.
		drawable1.setBounds(0, (titleHeight - drawable1Height) / 2, drawable1Width,
				(titleHeight - drawable1Height) / 2 + drawable1Height);
		drawable1.draw(canvas);

		mPaint.setTextSize(mTextTitleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(mTitleBigTextColor);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.getTextBounds("个股资金", 0, "个股资金".length(), mRect);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		// Baseline is the band centre minus half the text height minus ascent (ascent is negative,
		// so this moves the baseline down), then 3 px up, roughly centring the glyphs in the band.
		canvas.drawText("个股资金", mPadding + drawable1Width, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent
				- 3, mPaint);

		mPaint.setTextSize(mTextMoreSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		// The arrow sits flush against the right padding, and the label is right-aligned mPadding
		// to its left.
		int more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
		drawable2.setBounds(more_width, (titleHeight - minimumHeight) / 2, width - mListItemPadding,
				(titleHeight - minimumHeight) / 2 + minimumHeight);
		drawable2.draw(canvas);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mTitleMoreTextColor);
		mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(MORE, more_width - mPadding, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent - 3,
				mPaint);

		// y now marks the top of the column header band, one title band below the view top.
		int y = titleHeight;

		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);
		mPaint.setColor(mTitleBgColor);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setColor(mTitleTextColor);
		fontMetrics = mPaint.getFontMetricsInt();
		// Header label height is measured once from the first label and reused to place all four
		// labels on one baseline.
		mPaint.getTextBounds(mIndexItemChar[0], 0, mIndexItemChar[0].length(), mRect);
		canvas.drawText(mIndexItemChar[0], mListItemPadding + 0, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		mPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(mIndexItemChar[3], width - mListItemPadding, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		mPaint.setTextAlign(Align.CENTER);
		// Label 2 is centred right of the middle and label 1 left of it, each mGapLenth * 3 / 2
		// from the centre, matching the row values below.
		canvas.drawText(mIndexItemChar[2], width / 2 + mGapLenth * 3 / 2, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		canvas.drawText(mIndexItemChar[1], width / 2 - mGapLenth * 3 / 2, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);

		y += titleHeight;

		if (mPlateData != null) {

			for (int i = 0; i < mPlateData.size(); i++) {

				// Alignment, size and color are reset per row because the previous row left the
				// paint right-aligned with a value color.
				mPaint.setTextAlign(Align.LEFT);
				fontMetrics = mPaint.getFontMetricsInt();
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockNameColor);
				int x = mListItemPadding;

				String name = mPlateData.get(i).values[0];
				mPaint.getTextBounds(name, 0, name.length(), mRect);
				boolean toAppend = false;
				// Drop the last character until the text fits, then drop one more to make room for
				// the ellipsis. If a seven-character name first fits after two characters are cut,
				// the drawn text is its first four characters plus '...'.
				while (mRect.width() > itemwidth) {
					name = name.substring(0, name.length() - 1);
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					toAppend = true;
				}
				if (toAppend){
					name = name.substring(0, name.length() - 1) + "...";
				}
				// The free height (itemHeight minus name and code sizes) is split in thirds: above
				// the name, between name and code, and below the code. With itemHeight 135, name
				// 45 and code 36, the free 54 px put the name baseline at y+63 and the code
				// baseline at y+117.
				canvas.drawText(name, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
						mPaint);
				mPaint.setTextSize(mCodeTextSize);
				mPaint.setColor(mStockCodeColor);
				// Saved so the medium font applied for the value columns can be put back at the
				// end of the row.
				Typeface tp = mPaint.getTypeface();
				canvas.drawText(mPlateData.get(i).codeText, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3
						+ y + mNameTextSize + mCodeTextSize, mPaint);

				FontManager.getInstance().applyMediumFont(mPaint);
				mPaint.setTextAlign(Align.CENTER);
				mPaint.setTextSize(mNameTextSize);
				// colors[k] pairs with values[k]; each row must carry at least four of each.
				mPaint.setColor(mPlateData.get(i).colors[1]);
				canvas.drawText(mPlateData.get(i).values[1], width / 2 - mGapLenth * 3 / 2, (itemHeight - mNameTextSize)
						/ 2 + y + mNameTextSize, mPaint);
				mPaint.setColor(mPlateData.get(i).colors[2]);
				canvas.drawText(mPlateData.get(i).values[2], width / 2 + mGapLenth * 3 / 2, (itemHeight - mNameTextSize)
						/ 2 + y + mNameTextSize, mPaint);

				mPaint.setTextAlign(Align.RIGHT);
				mPaint.setColor(mPlateData.get(i).colors[3]);
				canvas.drawText(mPlateData.get(i).values[3], width - mListItemPadding, (itemHeight - mNameTextSize) / 2
						+ y + mNameTextSize, mPaint);

				// Advance one row; no divider line is drawn between rows in this layout.
				y += itemHeight;
				mPaint.setColor(mLineColor);
				mPaint.setTypeface(tp);
			}
		}

		// The separator is a line stroked mHightPadding wide in mHightPaddingColor, and that width
		// is added to the returned height.
		mPaint.setColor(mHightPaddingColor);
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(mHightPadding);
		canvas.drawLine(0, y, width, y, mPaint);
		return y + mHightPadding;
	}

	/**
	 * Draws three stacked sections: a titled table of mStockData, a titled table of mPlateData,
	 * then a two-sided contribution table of mMaxContrs and mMinContrs; returns the final y.
	 * onTouchEvent's INDEXTYPE branch mirrors this order.
	 */
	public int drawIndexContent(Canvas canvas) {

		int width = mWidth;
		mPaint.setStrokeWidth(1);

		drawable1.setBounds(0, (titleHeight - drawable1Height) / 2, drawable1Width,
				(titleHeight - drawable1Height) / 2 + drawable1Height);
		drawable1.draw(canvas);

		mPaint.setTextSize(mTextTitleSize);
		mPaint.setColor(mTitleBigTextColor);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.getTextBounds("板块资金", 0, "板块资金".length(), mRect);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText("板块资金", mPadding + drawable1Width, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent
				- 3, mPaint);

		mPaint.setTextSize(mTextMoreSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		int more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
		drawable2.setBounds(more_width, (titleHeight - drawable2.getMinimumHeight()) / 2, width - mListItemPadding,
				(titleHeight - drawable2.getMinimumHeight()) / 2 + drawable2.getMinimumHeight());
		drawable2.draw(canvas);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mTitleMoreTextColor);
		mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(MORE, more_width - mPadding, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent - 3,
				mPaint);

		int y = titleHeight;
		// Name width limit for both tables: a quarter of the padded width.
		int itemwidth = (mWidth - mPadding * 2) / 4;

		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);

		mPaint.setColor(mTitleBgColor);

		mPaint.setColor(mTitleTextColor);
		mPaint.setTextAlign(Align.LEFT);
		fontMetrics = mPaint.getFontMetricsInt();
		mPaint.getTextBounds(mIndexItemChar[0], 0, mIndexItemChar[0].length(), mRect);
		canvas.drawText(mIndexItemChar[0], mListItemPadding + 0, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		mPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(mIndexItemChar[3], width - mListItemPadding, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		mPaint.setTextAlign(Align.CENTER);
		canvas.drawText(mIndexItemChar[2], width / 2 + mGapLenth * 3 / 2, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		canvas.drawText(mIndexItemChar[1], width / 2 - mGapLenth * 3 / 2, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);

		y += titleHeight;

		// A null list leaves only the header band; the separator still follows.
		if (mStockData != null) {

			for (int i = 0; i < mStockData.size(); i++) {

				mPaint.setTextAlign(Align.LEFT);
				fontMetrics = mPaint.getFontMetricsInt();
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockNameColor);
				int x = mListItemPadding;

				String name = mStockData.get(i).values[0];
				mPaint.getTextBounds(name, 0, name.length(), mRect);
				boolean toAppend = false;
				while (mRect.width() > itemwidth) {
					name = name.substring(0, name.length() - 1);
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					toAppend = true;
				}
				if (toAppend){
					name = name.substring(0, name.length() - 1) + "...";
				}
				// Same thirds split as drawSelfStock: name in the upper part of the row, code
				// below it.
				canvas.drawText(name, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
						mPaint);
				mPaint.setTextSize(mCodeTextSize);
				mPaint.setColor(mStockCodeColor);
				Typeface tp = mPaint.getTypeface();
				canvas.drawText(mStockData.get(i).codeText, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3 + y
						+ mNameTextSize + mCodeTextSize, mPaint);

				FontManager.getInstance().applyMediumFont(mPaint);
				mPaint.setTextAlign(Align.CENTER);
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockData.get(i).colors[1]);
				canvas.drawText(mStockData.get(i).values[1], width / 2 - mGapLenth * 3 / 2, (itemHeight - mNameTextSize)
						/ 2 + y + mNameTextSize, mPaint);
				mPaint.setColor(mStockData.get(i).colors[2]);
				canvas.drawText(mStockData.get(i).values[2], width / 2 + mGapLenth * 3 / 2, (itemHeight - mTextSize) / 2 + y
						+ mNameTextSize, mPaint);

				mPaint.setTextAlign(Align.RIGHT);
				mPaint.setColor(mStockData.get(i).colors[3]);
				canvas.drawText(mStockData.get(i).values[3], width - mListItemPadding, (itemHeight - mNameTextSize) / 2 + y
						+ mNameTextSize, mPaint);

				// The saved typeface is restored only after the row's values are drawn, so the
				// name and code use the regular face.
				y += itemHeight;
				mPaint.setColor(mLineColor);
				mPaint.setTypeface(tp);
			}
		}

		mPaint.setColor(mHightPaddingColor);
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(mHightPadding);
		canvas.drawLine(0, y, width, y, mPaint);
		// y now points below the separator band; every later element is offset by y.
		y += mHightPadding;

		// -------------------------
		mPaint.setStrokeWidth(1);

		// Second section repeats the first one's title and header layout, shifted down by y.
		drawable1.setBounds(0, (titleHeight - drawable1Height) / 2 + y, drawable1Width,
				(titleHeight - drawable1Height) / 2 + y + drawable1Height);
		drawable1.draw(canvas);

		mPaint.setTextSize(mTextTitleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(mTitleBigTextColor);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.getTextBounds("个股资金", 0, "个股资金".length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText("个股资金", mPadding + drawable1Width, titleHeight / 2 - mRect.height() / 2 + y
				- fontMetrics.ascent - 3, mPaint);

		mPaint.setTextSize(mTextMoreSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
		drawable2.setBounds(more_width, (titleHeight - drawable2.getMinimumHeight()) / 2 + y, width - mListItemPadding,
				(titleHeight - drawable2.getMinimumHeight()) / 2 + y + drawable2.getMinimumHeight());
		drawable2.draw(canvas);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mTitleMoreTextColor);
		mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(MORE, more_width - mPadding, titleHeight / 2 - mRect.height() / 2 + y - fontMetrics.ascent - 3,
				mPaint);

		// y moves past the second title band to the header band.
		y += titleHeight;

		{

			mPaint.setTextSize(mTitleTextSize);
			mPaint.setColor(mLineColor);

			mPaint.setColor(mTitleBgColor);

			mPaint.setColor(mTitleTextColor);
			mPaint.setTextAlign(Align.LEFT);
			fontMetrics = mPaint.getFontMetricsInt();
			mPaint.getTextBounds(mIndexItemChar[0], 0, mIndexItemChar[0].length(), mRect);
			canvas.drawText(mIndexItemChar[0], mListItemPadding + 0, (titleHeight - mRect.height()) / 2 + y
					- fontMetrics.ascent - 3, mPaint);
			mPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(mIndexItemChar[3], width - mListItemPadding, (titleHeight - mRect.height()) / 2 + y
					- fontMetrics.ascent - 3, mPaint);
			mPaint.setTextAlign(Align.CENTER);
			canvas.drawText(mIndexItemChar[2], width / 2 + mGapLenth * 3 / 2, (titleHeight - mRect.height()) / 2 + y
					- fontMetrics.ascent - 3, mPaint);
			canvas.drawText(mIndexItemChar[1], width / 2 - mGapLenth * 3 / 2, (titleHeight - mRect.height()) / 2 + y
					- fontMetrics.ascent - 3, mPaint);

			y += titleHeight;

			// Rows of the second section follow the same name truncation and value placement as
			// the first.
			if (mPlateData != null) {

				for (int i = 0; i < mPlateData.size(); i++) {

					mPaint.setTextAlign(Align.LEFT);
					fontMetrics = mPaint.getFontMetricsInt();
					mPaint.setTextSize(mNameTextSize);
					mPaint.setColor(mStockNameColor);
					int x = mListItemPadding;

					String name = mPlateData.get(i).values[0];
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					boolean toAppend = false;
					while (mRect.width() > itemwidth) {
						name = name.substring(0, name.length() - 1);
						mPaint.getTextBounds(name, 0, name.length(), mRect);
						toAppend = true;
					}
					if (toAppend){
						name = name.substring(0, name.length() - 1) + "...";
					}
					canvas.drawText(name, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
							mPaint);
					mPaint.setTextSize(mCodeTextSize);
					mPaint.setColor(mStockCodeColor);
					Typeface tp = mPaint.getTypeface();
					canvas.drawText(mPlateData.get(i).codeText, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3
							+ y + mNameTextSize + mCodeTextSize, mPaint);

					FontManager.getInstance().applyMediumFont(mPaint);
					mPaint.setTextAlign(Align.CENTER);
					mPaint.setTextSize(mNameTextSize);
					mPaint.setColor(mPlateData.get(i).colors[1]);
					canvas.drawText(mPlateData.get(i).values[1], width / 2 - mGapLenth * 3 / 2, (itemHeight - mNameTextSize)
							/ 2 + y + mNameTextSize, mPaint);
					mPaint.setColor(mPlateData.get(i).colors[2]);
					canvas.drawText(mPlateData.get(i).values[2], width / 2 + mGapLenth * 3 / 2, (itemHeight - mNameTextSize)
							/ 2 + y + mNameTextSize, mPaint);

					mPaint.setTextAlign(Align.RIGHT);
					mPaint.setColor(mPlateData.get(i).colors[3]);
					canvas.drawText(mPlateData.get(i).values[3], width - mListItemPadding, (itemHeight - mNameTextSize) / 2
							+ y + mNameTextSize, mPaint);

					y += itemHeight;
					mPaint.setColor(mLineColor);
					mPaint.setTypeface(tp);
				}
			}

			mPaint.setColor(mHightPaddingColor);
			mPaint.setStyle(Style.FILL);
			mPaint.setStrokeWidth(mHightPadding);
			canvas.drawLine(0, y, width, y, mPaint);
			// Another separator band, then the contribution section title.
			y += mHightPadding;
			// -------------------------
			mPaint.setStrokeWidth(1);

			drawable1.setBounds(0, (titleHeight - drawable1Height) / 2 + y, drawable1Width,
					(titleHeight - drawable1Height) / 2 + y + drawable1Height);
			drawable1.draw(canvas);

			mPaint.setTextSize(mTextTitleSize);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setColor(mTitleBigTextColor);
			mPaint.setTextAlign(Align.LEFT);
			mPaint.getTextBounds("指数贡献", 0, "指数贡献".length(), mRect);
			fontMetrics = mPaint.getFontMetricsInt();
			canvas.drawText("指数贡献", mPadding + drawable1Width, titleHeight / 2 - mRect.height() / 2 + y
					- fontMetrics.ascent - 3, mPaint);

			mPaint.setTextSize(mTextMoreSize);
			mPaint.setTypeface(Typeface.DEFAULT);
			more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
			drawable2.setBounds(more_width, (titleHeight - drawable2.getMinimumHeight()) / 2 + y, width
					- mListItemPadding, (titleHeight - drawable2.getMinimumHeight()) / 2 + y
					+ drawable2.getMinimumHeight());
			drawable2.draw(canvas);
			mPaint.setTextAlign(Align.RIGHT);
			mPaint.setColor(mTitleMoreTextColor);
			mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
			fontMetrics = mPaint.getFontMetricsInt();
			canvas.drawText(MORE, more_width - mPadding, titleHeight / 2 - mRect.height() / 2 + y - fontMetrics.ascent
					- 3, mPaint);

			// y is now the top border of the two contribution boxes.
			y += titleHeight;

			mPaint.setTextSize(mTitleTextSize);
			mPaint.setColor(mLineColor);
			// One border per half, leaving a 2 * mPadding gap at the centre between the boxes.
			canvas.drawLine(mPadding * 2, y, mWidth / 2 - mPadding, y, mPaint);
			canvas.drawLine(mWidth / 2 + mPadding, y, mWidth - mPadding * 2, y, mPaint);

			// 缩小字号直到名称、涨幅、点数三列能放进半屏宽度
			int maxWidth;
			int zdfWidth;
			int pointWidth;
			// Measure widths at the current size, step down by 2, and stop once the sum fits in
			// half the width less paddings; the +2 after the loop returns to the last size
			// measured. Starting at 42: if 42 fails and 40 fits, the loop leaves 38, restored to
			// 40.
			do {
				maxWidth = BaseFuction.stringWidthWithSize("浦发银行*", mTextSizeGX);
				zdfWidth = BaseFuction.stringWidthWithSize("+00.00%", mTextSizeGX);
				pointWidth = BaseFuction.stringWidthWithSize("+0.00", mTextSizeGX);
				mTextSizeGX -= 2;
			} while (maxWidth + zdfWidth + pointWidth > this.mWidth / 2 - mListItemPadding - mPadding * 2);
			mTextSizeGX += 2;
			// Half of the leftover width in each half becomes the gap between the name column and
			// the rate column. Half width 540, widths 200 + 150 + 100 and paddings 75 leave 15, so
			// the gap is 7.
			int gxWidth = this.mWidth / 2 - maxWidth - zdfWidth - pointWidth - mListItemPadding - mPadding * 2;

			gxWidth = gxWidth / 2;

			// One row step is the text size plus mTextSep; onTouchEvent divides tap offsets by
			// mSpaceHeight + mTextSep to find the row.
			mSpaceHeight = mTextSizeGX + mTextSep;

			mPaint.setTextSize(mTextSizeGX);
			mPaint.setColor(mTitleTextColor);
			BaseFuction.drawStringWithP(mTitle[0], mListItemPadding, y + mTextSep, Align.LEFT, canvas, mPaint);
			BaseFuction.drawStringWithP(mTitle[1], mListItemPadding + maxWidth + gxWidth, y + mTextSep, Align.LEFT,
					canvas, mPaint);
			// Points headers are right-aligned against each box's right edge; the rate headers
			// start after the name column and gap.
			BaseFuction.drawStringWithP(mTitle[3], this.mWidth / 2 - mPadding * 2, y + mTextSep, Align.RIGHT, canvas,
					mPaint);

			// Right box repeats the left layout, starting 2 * mPadding right of the centre.
			BaseFuction.drawStringWithP(mTitle[0], this.mWidth / 2 + mPadding * 2, y + mTextSep, Align.LEFT, canvas,
					mPaint);
			BaseFuction.drawStringWithP(mTitle[2], this.mWidth / 2 + mPadding * 2 + maxWidth + gxWidth, y + mTextSep,
					Align.LEFT, canvas, mPaint);
			BaseFuction.drawStringWithP(mTitle[3], this.mWidth - mListItemPadding, y + mTextSep, Align.RIGHT, canvas,
					mPaint);
			// oy tracks the left column's height from the top border; it starts below the header
			// row, where a divider is drawn.
			int oy = mTextSep + mSpaceHeight;

			mPaint.setColor(mLineColor);
			canvas.drawLine(mPadding * 2, oy + y, mWidth / 2 - mPadding, oy + y, mPaint);
			canvas.drawLine(mWidth / 2 + mPadding, oy + y, mWidth - mPadding * 2, oy + y, mPaint);

			if (mMaxContrs != null) {
				for (int i = 0; i < mMaxContrs.size(); i++) {

					ContributeItem bean = mMaxContrs.get(i);
					String max = bean.getName();
					String point = bean.getPoint();
					String rate = bean.getRise();

					// Names over four characters keep the first four and get '*' appended, so
					// 'ABCDEF' becomes 'ABCD*'; a null name skips the cut.
					if (null != max && max.length() > 4) {
						max = max.substring(0, 4) + "*";
					}

					// Each item adds mTextSep before and mSpaceHeight after, one full step in
					// total.
					oy += mTextSep;
					mPaint.setColor(mStockNameColor);
					BaseFuction.drawStringWithP(max, mListItemPadding, oy + y, Align.LEFT, canvas, mPaint);
					// Left side rates and points use Drawer.getColor(1); the right side uses
					// Drawer.getColor(-1).
					mPaint.setColor(Drawer.getColor(1));
					Typeface tp = mPaint.getTypeface();
					FontManager.getInstance().applyMediumFont(mPaint);
					BaseFuction.drawStringWithP(rate, mListItemPadding + maxWidth + gxWidth, oy + y, Align.LEFT, canvas,
							mPaint);
					BaseFuction.drawStringWithP(point, this.mWidth / 2 - mPadding * 2, oy + y, Align.RIGHT, canvas,
							mPaint);
					oy += mSpaceHeight;
					mPaint.setColor(mLineColor);
					mPaint.setTypeface(tp);
				}
			}
			// my tracks the right column's height the same way, from the same starting offset as
			// oy.
			int my = mSpaceHeight + mTextSep;
			if (mMinContrs != null) {
				for (int i = 0; i < mMinContrs.size(); i++) {
					ContributeItem bean2 = mMinContrs.get(i);

					String min = bean2.getName();
					String point = bean2.getPoint();
					String rate = bean2.getRise();

					if (null != min && min.length() > 4) {
						min = min.substring(0, 4) + "*";
					}

					my += mTextSep;
					mPaint.setColor(mStockNameColor);
					// Right-side items are drawn at the same vertical offsets as the left, so rows
					// of both lists line up.
					BaseFuction.drawStringWithP(min, mWidth / 2 + mPadding * 2, my + y, Align.LEFT, canvas, mPaint);
					mPaint.setColor(Drawer.getColor(-1));
					Typeface tp = mPaint.getTypeface();
					FontManager.getInstance().applyMediumFont(mPaint);
					BaseFuction.drawStringWithP(rate, mWidth / 2 + mPadding * 2 + maxWidth + gxWidth, my + y,
							Align.LEFT, canvas, mPaint);
					BaseFuction.drawStringWithP(point, this.mWidth - mListItemPadding, my + y, Align.RIGHT, canvas,
							mPaint);
					my += mSpaceHeight;
					mPaint.setColor(mLineColor);
					mPaint.setTypeface(tp);
				}
			}

			// The taller column sets the box height, so both boxes get the same bottom border and
			// their vertical sides reach the same depth.
			oy = oy >= my ? oy : my;
			y += oy;
			mPaint.setColor(mLineColor);
			// Four vertical sides: outer and inner edge of each box, all spanning from the top
			// border at y - oy to the bottom.
			canvas.drawLine(mPadding * 2, y - oy, mPadding * 2, y, mPaint);
			canvas.drawLine(mWidth / 2 - mPadding, y - oy, mWidth / 2 - mPadding, y, mPaint);
			canvas.drawLine(mWidth / 2 + mPadding, y - oy, mWidth / 2 + mPadding, y, mPaint);
			canvas.drawLine(mWidth - mPadding * 2, y - oy, mWidth - mPadding * 2, y, mPaint);

			canvas.drawLine(mPadding * 2, y, mWidth / 2 - mPadding, y, mPaint);
			canvas.drawLine(mWidth / 2 + mPadding, y, mWidth - mPadding * 2, y, mPaint);

			// Bottom margin below the boxes, included in the returned height.
			y += mPadding * 2;
		}

		return y;
	}

	/**
	 * Draws from the view's top with no offset.
	 */
	public int drawUSIndexContent(Canvas canvas) {
		return drawUSIndexContent(canvas, 0);
	}

	/**
	 * Draws a titled table of mStockData starting at top and returns the y below its last row:
	 * name over code, three centred values and one right-aligned value. INDEX_SANBAN switches to
	 * its own header labels and shows values[7] instead of values[6] in the last column.
	 */
	public int drawUSIndexContent(Canvas canvas, int top) {
		int width = mWidth;
		mPaint.setStrokeWidth(1);

		drawable1.setBounds(0, top + (titleHeight - drawable1Height) / 2, drawable1Width,
				top + (titleHeight - drawable1Height) / 2 + drawable1Height);
		drawable1.draw(canvas);

		mPaint.setTextSize(mTextTitleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(mTitleBigTextColor);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.getTextBounds(TITLE, 0, TITLE.length(), mRect);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(TITLE, mPadding + drawable1Width, top + (titleHeight / 2 - mRect.height() / 2)
				- fontMetrics.ascent - 3, mPaint);

		mPaint.setTextSize(mTextMoreSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		int more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
		drawable2.setBounds(more_width, top + (titleHeight - drawable2.getMinimumHeight()) / 2, width
				- mListItemPadding, top + (titleHeight - drawable2.getMinimumHeight()) / 2
				+ drawable2.getMinimumHeight());
		drawable2.draw(canvas);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mTitleMoreTextColor);
		mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(MORE, more_width - mPadding, top + (titleHeight / 2 - mRect.height() / 2)
				- fontMetrics.ascent - 3, mPaint);

		// Every later element is placed relative to this y, so the whole section moves with top.
		int y = top + titleHeight;
		// Header grid: the first column takes one and a half sixths of the padded width; the
		// remainder up to the right padding is split in four, three centred columns and a
		// right-aligned last one. With width 1080, mPadding 15 and mListItemPadding 45: itemwidth
		// 175, x = 45 + 87*3 = 306, item_width 182, first centre 397.
		int itemwidth = (mWidth - mPadding * 2) / 6;

		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);
		mPaint.setColor(mTitleBgColor);

		String[] strings;
		// Sanban indexes use their own header labels; every other type drawn here uses the US/HK
		// labels.
		if (mType == INDEX_SANBAN) {
			strings = mSanbanIndexItemChar;
		} else {
			strings = mUSIndexItemChar;
		}

		mPaint.setTextAlign(Align.LEFT);
		fontMetrics = mPaint.getFontMetricsInt();
		mPaint.setColor(mTitleTextColor);
		mPaint.getTextBounds(strings[0], 0, strings[0].length(), mRect);
		canvas.drawText(strings[0], mListItemPadding, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3,
				mPaint);
		mPaint.setTextAlign(Align.CENTER);
		int x = mListItemPadding + itemwidth / 2 * 3;
		int item_width = (mWidth - mListItemPadding - x) / 4;
		x += item_width / 2;
		canvas.drawText(strings[1], x, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3, mPaint);
		x += item_width;
		canvas.drawText(strings[2], x, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3, mPaint);
		canvas.drawText(strings[3], x + item_width, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3,
				mPaint);
		mPaint.setTextAlign(Align.RIGHT);
		canvas.drawText(strings[4], mWidth - mListItemPadding, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);

		y += titleHeight;

		// An empty or null list leaves just the title and header bands.
		if (mStockData != null && mStockData.size() != 0) {

			for (int i = 0; i < mStockData.size(); i++) {

				mPaint.setTextAlign(Align.LEFT);
				fontMetrics = mPaint.getFontMetricsInt();
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockNameColor);
				// Row name limit is one and a half sixths of the width between the item paddings.
				item_width = (this.mWidth - mListItemPadding * 2) / 6;
				x = mListItemPadding;
				String name = mStockData.get(i).values[0];
				// An empty name is not drawn; the code line below is drawn regardless.
				if (!TextUtils.isEmpty(name)) {
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					boolean toAppend = false;
					while (mRect.width() > item_width / 2 * 3) {
						name = name.substring(0, name.length() - 1);
						mPaint.getTextBounds(name, 0, name.length(), mRect);
						toAppend = true;
					}
					if (toAppend){
						name = name.substring(0, name.length() - 1) + "...";
					}
					canvas.drawText(name, x, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
							mPaint);
				}
				mPaint.setTextSize(mCodeTextSize);
				mPaint.setColor(mStockCodeColor);
				Typeface tp = mPaint.getTypeface();
				canvas.drawText(mStockData.get(i).codeText, x, (itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3 + y
						+ mNameTextSize + mCodeTextSize, mPaint);

				mPaint.setTextAlign(Align.CENTER);
				// Value columns are recomputed from mPadding for each row, giving three centred
				// columns and the right-aligned last one.
				x = mPadding + item_width / 2 * 3;
				item_width = (this.mWidth - mPadding - x) / 4;
				x += item_width / 2;
				mPaint.setTextSize(mNameTextSize);
				FontManager.getInstance().applyMediumFont(mPaint);
				mPaint.setColor(mStockData.get(i).colors[1]);
				canvas.drawText(mStockData.get(i).values[1], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize,
						mPaint);
				x += item_width;
				mPaint.setColor(mStockData.get(i).colors[2]);
				canvas.drawText(mStockData.get(i).values[2], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize,
						mPaint);
				// The third centred column shows values[5], so rows need at least six values plus
				// values[6] or values[7] for the last column.
				mPaint.setColor(mStockData.get(i).colors[5]);
				canvas.drawText(mStockData.get(i).values[5], x + item_width, (itemHeight - mNameTextSize) / 2 + y
						+ mNameTextSize, mPaint);
				// The last column uses the fixed mLBColor rather than a per-row color.
				mPaint.setColor(mLBColor);
				mPaint.setTextAlign(Align.RIGHT);
				if (mType == INDEX_SANBAN) {
					canvas.drawText(mStockData.get(i).values[7], this.mWidth - mListItemPadding, (itemHeight
							- mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				} else {
					canvas.drawText(mStockData.get(i).values[6], this.mWidth - mListItemPadding, (itemHeight
							- mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				}
				// Restore the face saved before applyMediumFont so the next row's name uses it.
				mPaint.setTypeface(tp);
				y += itemHeight;
				mPaint.setColor(mLineColor);
			}
		}

		return y;
	}

	/**
	 * Draws the plate-style table of mStockData: five header labels, a divider under each row and,
	 * for PLATETYPE only, an extra centred link row; returns the y below it. Used for PLATETYPE,
	 * HS300_SZ50 and HS_OTHER.
	 */
	public int drawPlateContent(Canvas canvas) {
		int width = mWidth;
		mPaint.setStrokeWidth(1);

		drawable1.setBounds(0, (titleHeight - drawable1Height) / 2, drawable1Width,
				(titleHeight - drawable1Height) / 2 + drawable1Height);
		drawable1.draw(canvas);

		mPaint.setTextSize(mTextTitleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(mTitleBigTextColor);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.getTextBounds("板块资金", 0, "板块资金".length(), mRect);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText("板块资金", mPadding + drawable1Width, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent
				- 3, mPaint);

		mPaint.setTextSize(mTextMoreSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		int more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
		drawable2.setBounds(more_width, (titleHeight - drawable2.getMinimumHeight()) / 2, width - mListItemPadding,
				(titleHeight - drawable2.getMinimumHeight()) / 2 + drawable2.getMinimumHeight());
		drawable2.draw(canvas);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mTitleMoreTextColor);
		mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(MORE, more_width - mPadding, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent - 3,
				mPaint);

		// Same sixths grid as drawUSIndexContent, measured from mPadding.
		int y = titleHeight;
		int itemwidth = (mWidth - mPadding * 2) / 6;

		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);
		// This layout draws a full-width line and a title-background rect above the header; both
		// schemes set mTitleBgColor to transparent, so the rect adds no visible color.
		canvas.drawLine(0, y, mWidth, y, mPaint);

		mPaint.setColor(mTitleBgColor);
		canvas.drawRect(1, y, getWidth() - 1, titleHeight + y, mPaint);

		mPaint.setTextAlign(Align.LEFT);
		fontMetrics = mPaint.getFontMetricsInt();

		mPaint.setColor(mTitleTextColor);
		mPaint.getTextBounds(mPlateItemChar[0], 0, mPlateItemChar[0].length(), mRect);
		canvas.drawText(mPlateItemChar[0], mPadding + itemwidth / 2, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		mPaint.setTextAlign(Align.CENTER);
		// The first label starts half a column in; the other four are centred across the remaining
		// width split in four.
		int x = mPadding + itemwidth / 2 * 3;
		int item_width = (mWidth - mPadding - x) / 4;
		x += item_width / 2;
		canvas.drawText(mPlateItemChar[1], x, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		x += item_width;
		canvas.drawText(mPlateItemChar[2], x, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		x += item_width;
		canvas.drawText(mPlateItemChar[3], x, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);
		canvas.drawText(mPlateItemChar[4], x + item_width, (titleHeight - mRect.height()) / 2 + y
				- fontMetrics.ascent - 3, mPaint);

		y += titleHeight;

		if (mStockData != null && mStockData.size() != 0) {

			for (int i = 0; i < mStockData.size(); i++) {

				mPaint.setTextAlign(Align.LEFT);
				fontMetrics = mPaint.getFontMetricsInt();
				// Name limit per row is one and a half sixths of the padded width.
				item_width = (this.mWidth - mPadding * 2) / 6;
				x = mPadding;
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockNameColor);
				String name = mStockData.get(i).values[0];
				if (!TextUtils.isEmpty(name)) {
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					boolean toAppend = false;
					while (mRect.width() > item_width / 2 * 3) {
						name = name.substring(0, name.length() - 1);
						mPaint.getTextBounds(name, 0, name.length(), mRect);
						toAppend = true;
					}
					if (toAppend){
						name = name.substring(0, name.length() - 1) + "...";
					}
					canvas.drawText(name, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
							mPaint);
				}
				mPaint.setTextSize(mCodeTextSize);
				mPaint.setColor(mStockCodeColor);
				canvas.drawText(mStockData.get(i).codeText, x + 0, (itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3 + y
						+ mNameTextSize + mCodeTextSize, mPaint);

				mPaint.setTextAlign(Align.CENTER);
				// Four centred value columns follow the name column, each one item_width apart.
				x=mPadding+item_width/2*3;
				item_width = (this.mWidth - mPadding - x) / 4;
				x += item_width / 2;
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockData.get(i).colors[1]);
				canvas.drawText(mStockData.get(i).values[1], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				x += item_width;
				mPaint.setColor(mStockData.get(i).colors[2]);
				canvas.drawText(mStockData.get(i).values[2], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				x += item_width;
				mPaint.setColor(mStockData.get(i).colors[3]);
				canvas.drawText(mStockData.get(i).values[3], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				x += item_width;
				mPaint.setColor(mStockData.get(i).colors[4]);
				// In the white scheme the fifth column ignores the row's color and uses mDdxColor.
				if (mLookFace == ColorScheme.WHITE) {
					mPaint.setColor(mDdxColor);
				}
				canvas.drawText(mStockData.get(i).values[4], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);

				// A divider closes each row, also the last one.
				y += itemHeight;
				mPaint.setColor(mLineColor);
				canvas.drawLine(0, y, mWidth, y, mPaint);
			}
			// This extra row carries no data; onTouchEvent treats a tap on it (index - 3 equal to
			// the row count) like a tap on the title.
			if (mType == PLATETYPE) {
				mPaint.setColor(mStockCodeColor);
				mPaint.setTextSize(mNameTextSize);
				mPaint.setTextAlign(Align.CENTER);
				canvas.drawText("查看更多", width / 2, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				y += itemHeight;
			}
		}

		return y;
	}

	/**
	 * Draws the CDR/GDR table from the holder's StockVo list of Stock3214Vo, not from mStockData:
	 * a small filled bar and title, a header, then name over code, two values in the row color and
	 * a third value per row. Returns the y below the last row, or below the header when there is
	 * no StockVo or no rows. Any other mType throws.
	 */
	public int drawCDRContent(Canvas canvas) {
		int width = mWidth;
		mPaint.setStrokeWidth(1);

		// Bar three dip wide and as tall as the text size, centred in the title band.
		Rect rectTemp = new Rect(0, (titleHeight - mTextSize) / 2, mDip1 * 3, (titleHeight + mTextSize) / 2);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mHLineColor);
		canvas.drawRect(rectTemp, mPaint);

		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTitleTextColor);
		String title;
		String[] strings;

		mPaint.setTextAlign(Align.LEFT);
		// Title text and header labels depend on the type; onDraw only calls this for the two
		// handled types.
		if (mType == GDR_TYPE) {
			title = "GDR关联证券";
			strings = mGDRItemChar;
		} else if (mType == CDR_TYPE) {
			title = "CDR关联证券";
			strings = mCDRItemChar;
		} else {
			throw new RuntimeException("unexpected condition");
		}

		mPaint.getTextBounds(title, 0, title.length(), mRect);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();

		canvas.drawText(title, 0 + mDip1 * 5 + mPadding * 2, titleHeight / 2 - mRect.height() / 2 + 0
				- fontMetrics.ascent - 3, mPaint);

		// Column header band follows the title band.
		int y = titleHeight;
		int itemwidth = (mWidth - mPadding * 2) / 6;

		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);
		canvas.drawLine(0, y, mWidth, y, mPaint);

		mPaint.setColor(mTitleBgColor);
		canvas.drawRect(1, y, getWidth() - 1, titleHeight + y, mPaint);

		mPaint.setTextAlign(Align.LEFT);
		fontMetrics = mPaint.getFontMetricsInt();

		mPaint.setColor(mTitleTextColor);
		mPaint.getTextBounds(strings[0], 0, strings[0].length(), mRect);
		canvas.drawText(strings[0], mPadding, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3, mPaint);

		mPaint.setTextAlign(Align.CENTER);
		// Header grid: the first column takes one sixth of the padded width, the remainder is
		// split in three with centred labels.
		int item_width = (mWidth - mPadding * 2 - itemwidth) / 3;
		int x = mPadding + itemwidth + item_width / 2;
		canvas.drawText(strings[1], x, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3, mPaint);
		x += item_width;
		canvas.drawText(strings[2], x, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3, mPaint);
		x += item_width;
		mPaint.getTextBounds(strings[3], 0, strings[3].length(), mRect);
		// If the last label is wider than its column, move its centre left by half the overflow: a
		// 100 px column and a 140 px label move it 20 px left.
		if (item_width < mRect.width()) {
			x += item_width / 2 - mRect.width() / 2;
		}
		canvas.drawText(strings[3], x, (titleHeight - mRect.height()) / 2 + y - fontMetrics.ascent - 3, mPaint);

		y += titleHeight;

		// Requires setHolder; the rows are read from the holder's current StockVo at draw time.
		StockVo stockVo = mHolder.getHolder().getStockVo();
		ArrayList<Stock3214Vo> stockList = null;
		if (stockVo == null) {
			return y;
		} else {
			stockList = stockVo.getStock3214List();
		}
		// With no rows, only the title and header are drawn.
		if (stockList == null || stockList.size() == 0) {
			return y;
		}

		if (stockList != null && stockList.size() > 0) {

			for (int i = 0; i < stockList.size(); i++) {

				mPaint.setTextAlign(Align.LEFT);
				fontMetrics = mPaint.getFontMetricsInt();
				// Each row resets the grid to one-sixth columns for its name limit.
				item_width = (this.mWidth - mPadding * 2) / 6;
				x = mPadding;

				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockNameColor);
				String name = stockList.get(i).name;
				if (!TextUtils.isEmpty(name)) {
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					boolean toAppend = false;
					// Same cut-and-ellipsis rule as the other tables, with a limit of one and a
					// half sixths.
					while (mRect.width() > item_width / 2 * 3) {
						name = name.substring(0, name.length() - 1);
						mPaint.getTextBounds(name, 0, name.length(), mRect);
						toAppend = true;
					}
					if (toAppend)
						name = name.substring(0, name.length() - 1) + "...";
					canvas.drawText(name, x, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
							mPaint);
				}
				mPaint.setTextSize(mCodeTextSize);
				mPaint.setColor(mStockCodeColor);
				// Codes pass through Functions.getRealCode before display.
				canvas.drawText(Functions.getRealCode(stockList.get(i).code), x,
						(itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3 + y + mNameTextSize + mCodeTextSize,
						mPaint);

				// 关联证券
				mPaint.setTextAlign(Align.CENTER);
				// The three value columns share the width after the one-sixth name column, each
				// centred in its third.
				x = mPadding + item_width;
				item_width = (this.mWidth - mPadding - x) / 3;
				x += item_width / 2;
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(stockList.get(i).getColor());
				canvas.drawText(stockList.get(i).getZx(), x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);
				x += item_width;
				mPaint.setColor(stockList.get(i).getColor());
				// '%' is appended to getZdf's value; getLdxs is turned into text by concatenation.
				canvas.drawText(stockList.get(i).getZdf() + "%", x, (itemHeight - mNameTextSize) / 2 + y
						+ mNameTextSize, mPaint);
				x += item_width;
				mPaint.setColor(mStockNameColor);
				canvas.drawText(stockList.get(i).getLdxs() + "", x, (itemHeight - mNameTextSize) / 2 + y
						+ mNameTextSize, mPaint);

				// A divider closes each row.
				y += itemHeight;
				mPaint.setColor(mLineColor);
				canvas.drawLine(0, y, mWidth, y, mPaint);
			}
		}

		return y;
	}

	/**
	 * Draws the CONFIG table whose columns come from customLabels: title, then, only when labels
	 * exist, a header with the first label left-aligned, middle labels centred and the last
	 * right-aligned, then one row per mStockData entry showing values 0 to size-1. Returns the y
	 * below the last row, or below the title when there are no labels.
	 */
	private int drawCustomContent(Canvas canvas) {
		int width = mWidth;

		mPaint.setStrokeWidth(1);

		drawable1.setBounds(0, (titleHeight - drawable1Height) / 2, drawable1Width,
				(titleHeight - drawable1Height) / 2 + drawable1Height);
		drawable1.draw(canvas);

		mPaint.setTextSize(mTextTitleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(mTitleBigTextColor);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.getTextBounds("指数成分股", 0, "指数成分股".length(), mRect);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText("指数成分股", mPadding + drawable1Width, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent
				- 3, mPaint);

		mPaint.setTextSize(mTextMoreSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		int more_width = width - drawable2.getMinimumWidth() - mListItemPadding;
		drawable2.setBounds(more_width, (titleHeight - drawable2.getMinimumHeight()) / 2, width - mListItemPadding,
				(titleHeight - drawable2.getMinimumHeight()) / 2 + drawable2.getMinimumHeight());
		drawable2.draw(canvas);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setColor(mTitleMoreTextColor);
		mPaint.getTextBounds(MORE, 0, MORE.length(), mRect);
		fontMetrics = mPaint.getFontMetricsInt();
		canvas.drawText(MORE, more_width - mPadding, titleHeight / 2 - mRect.height() / 2 - fontMetrics.ascent - 3,
				mPaint);

		int y = titleHeight;

		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);

		// size, tempStr, tmp, name and subName are fields used as scratch values by this method.
		size = customLabels == null ? 0 : customLabels.size();
		if (size == 0) {
			return y;
		}

		mPaint.setColor(mTitleBgColor);
		// Header background and labels are drawn only when at least one label exists.
		canvas.drawRect(1, y, getWidth() - 1, titleHeight + y, mPaint);

		mPaint.setTextAlign(Align.LEFT);
		Paint.FontMetricsInt fontMetrics1 = mPaint.getFontMetricsInt();
		// The width between paddings is split into size+1 shares; the name column takes one and a
		// half shares and the rest is split into size-1 intervals. With 4 labels, width 1080 and
		// padding 45: shares 198, name column 297, first x 342 and intervals (1080-45-342)/3 =
		// 231.
		int itemwidth = (mWidth - mListItemPadding * 2) / (size + 1);

		mPaint.setColor(mTitleTextColor);
		tempStr = customLabels.get(0);
		mPaint.getTextBounds(tempStr, 0, tempStr.length(), mRect);
		canvas.drawText(tempStr, mListItemPadding, (titleHeight - mRect.height()) / 2 + y - fontMetrics1.ascent - 3,
				mPaint);

		mPaint.setTextAlign(Align.CENTER);
		// Label centres start half an interval into the first value column.
		int x = mListItemPadding + itemwidth / 2 * 3;
		int widthInterval = (mWidth - mListItemPadding - x) / (size - 1);
		x += widthInterval / 2;
		for (int i = 1; i < size; i++) {

			tempStr = customLabels.get(i);
			// 最后一列右对齐
			if (i == size - 1) {
				mPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(tempStr, mWidth - mListItemPadding, (titleHeight - mRect.height()) / 2 + y
						- fontMetrics1.ascent - 3, mPaint);
			} else {
				canvas.drawText(tempStr, x, (titleHeight - mRect.height()) / 2 + y - fontMetrics1.ascent - 3, mPaint);
				x += widthInterval;
			}
		}

		y += titleHeight;

		if (mStockData != null && mStockData.size() != 0) {

			// Records the scheme these rows are drawn under; initColor compares it with the
			// current scheme to decide whether to recolor the rows.
			lastLookFace = AppSettings2.getScreenInfo().getColorScheme();

			for (int i = 0; i < mStockData.size(); i++) {

				mPaint.setTextAlign(Align.LEFT);
				fontMetrics = mPaint.getFontMetricsInt();
				// Rows rebuild the same grid as the header, so values sit under their labels.
				int item_width = (this.mWidth - mListItemPadding * 2) / (size + 1);
				x = mListItemPadding;
				tmp = mStockData.get(i);
				mPaint.setTextSize(mNameTextSize);
				mPaint.setColor(mStockNameColor);
				name = tmp.values[0];
				if (!TextUtils.isEmpty(name)) {
					subName = false;
					mPaint.getTextBounds(name, 0, name.length(), mRect);
					// Same cut-and-ellipsis rule, limited to the one-and-a-half-share name column.
					while (mRect.width() > item_width / 2 * 3) {
						name = name.substring(0, name.length() - 1);
						mPaint.getTextBounds(name, 0, name.length(), mRect);
						subName = true;
					}
					if (subName){
						name = name.substring(0, name.length() - 1) + "...";
					}
					canvas.drawText(name, x, (itemHeight - mNameTextSize - mCodeTextSize) / 3 + y + mNameTextSize,
							mPaint);
				}
				mPaint.setTextSize(mCodeTextSize);
				mPaint.setColor(mStockCodeColor);
				Typeface tp = mPaint.getTypeface();
				canvas.drawText(tmp.codeText, x, (itemHeight - mNameTextSize - mCodeTextSize) * 2 / 3 + y + mNameTextSize
						+ mCodeTextSize, mPaint);

				mPaint.setTextAlign(Align.CENTER);
				// Value centres follow the header's interval arithmetic.
				x = mListItemPadding + item_width / 2 * 3;
				item_width = (this.mWidth - mListItemPadding - x) / (size - 1);
				x += item_width / 2;
				mPaint.setTextSize(mNameTextSize);
				FontManager.getInstance().applyMediumFont(mPaint);
				// Value k uses colors[k]; each row needs at least size values and colors.
				for (int k = 1; k < size; k++) {
					mPaint.setColor(tmp.colors[k]);
					if (k == size - 1) {
						mPaint.setTextAlign(Align.RIGHT);
						canvas.drawText(tmp.values[k], mWidth - mListItemPadding, (itemHeight - mNameTextSize) / 2 + y
								+ mNameTextSize, mPaint);
					} else {
						// Only non-last columns advance x, so the last value is right-aligned at
						// the padding edge instead.
						canvas.drawText(tmp.values[k], x, (itemHeight - mNameTextSize) / 2 + y + mNameTextSize, mPaint);
						x += item_width;
					}
				}

				// Face restored after the row so the next row's name uses it.
				y += itemHeight;
				mPaint.setColor(mLineColor);
				mPaint.setTypeface(tp);

			}
		}

		return y;
	}

	private boolean subName;
	private TableRow2 tmp;
	private String name;
	private String tempStr;
	private int size;

	/**
	 * Chooses colors and the arrow drawable for the black scheme or, for any other scheme, the
	 * light set; drawable2 is reloaded with alpha 128, half opacity. For CONFIG with labels, if
	 * the current scheme differs from the one recorded at the last custom draw, each row's colors
	 * are recomputed by Stock2955Vo.resetColor. Ends with postInvalidate, callable from a non-UI
	 * thread, to schedule a redraw.
	 */
	public void initColor(ColorScheme scheme) {
		mLookFace = scheme;
		if (mLookFace == ColorScheme.BLACK) {
			mLineColor = Color.rgb(58, 58, 59);
			mTextColor = getResources().getColor(R.color.gray);
			mTitleTextColor = Color.rgb(180, 189, 206);
			mTitleBigTextColor = Color.rgb(228, 233, 254);
			mTitleMoreTextColor = Color.rgb(201, 203, 220);
			mStockNameColor = getResources().getColor(R.color.theme_black_stock_name);
			mStockCodeColor = getResources().getColor(R.color.theme_black_stock_code);
			drawable2 = getResources().getDrawable(R.drawable.minute_index_arrow);
			drawable2.setAlpha(128);
			mLBColor = Color.rgb(255, 255, 255);
			mTitleBgColor =Color.TRANSPARENT;
			mHLineColor = Color.rgb(70, 141, 239);

			mHightPaddingColor = getResources().getColor(R.color.black_style_div_space);
		} else {

			mTextColor = Color.rgb(34, 34, 34);
			mLineColor = Color.rgb(214, 214, 214);
			mTitleTextColor = Color.rgb(102, 102, 102);
			mTitleBigTextColor = Color.rgb(34, 34, 34);
			mTitleMoreTextColor = Color.GRAY;
			mStockNameColor = getResources().getColor(R.color.theme_white_stock_name);
			mStockCodeColor = getResources().getColor(R.color.theme_white_stock_code);
			drawable2 = getResources().getDrawable(R.drawable.minute_index_arrow_white);
			drawable2.setAlpha(128);
			mDdxColor = Color.rgb(102, 102, 102);
			mLBColor = Color.rgb(0, 0, 0);
			mTitleBgColor =Color.TRANSPARENT;
			mHLineColor = Color.rgb(36, 95, 182);
			mHightPaddingColor = Color.rgb(247, 249, 253);
		}
		// Row colors depend on the scheme, so rows drawn under another scheme are recolored once
		// here.
		if (mType == CONFIG && lastLookFace != AppSettings2.getScreenInfo().getColorScheme() && customLabels != null) {
			String[] labels = customLabels.toArray(new String[customLabels.size()]);
			for (TableRow2 row : mStockData) {
				Stock2955Vo.resetColor(labels, row.colors);
			}
		}
		postInvalidate();
	}

	/**
	 * Selects the layout in onDraw and the tap mapping in onTouchEvent; does not itself redraw.
	 */
	public void setStockType(int type) {
		mType = type;
	}

	public void setCustomLabels(List<String> customLabels){
		this.customLabels = customLabels;
	}

	/**
	 * Stores the list by reference; does not itself redraw.
	 */
	public void setStockData(List<TableRow2> stockData) {
		mStockData = stockData;
	}

	public void setPlateData(List<TableRow2> plateData) {
		mPlateData = plateData;
	}

	public void setMaxContrs(Vector<ContributeItem> vct) {
		mMaxContrs = vct;
	}

	public void setMinContrs(Vector<ContributeItem> vct) {
		mMinContrs = vct;
	}

	/**
	 * Needed before CDR/GDR drawing and before most title taps, which read the StockVo through
	 * this holder.
	 */
	public void setHolder(MinChartContainer holder) {
		mHolder = holder;
	}

	/**
	 * Acts only on ACTION_UP: every other action returns true so the view keeps receiving the
	 * gesture, and ACTION_UP ends with false. The tap's y is turned back into the row index the
	 * draw methods laid out, then either MarketListScreenActivity is opened with a MarketVo or a
	 * stock chart is opened through LinkageJumpUtil with the whole row list and the tapped
	 * position.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Coordinates are relative to this view, so y counts from the top of the first title band.
		int x = (int) event.getX(), y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// index: 1 为标题行，2 为列头行，3 起为列表行
			if (mType == PLATETYPE || mType == HS300_SZ50 || mType == HS_OTHER) {
				// With no rows nothing is handled, titles included.
				if (mStockData == null || mStockData.size() == 0) {
					break;
				}

				int index = -1;
				// Index 1 is the title band, 2 the header band, 3 onward the rows. With
				// titleHeight 120 and itemHeight 135, y = 300 gives (300 - 240) / 135 + 3 = 3, the
				// first row; y = 100 gives 1, the title.
				if (y <= titleHeight * 2) {
					index = (y / titleHeight) + 1;
				} else {
					index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
				}

				// Header taps do nothing.
				if (index == 2) {
					return false;
				}

				// 点击第一行
				if (index == 1) {
					// HS300_SZ50: the index code chooses the request id placed in the MarketVo;
					// codes other than the two listed in the inner check get the same value as
					// SH000016.
					if (mType == HS300_SZ50) {
						Bundle bun = new Bundle();
						StockVo stockVo = mHolder.getHolder().getStockVo();
						int requestId=0 ;
						if(stockVo.getCode().equals("SH000016")){
							requestId=56;
						}else{
							if(stockVo.getCode().equals("SZ399300")||stockVo.getCode().equals("SH000300")){
								requestId=26;
							}else{
								requestId=56;
							}
						}
						MarketVo mMarketVo=new MarketVo(stockVo.getName(),false,false, requestId);
						bun.putParcelable("market_vo",mMarketVo);
						// The list screen is started from the activity context found through the
						// holder chain.
						Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
						intent.putExtras(bun);
						getCurrentActivityContext().startActivity(intent);
					} else if(mType == HS_OTHER){
						// HS_OTHER: each listed index code maps to its own request id; SZ399003
						// and unlisted codes keep the initial 1.
						Bundle bun = new Bundle();
						StockVo stockVo = mHolder.getHolder().getStockVo();
						int requestId=1;
						if(stockVo.getCode().equals("SH000009"))
						{
							requestId=66;
						}else if(stockVo.getCode().equals("SH000010"))
						{
							requestId=67;
						}else if(stockVo.getCode().equals("SZ399004"))
						{
							requestId=68;
						}else if(stockVo.getCode().equals("SZ399106"))
						{
							requestId=69;
						}else if(stockVo.getCode().equals("SH000905"))
						{
							requestId= 70;
						}
						else if(stockVo.getCode().equals("SH000003"))
						{
							requestId=12;
						}
						else if(stockVo.getCode().equals("SZ399005"))
						{
							requestId=22;
						}
						else if(stockVo.getCode().equals("SZ399003"))
						{
						}
						MarketVo mMarketVo=new MarketVo(stockVo.getName(),false,false, requestId);
						bun.putParcelable("market_vo",mMarketVo);
						Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
						intent.putExtras(bun);
						getCurrentActivityContext().startActivity(intent);
					}else{
						//点击板块，板块资金
						Bundle bun = new Bundle();
						StockVo stockVo = mHolder.getHolder().getStockVo();
						// Plate title: looks up the market by name and opens it with the plate's
						// code and name; if no such market is configured nothing opens. The tap is
						// then logged through Functions.statisticsUserAction.
						MarketVo mMarketVo = MarketManager.get().getMarketVoByName("成分股资金");
						if(mMarketVo==null){
							break;
						}
						bun.putString("bkStockCode", stockVo.getCode());
						bun.putString("bkStockName", stockVo.getName());
						bun.putParcelable("market_vo",mMarketVo);
						Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
						intent.putExtras(bun);
						getCurrentActivityContext().startActivity(intent);
						Functions.statisticsUserAction(stockVo.getCode(),20470);
					}

				} else {
					if (index >= 3) {
						// A StockVo list of every row, with extras[0] as the code, so the chart
						// screen receives the whole list and the tapped position.
						Vector<StockVo> vector = new Vector<StockVo>();
						for (TableRow2 data : mStockData) {
							vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
						}
						// For PLATETYPE the row just past the data is the extra link row drawn by
						// drawPlateContent.
						if (mType == PLATETYPE && index - 3 == vector.size()) {
							//点击板块，板块资金
							Bundle bun = new Bundle();
							StockVo stockVo = mHolder.getHolder().getStockVo();
							MarketVo mMarketVo = MarketManager.get().getMarketVoByName("成分股资金");
							if(mMarketVo==null){
								break;
							}
							bun.putString("bkStockCode", stockVo.getCode());
							bun.putString("bkStockName", stockVo.getName());
							bun.putParcelable("market_vo",mMarketVo);
							Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
							intent.putExtras(bun);
							getCurrentActivityContext().startActivity(intent);
							Functions.statisticsUserAction(stockVo.getCode(),20470);
						} else {
							// Taps below the last row give an index past the list and are ignored.
							if (index - 3 < vector.size()) {
								Bundle bundle = new Bundle();
								bundle.putParcelable("stock_vo", vector.get(index - 3));
								LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, index - 3, bundle);
							}
						}
					}
				}
			} else if (mType == INDEXTYPE) {
				// plateSize counts mStockData (first section) and stockSize counts mPlateData
				// (second section), the order in which drawIndexContent draws them.
				int plateSize = 0;
				if (mStockData != null) {
					plateSize = mStockData.size();
				}
				int stockSize = 0;
				if (mPlateData != null) {
					stockSize = mPlateData.size();
				}
				int index = -1;
				// Bands from the top: title and header (1, 2), plateSize rows (3 to plateSize+2),
				// second title and header (plateSize+3, plateSize+4), second-section rows from
				// plateSize+5, then the contribution area. With plateSize 3, titleHeight 120 and
				// itemHeight 135, y = 700 gives (700 - 240 - 405) / 120 + 6 = 6, the second title.
				if (y <= titleHeight * 2) {
					index = (y / titleHeight) + 1;
				} else if (y <= titleHeight * 2 + this.itemHeight * plateSize) {
					index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
				} else if (y <= titleHeight * 4 + this.itemHeight * plateSize) {
					index = ((y - titleHeight * 2 - this.itemHeight * plateSize) / titleHeight) + 2 + 1 + plateSize;
				} else {
					index = ((y - titleHeight * 4 - this.itemHeight * plateSize) / this.itemHeight) + 2 + 2 + 1
							+ plateSize;
				}

				// Both header bands are ignored.
				if (index == 2 || index == plateSize + 4) {
					return false;
				} else {
					// The two section titles open linked pages through gotoDigitLinkagePage with
					// ids 38 and 34.
					if (index == 1) {
						LinkageJumpUtil.gotoDigitLinkagePage(mHolder.getHolder().getHolder().getActivity(),
								null, null, 38);
					} else if (index == plateSize + 3) {
						LinkageJumpUtil.gotoDigitLinkagePage(mHolder.getHolder().getHolder().getActivity(),
								null, null, 34);
					} else if (index >= plateSize + 5 && index <= plateSize + 4 + stockSize) {
						int idx = index - 4 - plateSize;
						Vector<StockVo> vector = new Vector<StockVo>();
						for (TableRow2 data : mPlateData) {
							vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
						}
						Bundle bundle = new Bundle();
						bundle.putParcelable("stock_vo", vector.get(idx - 1));
						LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, idx - 1, bundle);

					} else if (index >= 3 && index <= plateSize + 2) {
						// First-section taps normally use mStockData; the mPlateData list is used
						// only when mStockData is empty.
						Vector<StockVo> vector = null;
						if (mStockData != null && mStockData.size() > 0) {
							vector = new Vector<StockVo>();
							for (TableRow2 data : mStockData) {
								vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("stock_vo", vector.get(index - 3));
							LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, index - 3, bundle);
						} else if (mPlateData != null && mPlateData.size() > 0) {
							vector = new Vector<StockVo>();
							for (TableRow2 data : mPlateData) {
								vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("stock_vo", vector.get(index - 3));
							LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, index - 3, bundle);
						}
					} else if (index >= plateSize + stockSize + 5) {
						if (y > titleHeight * 4 + this.itemHeight * (plateSize + stockSize)
								&& y <= titleHeight * 5 + this.itemHeight * (plateSize + stockSize)) {
							if (mHolder != null && mHolder.getHolder() != null) {
								mHolder.getHolder().switchContributeFragment();
							}
							return false;
						}

						// Offset of the tap below the contribution title. Rows are mSpaceHeight +
						// mTextSep apart and the first step is the column header. With a step of
						// 60, offset 90 gives quotient 1 with a remainder, so index 0, the first
						// item; offset 30 gives -1 and is ignored.
						float i = y - titleHeight * 5 - this.itemHeight * (plateSize + stockSize);
						int flag = 0;
						// The half of the view decides which list the tap belongs to, matching the
						// two boxes drawn side by side.
						if (x < mWidth / 2) {
							flag = 0;
						} else {
							flag = 1;
						}
						if ((int) i / (mSpaceHeight + mTextSep) != i / (mSpaceHeight + mTextSep)) {
							index = (int) i / (mSpaceHeight + mTextSep) - 1;
						} else {
							index = (int) i / (mSpaceHeight + mTextSep);
						}

						if (index < 0) {
							return false;
						} else {
							// 左半边为涨幅贡献，右半边为跌幅贡献
							if (flag == 0) {
								// An index past a side's list is ignored; the chart opens with the
								// item's code and type 1.
								if (mMaxContrs != null && index < mMaxContrs.size()) {
									StockVo vo = new StockVo(
											mMaxContrs.get(index).getName(),
											mMaxContrs.get(index).getCode(), 1,
											false);
									Bundle bun = new Bundle();
									bun.putString("code", mMaxContrs.get(index).getCode());
									LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vo, bun);
								}
							} else {
								if (mMinContrs != null && index < mMinContrs.size()) {
									StockVo vo = new StockVo(
											mMinContrs.get(index).getName(),
											mMinContrs.get(index).getCode(), 1,
											false);
									Bundle bun = new Bundle();
									bun.putString("code", mMinContrs.get(index).getCode());
									LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vo, bun);
								}
							}
						}

					}
				}
			} else if (mType == US_HK_INDEXTYPE||mType == INDEX_SANBAN) {
				// No rows means nothing is handled, not even the title.
				if (mStockData == null || mStockData.size() == 0) {
					break;
				}
				int index = -1;
				if (y <= titleHeight * 2) {
					index = (y / titleHeight) + 1;
				} else {
					index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
				}

				if (index == 2) {
					return false;
				}

				// Title tap opens the constituent list; the request id depends on the index code,
				// defaulting to 208, with sanban indexes resolved by MarketManager.
				if (index == 1) {
					Bundle bun = new Bundle();
					StockVo stockVo = mHolder.getHolder().getStockVo();
					int requestId=208;
					if(stockVo.getCode().equals("IXDJIA")){
						requestId=2300;
					}else if(stockVo.getCode().equals("IXSPX")){
						requestId=208;
					}
					else if(stockVo.getCode().equals("IXNDX")){
						requestId=210;
					}else if(stockVo.getCode().equals("HKHSI")){
						requestId=2000;
					}else if(stockVo.getCode().equals("HKHSCEI")){
						requestId=2001;
					}else if(Functions.isSanBanIndex(stockVo)){
						requestId=MarketManager.getSanbanIndexRequestId(stockVo.getCode());
					}
					MarketVo mMarketVo=new MarketVo(stockVo.getName(),false,false, requestId);
					bun.putParcelable("market_vo",mMarketVo);
					Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
					intent.putExtras(bun);
					getCurrentActivityContext().startActivity(intent);
				} else if (index >= 3) {
					// Row taps open the chart with all rows so the chart screen can page through
					// them.
					Vector<StockVo> vector = new Vector<StockVo>();
					for (TableRow2 data : mStockData) {
						vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
					}
					if (index - 3 < vector.size()) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("stock_vo", vector.get((index - 3)));
						LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, (index - 3), bundle);
					}
				}
			}else if (mType == CDR_TYPE || mType == GDR_TYPE) {
				// CDR/GDR rows come from the holder's StockVo, the same source drawCDRContent
				// reads, so the computed index matches the drawn rows.
				StockVo stockVo = mHolder.getHolder().getStockVo();

				if (stockVo == null) {
					break;
				}

				ArrayList<Stock3214Vo> mStockList = stockVo.getStock3214List();
				if (mStockList == null || mStockList.size() <= 0) {
					break;
				}

				if (mStockList != null && mStockList.size() > 0) {
					int index = -1;
					if (y <= titleHeight * 2) {
						index = (y / titleHeight) + 1;
					} else {
						index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
					}
					// Title and header taps are not handled for this type; only rows act.
					if (index >= 3) {
						Vector<StockVo> mStockVector = new Vector<StockVo>();
						for (Stock3214Vo vo : mStockList) {
							// Each Stock3214Vo becomes a StockVo with type 1.
							mStockVector.add(new StockVo(vo.name, vo.code, 1, false));
						}
						if (index - 3 < mStockVector.size()) {
							Bundle bundle = new Bundle();
							bundle.putParcelable("stock_vo", mStockVector.get(index - 3));
							LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), mStockVector, index - 3, bundle);
						}
					}

				}
			}  else if (mType==SELF_INDEX) {
				if (mStockData == null || mStockData.size() == 0) {
					break;
				}

				int index = -1;
				if (y <= titleHeight * 2) {
					index = (y / titleHeight) + 1;
				} else {
					index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
				}

				if (index == 2) {
					return false;
				}

				if (index == 1) {
					Bundle bun = new Bundle();
					ArrayList<String> stockCodeList=null;
					// Self-index title: the holder chain's code list, or null when any link is
					// missing, is handed to SelfSelectedStockManager before the list screen opens.
					if(mHolder!=null&&mHolder.getHolder()!=null&&mHolder.getHolder().getHolder()!=null){
						stockCodeList=mHolder.getHolder().getHolder().getSelfIndexStockCodeList();
					}
					SelfSelectedStockManager.getInstance().setSelfIndexStockCodeList(stockCodeList);
					MarketVo mMarketVo=new MarketVo("自选指数",false,true, 107);
					bun.putParcelable("market_vo",mMarketVo);
					Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
					intent.putExtras(bun);
					getCurrentActivityContext().startActivity(intent);
					Functions.statisticsUserAction("", 20470);
				} else if (index >= 3) {
					Vector<StockVo> vector = new Vector<StockVo>();
					for (TableRow2 data : mStockData) {
						// Rows lacking values or extras are skipped; index - 3 is then a position
						// in the filtered list.
						if (data == null || data.values == null || data.extras == null) {
							continue;
						}
						vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
					}
					if (index - 3 < vector.size()) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("stock_vo", vector.get((index - 3)));
						LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, (index - 3), bundle);
					}
				}

			} else if (mType==CONFIG) {
				if (mStockData == null || mStockData.size() == 0) {
					break;
				}

				int index = -1;
				if (y <= titleHeight * 2) {
					index = (y / titleHeight) + 1;
				} else {
					index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
				}

				if (index == 2) {
					return false;
				}

				if (index == 1) {
					Bundle bun = new Bundle();
					StockVo stockVo = mHolder.getHolder().getStockVo();

					// Title tap: the request id comes from MarketConfigManager's entry for the
					// current index.
					int requestId = MarketConfigManager.getInstance().findIndexItem(stockVo).requestId;
					MarketVo mMarketVo = new MarketVo(stockVo.getName(),false,false, requestId);
					bun.putParcelable("market_vo",mMarketVo);
					Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
					intent.putExtras(bun);
					getCurrentActivityContext().startActivity(intent);
				} else if (index >= 3) {
					Vector<StockVo> vector = new Vector<StockVo>();
					for (TableRow2 data : mStockData) {
						// Null rows are skipped before building the chart list.
						if (data == null) {
							continue;
						}
						vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
					}
					if (index - 3 < vector.size()) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("stock_vo", vector.get((index - 3)));
						LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, (index - 3), bundle);
					}
				}

			}else  if(mType == HS_KECHUANG50){
				// HS_KECHUANG50 draws mPlateData first (drawSelfStock) and mStockData second, so
				// here plateSize counts mPlateData; the band arithmetic matches the INDEXTYPE
				// branch.
				int plateSize = 0;
				if(mPlateData!=null){
					plateSize = mPlateData.size();
				}
				int stockSize = 0;
				if(mStockData!=null){
					stockSize = mStockData.size();
				}

				int index = -1;
				if (y <= titleHeight * 2) {
					index = (y / titleHeight) + 1;
				} else if (y <= titleHeight * 2 + this.itemHeight * plateSize) {
					index = ((y - titleHeight * 2) / this.itemHeight) + 2 + 1;
				} else if (y <= titleHeight * 4 + this.itemHeight * plateSize) {
					index = ((y - titleHeight * 2 - this.itemHeight* plateSize) / titleHeight) + 2 + 1 + plateSize;
				} else {
					index = ((y - titleHeight * 4 - this.itemHeight* plateSize) / this.itemHeight) + 2 + 2 + 1
							+ plateSize;
				}
				if (index == 2 || index == plateSize + 4) {
					return false;
				} else {
					// The first title opens a fixed market list; the second title opens the list
					// for the current stock's name, both with request id 83.
					if (index == 1) {
						//点击第一行
						Bundle bun = new Bundle();
						Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
						MarketVo mMarketVo = new MarketVo("科创板个股资金",true,false, 83);
						bun.putParcelable("market_vo",mMarketVo);
						intent.putExtras(bun);
						getCurrentActivityContext().startActivity(intent);
					} else if (index == plateSize + 3) {
						//个股
						Bundle bun = new Bundle();
						StockVo  stockVo=mHolder.getHolder().getStockVo();
						MarketVo mMarketVo = new MarketVo(stockVo.getName(), false, false, 83);
						Intent intent = new Intent(getCurrentActivityContext(),MarketListScreenActivity.class);
						bun.putParcelable("market_vo",mMarketVo);
						intent.putExtras(bun);
						getCurrentActivityContext().startActivity(intent);
					} else if (index >= 3 && index <= plateSize + 2) {
						Vector<StockVo> vector = new Vector<StockVo>();
						// idx - 1 equals index - 3, the position in mPlateData.
						int idx=index-2;
						for (TableRow2 data : mPlateData) {
							vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
						}
						Bundle bundle = new Bundle();
						bundle.putParcelable("stock_vo", vector.get((idx - 1)));
						LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, (idx - 1), bundle);
					} else if (index >= plateSize + 5 && index <= plateSize + 4 + stockSize) {
						// After subtracting 2 + plateSize, index - 3 is the position in
						// mStockData: with plateSize 5, index 10 becomes 3 and maps to row 0.
						index = index - 2 - plateSize;
						Vector<StockVo> vector = null;
						if (mStockData != null && mStockData.size() > 0) {
							vector = new Vector<StockVo>();
							for (TableRow2 data : mStockData) {
								vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("stock_vo", vector.get(index - 3));
							LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, index - 3, bundle);
						}else if (mPlateData != null && mPlateData.size() > 0) {
							vector = new Vector<StockVo>();
							for (TableRow2 data : mPlateData) {
								vector.add(new StockVo(data.values[0], (String) data.extras[0], data.type, data.stockFlag));
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("stock_vo", vector.get(index - 3));
							LinkageJumpUtil.gotoStockChart(getCurrentActivityContext(), vector, index - 3, bundle);
						}
					}
				}
			}
			break;
		default:
			return true;
		}
		// Reached after a handled or ignored ACTION_UP; the gesture is reported as not consumed.
		return false;
	}

	/**
	 * Empties the current row lists in place and zeroes mHeight so the next onDraw sees a height
	 * change and resizes; contribution vectors and labels are kept.
	 */
	public void clearData() {
		if (mStockData != null) {
			mStockData.clear();
		}
		if (mPlateData != null) {
			mPlateData.clear();
		}
		mHeight = 0;
	}

	/**
	 * Prefers the activity from the holder chain, so started screens run in that activity;
	 * otherwise falls back to the root view's context.
	 */
	private Context getCurrentActivityContext() {
		if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null
				&& mHolder.getHolder().getHolder().getActivity() != null) {
			return mHolder.getHolder().getHolder().getActivity();
		}
		return getRootView().getContext();
	}

	/**
	 * Records the laid-out size; storing h as mHeight makes onDraw relayout only when the drawn
	 * height differs from the current one.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}
}
