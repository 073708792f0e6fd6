/*
 * Base class for minute-chart views that turns a horizontal touch into a data index for a
 * crosshair, and fetches cost data around that index. It only does this when cost display is
 * enabled and Functions.isHsAStock accepts the stock. In any display mode other than NORMAL, it
 * consumes touches. Down and move map x to a position and push it to the MinChartContainer through
 * setScreenIndex. Up and cancel schedule mRunnable 1.5 s later, which resets the cursor. Cost
 * requests pass through mHandler under the mMessageStockCost code, so each new request drops one
 * still pending. setHolder must be called before any touch, because mHolder is used without a null
 * check.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

public abstract class MinStockChartBaseView extends StockChartBaseView {
    protected MinChartContainer mHolder;
    protected StockVo mStockVo;
    public int currentPosition = -1;
    private int lastTouchX;
    /**
     * Runs 1500 ms after the finger lifts unless a new down or move removes it first; 8 is
     * View.GONE. With currentPosition at -1, requestCostData clamps to the last loaded point, so
     * this asks for a one-point cost bar at the latest time.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            MinStockChartBaseView.this.mHolder.setMoveViewVisibility(8);
            MinStockChartBaseView.this.currentPosition = -1;
            MinStockChartBaseView.this.postInvalidate();
            MinStockChartBaseView.this.mHolder.setScreenIndex(MinStockChartBaseView.this.currentPosition);
            if (AppSettings.getInstance().isCostEnabled() && MinStockChartBaseView.this.mStockVo != null && MinStockChartBaseView.this.mHolder.getDataModel() != null && Functions.isHsAStock(MinStockChartBaseView.this.mStockVo.getType(), MinStockChartBaseView.this.mStockVo.getMarketType())) {
                MinStockChartBaseView.this.requestCostData(false, true);
            }
        }
    };
    /**
     * Message code shared by every post to mHandler; removeMessages with it cancels any delayed
     * request still waiting.
     */
    public int mMessageStockCost = 0;
    /**
     * Forwards arg1 as the time and arg2 as the point count to the container's requestStockCost.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MinStockChartBaseView.this.mMessageStockCost) {
                Log.d("cost", new StringBuilder().append("requestStockCost----->time=").append(msg.arg1).append(";len=").append(msg.arg2).toString());
                MinStockChartBaseView.this.mHolder.getHolder().requestStockCost(msg.arg1, msg.arg2, 0, StockChartContainer.ChartType.MIN_CHART);
            }
        }
    };

    public MinStockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MinStockChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinStockChartBaseView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        // Saved before the mode check so the public changePosition() can recompute the cursor from
        // the last touch, even one made in NORMAL mode.
        this.lastTouchX = x;
        if (this.mHolder.getDisplayModel() == MinChartContainer.DisplayModel.NORMAL) {
            return super.onTouchEvent(e);
        }
        // Masking drops the pointer index.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            // No break here: ACTION_DOWN falls through into ACTION_MOVE, so the first touch also
            // places the cursor.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                this.mHolder.getHolder().getHolder().setMoveStaus(true);
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                removeCallbacks(this.mRunnable);
                changePosition(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops a drag-time request that is still waiting out its 500 ms delay before the
                // reset runnable is posted.
                this.mHandler.removeMessages(this.mMessageStockCost);
                postDelayed(this.mRunnable, 1500);
                this.mHolder.getHolder().getHolder().setMoveStaus(false);
                break;
        }
        return true;
    }

    private void changePosition(int x) {
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            if (needQuitDrawing()) {
                return;
            }
            int length = this.mStockVo.getMinTotalPoint();
            if (isKeChuangOn()) {
                length += this.mStockVo.getKeChuangPoint();
            }
            // Maps the pixel to a point index by proportion, e.g. x=180, length=240, width=720
            // gives 60; with the right-distance type and 120 px reserved, 180*240/600 gives 72.
            int position = (x * length) / getWidth();
            if (this.mHolder.ismRightDistanceType()) {
                position = (x * length) / (getWidth() - this.mHolder.getmRightDistance());
            }
            if (position < 0) {
                position = 0;
            }
            // Updating only on a change keeps pixel-level moves within one point from re-sending
            // the index and cost requests.
            if (position != this.currentPosition) {
                this.currentPosition = position;
                this.mHolder.setScreenIndex(this.currentPosition);
                if (AppSettings.getInstance().isCostEnabled() && Functions.isHsAStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                    requestCostData(true, false);
                }
            }
        }
    }

    /**
     * If the cost item for the chosen time is already held, this only refreshes the cost view;
     * otherwise it builds a request message.
     */
    private void requestCostData(boolean isDelay, boolean isCostBar) {
        this.mHandler.removeMessages(this.mMessageStockCost);
        int position = this.currentPosition;
        int[] times = this.mStockVo.getMinTime();
        if (times != null) {
            // A reset or out-of-range position falls back to the last loaded point, e.g. -1 with
            // 100 points gives 99.
            if (position < 0 || position > this.mStockVo.getMinLength() - 1) {
                position = this.mStockVo.getMinLength() - 1;
            }
            if (this.mStockVo.getMinChart3010Item(times[position]) == null) {
                Message msg = this.mHandler.obtainMessage(this.mMessageStockCost);
                if (isCostBar) {
                    msg.arg1 = times[position];
                    msg.arg2 = 1;
                } else {
                    // Window of up to 30 points on each side, clamped to the loaded data: position
                    // 10 of 100 gives poseZ 0 and poseX 40, so 41 points ending at times[40].
                    int poseX = position + 30;
                    int poseZ = position - 30;
                    if (poseZ < 0) {
                        poseZ = 0;
                    }
                    if (poseX > this.mStockVo.getMinLength() - 1) {
                        poseX = this.mStockVo.getMinLength() - 1;
                    }
                    msg.arg1 = times[poseX];
                    msg.arg2 = (poseX - poseZ) + 1;
                    this.mHolder.getHolder().requestStockCost(times[poseX], (poseX - poseZ) + 1, 0, StockChartContainer.ChartType.MIN_CHART);
                }
                // While dragging, the 500 ms delay together with removeMessages at the top means
                // only the position the finger rests on gets sent.
                if (isDelay) {
                    this.mHandler.sendMessageDelayed(msg, 500);
                } else {
                    this.mHandler.sendMessage(msg);
                }
            } else {
                this.mHolder.refreshStockCostView();
            }
        }
    }

    /**
     * Recomputes the cursor from lastTouchX without a touch. Unlike the touch path, it skips
     * needQuitDrawing, always calls setScreenIndex, and requests cost with no delay.
     */
    public void changePosition() {
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            int length = this.mStockVo.getMinTotalPoint();
            if ((Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(this.mStockVo)) && AppSettings.getInstance().isKeChuangEnabled()) {
                length += this.mStockVo.getKeChuangPoint();
            }
            this.currentPosition = (this.lastTouchX * length) / getWidth();
            if (this.mHolder.ismRightDistanceType()) {
                this.currentPosition = (this.lastTouchX * length) / (getWidth() - this.mHolder.getmRightDistance());
            }
            if (this.currentPosition < 0) {
                this.currentPosition = 0;
            }
            this.mHolder.setScreenIndex(this.currentPosition);
            if (AppSettings.getInstance().isCostEnabled() && Functions.isHsAStock(this.mStockVo.getType(), this.mStockVo.getMarketType())) {
                requestCostData(false, false);
            }
        }
    }

    public void setHolder(MinChartContainer container) {
        this.mHolder = container;
    }

    /**
     * Sets the index directly and redraws, without notifying the container or requesting cost
     * data.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        postInvalidate();
    }

    /**
     * Functions.isChuangYeBan is reached even when mStockVo is null.
     */
    public boolean isKeChuangOn() {
        return ((this.mStockVo != null && Functions.isKeChuang(this.mStockVo.getStockExtendedStatus())) || Functions.isChuangYeBan(this.mStockVo)) && AppSettings.getInstance().isKeChuangEnabled();
    }

    /**
     * True when the 3301 data has entries; mStockVo must already be set.
     */
    protected boolean needDrawRightKeChuang() {
        return this.mStockVo.getStock3301Vo().getCount() > 0;
    }

    /**
     * Hook that subclasses can override to return true, so the touch path leaves the position
     * unchanged.
     */
    protected boolean needQuitDrawing() {
        return false;
    }
}
