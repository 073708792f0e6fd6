/*
 * Draws a shaded band and boundary lines for a start-to-end date range on a transparent overlay
 * spanning the price chart, the middle layout and the volume area. Candle width, window offset and
 * range offsets are read from the KlineView given to setHolder. setHolder must be called before
 * the first draw, and the holder must return a data model at that point. The range math matches
 * the volume panel's band, stretched to cover the full chart height.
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

public class KlinePeriodView extends View {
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

    public KlinePeriodView(Context context) {
        super(context);
        init();
    }

    public KlinePeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlinePeriodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2f);
        // mAvgHeight is where the band starts; setAverageViewHeight replaces the 20dip default.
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
        StockVo mStockVo = mHolder.getDataModel();
        int[][] kData = mStockVo.getKData();
        int kLineOffset = mStockVo.getKLineOffset();
        int screenIndex = mHolder.getScreenIndex();
        int kLineWidth = mHolder.getKLineWidth();
        int startDateOffset = mHolder.getStartDateOffset();
        int endDateOffset = mHolder.getEndDateOffset();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int left = paddingLeft;
        int top = paddingTop + mAvgHeight;
        int bottom = paddingBottom + mBottomInnerPadding;
        int viewHeight = mHolder.getKLineViewHeight();

        // Nothing is drawn unless an end offset is set (-1 means unset) and it is not left of the
        // visible window.
        if (endDateOffset != -1 && endDateOffset >= kLineOffset) {
            mPaint.setColor(0xaac0c0c0);
            int downHeight = mAvgHeight;
            // The band starts at mAvgHeight, below the average-line strip, without adding top
            // padding. It reaches down through the middle layout and the volume area.
            top =  downHeight;
            float left_X;
            bottom = mHolder.getKLineViewHeight() + mHolder.getMiddleLayoutHeight()+mHolder.getParamViewVol();// 底部给量区留出很大地方
            // This uses <, so the end line is only drawn when the end offset falls on a visible
            // candle.
            if (endDateOffset < kLineOffset + mHolder.getKLineSize()) {
                left_X = paddingLeft + (endDateOffset - kLineOffset) * kLineWidth + kLineWidth;
                canvas.drawLine(left_X, top, left_X, bottom, mPaint);
            }
            if (startDateOffset != -1 && startDateOffset >= kLineOffset && startDateOffset <= kLineOffset + mHolder.getKLineSize()) {
                // A start exactly at kLineOffset + kLineSize still gets a line, at the right edge
                // of the last slot, because this test uses <=.
                left_X = paddingLeft + (startDateOffset - kLineOffset) * kLineWidth;
                canvas.drawLine(left_X, top, left_X, bottom, mPaint);
            }
            mPaint.setColor(0x55e5e5e5);
            float start = paddingLeft;
            float end;
            // Example with paddingLeft 0, kLineOffset 20, kLineWidth 6, start 18 and end 25: the
            // start is before the window, so the band begins at 0, and the end is 5 * 6 + 6 = 36.
            if (startDateOffset != -1 && startDateOffset >= kLineOffset) {
                start = paddingLeft + (startDateOffset - kLineOffset) * kLineWidth;
            }
            end = paddingLeft + (endDateOffset - kLineOffset) * kLineWidth + kLineWidth;
            // When the end lies beyond the window, the band is clipped at the right edge of the
            // last visible slot.
            end = Math.min(end, paddingLeft + mHolder.getKLineSize() * kLineWidth);
            canvas.drawRect(start, top, end, bottom, mPaint);
        }

        canvas.restore();
    }
    /**
     * Linear scale from value to y, where diff maps to top and 0 maps to top + height - 1. For
     * height 51, top 10, data 25 and diff 100 it returns 50 - 12 + 10 = 48.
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
