/*
 * Draws a compact intraday price chart, with a grid, a current-price line, an average-price line,
 * an optional gradient fill under the price line and three price labels on the left with
 * percentage labels on the right. Callers push the data through the setters: the price and average
 * arrays, the visible point count from setLength, the price range from setMaxAndMin, and the
 * previous close. onDraw then paints the grid, then the curves, then the labels. The curve and
 * label steps return early while either array is null, so clearData blanks the chart.
 * onSizeChanged caches the size, and every coordinate is taken from that cached size.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class MinutePriceWidgetView extends View {

	// 宽和高
	private int mWidth;
	private int mHeight;
	/**
	 * Quarter of the drawable height, used for the grid rows: with a height of 201 it is 50, so
	 * the rows sit at 50, 100 and 150.
	 */
	private int mPerHeight; // (mHeight - 1) / 4

	private int[] mDataZxj; // 当前窗口数据
	private int[] mDataAvarage;
	private int[] mDataTimes;
	private int[] mDataCj;
	private int[] mTradeData; // 成交量数据
	private int mVolUpColor; // 交易量柱子颜色
	private int mVolDownColor;
	private int mHasTag;
	private int mTradeVolDataLength;
	private int mMaxTradeVol; // 最大量值
	private int mClosePrice;
	private boolean needDrawShadow = false; // 阴影

	private Paint mPaint; // 主画笔
	private int mDataAvarageColor;// 均价线颜色
	private int mDataZxjColor;// 现价线颜色
	private float mLineWidth; // 曲线宽度

	private int mPriceMax; // 窗口最高价
	private int mPriceMin; // 窗口最低价

	private Context mContext;

	private int mTextSize;
	private FontMetrics mFontMetrics; // 绘制文字FontMetrics

	private int mStockType = 0;

	/**
	 * Divisor for the x step of both the curves and the volume bars, so a full session spans the
	 * width at this many slots.
	 */
	private int m2942TotalPoint = 241;// 默认241点

	private int mLineColor;// 表格线 的颜色
	private int mMiddleColor;// 中间的颜色

	private Path mDataZxjPath;
	private Path mDataAvaragePath;

	private Path mPathShadowLine;
	private Paint mPaintShadowLine; // 阴影的画笔
	private LinearGradient linearGradient;
	private int mDecLen;

	private boolean disBorders = false;// 是否绘制边框

	/**
	 * A field initializer runs before the constructor body, so initColor in the constructor
	 * already sees this scheme.
	 */
	private ColorScheme mLookface = AppSettings2.getInstance().getLookFace();

	private int jbColor = 0x4CA4CAFF; //颜色
	private int jeColor = 0x4CA4CAFF;

	public MinutePriceWidgetView(Context context) {
		this(context, null);
	}

	public MinutePriceWidgetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinutePriceWidgetView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);

		mContext = context;
		mTextSize = mContext.getResources().getDimensionPixelSize(
				R.dimen.font10);
		mPaint.setTextSize(mTextSize);

		initColor();

		mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);

		// Line width is set by screen width: 1080 and wider, 720 to 1079, or narrower. Non-WHITE
		// schemes get a slightly thinner line. A reported width of 0 keeps the dimension resource
		// value. It is computed once from the app setting, so changeLookFace does not change it.
		int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		if (mScreenWidth >= 1080) {
			mLineWidth = 3f;
			if (AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
				mLineWidth = 2.6f;
			}
		} else if (mScreenWidth >= 720) {
			mLineWidth = 2.3f;

			if (AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
				mLineWidth = 2f;
			}
		} else {
			if (mScreenWidth != 0) {
				mLineWidth = 1.7f;
				if (AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
					mLineWidth = 1.55f;
				}

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 改变大小
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;
		mPerHeight = (mHeight - 1) / 4;
		// Dropping the gradient makes paintPriceGragph build a new one that spans the new height.
		linearGradient = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制边框
		paintFrame(canvas);
		// 绘制曲线
		paintPriceGragph(canvas);
		// 绘制数字
		paintNumberWords(canvas);
	}

	// 绘制交易量柱状图的部分
	public void paintTradeGraph(Canvas canvas) {
		// No caller of this method appears among the drawing steps in onDraw. It indexes mDataZxj
		// up to mTradeVolDataLength, so that array must be set and at least that long.
		if (mTradeData == null)
			return;

		getMaxValue();

		for (int i = 0; i < mTradeVolDataLength; i++) {
			int x = (mWidth - 4) * i / (m2942TotalPoint) + 3;

			// getYBegin
			int top = getYBegin(mTradeData[i]);

			int color;
			// The first bar is colored against the previous close and the others against the prior
			// price, so a flat or rising price gets the up color.
			if (i == 0)
				color = getVolColor(mDataZxj[0] - mClosePrice);
			else
				color = getVolColor(mDataZxj[i] - mDataZxj[i - 1]);

			// 调整颜色
			mPaint.setColor(color);
			mPaint.setStrokeWidth(2);
			canvas.drawLine(x, top, x, mHeight - 2, mPaint);
		}
	}

	// 计算柱子最大量
	public void getMaxValue() {
		// The maximum only grows across calls; clearData is what resets it to 0.
		if (mTradeData != null) {
			for (int i = 0; i < mTradeData.length; i++) {
				if (mTradeData[i] > mMaxTradeVol)
					mMaxTradeVol = mTradeData[i];
			}
		}
	}

	// 获取柱子颜色
	public int getVolColor(int distance) {
		if (distance >= 0)
			return mVolUpColor;
		else
			return mVolDownColor;
	}

	// 获取交易量柱体顶边坐标
	private int getYBegin(int trade_data) {
		int mTop = (int) ((trade_data * 1.0f / mMaxTradeVol) * ((mHeight / 2) - 4));

		// With no volume the bar top is the baseline, so no bar shows.
		if (mMaxTradeVol == 0)
			return mHeight - 2;
		else
			return mHeight - 2 - mTop;

	}

	// 绘制边框
	public void paintFrame(Canvas canvas) {
		// 设置粗细
		mPaint.setColor(mLineColor);
		// The grid has a solid line at half height, and dotted lines at one and three quarters of
		// the height made of 1 px dashes every 6 px. Width is split into quarters by vertical
		// dashes every 9 px. The outer rectangle is skipped when disBorders is set.
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Style.STROKE);
		// 绘制方框
		if (!disBorders) {
			canvas.drawRect(1, 1, mWidth - 1, mHeight - 1, mPaint);
		}
		// 绘制分隔线
		canvas.drawLine(1, mPerHeight * 2, mWidth - 1, mPerHeight * 2, mPaint);

		for (int i = 1; i < mWidth - 3; i += 6) {
			canvas.drawLine(i, mPerHeight, i, mPerHeight + 1, mPaint);
		}
		for (int i = 1; i < mWidth - 3; i += 6) {
			canvas.drawLine(i, mPerHeight * 3, i, mPerHeight * 3 + 1, mPaint);
		}

		int top = 0;
		for (int i = 1; i <= 3; i++) {
			// Integer division comes first: a width of 402 gives (400 / 4) * i + 1, so x is 101,
			// 201 and 301.
			int x = (mWidth - 2) / 4 * i + 1 - 0;
			for (int it = 1; it < mHeight + top - 1; it += 9) {
				canvas.drawLine(x, it, x, it + 1, mPaint);
			}
		}
	}

	// 绘制曲线
	public void paintPriceGragph(Canvas canvas) {
		if (mDataAvarage == null || mDataZxj == null) {
			return;
		}

		// A zero maximum means no range has been set, for example right after clearData, so
		// nothing is plotted.
		if (mPriceMax == 0)
			return;

		initPath();

		// Start of the fill outline: the fill starts at the bottom-left corner and rises to the
		// first price.
		float startY = getPriceHeight(mDataZxj[0] - mPriceMin, mPriceMax
				- mPriceMin);

		// The gradient is built from the current height and is rebuilt after the size changes.
		if (linearGradient == null) {
			linearGradient = new LinearGradient(
					1, mHeight - 1, 1, 1, jeColor, jbColor,
					Shader.TileMode.MIRROR);
		}
		mPaintShadowLine.setShader(linearGradient);
		mPathShadowLine.moveTo(1, mHeight - 1);
		mPathShadowLine.lineTo(1, startY);
		// mDataZxj and mDataAvarage are read up to mTradeVolDataLength, so both must hold at least
		// that many entries.
		for (int i = 0; i < mTradeVolDataLength; i++) {
			// Point i maps to (width - 3) * i / total + 1. With a width of 244 and 241 slots, i =
			// 0 gives x = 1 and i = 241 gives x = 242.
			float x = ((mWidth - 2 - 1) * 1.0f * i) / (m2942TotalPoint) + 1;

			float ZxjY = getPriceHeight(mDataZxj[i] - mPriceMin, mPriceMax
					- mPriceMin);

			float yAverage = getPriceHeight(mDataAvarage[i] - mPriceMin,
					mPriceMax - mPriceMin);
			if (i == 0) {
				mDataZxjPath.moveTo(x, ZxjY);
				mDataAvaragePath.moveTo(x, yAverage);

			} else {
				// Points after the first are placed 2 px below their computed height; the starting
				// point is not.
				mDataZxjPath.lineTo(x,
						ZxjY + 0f + 2.0f);
				mDataAvaragePath.lineTo(x,
						yAverage + 0f + 2.0f);
				mPathShadowLine.lineTo(x,
						ZxjY + 0f + 2.0f);
			}
		}

		// The shadow drops back to the bottom edge at the x of the last point before closing.
		mPathShadowLine.lineTo(((mWidth - 2 - 1) * 1.0f * (mTradeVolDataLength - 1))
				/ (m2942TotalPoint) + 1, mHeight - 1);
		mPathShadowLine.close();

		// The fill is drawn only when it was requested and the scheme is WHITE, and it goes under
		// the grid and the lines.
		if (needDrawShadow && mLookface == ColorScheme.WHITE)
			canvas.drawPath(mPathShadowLine, mPaintShadowLine);

		// 在阴影之上重新画边框
		paintFrame(canvas);

		// The line paint is held by BaseFuction, so its style, color and width are all set here
		// before each use rather than taken from earlier state.
		BaseFuction.mPaint4.setAntiAlias(true);
		BaseFuction.mPaint4.setStyle(Style.STROKE);
		BaseFuction.mPaint4.setColor(mDataZxjColor);
		BaseFuction.mPaint4.setStrokeWidth(mLineWidth);
		canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4);

		BaseFuction.mPaint4.setColor(mDataAvarageColor);// 均价线
		canvas.drawPath(mDataAvaragePath, BaseFuction.mPaint4);

	}

	// 绘制字体
	private void paintNumberWords(Canvas canvas) {
		if (mDataAvarage == null || mDataZxj == null) {
			return;
		}

		// A zero close would divide by zero in the percentage, so the labels are skipped.
		if (mClosePrice == 0)
			return;

		// The three rows are the maximum, the midpoint and the minimum. With a maximum of 1100, a
		// minimum of 900 and a close of 1000, they read 1100 at +10.0%, 1000, and 900 at -10.0%.
		// The middle row shows only the price.
		for (int i = 0; i < 3; i++) {
			// 行价格
			int rowAve = mPriceMax - (mPriceMax - mPriceMin) * i / 2;
			// The text top steps evenly from 2 px down to the height minus the text size minus 3.
			// Subtracting the negative ascent turns that top into a baseline.
			int yy = (int) ((mHeight - mPaint.getTextSize() - 5) * i / 2.0f + 2);// 文字高度Top值;

			String priStr = Drawer
.format(rowAve,
					mDecLen);
			String percentageStr = String.format("%.1f", Math.abs(rowAve
					- mClosePrice)
					* 100f / Math.abs(mClosePrice))
					+ "%";
			if (i == 2)
				percentageStr = "-" + percentageStr;

			// 截掉小数部分
			if (mStockType == 0 && mDecLen > 0)
				priStr = priStr.substring(0, priStr.length() - mDecLen - 1);

			// 价格显示
			if (i < 1)
				mPaint.setColor(0xffef3939);// 红色
			else if (i == 1)
				mPaint.setColor(mMiddleColor);
			else
				mPaint.setColor(0xff4ca927);// 绿色
			mPaint.setTextAlign(Align.LEFT);
			mPaint.setStyle(Style.FILL);

			mFontMetrics = mPaint.getFontMetrics();
			canvas.drawText(priStr, 2,
					yy - mFontMetrics.ascent, mPaint);

			// 幅度显示
			if (i != 1) {
				mPaint.setTextAlign(Align.RIGHT);
				mFontMetrics = mPaint.getFontMetrics();
				canvas.drawText(percentageStr, mWidth - 2,
						yy - mFontMetrics.ascent, mPaint);

			}
		}
	}

	// 分时画线
	public void initPath() {
		// All three paths are reused across draws and are reset instead of reallocated. This must
		// run before the paths are extended in paintPriceGragph.
		if (mDataZxjPath == null) {
			mDataZxjPath = new Path();
		} else {
			mDataZxjPath.reset();
		}
		if (mDataAvaragePath == null) {
			mDataAvaragePath = new Path();
		} else {
			mDataAvaragePath.reset();
		}

		if (mPathShadowLine == null) {
			mPathShadowLine = new Path();
		} else {
			mPathShadowLine.reset();
		}

	}

	/**
	 * Maps an offset above the minimum to a y coordinate, with the bottom at height - 2. Negative
	 * offsets clamp to the bottom. With a height of 202, a range of 100 and an offset of 50, it
	 * gives 100; an offset at or above the range gives 0, the top.
	 */
	private float getPriceHeight(int price, int priceLength) {
		if (price < 0)
			price = 0;
		float mY = (price * (mHeight - 2) * 1.0f) / priceLength;

		if (mHeight - 2 - mY > 0)
			return mHeight - mY - 2;
		else
			return 0;
	}

	public void setClosePrice(int closePrice) {
		this.mClosePrice = closePrice;
	}

	public void setStockType(int stockType) {
		this.mStockType = stockType;
	}

	public void setdecLen(int mdecLen) {
		this.mDecLen = mdecLen;
	}

	public void setData(int[] data) {
		this.mDataZxj = data;
	}

	public void setDataAverage(int[] dataAverage) {
		this.mDataAvarage = dataAverage;
	}

	public void set2942TotalPoint(int point) {
		this.m2942TotalPoint = point;
	}

	public void setDataTimes(int[] datatimes) {
		this.mDataTimes = datatimes;
	}

	public void setTradeData(int[] tradeData) {
		this.mTradeData = tradeData;
	}

	public void setDetailstag(int mTag) {
		this.mHasTag = mTag;
	}

	public void setDataCj(int[] dataCj) {
		this.mDataCj = dataCj;
	}

	public void setLength(int tradeVolDataLength) {
		this.mTradeVolDataLength = tradeVolDataLength;
	}

	public int getLength() {
		return mTradeVolDataLength;
	}

	public void setNeedDrawShadow(boolean isNeedDrawShadow) {
		this.needDrawShadow = isNeedDrawShadow;
	}

	public void setMaxAndMin(int maxData, int minData) {
		this.mPriceMax = maxData;
		this.mPriceMin = minData;
	}

	public void setDisBorders(boolean disBorders) {
		this.disBorders = disBorders;
	}

	/**
	 * Nulling the arrays and the maximum makes each drawing step return early. The close, decimal
	 * length and stock type are kept. No redraw is requested here.
	 */
	public void clearData() {
		mPriceMax = 0;
		mPriceMin = 0;
		mMaxTradeVol = 0;
		mTradeVolDataLength = 0;
		mTradeData = null;
		mHasTag = 0;
		mDataAvarage = null;
		mDataZxj = null;
	}

	/**
	 * Colors are re-read for the new scheme, and postInvalidate queues the redraw, so this can be
	 * called off the UI thread.
	 */
	public void changeLookFace(ColorScheme mColorScheme) {
		mLookface = mColorScheme;
		initColor();
		postInvalidate();
		
	}

	/**
	 * Any scheme other than BLACK gets the white-theme colors.
	 */
	private void initColor() {
		if (mLookface == ColorScheme.BLACK) {
			mLineColor = getResources().getColor(R.color.minute_bg_line_color);
			mMiddleColor = getResources().getColor(R.color.white);
			mDataAvarageColor = getResources().getColor(
					R.color.minute_default_jj_color);
			mDataZxjColor = getResources().getColor(
					R.color.minute_default_xj_color);

			mVolUpColor = 0xff832b31;
			mVolDownColor = 0xff0b613d;
		} else {
			mLineColor = getResources().getColor(
					R.color.minute_bg_line_color_white);
			mMiddleColor = getResources().getColor(R.color.black);
			mDataAvarageColor = getResources().getColor(
					R.color.minute_white_jj_color);
			mDataZxjColor = getResources().getColor(
					R.color.minute_white_xj_color);
			mVolUpColor = 0xffef9497;
			mVolDownColor = 0xff78cba3;
		}
	}

}
