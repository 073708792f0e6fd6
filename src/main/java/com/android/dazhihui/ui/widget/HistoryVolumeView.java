/*
 * Draws volume bars under the price chart. Each trade point gets one vertical line whose height is
 * scaled against the largest volume and whose color comes from the price change against the
 * previous point, with the first point compared to the close price. paintBackground adds the
 * border and one dashed middle line.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import com.android.dazhihui.R;

public class HistoryVolumeView extends HistoryBaseView {
    /**
     * Recomputed by getMaxValue on every paint and read by getYBegin, so it must be refreshed
     * before any bar is positioned.
     */
    private int mMaxTradeVol;
    private Paint mPaint;

    public HistoryVolumeView(Context context) {
        super(context);
    }

    public HistoryVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    public HistoryVolumeView(Context context, AttributeSet attrs, int defStyle, int res) {
        super(context, attrs, defStyle, res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHolder == null) {
            return;
        }

        if ( mPaint == null) {
            mPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        super.onDraw(canvas);
        paintTradeGraph(canvas);
    }

    public void paintTradeGraph(Canvas canvas) {
        int[] dataTrade = mHolder.getTradeData();
        if (dataTrade == null) {
            return;
        }
        int height = getHeight() ;
        int width = getWidth();
        // Must run before getYBegin, which scales each bar against mMaxTradeVol.
        getMaxValue();
        int tradeVolDataLength = mHolder.getTradeVolDataLength();
        int totalPoints = mHolder.get2942TotalPoint();
        int closePrice = mHolder.getClosePrice();
        int[] priceData = mHolder.getDataZxj();
        
        for (int i = 0; i < tradeVolDataLength; i++) {
        	// With width 244 and totalPoints 240, point 120 lands at x 240*120/240+3 = 123;
        	// integer division can put neighbouring points in the same column.
        	int x = (width-4)*i/totalPoints + 3; 
            int startY = getYBegin(dataTrade[i]);
            int color;
            // The first bar is colored by the change from closePrice, and every later bar by the
            // change from the price before it.
            if (i == 0) {
            	color = mHolder.getVolColor(priceData[0]-closePrice);
			}else{
				color = mHolder.getVolColor(priceData[i]-priceData[i-1]);
			}
            mPaint.setColor(color);

            mPaint.setStrokeWidth(2);
            // Each bar runs from its scaled top down to 2 px above the bottom.
            canvas.drawLine(x, startY, x, height-2, mPaint);
        }
    }

    public void getMaxValue() {
        mMaxTradeVol = 0;
        int[] dataTrade = mHolder.getTradeData();

        if (dataTrade != null && dataTrade.length > 0) {
            for (int value : dataTrade) {
                if (value > mMaxTradeVol) {
                    mMaxTradeVol = value;
                }
            }
        }
    }

    /**
     * With height 100 and mMaxTradeVol 500, a volume of 250 gives 48 and a top of 50; the largest
     * volume reaches y 2, and a zero maximum gives a flat bar.
     */
    private int getYBegin(int vol) {
        int height = getHeight();

        if (mMaxTradeVol == 0) {
            return height-2;
        }

        int var = (int) (vol * 1.0F / mMaxTradeVol * (height-4));
        return height-2 - var;
    }
    
    @Override
    protected void paintBackground(Canvas canvas) {
        if ( mHolder == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        mPaint.setColor( mHolder.getBackgroundLineColor());
        mPaint.setStyle(Style.STROKE);
        float defaultStrokeWidth = mPaint.getStrokeWidth();
        float dip1 =  getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width);
        mPaint.setStrokeWidth(dip1);
        
        paintBackgroudOutline( canvas, mPaint);

        // Halving the inner height leaves a single dashed line across the middle.
        int xDivisions = (height - paddingTop - paddingBottom) / 2;
        if (bgPathEffect == null)
            bgPathEffect = new DashPathEffect(new float[]{2, 4}, 0);
        mPaint.setPathEffect(bgPathEffect);

        for (int var = 1; var <=1; ++var) {
            float x = (float)paddingLeft + 6;
            float y = paddingTop + xDivisions * var;
            float stopX = (float)(width - paddingRight);
            canvas.drawLine(x, y, stopX, y, mPaint);
        }

        // Stroke width and dash are restored so that later drawing with mPaint is not affected.
        mPaint.setStrokeWidth(defaultStrokeWidth);
        mPaint.setPathEffect(null);
    }
}
