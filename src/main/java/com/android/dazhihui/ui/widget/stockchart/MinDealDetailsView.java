/*
 * Draws a table of individual trades for a minute chart: a header row of column titles and then
 * one row per trade, each separated by a horizontal line. onDraw pulls the trade list and decimal
 * length from the holder's data model and hands them to drawDealsContent, which returns the total
 * drawn height. When that height differs from the recorded one, onDraw writes it into the layout
 * params and requests a layout, so the view grows or shrinks to fit the rows. initColor chooses
 * line and text colours by scheme, and clearData forces the next draw to resize again.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;

import java.util.List;
import com.android.dazhihui.util.Drawer;

/**
 * 成交明细列表
 */
class MinDealDetailsView extends View {
	private MinChartContainer mHolder;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();
	/**
	 * Each entry is an int array read by index: 0 time, 1 price, 2 and 5 shown as plain numbers,
	 * and 6 a 1-based index into mDealsType.
	 */
	private List<int[]> mDealsData;
	private ColorScheme mLookFace;
	/**
	 * Holds the last height applied to the layout, compared against the drawn height to decide
	 * whether to relayout.
	 */
	private int mHeight;
	private int mType;
	private int mTextColor;
	private int mDdxColor;
	private int mWidth;
	private int mLineColor = 0xFF888888;
	private int mDecLen = 2;
	private String[] mDealsType;
	private String[] mDealsMoreItemChar;
	private int itemHeight = getResources().getDimensionPixelOffset(
			R.dimen.dip45);
	private Paint.FontMetricsInt fontMetrics;
	private int mPadding = getResources().getDimensionPixelOffset(R.dimen.dip5);
	private int mTextSize = getResources().getDimensionPixelSize(R.dimen.dip12);
	private int mTitleTextSize = getResources().getDimensionPixelSize(
			R.dimen.dip15);
	/**
	 * Columns 1 and 3 sit two gaps to either side of the centre column.
	 */
	private int mGapLenth = getResources().getDimensionPixelSize(R.dimen.dip35);

	public MinDealDetailsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinDealDetailsView(Context context) {
		this(context, null);
	}

