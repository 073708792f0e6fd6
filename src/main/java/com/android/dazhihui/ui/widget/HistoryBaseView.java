/*
 * Base chart view for the history minute panel that turns horizontal touches into a selected data
 * index and gives subclasses coordinate helpers. A HistoryGroup set through setHolder is shared
 * state. Its move status decides whether touches are consumed, and the clamped index computed from
 * the touch x is pushed back to it through setScreenIndex. Lifting the finger schedules move
 * status to turn off after a delay, and a new press or move cancels that pending call. Subclasses
 * fill in init and paintBackground, which the constructors and onDraw call.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class HistoryBaseView extends View {
    /**
     * Delay in milliseconds before move status is cleared after the finger lifts or the gesture is
     * cancelled.
     */
    private static final int CHANGE_MOVE_STATUS_DELAY = 1500;
    protected HistoryGroup mHolder;
    protected int mPerHeight;
    protected PathEffect bgPathEffect;
    protected ColorScheme lookFace;
    /**
     * Recorded on every event before the move-status check, so changePosition always maps the
     * newest x.
     */
    private int lastTouchX;

    /**
     * Selected data index, which stays -1 until a touch or setCurrentPosition sets it.
     */
    private int currentPosition=-1;

    public HistoryBaseView(Context context) {
        super(context);
        init();
    }
    public HistoryBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public HistoryBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoryBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init(){

    }

    // 根据看盘颜色改背景
    @Override
    protected void onDraw(Canvas canvas) {
        paintBackground(canvas);
    }

    protected void paintBackground(Canvas canvas) {

    }

    public void changeLookFace(ColorScheme type) {
        this.lookFace = type;
    }

    public void setHolder(HistoryGroup p) {
        mHolder = p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = (int) event.getX();
        if (mHolder==null || !mHolder.isMoveStatus()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // There is no break here, so a press falls through into the move case and selects a
            // point at once.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            // 防止事件穿透
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Cancels any pending reset so the chart stays in move mode while the finger is
                // down.
                removeCallbacks(runnable);
                // 根据手触碰位置改位置。
                changePosition();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 1.5秒后清除事件点击
                postDelayed(runnable, CHANGE_MOVE_STATUS_DELAY);
                break;
        }
        return true;
    }
    /**
     * Maps lastTouchX onto the total point count in proportion to the width. For example, x 100 on
     * a 400 px view with 240 points gives 100*240/400 = 60. It then clamps the result to the last
     * traded index, so a touch past the data snaps to tradeVolDataLength - 1.
     */
    public void changePosition() {
        if (mHolder != null) {
            int count = mHolder.get2942TotalPoint();
            currentPosition = lastTouchX * (count) / getWidth();
            int tradeVolDataLength = mHolder.getTradeVolDataLength();

            if(currentPosition>tradeVolDataLength -1){
                currentPosition = tradeVolDataLength -1;
            }
            // This runs after the upper clamp, so with no trade data (length 0, upper bound -1)
            // the index still ends at 0.
            if(currentPosition<0){
                currentPosition = 0;
            }
            mHolder.setScreenIndex(currentPosition);
        }
    }
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHolder.setMoveStatus(false);
        }
    };
    public void setCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;
        postInvalidate();
    }
    protected int getCurrentPosition(){
        return currentPosition;
    }
    /**
     * Converts a price to a y coordinate, with 0 at the bottom (height - 2) and priceHeight at the
     * top. Negative prices count as 0, and a price at or above priceHeight returns 0. For example,
     * height 102, priceHeight 1000 and price 250 give dayHeight 250*100/1000 = 25 and y = 75.
     */
    protected float getPriceHeight(int price, int priceHeight) {
        price = price < 0 ? 0 : price;

        int height = getHeight() - 2;
        int minLineHeight = getHeight() - 2;
        float dayHeight = price * 1.0f * height * 1.0f / priceHeight;
        return (minLineHeight - dayHeight) > 0 ? (getHeight() - dayHeight - 2) : 0;
    }
    protected float getXPosition(int position) {

        int count = mHolder.get2942TotalPoint();
        // Leaves 1 px at each side. For example, width 402, 240 points and position 120 give 1 +
        // 400*120/240 = 201.
        return 1.0f * 1 + (getWidth() - 2) * 1.0f * position / count ;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height of one of four equal bands, so h 201 gives 50.
        mPerHeight = (h - 1) / 4;
    }
    /**
     * Draws the four border lines along the padding edges in the holder's line color, and draws
     * nothing when no holder is set.
     */
    protected void paintBackgroudOutline(@NonNull Canvas canvas, @NonNull Paint paint) {

        if (mHolder == null) {
            return;
        }
        // 图的边框
        int w = getWidth();
        int h = getHeight();
        int pr = getPaddingRight();
        int pb = getPaddingBottom();
        paint.setColor(mHolder.getBackgroundLineColor());
        paint.setStyle(Paint.Style.STROKE);
        float currentWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, h - pb, paint);
        canvas.drawLine(w - pr, paddingTop, w - pr, h - pb, paint);
        canvas.drawLine(paddingLeft, paddingTop, w - pr, paddingTop, paint);
        canvas.drawLine(paddingLeft, h - pb, w - pr, h - pb, paint);
        // Only the stroke width is put back, so the paint keeps STROKE style and the line color.
        paint.setStrokeWidth(currentWidth);
    }
}
