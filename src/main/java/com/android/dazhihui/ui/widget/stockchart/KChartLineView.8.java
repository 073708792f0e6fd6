package com.android.dazhihui.ui.widget.stockchart;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.DataContent.ShuJuData;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.kchart.IndicatorManager;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KChartUtil;
import java.util.List;

public class KChartLineView extends StockChartBaseView {

	private StockVo mStockVo;

	private KChartContainer mHolder;

	private long mMaxValue = Integer.MIN_VALUE;
	private long mMinValue = Integer.MAX_VALUE;

	private int mGCWarningLineColor;
	private int mGCMiddleLineColor;
	private int mGCUpTipPathColor;
	private int mGCRectFillColor;
	private int mGCRectLineColor;
	private Bitmap mGCUpBitmap;

	private int mAvgHeight;

	// 1dp与当前设备像素比
	private float mDip1;
	private int mTextSize;
	private int mDefaultTextSize;

	private int mRightDistance;

	private Paint dottedLineGCPaint;

	/***
	 * 绘制云梯通道指标
	 */
	private void paintGC(int leftPadding, int topPadding, int rightPadding,
		      int bottomPadding, Canvas canvas) {
	    int layoutHeight = getHeight() - topPadding - bottomPadding;

	    // 总的k线数
	    int klineCount = mHolder.getKLineSize();
	    //k线数据偏移量
	    int klineOffset = mStockVo.getKLineOffset();
	    // 总的数据源
	    int[][] alldata = mStockVo.getKData();

	    //存放k线指标的数据源
	    List<?> listShuJuData = null;
	    if(AppSettings.getInstance().isKlineDataEnabled()){
	    	listShuJuData = mStockVo.getKlineShuJuList();
	    }
	    
	    // The title is set in the top layout before the data check, so it still shows when
	    // indicator data is turned off or missing.
	    String[][] conTent = {{"\u4e91\u68af\u901a\u9053", ""}};
	    int[] contentColor = {mHolder.getAvgsColors()[0]};
	    mHolder.displayTopLayoutIndexDetailByScreenIndex(conTent,contentColor);
	    
	    if(listShuJuData == null){
	    	return;
	    }
	    
	    canvas.save();
	    int klineWidth = mHolder.getKLineWidth();
	    //k线两侧留白1dp
	    float kline_pad_width = klineWidth - mDip1;
	    // Bar width minus 1dp leaves a gap between bars, but never less than 1dp. The arrow image
	    // height is 1.6 times this width.
	    float rectWidth = kline_pad_width < mDip1?mDip1:kline_pad_width;
	    //箭头图片高度
	    float y = 1.6f * rectWidth;
	    int rectHeightInt = (int)y;
	    // 裁剪范围上下各扩展1dp
	    canvas.clipRect((float) leftPadding, (float) topPadding - mDip1, (float) (getWidth() - rightPadding), (float) (getHeight() - bottomPadding) + mDip1);
	    int mEndDateCount = klineCount + klineOffset;
	    // The end index is capped at the data length so a short series never reads past the array.
	    mEndDateCount = mEndDateCount > alldata.length ? alldata.length : mEndDateCount;
	    
	    mPaint.setTextAlign(Align.CENTER);
	    //画笔的宽度
	    mPaint.setStrokeWidth(mDip1);
	    mPaint.setStyle(Style.FILL);
	    // 创建线：预警线，中间线
        final Path gcUpPathGreen = new Path();
        final Path gcUpPathWhite = new Path();
        final Path gcDownRect = new Path();
        gcUpPathGreen.reset();
        gcUpPathWhite.reset();
        gcDownRect.reset();
        //箭头的起点和高度
        int mLastStartY = 0;
        int mLastStopY = 0;
        int mLastStartX = 0;
        boolean isStart = false;
        boolean isWhiteStart = false;
        //方框的位置
        int mLastRectX = 0;
        int mLastRectHeight = 0;
        int mLastRectWidth = 0;
        for (int i = klineOffset; i < mEndDateCount; i++) {
	    	ShuJuData shuJuData = mStockVo.getShuJuDataFromList(alldata[i][0]);
            // Only 8-entry results are drawn, which is a different layout from the 25-entry check
            // in resetMaxMinValue. Any other size skips the bar, and the path and the open arrow
            // or box state carry over to the next valid bar.
            if(shuJuData != null && shuJuData.JieGuo != null && shuJuData.JieGuo.size() == 8){
            	//X坐标
            	int startX = (i - klineOffset) * klineWidth;
            	float nowTmpX = startX + rectWidth / 2;
            	// Indicator values are scaled by 10^decimal length into the same integer units as
            	// the K data, then offset by the minimum. With 2 decimals, 12.34 becomes 1234.
            	// Both casts to int truncate, and a large product saturates at Integer.MAX_VALUE.
            	long kLine0 = (int)(Math.abs(shuJuData.JieGuo.get(1))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
            	long kLine1 = mMaxValue - mMinValue;
            	int lineX = (int) (nowTmpX + leftPadding);
            	int startY = (int) (getTopDistance(kLine0, kLine1,  topPadding, layoutHeight));
            	long lce0 = (int)(Math.abs(shuJuData.JieGuo.get(2))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
            	long lce1 = mMaxValue - mMinValue;
            	int startYHeight = (int) (getTopDistance(lce0, lce1,  topPadding, layoutHeight));
            	// A line keeps starting new subpaths (moveTo) until the first bar with a positive
            	// value is seen, so leading zero or negative values never join the line. After
            	// that, every bar is joined, even a later zero.
            	if(i == klineOffset || !isStart){
            		gcUpPathGreen.moveTo(lineX, startY);
            	}else{
            		gcUpPathGreen.lineTo(lineX, startY);
            	}
            	if(shuJuData.JieGuo.get(1) > 0){
            		isStart = true;
            	}
            	if(i == klineOffset || !isWhiteStart){
            		gcUpPathWhite.moveTo(lineX, startYHeight);
            	}else{
            		gcUpPathWhite.lineTo(lineX, startYHeight);
            	}
            	if(shuJuData.JieGuo.get(2) > 0){
            		isWhiteStart = true;
            	}
            	//向上的箭头；
            	if (mHolder.getKLinePeriod() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY) {
            		//对开始日期的第一个点做特殊处理
            		if(i == klineOffset && shuJuData.JieGuo.get(5) == 0){
            			for(int k = klineOffset - 1; k > 0; k--){
            				ShuJuData tmpShuJuData = mStockVo.getShuJuDataFromList(alldata[k][0]);
            				if(tmpShuJuData == null || tmpShuJuData.JieGuo == null){
            					continue;
            				}
            				if(tmpShuJuData.JieGuo.get(5) > 0){
            					// The start x is negative when the start bar lies left of the
            					// window; the clip rect trims the part that is off screen.
            					mLastStartX = (k - klineOffset) * klineWidth + leftPadding;
            					//k这天的低点
            	            	long tmpDay = alldata[k][3] - mMinValue;
            	                int curKLineRealTop = (int) (getTopDistance(tmpDay, kLine1,  topPadding, layoutHeight)) + (int)mDip1;
            	                mLastStartY = curKLineRealTop;
            	                long tmpUp = (int)(Math.abs(tmpShuJuData.JieGuo.get(5))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
            	                // 箭头的Y坐标
            	                mLastStopY = (int) (getTopDistance(tmpUp, kLine1,  topPadding, layoutHeight));
            	                break;
            				}else if(tmpShuJuData.JieGuo.get(5) == -1){
            					break;
            				}
            			}
            		}else{
            			// A positive value at index 5 starts a new arrow segment. Any pending one
            			// is closed at this bar's left edge first. The start bar's low plus 1dp
            			// fixes the arrow image's top, and the index 5 value gives the level of
            			// the horizontal line.
            			if(shuJuData.JieGuo.get(5) > 0){
                			// mLastStopY greater than 0 is the flag for an open segment. A segment
                			// whose level maps to y 0 or above the chart is never drawn.
                			if(mLastStopY > 0){
                				// 画横线，从历史点到当前点截止
        	                	mPaint.setColor(mGCUpTipPathColor);
                			    canvas.drawLine(mLastStartX, mLastStopY, startX + leftPadding, mLastStopY, mPaint);
                			    // 箭头图片以起点的中心为中心
                			    float arrowCenterX = mLastStartX + rectWidth / 2;
                			    float halfArrow = rectHeightInt / 2;
                                Rect mUpRect = new Rect((int) (arrowCenterX - halfArrow), mLastStartY, (int) (arrowCenterX + halfArrow), mLastStartY + rectHeightInt);
                        	    canvas.drawBitmap(mGCUpBitmap, null, mUpRect, mPaint);
                			}
                			//标记最后一次开始箭头的位置
                			mLastStartX = startX + leftPadding;
                			//k这天的低点
        	            	long tmpDay = alldata[i][3] - mMinValue;
        	                int curKLineRealTop = (int) (getTopDistance(tmpDay, kLine1,  topPadding, layoutHeight)) + (int)mDip1;
        	                mLastStartY = curKLineRealTop; 

        	                long tmpUp = (int)(Math.abs(shuJuData.JieGuo.get(5))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
        	                // 箭头的Y坐标
        	                mLastStopY = (int) (getTopDistance(tmpUp, kLine1,  topPadding, layoutHeight));
        	                //最后一根K线也出现箭头
        	                if(i == mEndDateCount-1){
        	                	mPaint.setColor(mGCUpTipPathColor);
        	                	canvas.drawLine(mLastStartX, mLastStopY, (int) (startX + rectWidth + leftPadding), mLastStopY, mPaint);
        	                	float arrowCenterX = mLastStartX + rectWidth / 2;
        	                	float halfArrow = rectHeightInt / 2;
        	                	Rect mUpRect = new Rect((int) (arrowCenterX - halfArrow), mLastStartY, (int) (arrowCenterX + halfArrow), mLastStartY + rectHeightInt);
                        	    canvas.drawBitmap(mGCUpBitmap, null, mUpRect, mPaint);
        	                }
                		}else{
                			// A segment ends on -1, or at the end of the window while the value is
                			// still 0. Only in the second case does the line reach the bar's right
                			// edge; -1 stops it at the left edge. Resetting the start state
                			// afterwards stops it from being drawn again.
                			if(mLastStopY > 0 && ((i == mEndDateCount-1 && shuJuData.JieGuo.get(5) == 0) || shuJuData.JieGuo.get(5) == -1)){
                				int drawX = (int) (startX + rectWidth + leftPadding);
                				if(!(i == mEndDateCount-1 && shuJuData.JieGuo.get(5) == 0)){
                					drawX = startX + leftPadding;
                				}
                				mPaint.setColor(mGCUpTipPathColor);
                			    canvas.drawLine(mLastStartX, mLastStopY, drawX, mLastStopY, mPaint);
                			    float arrowCenterX = mLastStartX + rectWidth / 2;
                			    float halfArrow = rectHeightInt / 2;
                			    Rect mUpRect = new Rect((int) (arrowCenterX - halfArrow), mLastStartY, (int) (arrowCenterX + halfArrow), mLastStartY + rectHeightInt);
                        	    canvas.drawBitmap(mGCUpBitmap, null, mUpRect, mPaint);
                        	    mLastStopY = 0;
                        	    mLastStartX = 0;
                			}
                		}
            		}
            		//画方框区域
            		
            		if(i == klineOffset && shuJuData.JieGuo.get(6) == 0){
            			for(int k = klineOffset - 1; k > 0; k--){
            				ShuJuData tmpShuJuData = mStockVo.getShuJuDataFromList(alldata[k][0]);
            				if(tmpShuJuData == null || tmpShuJuData.JieGuo == null){
            					continue;
            				}
            				if(tmpShuJuData.JieGuo.get(6) > 0){
            					mLastRectX = (k - klineOffset) * klineWidth + leftPadding;
        	                	mLastRectHeight = (int) (getTopDistance((int)(Math.abs(tmpShuJuData.JieGuo.get(7))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue, topPadding, layoutHeight));
        	                	mLastRectWidth = (int) (getTopDistance((int)(Math.abs(tmpShuJuData.JieGuo.get(6))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue, mMaxValue - mMinValue, topPadding, layoutHeight));
        	                	break;
            				}else if(tmpShuJuData.JieGuo.get(6) == -1){
        	                	break;
            				}
            			}
            		}else{
            			if(shuJuData.JieGuo.get(6) > 0){
                			// The box's top and bottom are stored in the fields named height and
                			// width. A zero in either one, with the other also zero, means no box
                			// is open.
                			if(mLastRectHeight > 0 || mLastRectWidth > 0){
                				// Rect gets top from index 7 and bottom from index 6. If index 7
                				// maps lower on screen, the rect is inverted; the edge lines are
                				// still drawn from its fields.
                				Rect tmpRect = new Rect(mLastRectX, mLastRectHeight, startX + leftPadding, mLastRectWidth);
                        		mPaint.setStyle(Style.FILL);
                                mPaint.setColor(mGCRectFillColor);
                                canvas.drawRect(tmpRect, mPaint);
                                // 上方的虚线
                                dottedLineGCPaint.setColor(mGCRectLineColor);
                                canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top, dottedLineGCPaint);
                                mPaint.setColor(mGCRectLineColor);
                                // 画出下部实线！
                                canvas.drawLine(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom, mPaint);

                			}
                			//标记最后一次开始方框的位置
                			mLastRectX = startX + leftPadding;
                			long stoptmpDown = (int)(Math.abs(shuJuData.JieGuo.get(7))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
                        	mLastRectHeight = (int) (getTopDistance(stoptmpDown, mMaxValue - mMinValue, topPadding, layoutHeight));
                        	long tmpUp = (int)(Math.abs(shuJuData.JieGuo.get(6))*(int)Math.pow(10, mStockVo.getmDecimalLen())) - mMinValue;
                        	mLastRectWidth = (int) (getTopDistance(tmpUp, mMaxValue - mMinValue, topPadding, layoutHeight));

                        	//最后一根K线也出现方框
        	                if(i == mEndDateCount-1){
        	                	Rect tmpRect = new Rect(mLastRectX, mLastRectHeight, (int) (startX + rectWidth + leftPadding), mLastRectWidth);
                        		mPaint.setStyle(Style.FILL);
                                mPaint.setColor(mGCRectFillColor);
                                canvas.drawRect(tmpRect, mPaint);
                                // 上方的虚线
                                dottedLineGCPaint.setColor(mGCRectLineColor);
                                canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top, dottedLineGCPaint);
                                mPaint.setColor(mGCRectLineColor);
                                // 画出下部实线！
                                canvas.drawLine(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom, mPaint);
        	                }
                		}else{
                			if((mLastRectHeight > 0 || mLastRectWidth > 0) && ((i == mEndDateCount-1 && shuJuData.JieGuo.get(6) == 0) || shuJuData.JieGuo.get(6) == -1)){
                				int txa_x = startX + leftPadding;
                				if((i == mEndDateCount-1 && shuJuData.JieGuo.get(6) == 0)){
                					txa_x = (int) (startX + rectWidth + leftPadding);
                				}
                				Rect tmpRect = new Rect(mLastRectX, mLastRectHeight, txa_x, mLastRectWidth);
        	                	mPaint.setStyle(Style.FILL);
                            	mPaint.setColor(mGCRectFillColor);
                                canvas.drawRect(tmpRect, mPaint);
                                // 上方的虚线
                                dottedLineGCPaint.setColor(mGCRectLineColor);
                                canvas.drawLine(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.top, dottedLineGCPaint);
                                mPaint.setColor(mGCRectLineColor);
                                // 画出下部实线！
                                canvas.drawLine(tmpRect.left, tmpRect.bottom, tmpRect.right, tmpRect.bottom, mPaint);
                                mLastRectX = 0;
                        	    mLastRectHeight = 0;
                        	    mLastRectWidth = 0;
                			}
                		}
            		}
            	}
            }
        }
        // Both lines are stroked only after the loop, so they are drawn on top of the arrows and
        // boxes.
        dottedLineGCPaint.setColor(mGCWarningLineColor);
        canvas.drawPath(gcUpPathGreen, dottedLineGCPaint);
        dottedLineGCPaint.setColor(mGCMiddleLineColor);
        canvas.drawPath(gcUpPathWhite, dottedLineGCPaint);
	    canvas.restore();
	  }
	public static int getTopDistance(final long currentValue, final long maxValue, final int topPadding,
	            final int realHeight) {
	    	// Maps a value offset from the minimum onto a y pixel: 0 lands on the bottom row
	    	// (topPadding + realHeight - 1) and maxValue on topPadding, since screen y grows
	    	// downward. With realHeight 101, maxValue 400 and currentValue 100 the result is 100 -
	    	// 25 + topPadding. maxValue must not be 0; callers get a range of at least 4 from
	    	// resetMaxMinValue.
	    	return (int) ((realHeight - 1l - (currentValue * ((realHeight - 1l))) / maxValue))  + topPadding;
	    }
	public void setAverageViewHeight(int height) {
		this.mAvgHeight = height;
	}

	public void setRightDistance(int rightDistance) {
		this.mRightDistance = rightDistance;
	}

	public void resetMaxMinValue() {
		// 最大 最小值
		mMaxValue = Integer.MIN_VALUE;
		mMinValue = Integer.MAX_VALUE;
		// The data model is fetched again on each rescan. Without one, or without K data, the
		// bounds stay at their reset extremes and the view just redraws.
		mStockVo = mHolder.getDataModel();
		
		if (mStockVo == null) {
			invalidate();
			return;
		}

		// 这里获取的是当前画图区域的k线数
		int klineCount = mHolder.getKLineSize();
		// 偏移的数量
		int offset = mStockVo.getKLineOffset();
		// 获取所有的数据源
		int[][] mAllDate = mStockVo.getKData();
		if (mAllDate == null) {
			invalidate();
			return;
		}

		mHolder.getIndexModel();

		int mOverDate = klineCount + offset;
		mOverDate = mOverDate > mAllDate.length ? mAllDate.length : mOverDate;
		int[][] boll = mHolder.getBoll();

		long[][] avgPrice = mHolder.getAvgPrice();
		long[][] enePrice = mHolder.getEnePrice();

		// Average lines count toward the range only when they are enabled, not skipped for this
		// stock, not hidden by the HS-only mode without BS, and when the data exists.
		boolean paintAvg = AppSettings.getInstance().isAvgEnabled() && !(AppSettings.getInstance().shouldSkipAvg(mStockVo, mHolder)) && !(AppSettings.getInstance().isHsOnlyMode() && !KChartUtil.isShowingBS() && Functions.isHsAStock(mStockVo.getType(), mStockVo.getMarketType())) && null != avgPrice;
		boolean drawene = AppSettings.getInstance().isEneEnabled();
		for (int index = offset; index < mOverDate; index++) {
			// 找到最大值
			if (mAllDate[index][2] > mMaxValue) {
				mMaxValue = mAllDate[index][2];
			}

			// 找到最小值
			if (mAllDate[index][3] < mMinValue) {
				mMinValue = mAllDate[index][3];
			}
			// A zero high is replaced with the close, after the max scan for this row has run, so
			// the new high only counts on the next rescan. This writes into the shared K data
			// array itself.
			if (mAllDate[index][2] == 0) {
				mAllDate[index][2] = mAllDate[index][4];
			}

			// 云梯通道指标的最大值，最小值
			if(IndicatorManager.getInstance().getMainIndicator() == IndicatorType.JYB){
				ShuJuData shuJuData = mStockVo.getShuJuDataFromList(mAllDate[index][0]);
				// The 25-entry check ties these fixed indexes to one data layout. Any other size
				// is skipped without widening the range.
				if(shuJuData != null && shuJuData.JieGuo != null && shuJuData.JieGuo.size() == 25){
					int upup = (int)(Math.abs(shuJuData.JieGuo.get(0))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(upup > mMaxValue){
						mMaxValue = upup;
					}
					if(upup < mMinValue){
						mMinValue = upup;
					}
					int up16 = (int)(Math.abs(shuJuData.JieGuo.get(5))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					// A zero here means no value for this bar, so it is left out of the range. The
					// value at index 0 is always included.
					if(up16 != 0 && up16 > mMaxValue){
						mMaxValue = up16;
					}
					int down18 = (int)(Math.abs(shuJuData.JieGuo.get(6))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(down18 != 0 && down18 < mMinValue){
						mMinValue = down18;
					}
					int up20 = (int)(Math.abs(shuJuData.JieGuo.get(9))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(up20 != 0 && up20 > mMaxValue){
						mMaxValue = up20;
					}
					int down20 = (int)(Math.abs(shuJuData.JieGuo.get(10))*(int)Math.pow(10, mStockVo.getmDecimalLen()));
					if(down20 != 0 && down20 < mMinValue){
						mMinValue = down20;
					}
					int up17 = (int)(Math.abs(shuJuData.JieGuo.get(13))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(up17 != 0 && up17 > mMaxValue){
						mMaxValue = up17;
					}
					int down17 = (int)(Math.abs(shuJuData.JieGuo.get(14))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(down17 != 0 && down17 < mMinValue){
						mMinValue = down17;
					}
					int up19 = (int)(Math.abs(shuJuData.JieGuo.get(17))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(up19 != 0 && up19 > mMaxValue){
						mMaxValue = up19;
					}
					int down19 = (int)(Math.abs(shuJuData.JieGuo.get(18))*(int)Math.pow(10, mStockVo.getmDecimalLen()));				
					if(down19 != 0 && down19 < mMinValue){
						mMinValue = down19;
					}
				}
			}
			// BOLL 指标的最大值，最小值
			if ((IndicatorManager.getInstance().getMainIndicator() == IndicatorType.BOLL || mHolder.isLandBollOn() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && null != boll && index < boll.length) {
				for (int i = 0; i < 3; i++) {
					// BOLL, ENE and average arrays are kept at ten times the K data scale, so they
					// are divided by 10 before comparing. Zero entries never lower the minimum, so
					// a missing value cannot drag the axis to 0.
					if (mMaxValue < (boll[index][i] / 10)) {
						mMaxValue = (boll[index][i] / 10);
					}
					if (mMinValue > (boll[index][i] / 10) && boll[index][i] != 0) {
						mMinValue = (boll[index][i] / 10);
					}
				}
			} else if (drawene && null != enePrice && index < enePrice.length) {
				if (mMaxValue < enePrice[index][0] / 10) {
					mMaxValue = enePrice[index][0] / 10;
				}
				if (enePrice[index][4] != 0 && mMinValue > enePrice[index][4] / 10) {
					mMinValue = enePrice[index][4] / 10;
				}
			} else if (paintAvg && index < avgPrice.length) {
				for (int i = 0; i < avgPrice[0].length; i++) {
					if (mMaxValue < avgPrice[index][i] / 10) {
						mMaxValue = avgPrice[index][i] / 10;
					}
					if (mMinValue > avgPrice[index][i] / 10 && avgPrice[index][i] != 0) {
						mMinValue = avgPrice[index][i] / 10;
					}
				}
			}
		}

		// Keeps the value range at least 4 wide so getTopDistance never divides by zero and a flat
		// series still gets vertical room. If nothing was scanned, max is still Integer.MIN_VALUE,
		// and the long subtraction gives a min below the int range.
		if (mMaxValue - mMinValue < 4) {
			mMinValue = mMaxValue - 4;
		}
		// 保存绘制用的最大值，最小值
		mStockVo.setKChartStockDrawMaxMin((int) mMaxValue, (int) mMinValue);

	    // 重新设置Y轴最大值字体大小
	    mTextSize = mDefaultTextSize;
	    // The Y axis label text shrinks a point at a time until the max value fits the right
	    // margin, minus half a bar. It stops once the size drops below two thirds of the default.
	    int maxWidth = mRightDistance - mHolder.getKLineWidth() / 2;
	    while (BaseFuction.stringWidthWithSize(String.valueOf(mMaxValue), mTextSize, true) > maxWidth) {
	      mTextSize--;
	      if (mTextSize < (mDefaultTextSize * 2 / 3))
	        break;
	    }
		invalidate();
	}

	public long getMaxValue() {
		return mMaxValue;
	}

	public long getMinValue() {
		return mMinValue;
	}

	public void setHolder(KChartContainer mHolder) {
		this.mHolder = mHolder;
	}

}