	public MinDealDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColor(AppSettings2.getScreenInfo().getColorScheme());
	}

	/**
	 * 绘制成交明细，返回绘制内容的总高度
	 */
	public int drawDealsContent(Canvas canvas) {
		// Uses the width from onSizeChanged, so the layout is zero-wide until the view has been
		// measured.
		int canvasW = mWidth;
		int top = 0;
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(mTitleTextSize);
		mPaint.setColor(mLineColor);
		canvas.drawLine(0, top, canvasW, top, mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
		fontMetrics = mPaint.getFontMetricsInt();
		mPaint.setColor(mTextColor);
		// The label arrays are loaded once, on first draw, and cached.
		if (mDealsMoreItemChar == null) {
			mDealsMoreItemChar = getResources().getStringArray(
					R.array.minute_deals_item);
		}
		// Header text is measured from the first label only; the same vertical offset is reused
		// for all five header columns.
		mPaint.getTextBounds(mDealsMoreItemChar[0], 0,
				mDealsMoreItemChar[0].length(), mRect);
		// top is 0 here, so the first label's x is just mPadding.
		canvas.drawText(mDealsMoreItemChar[0], top + mPadding, top
				+ (itemHeight - mRect.height()) / 2 - fontMetrics.ascent, mPaint);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mDealsMoreItemChar[2], canvasW / 2, top
				+ (itemHeight - mRect.height()) / 2 - fontMetrics.ascent, mPaint);
		canvas.drawText(mDealsMoreItemChar[1], canvasW / 2 - mGapLenth * 2, top
				+ (itemHeight - mRect.height()) / 2 - fontMetrics.ascent, mPaint);
		canvas.drawText(mDealsMoreItemChar[3], canvasW / 2 + mGapLenth * 2, top
				+ (itemHeight - mRect.height()) / 2 - fontMetrics.ascent, mPaint);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mDealsMoreItemChar[4], canvasW - mPadding, top
				+ (itemHeight - mRect.height()) / 2 - fontMetrics.ascent, mPaint);
		top = top + itemHeight;
		mPaint.setColor(mLineColor);
		canvas.drawLine(0, top, canvasW, top, mPaint);
		mPaint.setTextSize(mTextSize);

		if (mDealsType == null) {
			mDealsType = getResources().getStringArray(R.array.minute_deals_type);
		}
		// Rows are drawn from the last list element to the first, each one itemHeight tall. The
		// returned top is therefore itemHeight × (rows + 1); for example, 10 trades give 11 ×
		// itemHeight.
		for (int i = mDealsData.size() - 1; i >= 0; i--) {
			mPaint.setTextAlign(Paint.Align.LEFT);
			fontMetrics = mPaint.getFontMetricsInt();
			mPaint.setColor(mTextColor);
			// Row baselines place the text size centred in the row: top + (itemHeight - mTextSize)
			// / 2 + mTextSize.
			canvas.drawText(Drawer.formatTime(mDealsData.get(i)[0]),
					mPadding, top + ((itemHeight - mTextSize) / 2)
							+ mTextSize, mPaint);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("" + (mDealsData.get(i)[2]), canvasW / 2, top
					+ ((itemHeight - mTextSize) / 2) + mTextSize, mPaint);
			canvas.drawText("" + Drawer.formatPrice(mDealsData.get(i)[1], mDecLen), canvasW/2 - mGapLenth*2, top
					+ ((itemHeight - mTextSize)/2) + mTextSize, mPaint);

			canvas.drawText("" + mDealsData.get(i)[5], canvasW / 2 + mGapLenth * 2, top
					+ ((itemHeight - mTextSize) / 2) + mTextSize, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			// Only the WHITE scheme recolours the type column; other schemes keep the text colour.
			if (mLookFace == ColorScheme.WHITE) {
				mPaint.setColor(mDdxColor);
			}
			// Element 6 must be between 1 and the array length, or the lookup throws.
			canvas.drawText(mDealsType[mDealsData.get(i)[6] - 1], canvasW
					- mPadding, top + ((itemHeight - mTextSize) / 2)
					+ mTextSize, mPaint);
			top = top + itemHeight;
			mPaint.setColor(mLineColor);
			canvas.drawLine(0, top, canvasW, top, mPaint);
		}

		return top;
	}

	public void setDataMode() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The holder is dereferenced without a null check, so setHolder must run before the first
		// draw.
		StockVo vo = mHolder.getHolder().getDataModel();
		// If the model is absent, the previously fetched trades and decimal length are redrawn.
		if (vo != null) {
			mDealsData = vo.getMinDealData();
			mDecLen = vo.getmDecimalLen();
		}
		if (mDealsData == null || mDealsData.size() == 0) {
			return;
		}
		int topLine = drawDealsContent(canvas);
		if (topLine != mHeight) {
			mHeight = topLine;
			// 按内容高度重新设置视图高度
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) getLayoutParams();
			mParams.height = mHeight;
			this.requestLayout();
		}
	}

	public void setHolder(MinChartContainer holder) {
		this.mHolder = holder;
	}

	public void initColor(ColorScheme type) {
		this.mLookFace = type;
		// mDdxColor is set only for the non-BLACK branch, which is the only branch where it is
		// read.
		if (type == ColorScheme.BLACK) {
			mLineColor = 0xFF3A3A3B;
			mTextColor = getResources().getColor(R.color.gray);
		} else {
			mTextColor = 0xFF222222;
			mLineColor = 0xFFD6D6D6;
			mDdxColor = 0xFF666666;
		}
		postInvalidate();
	}

	/**
	 * 记录股票类型
	 */
	public void setStockType(int exteType) {
		this.mType = exteType;
	}

	/**
	 * 重置已记录的高度
	 */
	public void clearData() {
		// With mHeight at 0, the next draw that has data will always apply its content height to
		// the layout.
		mHeight = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}
}
