/*
 * Draws the crosshair for a K-line chart on a transparent overlay. It draws a vertical line
 * through the selected candle in the price area, a matching vertical line through the indicator
 * area further down, and a horizontal line at the selected candle's column-4 price. Geometry and
 * data all come from the KlineView given to setHolder, which must be called before the first draw.
 * A screenIndex of -1 means nothing is selected, and then no line is drawn.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;

public class KlineMoveLineView  extends View {
    protected Paint mPaint;

    /** 均线区域的高度 */
    private int mAvgHeight;
    /** 底部内边距 */
    private int mBottomInnerPadding;
    /** 默认的间隙长度 */
    private int mDip5;
    /** 右边的间隔 */
    private int mRightDistance;

    private KlineView mHolder;

    public KlineMoveLineView(Context context) {
        super(context);
        init();
    }

    public KlineMoveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlineMoveLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2f);
        // These defaults are replaced by setAverageViewHeight and setRightDistance. mAvgHeight is
        // both the top inset of the price area and the point where the vertical line starts.
        mAvgHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
        mDip5 = getResources().getDimensionPixelSize(R.dimen.dip5);
        mBottomInnerPadding = mDip5;
        mRightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
        setBackgroundColor(Color.TRANSPARENT);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        mPaint.setColor(mHolder.getMoveLineColor());
        StockVo mStockVo = mHolder.getDataModel();
        int[][] kData = mStockVo.getKData();
        int kLineOffset = mStockVo.getKLineOffset();
        int screenIndex = mHolder.getScreenIndex();
        int kLineWidth = mHolder.getKLineWidth();
        long[][] mAvgPrice = mHolder.getAvgPrice();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int left = paddingLeft;
        // The price area runs from the padding plus the average-line strip down to the bottom
        // padding plus 5dip. The horizontal line's y is scaled inside this height.
        int top = paddingTop + mAvgHeight;
        int bottom = paddingBottom + mBottomInnerPadding;
        int viewHeight = mHolder.getKLineViewHeight();
        long maxPrice = mHolder.getKLineViewMaxValue();
        long minPrice = mHolder.getKLineViewMinValue();
        long diff = maxPrice - minPrice;
        int height = viewHeight - top - bottom;

        if (screenIndex != -1 && mAvgPrice != null && kData != null) {
            // 绘制竖线
            float startX = left + screenIndex * kLineWidth + kLineWidth / 2;
            canvas.drawLine(startX, mAvgHeight, startX, mHolder.getKLineViewHeight(), mPaint);
            // 绘制指标的竖线
            int startY = mHolder.getKLineViewHeight() + mHolder.getMiddleLayoutHeight();
            int endY = startY + mHolder.getParamsViewHeight();
            canvas.drawLine(startX, startY, startX, endY, mPaint);
            // 绘制水平线
            screenIndex += kLineOffset;
            if (screenIndex > mAvgPrice.length - 1)
                screenIndex = mAvgPrice.length - 1;
            if (screenIndex < 0)
                return;
            if (screenIndex >= kData.length){
                return ;
            }
            int topDistance = getTopDistance(kData[screenIndex][4] - minPrice, diff, top, height);
            canvas.drawLine(left + 1, topDistance, getWidth() - mRightDistance - 1, topDistance,
                    mPaint);
        }

        canvas.restore();
    }
    /**
     * Maps data to a y so that 0 lands on top + height - 1 and diff lands on top. With height 101,
     * top 0, data 50 and diff 200 it gives 100 - 25 = 75. diff must be nonzero, because long
     * division by zero throws ArithmeticException.
     */
    private int getTopDistance(long data, long diff, int top, int height) {
        // Calculate in left vertical
        long gap = (long) height - 1;
        // --数据的值占的距离
        int topDistance = (int) (gap - gap * data / diff) + top;
        return topDistance;
    }

    public void setHolder(KlineView holder) {
        mHolder = holder;
    }

    /**
     * 设置均线区域的高度
     *
     * @param height
     */
    public void setAverageViewHeight(int height) {
        mAvgHeight = height;
    }
    /**
     * 设置右边的间隔距离
     *
     * @param distance
     */
    public void setRightDistance(int distance) {
        mRightDistance = distance;
    }

}
