/*
 * Draws an overlay for a minute chart with two draggable handles that mark a range of minute
 * points. It shades the band between the handles, shows each handle's time in a label along the
 * bottom, and puts a close button at the top. Each onDraw takes the data model from the holder
 * chart, and paintStatsRect creates the handles the first time (by default at the last 60 points)
 * and then lays out and draws everything. In STATS display mode a touch-down picks a handle, and
 * moves go to changeRect, which reports the new start and end times through OnChangeListener.
 * setHolder must be called before touches arrive, and changeRect relies on the model cached by an
 * earlier draw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.chartview.StockChartView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProAnalysisStatsView extends View implements View.OnClickListener {
    /**
     * The same span is written as the literal 59 in paintStatsRect, which places the left handle
     * 59 points before the right one, giving 60 points in all.
     */
    public static final int DEFAULT_DURATION = 59;
    private int buttonPadding;
    private RectF leftTimeRect;
    private Bitmap mCloseImage;
    private Rect mCloseRect;
    /**
     * Holds the handle being dragged. It is the very object in mStatsLeftRect or mStatsRightRect,
     * or null, because changeRect tells the handles apart by reference.
     */
    private Rect mCurrentRect;
    private StockChartView mHolder;
    /**
     * Recorded on every touch event in STATS mode; onClick has no coordinates of its own, so it
     * tests the close button against these.
     */
    private int mLastTouchX;
    private int mLastTouchY;
    /**
     * mLeftIndex and mRightIndex are minute-point indices; dragging keeps mLeftIndex below
     * mRightIndex.
     */
    private int mLeftIndex;
    private int mLineColor;
    private Bitmap mMoveImage;
    protected Paint mPaint;
    private int mRightIndex;
    private Rect mStatsLeftRect;
    private int mStatsRectHeight;
    private Rect mStatsRightRect;
    /**
     * Replaced from the holder on each onDraw; changeRect and isKeChuangOn read this cached copy.
     */
    private StockVo mStockVo;
    private int mTextRectFillColor;
    private int mTextSize;
    private OnChangeListener onChangeListener;
    private int rectPadding;
    private RectF rightTimeRect;
    private int timeBgColor;
    private int timeTextColor;

    /**
     * onChange receives the getMinTime values of the two handle indices; onCancel(true) is sent
     * when the close button is tapped.
     */
    public interface OnChangeListener {
        void onCancel(boolean closed);

        void onChange(int startTime, int endTime);
    }

    public ProAnalysisStatsView(Context context) {
        super(context);
        init();
    }

    public ProAnalysisStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProAnalysisStatsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers the view as its own click listener so a tap that ends in onTouchEvent reaches
     * onClick. The white scheme is applied first, and the time-label colours are fixed values that
     * no scheme changes.
     */
    protected void init() {
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStyle(Style.FILL);
        this.mPaint.setStrokeWidth(2.0f);
        Resources res = getResources();
        this.rectPadding = res.getDimensionPixelSize(R.dimen.dip5);
        this.mStatsRectHeight = res.getDimensionPixelSize(R.dimen.dip20);
        this.mTextSize = res.getDimensionPixelSize(R.dimen.font10);
        this.buttonPadding = res.getDimensionPixelSize(R.dimen.dip2);
        setOnClickListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        changeLookFace(ColorScheme.WHITE);
        this.timeBgColor = -788484;
        this.timeTextColor = -14540254;
    }

    /**
     * The hit zone is widened by rectPadding on the outer (left) side, top and bottom but not on
     * the side facing the other handle; inRightRect mirrors this on the right, so the two zones do
     * not grow toward each other.
     */
    private boolean inLeftRect(int x, int y) {
        return this.mStatsLeftRect != null && x > this.mStatsLeftRect.left - this.rectPadding && x < this.mStatsLeftRect.right && y > this.mStatsLeftRect.top - this.rectPadding && y < this.mStatsLeftRect.bottom + this.rectPadding;
    }

    private boolean inRightRect(int x, int y) {
        return this.mStatsRightRect != null && x > this.mStatsRightRect.left && x < this.mStatsRightRect.right + this.rectPadding && y > this.mStatsRightRect.top - this.rectPadding && y < this.mStatsRightRect.bottom + this.rectPadding;
    }

    /**
     * Turns x into a point index by dividing by the width of one point. For example, width 480 and
     * 240 total points give xStep 2, so x = 101 with no padding gives index 50. The left handle is
     * clamped to [0, mRightIndex - 1] and the right handle to [mLeftIndex + 1, maxIndex]. The
     * listener hears only real index changes, but the handle's vertical position follows the
     * finger every time.
     */
    private void changeRect(int x, int y) {
        boolean isKeChuang = isKeChuangOn();
        int minLength = this.mStockVo.getMinLength();
        int minTotalPoint = this.mStockVo.getMinTotalPoint() + (isKeChuang ? this.mStockVo.getKeChuangPoint() : 0);
        // Last index a handle may be moved to
        int maxIndex;
        // Takes the smaller of the loaded length and the axis size. With 240 axis points and 100
        // loaded, maxIndex is 99, so the right handle cannot pass the last loaded minute.
        if (minTotalPoint > minLength) {
            maxIndex = minLength - 1;
        } else {
            maxIndex = minTotalPoint - 1;
        }
        float xStep = (1.0f * ((float) getWidth())) / ((float) minTotalPoint);
        int index = (int) (((float) (x - getPaddingLeft())) / xStep);
        boolean changed = true;
        int left;
        if (this.mCurrentRect == this.mStatsLeftRect) {
            left = this.mLeftIndex;
            if (index < this.mRightIndex) {
                this.mLeftIndex = index;
            } else {
                // When the finger crosses the right handle, the left handle stops one point before
                // it.
                this.mLeftIndex = this.mRightIndex - 1;
            }
            if (this.mLeftIndex < 0) {
                this.mLeftIndex = 0;
            }
            if (left == this.mLeftIndex) {
                changed = false;
            }
        } else if (this.mCurrentRect == this.mStatsRightRect) {
            left = this.mRightIndex;
            if (index > this.mLeftIndex) {
                this.mRightIndex = index;
            } else {
                this.mRightIndex = this.mLeftIndex + 1;
            }
            // The maxIndex cap is applied after the mLeftIndex + 1 rule.
            if (this.mRightIndex > maxIndex) {
                this.mRightIndex = maxIndex;
            }
            if (left == this.mRightIndex) {
                changed = false;
            }
        } else {
            changed = false;
        }
        if (changed && this.onChangeListener != null) {
            this.onChangeListener.onChange(this.mStockVo.getMinTime(this.mLeftIndex), this.mStockVo.getMinTime(this.mRightIndex));
        }
        // Centres the handle on the finger; paintStatsRect clamps it to the chart area on the next
        // draw.
        this.mCurrentRect.top = y - (this.mStatsRectHeight / 2);
        invalidate();
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Needs a listener and a close rect, and the close rect only exists after the first draw.
        // The holder is asked to update its stats view before onCancel(true) is sent.
        if (this.onChangeListener != null && this.mCloseRect != null && this.mCloseRect.contains(this.mLastTouchX, this.mLastTouchY)) {
            this.mHolder.updateStatsView(false, true);
            this.onChangeListener.onCancel(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside STATS mode the event goes straight to the superclass, so plain clicks still
        // work.
        if (this.mHolder.getDisplayModel() == StockChartView.DisplayMode.STATS) {
            int action = event.getAction();
            this.mLastTouchX = (int) event.getX();
            this.mLastTouchY = (int) event.getY();
            // The action is masked with 255, the action mask; 0 is down, 1 up, 2 move and 3
            // cancel, as in MotionEvent.
            switch (action & 255) {
                case 0:
                    if (inLeftRect(this.mLastTouchX, this.mLastTouchY)) {
                        this.mCurrentRect = this.mStatsLeftRect;
                    } else if (inRightRect(this.mLastTouchX, this.mLastTouchY)) {
                        this.mCurrentRect = this.mStatsRightRect;
                    } else {
                        this.mCurrentRect = null;
                    }
                    if (this.mCurrentRect != null) {
                        // Once a handle is grabbed, stops the parent from taking over the gesture,
                        // for example by scrolling, while the finger drags.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case 1:
                case 3:
                    // Ends the drag; the superclass then turns a tap into a click, so onClick can
                    // check the close button.
                    this.mCurrentRect = null;
                    return super.onTouchEvent(event);
                case 2:
                    break;
                default:
                    return super.onTouchEvent(event);
            }
            // Also runs on touch-down over a handle, so the handle snaps to the finger at once.
            if (this.mCurrentRect != null) {
                changeRect(this.mLastTouchX, this.mLastTouchY);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Picks the line colour, band fill colour and handle icon for the scheme. Both schemes use the
     * same close icon, scaled to 0.66. postInvalidate lets this be called from any thread.
     */
    public void changeLookFace(ColorScheme scheme) {
        if (scheme == ColorScheme.BLACK) {
            this.mLineColor = -1;
            this.mTextRectFillColor = 436207615;
            this.mMoveImage = BitmapFactory.decodeResource(getResources(), R.drawable.phasestats_move_black);
        } else {
            this.mLineColor = -9390104;
            this.mTextRectFillColor = 426817512;
            this.mMoveImage = BitmapFactory.decodeResource(getResources(), R.drawable.phasestats_move_white);
        }
        this.mCloseImage = BitmapFactory.decodeResource(getResources(), R.drawable.phasestats_close);
        this.mCloseImage = Functions.scaleBitmap(this.mCloseImage, 0.66f);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates the pixel layout, so the handles are dropped and rebuilt at their
        // default places on the next draw.
        resetPhaseStats();
    }

    /**
     * With both rects null, the next paintStatsRect re-places the handles and sends onChange again
     * with the default range.
     */
    public void resetPhaseStats() {
        this.mStatsLeftRect = null;
        this.mStatsRightRect = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mHolder == null) {
            return;
        }
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo == null) {
            return;
        }
        int[][] minData = this.mStockVo.getMinData();
        // Draws nothing until the model has at least two rows of minute data.
        if (minData != null && minData.length > 1) {
            paintStatsRect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom(), canvas);
        }
    }

    /**
     * left, top, right and bottom are padding sizes, not coordinates; the drawable bottom edge is
     * getHeight() - bottom.
     */
    private void paintStatsRect(int left, int top, int right, int bottom, Canvas canvas) {
        boolean isKeChuang = isKeChuangOn();
        int minLength = this.mStockVo.getMinLength();
        int minTotalPoint = this.mStockVo.getMinTotalPoint() + (isKeChuang ? this.mStockVo.getKeChuangPoint() : 0);
        // Last index a handle may be placed at
        int maxIndex;
        if (minTotalPoint > minLength) {
            maxIndex = minLength - 1;
        } else {
            maxIndex = minTotalPoint - 1;
        }
        float phasePointWidth = (1.0f * ((float) getWidth())) / ((float) minTotalPoint);
        // Creates missing handles: left at maxIndex - 59 (floored at 0) and right at maxIndex,
        // both centred vertically. For maxIndex 99 that gives 40 and 99. The listener is then told
        // the starting range once.
        if (this.mStatsLeftRect == null || this.mStatsRightRect == null) {
            if (this.mStatsLeftRect == null) {
                this.mLeftIndex = maxIndex - 59;
                if (this.mLeftIndex < 0) {
                    this.mLeftIndex = 0;
                }
                this.mStatsLeftRect = new Rect();
                this.mStatsLeftRect.top = ((getHeight() + top) / 2) - (this.mStatsRectHeight / 2);
            }
            if (this.mStatsRightRect == null) {
                this.mRightIndex = maxIndex;
                this.mStatsRightRect = new Rect();
                this.mStatsRightRect.top = ((getHeight() + top) / 2) - (this.mStatsRectHeight / 2);
            }
            if (this.onChangeListener != null) {
                this.onChangeListener.onChange(this.mStockVo.getMinTime(this.mLeftIndex), this.mStockVo.getMinTime(this.mRightIndex));
            }
        }
        if (this.mCloseRect == null) {
            this.mCloseRect = new Rect();
        }
        // Keeps each handle fully inside the padded vertical area, whatever position dragging left
        // it at.
        if (this.mStatsLeftRect.top < top) {
            this.mStatsLeftRect.top = top;
        } else if (this.mStatsLeftRect.top > (getHeight() - bottom) - this.mStatsRectHeight) {
            this.mStatsLeftRect.top = (getHeight() - bottom) - this.mStatsRectHeight;
        }
        if (this.mStatsRightRect.top < top) {
            this.mStatsRightRect.top = top;
        } else if (this.mStatsRightRect.top > (getHeight() - bottom) - this.mStatsRectHeight) {
            this.mStatsRightRect.top = (getHeight() - bottom) - this.mStatsRectHeight;
        }
        this.mStatsLeftRect.bottom = this.mStatsLeftRect.top + this.mStatsRectHeight;
        // Centres the handle on the middle of its point: padding + index * pointWidth + pointWidth
        // / 2 - size / 2. With width 2, index 40, size 20 and no padding, that is 80 + 1 - 10 =
        // 71, so right is 91 and the line is at 81.
        this.mStatsLeftRect.left = (int) ((((float) left) + (((float) this.mLeftIndex) * phasePointWidth)) - ((float) (this.mStatsRectHeight / 2)) + (phasePointWidth / 2.0f));
        this.mStatsLeftRect.right = this.mStatsLeftRect.left + this.mStatsRectHeight;
        this.mStatsRightRect.bottom = this.mStatsRightRect.top + this.mStatsRectHeight;
        this.mStatsRightRect.left = (int) ((((float) left) + (((float) this.mRightIndex) * phasePointWidth)) - ((float) (this.mStatsRectHeight / 2)) + (phasePointWidth / 2.0f));
        this.mStatsRightRect.right = this.mStatsRightRect.left + this.mStatsRectHeight;
        // The close button starts at the right handle's centre line and extends right. If it would
        // pass the view width, it is flipped to end at that line instead, and it always sits at
        // the very top.
        this.mCloseRect.left = this.mStatsRightRect.right - (this.mStatsRectHeight / 2);
        this.mCloseRect.right = this.mCloseRect.left + this.mCloseImage.getWidth();
        if ((this.mStatsRightRect.right - (this.mStatsRectHeight / 2)) + this.mCloseImage.getWidth() > getWidth()) {
            this.mCloseRect.right = this.mStatsRightRect.right - (this.mStatsRectHeight / 2);
            this.mCloseRect.left = this.mCloseRect.right - this.mCloseImage.getWidth();
        }
        this.mCloseRect.top = 0;
        this.mCloseRect.bottom = this.mCloseImage.getHeight();
        this.mPaint.setStyle(Style.FILL);
        this.mPaint.setColor(this.mLineColor);
        this.mPaint.setStrokeWidth(2.0f);
        int leftLineX = this.mStatsLeftRect.left + (this.mStatsRectHeight / 2);
        canvas.drawLine((float) leftLineX, (float) top, (float) leftLineX, (float) (getHeight() - bottom), this.mPaint);
        int rightLineX = this.mStatsRightRect.left + (this.mStatsRectHeight / 2);
        canvas.drawLine((float) rightLineX, (float) top, (float) rightLineX, (float) (getHeight() - bottom), this.mPaint);
        this.mPaint.setColor(this.mTextRectFillColor);
        // Fills the band between the two lines with the translucent scheme colour before the
        // handle icons are drawn over it.
        canvas.drawRect((float) leftLineX, (float) top, (float) rightLineX, (float) (getHeight() - bottom), this.mPaint);
        this.mPaint.setColor(this.mLineColor);
        canvas.drawBitmap(this.mMoveImage, null, this.mStatsLeftRect, this.mPaint);
        canvas.drawBitmap(this.mMoveImage, null, this.mStatsRightRect, this.mPaint);
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStyle(Style.STROKE);
        canvas.drawRect(this.mCloseRect, this.mPaint);
        canvas.drawBitmap(this.mCloseImage, null, this.mCloseRect, this.mPaint);
        this.mPaint.setTextSize((float) this.mTextSize);
        // Label width is the width of "00:00" plus buttonPadding on both sides. Labels are kept
        // between the left padding and the width minus the right padding, one pixel above the
        // bottom edge.
        setTimeRectPosition(leftLineX, rightLineX, (int) this.mPaint.measureText("00:00") + (this.buttonPadding * 2), left, getWidth() - right, (getHeight() - bottom) - 1);
        this.mPaint.setStyle(Style.FILL);
        this.mPaint.setColor(this.timeBgColor);
        canvas.drawRoundRect(this.leftTimeRect, 4.0f, 4.0f, this.mPaint);
        canvas.drawRoundRect(this.rightTimeRect, 4.0f, 4.0f, this.mPaint);
        this.mPaint.setStyle(Style.STROKE);
        this.mPaint.setColor(this.mLineColor);
        canvas.drawRoundRect(this.leftTimeRect, 4.0f, 4.0f, this.mPaint);
        canvas.drawRoundRect(this.rightTimeRect, 4.0f, 4.0f, this.mPaint);
        this.mPaint.setStrokeWidth(0.0f);
        this.mPaint.setColor(this.timeTextColor);
        this.mPaint.setStyle(Style.FILL_AND_STROKE);
        // The baseline is top + padding - ascent; ascent is negative, so the glyph tops sit
        // buttonPadding below the label top.
        canvas.drawText(Drawer.formatTime(this.mStockVo.getMinTime(this.mLeftIndex)), ((float) this.buttonPadding) + this.leftTimeRect.left, (this.leftTimeRect.top + ((float) this.buttonPadding)) - this.mPaint.ascent(), this.mPaint);
        canvas.drawText(Drawer.formatTime(this.mStockVo.getMinTime(this.mRightIndex)), ((float) this.buttonPadding) + this.rightTimeRect.left, (this.rightTimeRect.top + ((float) this.buttonPadding)) - this.mPaint.ascent(), this.mPaint);
    }

    /**
     * Centres each label on its line, then settles clashes in this order. First, if the left label
     * passes the left edge it is pinned there, and the right label is pushed after it or pinned to
     * the right edge. Next, if the left label starts within two widths of the right edge, both are
     * stacked against that edge. Next, if the lines are closer than one width, the labels meet at
     * the midpoint. Otherwise only a right label past the edge is pinned. For example, width 40,
     * right 480 and lines at 200 and 220 give a distance of 20, so the labels become 170–210 and
     * 210–250.
     */
    private void setTimeRectPosition(int leftLineX, int rightLineX, int width, int left, int right, int bottom) {
        if (this.leftTimeRect == null) {
            this.leftTimeRect = new RectF();
        }
        if (this.rightTimeRect == null) {
            this.rightTimeRect = new RectF();
        }
        this.leftTimeRect.bottom = (float) bottom;
        this.leftTimeRect.top = (this.leftTimeRect.bottom - ((float) this.mTextSize)) - ((float) (this.buttonPadding * 2));
        this.rightTimeRect.top = this.leftTimeRect.top;
        this.rightTimeRect.bottom = this.leftTimeRect.bottom;
        this.leftTimeRect.left = (float) (leftLineX - (width / 2));
        this.leftTimeRect.right = this.leftTimeRect.left + ((float) width);
        this.rightTimeRect.left = (float) (rightLineX - (width / 2));
        this.rightTimeRect.right = this.rightTimeRect.left + ((float) width);
        int lineDistance = rightLineX - leftLineX;
        if (this.leftTimeRect.left < ((float) left)) {
            this.leftTimeRect.left = (float) left;
            this.leftTimeRect.right = this.leftTimeRect.left + ((float) width);
            if (this.rightTimeRect.left < this.leftTimeRect.right) {
                this.rightTimeRect.left = this.leftTimeRect.right;
            } else if (this.rightTimeRect.left + ((float) width) > ((float) right)) {
                this.rightTimeRect.left = (float) (right - width);
            }
            this.rightTimeRect.right = this.rightTimeRect.left + ((float) width);
        } else if (this.leftTimeRect.left > ((float) (right - (width * 2)))) {
            this.rightTimeRect.left = (float) (right - width);
            this.rightTimeRect.right = this.rightTimeRect.left + ((float) width);
            this.leftTimeRect.right = this.rightTimeRect.left;
            this.leftTimeRect.left = this.leftTimeRect.right - ((float) width);
        } else if (lineDistance < width) {
            this.leftTimeRect.right = (float) ((leftLineX + rightLineX) / 2);
            this.leftTimeRect.left = this.leftTimeRect.right - ((float) width);
            this.rightTimeRect.left = this.leftTimeRect.right;
            this.rightTimeRect.right = this.rightTimeRect.left + ((float) width);
        } else if (this.rightTimeRect.right > ((float) right)) {
            this.rightTimeRect.left = (float) (right - width);
            this.rightTimeRect.right = (float) right;
        }
    }

    public void setHolder(StockChartView holder) {
        this.mHolder = holder;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    /**
     * True only when a stock is loaded, Functions.isKeChuang or Functions.isChuangYeBan accepts
     * it, and the AppSettings isKeChuang flag is on. Then getKeChuangPoint extra points widen the
     * x axis used by changeRect and paintStatsRect.
     */
    protected boolean isKeChuangOn() {
        return (this.mStockVo == null || !(Functions.isKeChuang(this.mStockVo.getStockExtendedStatus()) || Functions.isChuangYeBan(this.mStockVo)) || !AppSettings.getInstance().isKeChuang()) ? false : true;
    }
}
