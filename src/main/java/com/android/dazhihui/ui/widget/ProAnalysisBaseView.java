/*
 * Turns horizontal touches on a chart into a selected data index and reports it to a
 * StockChartView holder. Without a holder, or in NORMAL display mode, touches go to the base
 * chart. Otherwise a press or drag maps the touch x to an index through changePosition(int) and
 * passes it to the holder with setScreenIndex. Lifting the finger schedules mRunnable, which after
 * 1.5 s hides the holder's move view and resets the index to -1. Subclasses can block index
 * updates by overriding needQuitDrawing.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.chartview.StockChartView;
import com.android.dazhihui.ui.widget.stockchart.StockChartBaseView;
import com.android.dazhihui.util.Functions;

public abstract class ProAnalysisBaseView extends StockChartBaseView {
    private int lastTouchX;
    /**
     * Selected index; -1 means no selection and is what the delayed reset writes.
     */
    public int currentPosition = -1;
    protected StockVo mStockVo;
    protected StockChartView mHolder;
    /**
     * Ends a selection. It is posted 1500 ms after a finger lifts and removed by the next DOWN or
     * MOVE, so the selection clears only after touching has stopped for that long.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHolder.setMoveViewVisible(false);
            currentPosition = -1;
            postInvalidate();
            mHolder.setScreenIndex(currentPosition);
        }
    };

    public ProAnalysisBaseView(Context context) {
        super(context);
    }

    public ProAnalysisBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProAnalysisBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void init() {
        super.init();
        setAlwaysWhiteStyle(true);
    }

    @Override public boolean onTouchEvent(android.view.MotionEvent event) {
        boolean ret = true;
        // Recorded on every event so changePosition() can later recompute the index from the last
        // touch.
        lastTouchX = (int) event.getX();
        if (mHolder == null || mHolder.getDisplayModel() == StockChartView.DisplayMode.NORMAL) {
            ret = super.onTouchEvent(event);
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN has no break: after marking the holder as moving, it falls into
                    // the MOVE case so the first touch selects an index at once.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mHolder.setMoveStaus(true);
                case MotionEvent.ACTION_MOVE:
                    // Stops parent scroll containers from taking over the drag. Removing mRunnable
                    // keeps a reset left over from an earlier lift from clearing the new
                    // selection.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    removeCallbacks(mRunnable);
                    changePosition(lastTouchX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    postDelayed(mRunnable, 1500);
                    mHolder.setMoveStaus(false);
                    break;
            }
        }
        // In the non-normal path the event is always consumed.
        return ret;
    }

    /**
     * Maps an x coordinate to an index by its share of the view width, clamped to [0, mPoint-1].
     * With width 400, mPoint 241 and x 200: 200*241/400 = 120 (integer division). The holder is
     * told only when the index changes, so a drag within one column sends nothing.
     */
    private void changePosition(int location) {
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) return;

        if (needQuitDrawing()) return;

        //点数量= 1分钟的总点数量+可能的科创板点数
        int mPoint = mStockVo.getMinTotalPoint() + (isKeChuangOn()?mStockVo.getKeChuangPoint():0);
        // This local hides the field of the same name; the field is updated only below.
        int currentPosition = location * mPoint / this.getWidth();
        if (currentPosition >= mPoint) {
            currentPosition = mPoint - 1;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition != this.currentPosition) {
            this.currentPosition = currentPosition;
            mHolder.setScreenIndex(this.currentPosition);
        }
    }

    /**
     * Recomputes the index from the last recorded touch x and always pushes it to the holder, even
     * when unchanged. Unlike changePosition(int), it ignores needQuitDrawing and tests 科创 or 创业板
     * status directly rather than through isKeChuangOn.
     */
    public void changePosition() {
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) return;

        int mPoint = mStockVo.getMinTotalPoint();	//点数量= 1分钟的总点数量+可能的科创板独立窗口的点数
        mPoint += (Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(mStockVo)) && AppSettings.getInstance().isKeChuangEnabled()? mStockVo.getKeChuangPoint():0;
        currentPosition = lastTouchX * mPoint / this.getWidth();
        if (currentPosition >= mPoint) {
            currentPosition = mPoint - 1;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        mHolder.setScreenIndex(this.currentPosition);
    }

    public void setHolder(StockChartView holder) {
        this.mHolder = holder;
    }

    /**
     * Sets the index and redraws without telling the holder, unlike both changePosition methods.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        postInvalidate();
    }

    /** 判断是否显示科创板窗口，且只有开启后才显示*/
    protected boolean isKeChuangOn(){
        return (mStockVo != null && Functions.isKeChuang(mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(mStockVo)) && AppSettings.getInstance().isKeChuangEnabled();
    }

    /**需要绘制科创板或创业板*/
    protected boolean needDrawRightKeChuang() {
        return (mStockVo.getStock3301Vo().getCount() > 0 || mStockVo.getStock3311Vo().getCount() > 0);
    }

    /** 判断回位ProAnalysisBaseView 绘制导致框移动的情况*/
    protected boolean needQuitDrawing() {
        return false;
    }
}
