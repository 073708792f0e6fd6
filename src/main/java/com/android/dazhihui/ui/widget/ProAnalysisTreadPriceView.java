/*
 * Draws an intraday price chart: the price and average-price polylines, a gradient-filled area
 * under the price in the white scheme, up/down count bars for type 0, a second price segment for
 * after-hours points on the right, and price and percentage labels at the top, middle and bottom.
 * onDraw reads arrays and the price range from the holder's data model and may widen that range to
 * fit the after-hours prices. It then builds the paths point by point and finishes with the
 * labels, while paintBackground draws the axes, grid and after-hours background. The range and
 * price array stored by onDraw are what getMaxPrice, getMinPrice, getCurrentPrices and
 * getDetailByIndex hand back, so those reflect the last draw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.chartview.PriceDataSource;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class ProAnalysisTreadPriceView extends ProAnalysisBaseView implements PriceDataSource {
	private int leftPadding;
	private int width;
	private Path mPathShadowLine = new Path();
	private LinearGradient linearGradient;
	/**
	 * The two ends of the area gradient: jeColor is placed at the bottom edge and jbColor at the
	 * upper end.
	 */
	private int jbColor = 0x4CA4CAFF;
	private int jeColor = 0x4CA4CAFF;
	private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);


	private int cpColor;
	private int upColor;
	private int downColor;
	private int jjColor;
	private int xjColor;
	private int keChuangPanHouBgColor; // 科创板盘后
	private int timeTextColor;

	/**
	 * Price range mapped onto the chart height; reloaded from the data model on every onDraw and
	 * possibly widened by resetMaxAndMinIfNeed.
	 */
	private int mMaxPrice;
	private int mMinPrice;

	private int[] mCurrentPrice;
	private int[] mAvgPrice;
	private int[] mDataDeals; 

	private int[][] mMinData;
	private ColorScheme mLookFace;

	private Path mPricePath = new Path();
	private Path mAvgPath = new Path();
	private Rect mRect = new Rect();
	private float mLineWidth;
	private int mTextSize;

	public ProAnalysisTreadPriceView(Context context) {
		super(context);
	}

	public ProAnalysisTreadPriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProAnalysisTreadPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		initColor(ColorScheme.WHITE);
		mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
		mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
		changeLineWidth();// 初始化线段粗细
	}

	/**
	 * Picks the stroke width from the screen width in pixels: at least 1080 gives 3, at least 720
	 * gives 2.3, any other non-zero width gives 1.7. Each is a little thinner when the app scheme
	 * is not WHITE, and a width of 0 keeps the dimension value set in init.
	 */
	private void changeLineWidth() {
		// 根据分辨率大小确定线段的粗细
		int densityDpi = getResources().getDisplayMetrics().widthPixels;

		// 高清+（1080*1920及以上：2K,4K）
		if (densityDpi >= 1080) {
			mLineWidth = 3;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 2.6f;
			}
		} else if (densityDpi >= 720) {// 高清（1280*720）
			mLineWidth = (float) 2.3;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 2.0f;
			}
		} else if (densityDpi != 0) {
			mLineWidth = (float) 1.7;
			if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
				mLineWidth = 1.55f;
			}
		}
	}

	/**
	 * Any scheme other than BLACK gets the white color set. After loading the colors it recomputes
	 * the line width, rebuilds the background at the current size and schedules a redraw.
	 */
	public void initColor(ColorScheme lookFace) {
		mLookFace = lookFace;
		if (mLookFace == ColorScheme.BLACK) {
			mLineCol = getResources().getColor(R.color.minute_bg_line_color);
			cpColor = getResources().getColor(R.color.white);
			upColor = 0xffff424a;
			downColor = 0xff3bab59;
			jjColor = getResources().getColor(R.color.minute_default_jj_color);
			xjColor = getResources().getColor(R.color.minute_default_xj_color);
			
			
			keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_black);
			timeTextColor = getResources().getColor(R.color.kechuang_time_black);
		} else {
			cpColor = getResources().getColor(R.color.minute_white_top_text);
			upColor = 0xffEF3939;
			downColor = 0xff01AA3B;
			jjColor = getResources().getColor(R.color.minute_white_jj_color);
			xjColor = getResources().getColor(R.color.minute_white_xj_color);
			
			mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
			
			keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_white);
			timeTextColor = getResources().getColor(R.color.kechuang_time_white);
		}
		changeLineWidth();
		makeBackground(getWidth(), getHeight());
		postInvalidate();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * Widens the range to hold the after-hours extremes while keeping it symmetric about cp.
	 * Example: cp 1000, range 950..1050, after-hours max 1080 and min 970 give gaps 80 and 50, so
	 * the range becomes 920..1080. Nothing changes when both extremes already fit.
	 */
	private void resetMaxAndMinIfNeed(){
		int maxPrice = mStockVo.getStock3301Vo().getMaxPrice();
		int minPrice = mStockVo.getStock3301Vo().getMinPrice();
		// Stock3311Vo supplies the extremes instead when Functions.isChuangYeBan holds.
		if(Functions.isChuangYeBan(mStockVo)){
			maxPrice = mStockVo.getStock3311Vo().getMaxPrice();
			minPrice = mStockVo.getStock3311Vo().getMinPrice();
		}
		if(maxPrice > mMaxPrice || minPrice  < mMinPrice){
			int currentPrice = mStockVo.getCp();
			int maxGap = Math.max(Math.abs(maxPrice - currentPrice), Math.abs(mMaxPrice - currentPrice));
			int minGap = Math.max(Math.abs(minPrice - currentPrice), Math.abs(mMinPrice - currentPrice));
			maxGap = Math.max(maxGap, minGap);
			mMaxPrice = maxGap + currentPrice;
			mMinPrice = currentPrice - maxGap;	
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHolder == null) {
			return;
		}
		mStockVo = mHolder.getDataModel();
		if (mStockVo == null) {
			return;
		}
		if (mStockVo.getMinData() == null) {
			return;
		}
		if(needQuitDrawing()){
			return;
		}
		// Arrays and range are refreshed from the model on each draw, which undoes any widening
		// from the previous draw.
		mCurrentPrice = mStockVo.getCurrentData();
		mAvgPrice = mStockVo.getmAveragePrice();
		mMaxPrice = mStockVo.getMinChartMaxShowPrice();
		mMinPrice = mStockVo.getMinChartMinShowPrice();
		mDataDeals = mStockVo.getTradeVolum();

		canvas.save();
		width = this.getWidth();
		leftPadding = this.getPaddingLeft();
        // A zero left padding is treated as 1, so the first x and the left edge of the area stay
        // one pixel in.
        if(0 == leftPadding){
            leftPadding = 1;
        }
		// 如果请求为空
		if (mStockVo == null) {
			return;
		}
		if (mCurrentPrice == null || mCurrentPrice.length <= 0)
			return;

		boolean needShowKeChuang = isKeChuangOn();
		if(needShowKeChuang && needDrawRightKeChuang()){
			resetMaxAndMinIfNeed();
		}
		
		mPricePath.reset();
		mAvgPath.reset();
		mPathShadowLine.reset();
		float pathPrice;
		float pathAvg;
		int maxPrice = mMaxPrice;
		int minPrice = mMinPrice;
		int h = getHeight();
		// The area starts at the bottom-left corner and rises to the first price, so closing it
		// later gives a shape bounded by the bottom edge.
		mPathShadowLine.moveTo(leftPadding, h - 1);
		pathPrice = getTopPaddingByRatio(mCurrentPrice[0] - minPrice, maxPrice - minPrice);
		mPathShadowLine.lineTo(leftPadding, pathPrice);
		// The area fill applies only when the app settings use the WHITE scheme; mLookFace is not
		// consulted here.
		boolean hasShadow = (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE);
		
		
		if(hasShadow) {
			// The gradient is built once, from the bottom up to the y of getmUp under the range of
			// that draw, and is reused on later draws even if the range changes.
			if(linearGradient == null){
				int height = getHeight();
				linearGradient = new LinearGradient(leftPadding, height - 1,
						leftPadding, getTopPaddingByRatio(mStockVo.getmUp() - minPrice, maxPrice - minPrice),
						jeColor, jbColor, Shader.TileMode.MIRROR);
			}
			mPaintShadowLine.setShader(linearGradient);
		}
		
		
		int length = mStockVo.getMinLength();
		int type = mStockVo.getType();
		// The intraday part takes minTotalPoint / totalPoint of the plotting width, and the
		// after-hours points take the rest.
		int totalPoint = mStockVo.getMinTotalPoint() + (needShowKeChuang ? mStockVo.getKeChuangPoint() : 0); // （分时总点数+科创板盘后点数）
		float keChuangXTime = 0;
		if(needShowKeChuang){
			// Example: leftPadding 1, width 401, 240 intraday and 30 after-hours points put the
			// divider at 1 + 400 * 240 / 270 ≈ 356.6.
			keChuangXTime = leftPadding + (width - leftPadding) * 1.0f * mStockVo.getMinTotalPoint() / totalPoint;
		}else{
			keChuangXTime = getWidth();
		}
		
		float keChuangYPrice = -1;
		// keChuangYPrice keeps the y of the last intraday slot so the after-hours line can start
		// there; it stays -1 if the data never reaches that slot.
		int finalPriceIndex = mStockVo.getMinTotalPoint() - 1;
		for (int i = 0; i < length; ++i) {
			// Point i sits at the right edge of slot i + 1; with 240 slots over 400 pixels and
			// leftPadding 1, i = 0 lands at about 2.67.
			float x = leftPadding + (width - leftPadding) * 1.0f * (i + 1) / totalPoint;
	
			pathPrice = getTopPaddingByRatio(mCurrentPrice[i] - minPrice, maxPrice - minPrice);
			keChuangYPrice = i == finalPriceIndex ? pathPrice : keChuangYPrice;
			boolean isShuangHaiXianHuo = Functions.isShuangHaiXianHuo(mStockVo);
			if (i == 0) {
				mPricePath.moveTo(x, pathPrice);
			} else {
				mPricePath.lineTo(x, pathPrice + 2);
				if (hasShadow) {
					mPathShadowLine.lineTo(x, pathPrice + 2);
				}
			}
			if (mAvgPrice != null && !isShuangHaiXianHuo) {
				pathAvg = getTopPaddingByRatio(mAvgPrice[i] - minPrice, maxPrice - minPrice);
				if (i == 0) {
					mAvgPath.moveTo(x, pathAvg);
				} else {
					mAvgPath.lineTo(x, pathAvg + 2);
				}
			}
			// For type 0 each point gets a bar from its value's height to the vertical middle, red
			// for zero or more and green below zero; points past the end of getHsZdNum get no bar.
			int[] tradeNum = mStockVo.getHsZdNum();
			if (type == 0 && tradeNum != null && tradeNum.length > 0) {
				int y = 0;
				if (i < tradeNum.length) {
					y = getHeightIndex(tradeNum[i]);
					int red = 0xffff0101;
					if (tradeNum[i] < 0) {
						red = 0xff4ca927;
					}
					mPaint.setColor(red);
					canvas.drawLine(x, y, x, (getHeight() - 1) / 2 + 1, mPaint);
				}
			}
			// After the last point the area outline drops back to the bottom edge.
			if (i == length - 1) {
				mPathShadowLine.lineTo(x, h - 1);
			}
		}

		if (hasShadow) {
			mPathShadowLine.close();
			canvas.drawPath(mPathShadowLine, mPaintShadowLine);
		}
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mLineWidth);
		mPaint.setColor(jjColor);

		boolean isShenSanBan = Functions.isShenSanBan(mStockVo.getMarketType());
		// The average line is skipped for Functions.isShuangHaiXianHuo stocks and for isShenSanBan
		// stocks whose transfer type is 'C'. The price line is drawn after it, so it lies on top.
		if ((!isShenSanBan || mStockVo.getmTransferType() != 'C')
				&& !Functions.isShuangHaiXianHuo(mStockVo)) {
			canvas.drawPath(mAvgPath, mPaint);
		}
		mPaint.setColor(xjColor);
		canvas.drawPath(mPricePath, mPaint);
		
		// The after-hours segment reuses mPricePath and mPathShadowLine once the intraday paths
		// have been drawn.
		if(needDrawRightKeChuang()){
			//如果处于科创板9:20-15:00阶段并且存在科创板盘后数据
			Stock3301Vo stock3301Vo = mStockVo.getStock3301Vo();
			mPricePath.reset();
			mPathShadowLine.reset();
			int resultLenth = stock3301Vo.getCount(); // 科创板盘后交易数据
			// Falls back to the first after-hours price when the intraday data did not reach its
			// last slot.
			keChuangYPrice = keChuangYPrice >= 0 ? keChuangYPrice : getTopPaddingByRatio(stock3301Vo.getPrice(0) - minPrice, maxPrice - minPrice); //科创板盘后第一个点连接正常交易最后一个点
			
			int keChuangPoint = mStockVo.getKeChuangPoint(); // （科创板盘后点数）
			mPricePath.moveTo(keChuangXTime, keChuangYPrice);
			if (hasShadow) {
				mPathShadowLine.moveTo(keChuangXTime, h - 1);
				mPathShadowLine.lineTo(keChuangXTime, keChuangYPrice);
			}
			for (int i = 0; i < resultLenth; ++i) {
				// After-hours points fill the space between the divider and the right edge in
				// keChuangPoint slots, using the same right-edge rule as the intraday loop.
				float x = keChuangXTime + (width - keChuangXTime) * 1.0f * (i + 1) / keChuangPoint;
				pathPrice = getTopPaddingByRatio(stock3301Vo.getPrice(i) - minPrice, maxPrice - minPrice);
				
				mPricePath.lineTo(x, pathPrice + 2);
				if (hasShadow) {
					mPathShadowLine.lineTo(x, pathPrice + 2);
					if (i == resultLenth - 1) {
						mPathShadowLine.lineTo(x, h - 1);
					}
				}
			}
			if (hasShadow) {
				mPathShadowLine.close();
				canvas.drawPath(mPathShadowLine, mPaintShadowLine);
			}
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mLineWidth);
			mPaint.setColor(xjColor);

			canvas.drawPath(mPricePath, mPaint);
		}

		// 画指标价格
		minPrice = mMinPrice;
		int currentPrice = mStockVo.getCp();

		String format = Drawer.formatPrice(minPrice, mStockVo.getmDecimalLen());
		String pricePencent = null;
		if (currentPrice != 0) {
			pricePencent = (int) (Math.abs(minPrice - currentPrice) * 100.0f / currentPrice * 10.0f) / 10.0 + "%";
			pricePencent = "-" + pricePencent;
		} else {
			pricePencent = "--";
		}
		// 去掉小数部分
		if (mStockVo.getType() == 0) {
			int length1 = format.length();
			format = format.substring(0, length1 - mStockVo.getmDecimalLen() - 1);
		}

		int textSize = mTextSize;
		mPaint.setFakeBoldText(false);
		mPaint.setTypeface(Typeface.DEFAULT);
		FontManager.getInstance().applyMediumFont(mPaint);
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(textSize);
		mPaint.getTextBounds(pricePencent, 0, pricePencent.length(), mRect);

		mPaint.getTextBounds(format, 0, format.length(), mRect);
		// Right edge of the intraday area; it equals width when the after-hours view is off, since
		// totalPoint then equals minTotalPoint.
		int paddinhLeft = width * mStockVo.getMinTotalPoint() / totalPoint;  // 分时区域右边界
		for (int i = 0; i < 3; i++) {
			// Rows 0, 1 and 2 are the top of the range, its middle and its bottom.
			int maxPriceLine = maxPriceLine(maxPrice - minPrice, i);
			// Label tops fall at 2, half-way and near the bottom, leaving room for one text line
			// plus 5 pixels at the foot.
			int y = (h - textSize - 5) * i / 2 + 2;
			format = Drawer.formatPrice(maxPriceLine, mStockVo.getmDecimalLen());
			// 昨收
			if (currentPrice != 0) {
				float pencentY = Math.abs(maxPriceLine - currentPrice) * 100f / Math.abs((currentPrice));
				pricePencent = String.format("%.1f", pencentY);
				pricePencent += "%";
				if (i == 2) {
					pricePencent = "-" + pricePencent;
				}
			} else {
				pricePencent = "";
			}
			if (mStockVo.getType() == 0 && !TextUtils.isEmpty(format)) {
				int length1 = format.length() - mStockVo.getmDecimalLen() - 1;
				format = format.substring(0, length1);
			}

			int color;
			if (i < 1) {
				color = upColor;
			} else if (i == 1) {
				color = cpColor;
			} else {
				color = downColor;
			}
			mPaint.setColor(color);

			mPaint.setTextAlign(Paint.Align.LEFT);
			// Price labels are left-aligned at x = 2; subtracting ascent turns the row's top y
			// into a baseline.
			canvas.drawText(format, 2, y - mPaint.getFontMetrics().ascent, mPaint);
			
			// The middle row shows only its price.
			if (i != 1) {
				if(i == 2 && needShowKeChuang){
					//画15:30
					mPaint.setTextAlign(Paint.Align.RIGHT);
					String timeText720 = "15:30";
					mPaint.getTextBounds(timeText720, 0, timeText720.length(), mRect);
					boolean needCheckSpace = true;
					while(needCheckSpace){
						// Shrinks the text one pixel at a time until "15:30" fits in the
						// after-hours width less two line widths, and stops once the size is no
						// larger than the line width.
						if(mRect.width() > (getWidth() -  keChuangXTime - (mLineWidth*2)) && !(textSize <= mLineWidth)){
							textSize --;
							mPaint.setTextSize(textSize);
							mPaint.getTextBounds(timeText720, 0, timeText720.length(), mRect);
						}else{
							needCheckSpace = false;
						}
					}
					mPaint.setColor(timeTextColor);
					// Right-aligned at the view's edge; the (mTextSize - textSize) / 2 shift keeps
					// the smaller text centred on the row.
					canvas.drawText(timeText720, getWidth()  , y + (mTextSize - textSize)/2 - mPaint.getFontMetrics().ascent, mPaint);
				
				
					//画科创盘后数据
					String keChuangText = Drawer.formatVolumn(mStockVo.getMinLatestColse());
					mPaint.getTextBounds(keChuangText, 0, keChuangText.length(), mRect);
					// Alignment is still RIGHT, so the getMinLatestColse value ends at the
					// divider, and mRect now holds its bounds.
					canvas.drawText(keChuangText, keChuangXTime, y + (mTextSize - textSize)/2 - mPaint.getFontMetrics().ascent, mPaint);
					
					//画百分比
					mPaint.setTextSize(mTextSize);
					mPaint.setColor(downColor);
					// The percentage returns to full size and ends two line widths to the left of
					// that value's text.
					canvas.drawText(pricePencent, keChuangXTime - mRect.width() - (mLineWidth*2), y - mPaint.getFontMetrics().ascent, mPaint);
					
				}else{
					mPaint.setTextAlign(Paint.Align.RIGHT);
					// Without the after-hours view, percentages end 2 pixels short of the intraday
					// right edge.
					canvas.drawText(pricePencent, paddinhLeft - 2, y - mPaint.getFontMetrics().ascent, mPaint);
				}
			}
		}
		
		canvas.restore();
	}

	/**
	 * Row 0 gives mMaxPrice, row 1 half the range below it and row 2 the full range below, using
	 * integer division.
	 */
	private int maxPriceLine(int max, int i) {
		int maxPriceLine = mMaxPrice - max * i / 2;
		return maxPriceLine;
	}


	/**
	 * Fills the after-hours background, then draws the axes and the grid. With the after-hours
	 * view on, the vertical grid is spaced over the intraday part only, and a dashed line marks
	 * the divider.
	 */
	@Override
	protected void paintBackground(Canvas canvas) {
		int paddingLeft = getPaddingLeft();
		int width = getWidth();
		leftPadding = getPaddingLeft();
        if(0 == leftPadding){
            leftPadding = 1;
        }
		int height = getHeight();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		canvas.save();
		boolean needShowKeChuang = isKeChuangOn();
		float keChuangRightBackgroundX = 0;
		if(needShowKeChuang){
			if(needShowKeChuang){
				keChuangRightBackgroundX = leftPadding + (width - leftPadding) * 1.0f * mStockVo.getMinTotalPoint() / (mStockVo.getMinTotalPoint() + mStockVo.getKeChuangPoint());
			}else{
				keChuangRightBackgroundX = getWidth();
			}
			// The after-hours background is drawn only when the divider lies left of the right
			// padding.
			if(keChuangRightBackgroundX < (width - paddingRight)){
				mPaint.setAntiAlias(true);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(keChuangPanHouBgColor);
				canvas.drawRect(keChuangRightBackgroundX, 0, getWidth(), getHeight(), mPaint);
			}
		}
		
		mPaint.setColor(mLineCol);
		mPaint.setStyle(Paint.Style.STROKE);
		
		float originalWidth = mPaint.getStrokeWidth();
		// mPaint is shared with onDraw, so its stroke width is switched for the grid and restored
		// at the end.
		mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
		canvas.drawLine(paddingLeft + 1, paddingTop + 1, paddingLeft + 1, height - paddingBottom - 1, mPaint);
		canvas.drawLine(paddingLeft + 1, height - paddingBottom - 1, width - paddingRight - 1, height - paddingBottom
				- 1, mPaint);
		// A top border is added only outside portrait orientation.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			canvas.drawLine(paddingLeft + 1, paddingTop + 1, width - paddingRight - 1, paddingTop + 1, mPaint);
		}
		int gapWidth = (width - paddingLeft - paddingRight) / 4;
		int gapHeight = (height - paddingTop - paddingBottom) / 4;
		if(needShowKeChuang){
			gapWidth = (int) ((keChuangRightBackgroundX - paddingLeft) / 4.0f);
		}
		mPaint.setStyle(Paint.Style.FILL);
		// i = 1 is the solid middle line at half height; i = 0 and 2 are dashed at a quarter and
		// three quarters, with 2-pixel dashes every 6 pixels. Each pass also draws a vertical
		// dashed line at gapWidth * (i + 1), with 2-pixel dashes every 9 pixels.
		for (int i = 0; i < 3; i++) {
			int startX = paddingLeft;
			if (i == 1) {
				canvas.drawLine(startX, paddingTop + gapHeight * 2, width - paddingRight, paddingTop + gapHeight * 2,
						mPaint);
			} else {
				// 绘制y轴虚线
				int currentHeight = paddingTop + gapHeight * (i + 1);
				for (int j = paddingLeft + 6; j < width - paddingRight; j += 6) {
					canvas.drawLine(j, currentHeight, j + 2, currentHeight, mPaint);
				}
			}
			// 绘制x轴虚线
			int startY = paddingTop;
			int currentWidth = paddingLeft + gapWidth * (i + 1);
			for (int j = startY + 6; j < height - paddingBottom; j += 9) {
				canvas.drawLine(currentWidth, j, currentWidth, j + 2, mPaint);
			}
		}
		if(needShowKeChuang && keChuangRightBackgroundX < width - paddingRight){
			// 绘制科创板右侧背景x轴虚线
			int startY = paddingTop;
			float currentWidth = keChuangRightBackgroundX;
			for (int j = startY + 6; j < height - paddingBottom ; j += 9) {
				canvas.drawLine(currentWidth, j, currentWidth, j + 2, mPaint);
			}
		}
		mPaint.setStrokeWidth(originalWidth);

		canvas.restore();
	}

	/**
	 * Builds the rows shown for a touched slot, each as {value, color}: intraday slots give time,
	 * price, cp, average and volume, and after-hours slots give time, price, cp and volume change.
	 * Returns null until onDraw has stored mCurrentPrice, or when the model or its minute data is
	 * missing. An intraday index must lie within mCurrentPrice, and within the average and volume
	 * arrays when they are present.
	 */
	@Override
	public int[][] getDetailByIndex(int index) {
		Stock3301Vo.Item item = null;
		int[][] showDatas = null;
		mStockVo = mHolder.getDataModel();
		if (mStockVo != null && mStockVo.getMinData() != null && mCurrentPrice != null) {
			int[][] currentData = mStockVo.getMinData();
			mDataDeals = mStockVo.getTradeVolum();
			int cp = mStockVo.getCp();
			int data;
			if(index < mStockVo.getMinTotalPoint()){  // （分时总点数）
				showDatas = new int[5][2];
				data = mCurrentPrice[index];
				showDatas[0][0] = currentData != null && index < currentData.length ? currentData[index][0] : 0;
			}else {
				showDatas = new int[4][2];
				item = mStockVo.getStock3301Vo().getItemByScreenIndex(index);
				// With no after-hours item for that slot, the price falls back to getZxj and the
				// time to 0.
				data = item != null ? item.getPrice() : mStockVo.getZxj();
				showDatas[0][0] = item != null ? item.getTime() : 0;
			}
			showDatas[0][1] = Color.YELLOW;

			showDatas[1][0] = data;
			// The price and cp rows share the color Drawer.getColor gives for the price against
			// cp.
			showDatas[1][1] = Drawer.getColor(data, cp);

			showDatas[2][0] = cp;
			showDatas[2][1] = Drawer.getColor(data, cp);

			if(index < mStockVo.getMinTotalPoint()){
				if (mAvgPrice != null) {
					int avgPrice = mAvgPrice[index];
					showDatas[3][0] = avgPrice;
					showDatas[3][1] = Drawer.getColor(avgPrice, cp);
				}
				if (mDataDeals != null) {
					showDatas[4][0] = mDataDeals[index];
				}
				showDatas[4][1] = Color.YELLOW;
				// In the white scheme the time and volume rows use dark gray instead of yellow.
				if (mLookFace == ColorScheme.WHITE) {
					showDatas[0][1] = (0xff222222);
					showDatas[4][1] = (0xff222222);
				}
			}else{
				if (mDataDeals != null) {
					showDatas[3][0] = item != null ? item.getDeltaVol() : 0;
				}
				showDatas[3][1] = Color.YELLOW;
				if (mLookFace == ColorScheme.WHITE) {
					showDatas[0][1] = (0xff222222);
					showDatas[3][1] = (0xff222222);
				}
			}
		}
		return showDatas;
	}

	/**
	 * Returns the range from the last onDraw, including any after-hours widening.
	 */
	@Override
	public int getMaxPrice() {
		return mMaxPrice;
	}

	@Override
	public int getMinPrice() {
		return mMinPrice;
	}

	@Override
	public int[] getCurrentPrices() {
		return mCurrentPrice;
	}
	
	/**
	 * Maps a count to a y around the vertical middle, where 120 reaches almost a quarter of the
	 * height. Example: h 201 gives middle 101 and quarter 50, so 60 gives 101 - 60 * 48 / 120 =
	 * 77; negative counts go below the middle.
	 */
	private int getHeightIndex(int status) {
		int h = getHeight();
		int startIndex = ((h - 1) >> 1) + 1;
		int maxNum = 120;
		int maxHeight = h >> 2;
		int interval = status * (maxHeight - 2) / maxNum;
		int height = startIndex - interval;
		return height;
	}
	/**
	 * Converts an offset above the range minimum into a y: 0 maps to h - 2 and max maps to 0, e.g.
	 * h 202, max 100 and value 50 give 100. Negative offsets are clamped to 0, and results above
	 * the top are clamped to 0.
	 */
	private float getTopPaddingByRatio(int value, int max) {
		int h = getHeight();
		if (value < 0) {
			value = 0;
		}
		float top = h - (value * 1.0f * (h - 2) / max) - 2.0f;

		if (top > 0) {
			return top;
		}
		return 0;
	}
}
