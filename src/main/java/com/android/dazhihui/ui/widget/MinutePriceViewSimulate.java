/*
 * Draws a simplified intraday price chart: a dotted grid, the latest-price and average-price
 * curves with an optional gradient fill, optional volume bars, price labels on the left with
 * percentage labels on the right, and up to two image markers taken from the stock's data. Callers
 * push values through the setters, and the view draws them in onDraw in a fixed order: grid, price
 * curves, volume bars (only in history mode), labels, then markers. Horizontally, index i is
 * placed at i/totalPoint of the width, where totalPoint is m2942TotalPoint plus
 * afterEndTimeDataLength when after-close data from stock3301Vo is shown. Vertically,
 * getPriceHeight maps mPriceMin..mPriceMax onto the view height. drawShuangtuSign stores the last
 * marker it drew in windowData, which getLastPoint returns, and asks historyView's holder to show
 * a window.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;

// 仿分时价格走势图
public class MinutePriceViewSimulate extends View {

	private Context mContext; // 上下文
	private int mStockType = 1; // 股票类型
	private int mWidth; // 控件的宽度
	private int mHeight; // 控件的高度
	private int mPriceMax; // 最高价
	private int mPriceMin; // 最低价
	private long mMaxTradeVol; // 最大的成交量
	private int mDecLen; // 价格的小数位数
	private int mTradeVolDataLength; // 成交量的数据长度
	private long[] mTradeData; // 成交量数据
	private int mDataTimes[]; // 分时成交数据
	private int mDataAvarage[]; // 均价数据
	private int mDataZxj[]; // 最新价数据
	private int mDataZxjColor; // 最新价的颜色
	private int mDataAvarageColor; // 均价的颜色
	private int mClosePrice; // 昨收价格
	/**
	 * Divisor for every x position: point i sits at i/m2942TotalPoint of the usable width, so this
	 * decides how many slots the day spans.
	 */
	private int m2942TotalPoint = 241; // 一天的交易数据个数
	private int mHasTag; // 成交数量标记
	private int mDataCj[]; // 成交量数据
	private int mLineColor; // 直线的颜色
	/**
	 * Static, so every instance shares this one Paint; the constructor sets its text size, and
	 * each drawing method sets color, stroke and style before it draws.
	 */
	private static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint.FontMetrics mFontMetrics;
	private int mTextSize; // 文字大小
	private int mPerHeight; // 每行网格的高度
	private Path mDataZxjPath; // 最新价曲线的点
	private Path mDataAvaragePath; // 均价曲线的点
	private Path mPathShadowLine; // 阴影区域
	private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintCirlCle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawShadow = false; // 是否画阴影
	private int mMiddleColor; // 中心价的颜色
	/**
	 * Offset counted back from the last row of the stock's K data in drawShuangtuSign; 0 turns the
	 * markers off.
	 */
	private int position; // 坐标位置
	private StockVo mStockVo;
	private boolean disBorders = false; // 是否绘制最外层的边框
	private int mVolUpColor; // 上涨成交量的颜色
	private int mVolDownColor; // 下跌成交量的颜色
	private boolean alwaysWhiteTheme = false; // 标记后可使页面总是使用“亮色”主题
	/**
	 * Start and end are the same value, so the gradient under the curve renders as one flat
	 * translucent color.
	 */
	private int jbColor = 0x4ca4caff;// 渐变色的开始
	private int jeColor = 0x4ca4caff;// 渐变色的结束
	private boolean historyMinChartView = false;// 是否是分时走势图的控件
	private StockVo.ApiDoubleVol apiDoubleVol;
	private int max2;
	private WindowData windowData = new WindowData();
	private int topPadding;
	private HistoryMinChartView historyView;
	private float priceTopPadding;
	private Bitmap twoTuDrawable;
	private Bitmap oneTuDrawable;
	private Bitmap twoTuDrawable2;
	private Bitmap oneTuDrawable2;
	private float mLineWidth; // 曲线的宽度
	private boolean isShowAfterEndTime=false;//收盘后显示未来盘口推送数据
	/**
	 * paintPriceGragph sets this to 26 while after-close data is shown, and paintTradeGraph reads
	 * it later in the same onDraw.
	 */
	private int afterEndTimeDataLength = 0; //未来盘口显示的点数长度
	private Stock3301Vo stock3301Vo; //收盘后显示的未来盘口推送数据

	public MinutePriceViewSimulate(Context context) {
		this(context, null);
	}

	public MinutePriceViewSimulate(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MinutePriceViewSimulate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		mTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		mPaint.setTextSize(mTextSize);
		initColor();
		// Starts from the dimension value and is overridden by screen-width bucket; for example,
		// 1080px wide with a non-WHITE scheme gives 2.6. A width of 0 keeps the dimension value.
		mLineWidth=getResources().getDimension(R.dimen.dipOneHalf);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		if (screenWidth>=1080) {//3
			mLineWidth=3f;
			if(AppSettings2.getInstance().getColorScheme()!=ColorScheme.WHITE){
				mLineWidth=2.6f;
			}
		}else if(screenWidth>=720){//2.3
			mLineWidth=2.3f;
			if(AppSettings2.getInstance().getColorScheme()!=ColorScheme.WHITE){
				mLineWidth=2.0f;
			}
		}else if(screenWidth!=0){//1.7
			mLineWidth=1.7f;
			if(AppSettings2.getInstance().getColorScheme()!=ColorScheme.WHITE){
				mLineWidth=1.55f;
			}
		}
		// Vertical gap between a marker dot and its image in drawShuangtuSign.
		topPadding=getResources().getDimensionPixelOffset(R.dimen.dip10);
	}

	void setAlwaysWhiteTheme(boolean value) {
		this.alwaysWhiteTheme = value;
	}

	/**
	 * 获取颜色方案
	 */
	private ColorScheme getLookFace() {
		if (alwaysWhiteTheme) {
			return ColorScheme.WHITE;
		}
		return AppSettings2.getInstance().getColorScheme();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	  
		mWidth = w;
		mHeight = h;
		// Splits the height into four rows by integer division; for example, h=401 gives 100, so
		// the solid midline is at y=200 and the dotted lines at 100 and 300.
		mPerHeight = (mHeight - 1) / 4;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Widens the price range before anything is drawn, so the grid, curves, labels and markers
		// all use the same scale; this path needs mStockVo to be set, because resetMaxAndMinIfNeed
		// reads its close price.
		if(isShowAfterEndTime && stock3301Vo != null){
			resetMaxAndMinIfNeed();
		}
		paintFrame(canvas);// 画正方的外框
		paintPriceGragph(canvas); // 画分时图里的分时走势
		if (historyMinChartView)
			paintTradeGraph(canvas); // 画底下的交易量
		paintNumberWords(canvas); // 画左右各个坐标点的的文字和点
		drawShuangtuSign(canvas);
	}

	/**
	 * 画底下的成交量
	 * 
	 * @param canvas
	 */
	public void paintTradeGraph(Canvas canvas) {
		if (mTradeData == null) {
			return;
		}
		int prePrice = 0;
		int temp = 2;

		// mMaxTradeVol is only ever raised here and only clearData resets it, so bars scale to the
		// largest volume seen since the last clear.
		getMaxValue();
		int totalPoint = m2942TotalPoint;
		if (isShowAfterEndTime && stock3301Vo != null) {
			totalPoint = m2942TotalPoint + afterEndTimeDataLength;
		}
		for (int i = 0; i < mTradeVolDataLength; i++) {
			// Integer slot position with a 2px margin; for example, width 482 and total 241 put
			// bar i=120 at 120*478/241=238, so start=241.
			int tempAnd = (i * (mWidth - 2 * temp) / (totalPoint));
			int start = temp + 1 + tempAnd;
			// 最高可以长到顶部的价格 palce1px
			int yStart = getYBegin(mTradeData[i]);

			int vol_color = 0;
			// The first bar is colored by its price against the previous close, and each later bar
			// by its price against the prior point; an unchanged price counts as up.
			if (i == 0) {
				prePrice = mDataZxj[0];
				vol_color = getVolColor(prePrice - mClosePrice);
			} else {
				prePrice = mDataZxj[i - 1];
				vol_color = getVolColor(mDataZxj[i] - prePrice);
			}
			mPaint.setColor(vol_color);
			mPaint.setStrokeWidth(2);
			canvas.drawLine(start, yStart, start, mHeight - 2, mPaint);
		}

	}

	/**
	 * 计算成交量的最大值
	 */
	public void getMaxValue() {
		if (mTradeData == null || mTradeData.length < 0) {
			return;
		}
		for (int j = 0; j < mTradeData.length; j++) {
			if (mTradeData[j] > mMaxTradeVol) {
				mMaxTradeVol = mTradeData[j];
			}
		}
	}

	/**
	 * 根据差值大小获取画图颜色
	 * 
	 * @param value
	 *            当前值-参考值
	 * @return 画图颜色
	 */
	public int getVolColor(int value) {
		int color = 0;
		if (value >= 0) {
			color = mVolUpColor;
		} else {
			color = mVolDownColor;
		}
		return color;
	}

	/**
	 * 获取成交量图Y轴的起始位置
	 * 
	 * @param tradeVol 成交量
	 * @return Y轴的起始位置
	 */
	private int getYBegin(long tradeVol) {
		// Bars use at most the lower half minus 4px; for example, height 400, max 1000 and volume
		// 500 give 196*0.5=98, so the bar top is at 400-2-98=300.
		int height = mHeight / 2 - 4;
		int yStart = (int) (tradeVol * 1.0f / mMaxTradeVol * height);

		// A zero maximum returns the baseline, so the bar has zero height.
		if (mMaxTradeVol == 0) {// 防止崩溃
			return mHeight - 2;
		}
		return mHeight - 2 - yStart;
	}

	public void paintFrame(Canvas canvas) {
		mPaint.setColor(mLineColor);
		mPaint.setStrokeWidth(2);
		mPaint.setStyle(Paint.Style.STROKE);
		if (!disBorders)
			canvas.drawRect(1, 1, mWidth - 1, mHeight - 1, mPaint);

		// Solid midline at two rows down; the two loops below draw 2px dashes every 6px at rows
		// one and three.
		canvas.drawLine(1, mPerHeight * 2, mWidth - 1, mPerHeight * 2, mPaint);

		for (int i = 1; i < mWidth - 3; i += 6) {
			canvas.drawLine(i, mPerHeight, i, mPerHeight + 1, mPaint);
		}

		for (int i = 1; i < mWidth - 3; i += 6) {
			canvas.drawLine(i, mPerHeight * 3, i, mPerHeight * 3 + 1, mPaint);
		}

		int hight = this.mHeight;
		int hightCount = 9;
		// 4等分的竖直虚线
		for (int i = 1; i <= 3; i++) { // 注意i从1开始
			// Quarter width for the three vertical dotted lines; for example, width 482 gives 120,
			// so lines fall at x=121, 241 and 361 with a dash every 9px.
			int dividerWith = (this.mWidth - 2) / 4;
			int totalWidth = dividerWith * i + 1; // 注意+1
			int jiange = 0;
			int start = 0 + jiange;
			int end = hight + jiange;
			for (int j = 1; j < end - 1; j += hightCount) {
				int pointX = totalWidth + start;
				canvas.drawLine(pointX, j, pointX, j + 1, mPaint);
			}
		}
	}

	/**
	 * 画分时图里的分时走势
	 * 
	 * @param canvas
	 */
	public void paintPriceGragph(Canvas canvas) {

		// mPriceMax of 0 means no data; both arrays must hold at least mTradeVolDataLength
		// entries, because the loop indexes them directly.
		if (mDataAvarage == null || mDataZxj == null || mPriceMax == 0) {
			return;
		}

		initPath();

		int temp = 1;
		int tempAnd = -1; //
		float startX = 1.0f; // 阴影区域path的起始横坐标
		float startY = getPriceHeight(mDataZxj[0] - mPriceMin, mPriceMax - mPriceMin);

		// The gradient runs from the bottom edge to the top, using jeColor at the bottom and
		// jbColor at the top.
		mPaintShadowLine.setShader(new LinearGradient(temp, mHeight - temp, temp, temp, jeColor, jbColor,
				Shader.TileMode.MIRROR));
		// The fill outline starts at the bottom-left corner and rises to the first price, and each
		// later price point is appended in the loop.
		mPathShadowLine.moveTo(temp, mHeight - temp);
		mPathShadowLine.lineTo(startX, startY);
		int totalPoint=m2942TotalPoint;
		if(isShowAfterEndTime && stock3301Vo != null){
			// Reserves 26 extra slots to the right for after-close points, which compresses the
			// day's curve; paintTradeGraph runs after this and uses the same total.
			afterEndTimeDataLength=26;
			totalPoint=m2942TotalPoint+afterEndTimeDataLength;
		}
		for (int i = 0; i < mTradeVolDataLength; i++) {
			// Float x with a 1px margin; for example, width 483 and total 241 give
			// 480*(i+1)/241+1, so i=0 lands near 2.99 and i=240 lands at 481.
			float pointX = (mWidth - 2 * temp + tempAnd) * 1.0f * (i + 1) / totalPoint + temp;
			float pointY = getPriceHeight(mDataZxj[i] - mPriceMin, mPriceMax - mPriceMin);// 最新价
			float pointZjY = getPriceHeight(mDataAvarage[i] - mPriceMin, mPriceMax - mPriceMin);// 均价
			if (i == 0) {
				mDataZxjPath.moveTo(pointX, pointY);
				mDataAvaragePath.moveTo(pointX, pointZjY);
			} else {
				// Every point after the first is drawn 2px lower than getPriceHeight returns,
				// while the first point uses the raw value.
				mDataZxjPath.lineTo(pointX, pointY + 2);
				mDataAvaragePath.lineTo(pointX, pointZjY + 2);

				mPathShadowLine.lineTo(pointX, pointY + 2);
			}
		}

		// Drops the fill outline back to the baseline under the last point so close() shuts it
		// along the bottom edge.
		mPathShadowLine.lineTo((mWidth - 2 * temp + tempAnd) * 1.0f * mTradeVolDataLength / totalPoint + temp, mHeight - temp);
		mPathShadowLine.close();

		paintFrame(canvas);
		// BaseFuction.mPaint4 is a paint shared from outside this class; its width is fixed at 2
		// in simple mode and set to mLineWidth in history mode.
		BaseFuction.mPaint4.setAntiAlias(true);
		BaseFuction.mPaint4.setStyle(Paint.Style.STROKE);
		BaseFuction.mPaint4.setColor(mDataZxjColor);
		if(!historyMinChartView){
			BaseFuction.mPaint4.setStrokeWidth(2);
		}else{
			BaseFuction.mPaint4.setStrokeWidth(mLineWidth);
		}
		
		canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4); // 画最新价的曲线图
		BaseFuction.mPaint4.setColor(mDataAvarageColor);
		canvas.drawPath(mDataAvaragePath, BaseFuction.mPaint4);// 画均价的曲线图
		// The fill is drawn after both curves, so its translucent color lies over them.
		if (drawShadow) {
			mPathShadowLine.close();
			canvas.drawPath(mPathShadowLine, mPaintShadowLine);// 画最新价曲线下的阴影
		}
		if(isShowAfterEndTime && stock3301Vo != null){
			mDataZxjPath.reset();
			mPathShadowLine.reset();
			// The after-close segment begins at slot m2942TotalPoint; with a total of 267 and
			// width 483 that is 480*241/267+1, about 434.3.
			float xstart = (mWidth - 2 * temp + tempAnd) * 1.0f * m2942TotalPoint / totalPoint + temp;
			float colseY = getPriceHeight(stock3301Vo.getPrice(0) - mPriceMin, mPriceMax - mPriceMin);
			mDataZxjPath.moveTo(xstart, colseY);
			// The loop's first point reuses slot m2942TotalPoint, so it draws from the start point
			// at price 0 to the same x, shifted 2px down.
			int showLength = stock3301Vo.getCount();
			if (drawShadow) {
				mPathShadowLine.moveTo(xstart, mHeight - temp);
				mPathShadowLine.lineTo(xstart, colseY);
			}
			for (int i = 0; i < showLength; i++) {
				xstart = (mWidth - 2 * temp + tempAnd) * 1.0f * (m2942TotalPoint + i) / totalPoint + temp;
				float y = getPriceHeight(stock3301Vo.getPrice(i) - mPriceMin, mPriceMax - mPriceMin);
				mDataZxjPath.lineTo(xstart, y + 2);
				if (drawShadow) {
					mPathShadowLine.lineTo(xstart, y + 2);
					if (i == showLength - 1)
						mPathShadowLine.lineTo(xstart, mHeight - temp);
				}
			}
			if (drawShadow) {
				mPathShadowLine.close();
				canvas.drawPath(mPathShadowLine, mPaintShadowLine);// 画最新价曲线下的阴影
			}
			BaseFuction.mPaint4.setColor(mDataZxjColor);
			if(!historyMinChartView){
				BaseFuction.mPaint4.setStrokeWidth(2);
			}else{
				BaseFuction.mPaint4.setStrokeWidth(mLineWidth);
			}
			canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4); // 画最新价的曲线图
		}
	}

	private void paintNumberWords(Canvas canvas) {
		// A close price of 0 is rejected because the percentages divide by it.
		if (mDataAvarage == null || mDataZxj == null || mClosePrice == 0) {
			return;
		}
		int numberCount = 2;
		for (int i = 0; i < 3; i++) {
			// 文字间隔均匀分布
			int leftValue = mPriceMax - (mPriceMax - mPriceMin) * i / numberCount; // 价格
			// Spreads the rows from y=2 down to height minus text size minus 3, so the bottom
			// label stays inside the view.
			int yPos = (int) (2 + (mHeight - mPaint.getTextSize() - 5) * i / (float) numberCount);// 间隔
			String lv;
			lv = Drawer.format(leftValue, mDecLen);
			float value = Math.abs(leftValue - mClosePrice) * 100.0f / Math.abs(mClosePrice);
			String rightValue = String.format("%.1f", value) + "%";
			if (i == 2) {
				// The minus sign is added to the bottom label whatever its actual side of the
				// close price.
				rightValue = "-" + rightValue;
			}
			if (mStockType == 0) {
				// Type 0 drops the decimal point and mDecLen digits; for example, "12.34" with
				// mDecLen 2 becomes "12".
				lv = lv.substring(0, lv.length() - mDecLen - 1);
			}

			if (i < 1) {
				mPaint.setColor(0xffef3939);// 现价的颜色
			} else if (i == 1) {
				mPaint.setColor(mMiddleColor);// 现价的颜色
			} else {
				mPaint.setColor(0xff4ca927);// 现价的颜色
			}

			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setStyle(Paint.Style.FILL);
			mFontMetrics = mPaint.getFontMetrics();
			FontManager.getInstance().applyMediumFont(mPaint);// 设置现价字体
			// Subtracting ascent, which is negative, puts the top of the glyphs at yPos.
			canvas.drawText(lv, 2, yPos - mFontMetrics.ascent, mPaint);
			// 中心价不写百分比
			if (i != 1) {
				mPaint.setTextAlign(Paint.Align.RIGHT);
				mFontMetrics = mPaint.getFontMetrics();
				canvas.drawText(rightValue, mWidth - 2, yPos - mFontMetrics.ascent, mPaint);// 百分比
			}
		}
	}

	/**
	 * Reuses the three Path objects across draws and only resets them, so no new Path is allocated
	 * for each frame.
	 */
	public void initPath() {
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
	 * 绘制图形高度点的做坐标Y
	 * 
	 * @param pricePart 部分值
	 * @param priceTold 总值
	 * @return 纵坐标
	 */
	private float getPriceHeight(int pricePart, int priceTold) {
		// Negative offsets are clamped to the bottom and results above the top are clamped to 0;
		// for example, height 402, range 900..1100 and price 1000 give 100*400/200=200, so
		// y=400-200=200.
		int w;
		if (pricePart < 0)
			w = 0;
		else
			w = pricePart;
		float y = w * (mHeight - 2) * 1.0f / priceTold;
		y = mHeight - 2 - y;
		return y > 0 ? y : 0;
	}

	/**
	 * 设置收盘价
	 * 
	 * @param closePrice
	 */
	public void setClosePrice(int closePrice) {
		this.mClosePrice = closePrice;

	}

	public void setStockType(int stockType) {
		this.mStockType = stockType;
	}

	public void setHistoryMinChartView(boolean value) {
		historyMinChartView = value;
	}

	/**
	 * 设置小数点位数
	 * 
	 * @param decLen
	 */
	public void setdecLen(int decLen) {
		this.mDecLen = decLen;
	}

	/**
	 * 设置最新价数据
	 * 
	 * @param data
	 */
	public void setData(int[] data) {
		this.mDataZxj = data;
	}

	/**
	 * 设置均价
	 * 
	 * @param dataAvarage
	 */
	public void setDataAverage(int[] dataAvarage) {
		this.mDataAvarage = dataAvarage;
	}

	/**
	 * 设置一天的总点个数
	 * 
	 */
	public void set2942TotalPoint(int TotalPoint) {
		this.m2942TotalPoint = TotalPoint;
	}

	/**
	 * 设置分时成交
	 * 
	 * @param dataTimes
	 */
	public void setDataTimes(int[] dataTimes) {
		this.mDataTimes = dataTimes;
	}

	/**
	 * 设置成交量的数据
	 * 
	 * @param tradeVolData
	 */
	public void setTradeData(long[] tradeVolData) {
		this.mTradeData = tradeVolData;
	}

	/**
	 * 设置是否有量标志
	 * 
	 * @param hasTag
	 */
	public void setDetailstag(int hasTag) {
		this.mHasTag = hasTag;
	}

	/**
	 * 设置成交量数据
	 *
	 */
	public void setDataCj(int[] data) {
		this.mDataCj = data;
	}

	/**
	 * 成交量的数据总长度
	 * 
	 * @param lenth
	 */
	public void setLength(int lenth) {
		// Number of points to draw; the price, average and volume arrays must each be at least
		// this long.
		this.mTradeVolDataLength = lenth;
	}

	/**
	 * 设置最大最小的价格
	 * 
	 * @param max
	 * @param min
	 */
	public void setMaxAndMin(int max, int min) {
		// A max of 0 makes paintPriceGragph and drawShuangtuSign skip drawing, and onDraw may
		// widen these values when after-close data is shown.
		this.mPriceMax = max;
		this.mPriceMin = min;
	}

	/**
	 * 是否画阴影
	 * 
	 * @param drawShadow
	 */
	public void setDrawShadow(boolean drawShadow) {
		this.drawShadow = drawShadow;
	}

	/**
	 * 是否绘制最外层的边框
	 * 
	 * @param disBorders
	 */
	public void setDisBorders(boolean disBorders) {
		this.disBorders = disBorders;
	}

	/**
	 * 
	 * 清除所有的数据
	 */
	public void clearData() {
		// Resets the values the draw methods check, so the next onDraw draws only the empty grid.
		mPriceMax = 0;
		mPriceMin = 0;
		mMaxTradeVol = 0;
		mTradeVolDataLength = 0;
		mTradeData = null;
		mHasTag = 0;
		mDataAvarage = null;
		mDataZxj = null;
		isShowAfterEndTime=false;
		stock3301Vo = null;
		afterEndTimeDataLength = 0;
	}

	private void initColor() {
		// Only BLACK gets the dark palette; every other scheme uses the light one.
		if (getLookFace() == ColorScheme.BLACK) {
			mLineColor = getResources().getColor(R.color.minute_bg_line_color);
			mMiddleColor = getResources().getColor(R.color.white);
			mDataAvarageColor = getResources().getColor(R.color.minute_default_jj_color);
			mDataZxjColor = getResources().getColor(R.color.minute_default_xj_color);

			mVolUpColor = 0xff832b31;
			mVolDownColor = 0xff0b613d;

		} else {
			mLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
			mMiddleColor = getResources().getColor(R.color.black);
			mDataAvarageColor = getResources().getColor(R.color.minute_white_jj_color);
			mDataZxjColor = getResources().getColor(R.color.minute_white_xj_color);

			mVolUpColor = 0xffef9497;
			mVolDownColor = 0xff78cba3;

		}

	}

	/**
	 * 
	 * 改变颜色
	 */
	public void changeLookFace(ColorScheme colorScheme) {
		// Colors are re-read through getLookFace, so the scheme comes from alwaysWhiteTheme or the
		// app settings rather than from the argument.
		initColor();
		postInvalidate();
	}

	/**
	 * 设置双图数据
	 * 
	 * @param stockVo
	 * @param position
	 */
	public void setShuangtuData(StockVo stockVo,int position,HistoryMinChartView historyView){
		// historyView must be non-null whenever a marker can be drawn, because drawShuangtuSign
		// calls into it.
		mStockVo=stockVo;
		this.position=position;
		this.historyView=historyView;
	}

	/**
	 * 双图
	 * @param canvas
	 */
	private void drawShuangtuSign(Canvas canvas) {
		if (mDataAvarage == null || mDataZxj == null || mPriceMax == 0) {
			return;
		}
		// Clears last frame's marker before the checks, so getLastPoint reports nothing when no
		// marker is drawn.
		clearLastPosition();
		apiDoubleVol = null;
		if(mStockVo!=null && mDataZxj!=null && mDataZxj.length>0 && position!=0
				&& historyMinChartView
				&&!AppSettings.getInstance().isBlocked() &&AppSettings.getInstance().isAllowed(mStockVo)
				&&Functions.isHsAStock(mStockType, mStockVo.getMarketType())
				&&!"SH601519".equals(mStockVo.getCode())){//沪深A股	
			int[][]kDatas=mStockVo.getKData();
			// Row kDatas.length-1-position is counted back from the newest row (position 1 is the
			// second-newest); the marker data applies only when that row's time matches the
			// message and the message is not for today.
			if(kDatas!=null && position<kDatas.length && mStockVo.shuangtuMessage.time==kDatas[kDatas.length-1-position][0] && !mStockVo.shuangtuMessage.today){
				apiDoubleVol= mStockVo.shuangtuMessage.vol;
			}
			if (apiDoubleVol == null)
				return;
			windowData.type = ZhiBiao.SHUANGTU.getValue();
			// A marker is drawn only for an index strictly between 0 and m2942TotalPoint, and that
			// index also reads mDataZxj, so the array must cover it.
			if (apiDoubleVol.firstTpPosition > 0 && apiDoubleVol.firstTpPosition < m2942TotalPoint) {
				float x = ((mWidth - 2 - 1) * 1.0f * apiDoubleVol.firstTpPosition / (m2942TotalPoint )) + 1;
				float y = priceTopPadding = getPriceHeight(mDataZxj[apiDoubleVol.firstTpPosition] - mPriceMin,
						mPriceMax - mPriceMin);
				mPaintCirlCle.setColor(getResources().getColor(R.color.stock_min_one_tu));
				mPaintCirlCle.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, 6, mPaintCirlCle);

				if(oneTuDrawable == null)
					oneTuDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img);
				// The image is centered on the dot and placed below it; if it would cross the
				// bottom padding, the second image is placed above the dot instead.
				int left = (int) (x - oneTuDrawable.getWidth() / 2);
				int top = (int) (y + topPadding / 2);
				if(top + oneTuDrawable.getHeight()>getHeight()-getPaddingBottom()){
					windowData.y2=top;
					if(oneTuDrawable2 == null)
						oneTuDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img2);
					top=(int) (y - topPadding / 2 - oneTuDrawable2.getHeight());
					canvas.drawBitmap(oneTuDrawable2, left, top, mPaintCirlCle);
					windowData.y = top;
				}else{
					canvas.drawBitmap(oneTuDrawable, left, top, mPaintCirlCle);
					windowData.y = top + oneTuDrawable.getHeight();
					windowData.y2 = windowData.y - oneTuDrawable.getHeight() - topPadding / 2;
				}
				windowData.position = 1;
				windowData.x = x;
				
			}

			// When both markers are drawn, this second one overwrites windowData, so getLastPoint
			// reports it.
			if (apiDoubleVol.secondTpPosition > 0 && apiDoubleVol.secondTpPosition < m2942TotalPoint) {
				if(twoTuDrawable == null)
					twoTuDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img);
				
				float x = ((mWidth - 2 - 1) * 1.0f * apiDoubleVol.secondTpPosition / (m2942TotalPoint )) + 1;
				float y = priceTopPadding = getPriceHeight(mDataZxj[apiDoubleVol.secondTpPosition] - mPriceMin,
						mPriceMax - mPriceMin);
				mPaintCirlCle.setColor(getResources().getColor(R.color.stock_min_two_tu));
				mPaintCirlCle.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, 6, mPaintCirlCle);

				int left = (int) (x - twoTuDrawable.getWidth() / 2);
				int top = (int) (y + topPadding / 2);
				if(top + twoTuDrawable.getHeight()>getHeight()-getPaddingBottom()){
					windowData.y2=top;
					if(twoTuDrawable2 == null)
						twoTuDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img2);
					top=(int) (y - topPadding / 2 - twoTuDrawable2.getHeight());
					canvas.drawBitmap(twoTuDrawable2, left, top, mPaintCirlCle);
					windowData.y = top;
				}else{
					canvas.drawBitmap(twoTuDrawable, left, top, mPaintCirlCle);
					windowData.y = top + twoTuDrawable.getHeight();
					windowData.y2 = windowData.y - twoTuDrawable.getHeight() - topPadding / 2;
				}
				windowData.position = 2;
				windowData.x = x;
				
			}
			if (apiDoubleVol.firstTpPosition != 0 || apiDoubleVol.secondTpPosition != 0) {
				// Runs when either index is nonzero, even if neither passed the range check above.
				historyView.getHolder().showZhibiaoWindow(this);
			}
		}
	}
	public void clearLastPosition() {
		windowData.type = "";
		windowData.position = 0;
		windowData.x = 0;
		windowData.y = 0;
	}
	
	public WindowData getLastPoint() {
		return windowData;
	}

	private void resetMaxAndMinIfNeed() {
		// Recenters the range on the close price using the largest distance from it; for example,
		// cp 1000, range 960..1050 and a pushed max of 1080 give 80, so the range becomes
		// 920..1080.
		int maxPrice=stock3301Vo.getMaxPrice();
		int minPrice=stock3301Vo.getMinPrice();
		if(maxPrice>mPriceMax||minPrice<mPriceMin){
			//防止给的数据跳跃过大导致，无法在显示正确的推包数据
			//找到现在的数据，与收盘价的最大差值，重置最大值和最小值
			int cp=mStockVo.getCp();
			int mAxmax=Math.max(
					Math.max(Math.abs(maxPrice-cp),Math.abs(mPriceMax-cp)),
					Math.max(Math.abs(minPrice-cp),Math.abs(mPriceMin-cp)));
			mPriceMax=cp+mAxmax;
			mPriceMin=cp-mAxmax;
		}
	}

	public void setShowAfterEndTime(boolean isShowAfterEndTime) {
		this.isShowAfterEndTime = isShowAfterEndTime;
	}

	public void setStock3301Vo(Stock3301Vo stock3301Vo) {
		this.stock3301Vo = stock3301Vo;
	}
}
