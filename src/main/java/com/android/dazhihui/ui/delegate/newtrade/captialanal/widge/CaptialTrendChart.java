/*
 * Draws two cumulative return-rate lines, the account and a market index picked by mDpType, over a
 * calendar period picked by mPeriodDateType, with a percent grid and a touch detail box.
 * setReturnRateList runs calculateDate, calculatePercent and calculateEveryPoint in that order to
 * build the date range, y-axis steps and per-day points; setDpType reruns them on the list already
 * held. onDraw calls paintFrame first because it sets the layout sizes and pixels per day that
 * paintTrend and paintDetails read. paintTrend draws only mCurrentPosition points and posts
 * handler messages that advance it, animating the lines, while onTouchEvent selects the nearest
 * point and schedules the box to hide.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.StockRankRecord;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 资金分析区间收益率折线图
 */
public class CaptialTrendChart extends View {

    /**
     * One bottom-axis tick: label is the "MM-dd" text and position is the day number from the
     * period start (first day is 1), multiplied by width_ever_day to get the tick's x offset.
     */
    class DateLabel {

        String label;

        int position;

        public DateLabel(String label, int position) {
            this.label = label;
            this.position = position;
        }
    }

    /**
     * One plotted point: value is a return as a fraction (0.05 plots as 5%) and dayIndex is the
     * day number from mStartData plus one, so the synthetic day before the period gets 0 and sits
     * on the left edge.
     */
    class TrendPoint {

        float value;

        int dayIndex;

        public TrendPoint(float p1, int p2) {
            this.value = p1;
            this.dayIndex = p2;
        }
    }

    /**
     * Base y-axis step in units of 1/10000 of a return; with the 10000 scale used in
     * calculatePercent, 250 gives a 0.025 (2.5%) grid step.
     */
    private static final int MIN_LL = 250;

    /**
     * Largest number of grid intervals calculatePercent allows before widening the step.
     */
    private static final int DIVIDE_NUM = 5;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 高度
     */
    private int mHeight;

    /**
     * 宽度
     */
    private int mWidth;

    /**
     * paint
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 账户颜色
     */
    private int mAccountColor;

    /**
     * 大盘颜色
     */
    private int mDpColor;

    /**
     * 账户收益率Path
     */
    private Path mAccountPath;

    /**
     * 大盘收益率Path
     */
    private Path mDpPath;

    /**
     * 手指按下的y坐标
     */
    private float mPressedY;

    /**
     * 详情竖线宽度
     */
    private float mDetailYLineWidth;

    /**
     * 选中点半径
     */
    private int mPointR;

    /**
     * 选中点 中间层宽度
     */
    private int mPointMiddleWidth;

    /**
     * 选中点 外层宽度
     */
    private int mPointOutWidth;

    /**
     * dp2
     */
    private float dip2;

    /**
     * dp5
     */
    private float dip5;

    /**
     * dp10
     */
    private float dip10;

    // 正值颜色
    private int mRedColor;

    // 负值颜色
    private int mBlueColor;

    // 零值颜色
    private int mGrayColor;

    /**
     * 底部线颜色
     */
    private int mBottomLineColor;

    /**
     * 其他线
     */
    private float mOtherLineWidth;

    /**
     * 渲染颜色
     */
    private int mRenderLineColor;

    /**
     * 详情页时间文字颜色
     */
    private int mDetailsDateTextColor;

    /**
     * 详情页时间文字大小
     */
    private int mDetailsDateTextSize;

    /**
     * 详情页文字颜色
     */
    private int mDetailsTextColor;

    /**
     * 详情页文字大小
     */
    private int mDetailsTextSize;

    /**
     * 详情竖线颜色
     */
    private int mDetailsLineColor;

    /**
     * 详情页框颜色
     */
    private int mDetailsFrameColor;

    /**
     * 左侧文字大小
     */
    private int mLeftTextSize;

    /**
     * 下部文字大小
     */
    private int mButtomTextSize;

    /**
     * 下部线高度
     */
    private int mBottomLineHeight;

    /**
     * Index series points, kept parallel to mAccountTrend and mReturnRateList; drawing and touch
     * handling stop when the three sizes differ.
     */
    private List<TrendPoint> mDpTrend;

    private List<TrendPoint> mAccountTrend;

    /**
     * bottom框线高宽
     */
    private int mBottomWidth, mBottomHeight;

    /**
     * 底部显示的日期刻度
     */
    private List<DateLabel> mDateShow;

    /**
     * left文字高，宽
     */
    private int mLeftSingleHeight, mLeftWidth;

    /**
     * 左边、底部文字颜色
     */
    private int mLeftTextColor, mButtomTextColor;

    /**
     * 左侧文字与图表间距
     */
    private int mSpacingBetweenLeftAndRight;

    /**
     * Number of horizontal grid lines, one more than the interval count chosen in
     * calculatePercent; 0 until that method first runs, so paintFrame draws no grid before data
     * arrives.
     */
    private int divideSize;

    /**
     * Grid values as fractions from the bottom line (index 0) upward, each one step of
     * diffencePercent apart; exactly one entry is 0, which paintTrend uses to find the baseline.
     */
    private float[] divides;

    /**
     * 总天数
     */
    private int mDays;

    /**
     * Shared yyyyMMdd parser and formatter for the period dates and record dates.
     */
    private SimpleDateFormat format;

    /**
     * First day of the period as yyyyMMdd, the day-number origin for ticks and points.
     */
    private String mStartData;

    /**
     * Last day of the current month as yyyyMMdd, which closes the date range.
     */
    private String mEndData;

    /**
     * Pixels per day along x, rounded to 4 decimals; stays 0 while mDays is 0, and onTouchEvent
     * ignores touches in that case.
     */
    private float width_ever_day;

    /**
     * Pixels per 1.0 of return along y, set in paintTrend from one grid step's pixel height
     * divided by diffencePercent.
     */
    private float height_ever_percent;

    /**
     * Y pixel of the 0% grid line; a value of 0 means it was not found and paintTrend draws
     * nothing.
     */
    private float baselineY = 0;

    /**
     * Period choice 0 to 4; calculateDate maps it to 1, 2, 3, 6 or 12 months and the handler maps
     * it to an animation step.
     */
    private int mPeriodDateType;

    /**
     * Records read by position: stockCode as a yyyyMMdd date, profitAmount as the account's
     * cumulative return, and tradeFee, holdDays or profitRatio as the index return for mDpType 0,
     * 1 or 2.
     */
    private List<StockRankRecord> mReturnRateList;

    /**
     * Return value covered by one grid step, e.g. 0.025 when the step is 250.
     */
    private float diffencePercent;

    /**
     * 0, 1 or 2 selects the index field and name; any other value plots the index as zero.
     */
    private int mDpType;

    /**
     * 当前手指所在位置，0-mDays
     */
    private int mPressedCount = -1;

    /**
     * 当前手指所在位置，0-mReturnRateList.size()
     */
    private int mPressedIndex = -1;

    /**
     * 动画刷新间隔
     */
    private int mDuration;

    /**
     * 动画当前绘制到的点数
     */
    private int mCurrentPosition;

    /**
     * Drives the line animation (what 0) and the touch timers; every message it receives also
     * advances mCurrentPosition.
     */
    private Handler myHandler;

    /**
     * Message code that clears the selected point so the detail box disappears.
     */
    private final int DISAPPEAR_DETAIL = 5;

    /**
     * Message code sent 180 ms after a press; when it arrives the parent ScrollView stops
     * intercepting the touch.
     */
    private final int LOCK_ONTOUCH = 6; // 长按

    /**
     * Must be set through setParentScroll before touches reach this view, since
     * setParentScrollAble dereferences it on every press release.
     */
    private ScrollView parentScrollView;

    /**
     * Only stores the period and hides the detail; the date range, axis and points change after
     * setReturnRateList or setDpType recalculates them.
     */
    public void setPeriodDate(int type) {
        mPeriodDateType = type;
        mPressedCount = -1;
        invalidate();
    }

    /**
     * 设置账户收益率数据，大盘指数类型
     */
    public void setReturnRateList(List<StockRankRecord> list, int dpType) {
        mDpType = dpType;
        mPressedCount = -1;
        mPressedIndex = -1;
        // Drops any pending animation frame so the restarted animation below is not advanced by an
        // old message.
        myHandler.removeMessages(0);
        // Must run before the list is stored, because the synthetic first record needs the new
        // mStartData.
        calculateDate();
        mReturnRateList = list;
        // Prepends a record dated the day before the period with every value "0", so both lines
        // start from 0% at the left edge; the caller's list is modified in place.
        mReturnRateList.add(0, new StockRankRecord(getSpecifiedDayBefore(mStartData), "0", "0", "0", "0", "0"));
        // Restarts the animation from no points; the first frame waits 100 ms, after which the
        // handler switches to shorter delays.
        mCurrentPosition = 0;
        mDuration = 100;
        calculatePercent();
        calculateEveryPoint();
        invalidate();
    }

    /**
     * 设置大盘指数类型
     */
    public void setDpType(int dpType) {
        // Reuses the list from setReturnRateList without adding another zero record; the animation
        // progress is kept.
        mDpType = dpType;
        mPressedCount = -1;
        mPressedIndex = -1;
        // Removes a pending frame; paintTrend posts a new one on the next draw if the lines are
        // still incomplete.
        myHandler.removeMessages(0);
        calculateDate();
        calculatePercent();
        calculateEveryPoint();
        invalidate();
    }

    public CaptialTrendChart(Context context) {
        super(context);
        init(context);
    }

    public CaptialTrendChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Reads all colours and sizes from resources once; the handler is created here because every
     * setter and touch path posts to it.
     */
    @SuppressLint("HandlerLeak")
    private void init(Context context) {
        mDpPath = new Path();
        mAccountPath = new Path();
        mContext = context;
        mAccountColor = getResources().getColor(R.color.captial_stock_red);
        mDpColor = getResources().getColor(R.color.captial_stock_blue);
        dip5 = getResources().getDimensionPixelOffset(R.dimen.dip5);
        dip2 = getResources().getDimensionPixelOffset(R.dimen.dip2);
        dip10 = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mPointR = getResources().getDimensionPixelOffset(R.dimen.dip5);
        mPointMiddleWidth = getResources().getDimensionPixelOffset(R.dimen.dip1);
        mPointOutWidth = getResources().getDimensionPixelOffset(R.dimen.dip4);
        mRedColor = getResources().getColor(R.color.captial_stock_red);
        mBlueColor = getResources().getColor(R.color.captial_stock_blue);
        mGrayColor = getResources().getColor(R.color.captial_stock_gray);
        mBottomLineColor = getResources().getColor(R.color.captial_trend_buttom_line);
        mRenderLineColor = getResources().getColor(R.color.captial_trend_trnder_line);
        mDetailsLineColor = getResources().getColor(R.color.captial_trend_trnder_line);
        mLeftTextColor = getResources().getColor(R.color.captial_trend_left_text);
        mButtomTextColor = getResources().getColor(R.color.captial_trend_buttom_text);
        mDetailsFrameColor = getResources().getColor(R.color.captial_stock_red);
        mDetailsTextColor = getResources().getColor(R.color.captial_stock_black);
        mDetailsDateTextColor = getResources().getColor(R.color.captial_stock_black);
        mDetailsTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
        mDetailsDateTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        mLeftTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
        mButtomTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        mBottomLineHeight = getResources().getDimensionPixelSize(R.dimen.dip5);

        mSpacingBetweenLeftAndRight = getResources().getDimensionPixelOffset(R.dimen.dip10);

        mTrendLineWidth = 5.1f;
        mOtherLineWidth = 1.0f;
        mDetailYLineWidth = 2.5f;

        mDateShow = new ArrayList<DateLabel>();
        mDpTrend = new ArrayList<TrendPoint>();
        mAccountTrend = new ArrayList<TrendPoint>();
        format = new SimpleDateFormat("yyyyMMdd");

        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Animation step per period: more points per frame for longer periods, e.g. period
                // 4 adds 12 points every 10 ms, so a year of data finishes in fewer frames.
                switch (mPeriodDateType) {
                    case 0:
                        mCurrentPosition += 1;
                        mDuration = 20;
                        break;
                    case 1:
                        mCurrentPosition += 1;
                        mDuration = 20;
                        break;
                    case 2:
                        mCurrentPosition += 2;
                        mDuration = 20;
                        break;
                    case 3:
                        mCurrentPosition += 6;
                        mDuration = 20;
                        break;
                    case 4:
                        mCurrentPosition += 12;
                        mDuration = 10;
                        break;
                }
                // Timer messages fall through the step above too, so they also move the animation
                // forward; paintTrend clamps any overshoot.
                if (DISAPPEAR_DETAIL == msg.what) {
                    mPressedCount = -1;
                    mPressedIndex = -1;
                } else if (LOCK_ONTOUCH == msg.what) {
                    // Stops the ScrollView from intercepting, so a held finger can slide along the
                    // chart without scrolling the page.
                    setParentScrollAble(false);
                }
                invalidate();
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame pass must come first: it computes mHeight, mBottomHeight, mLeftWidth and
        // width_ever_day used by the later passes.
        paintFrame(canvas);
        paintTrend(canvas);
        if (mPressedCount != -1 && mPressedIndex != -1) {
            paintDetails(canvas);
        }
    }

    /**
     * Computes the plot layout from padding and label sizes, then draws the percent labels,
     * horizontal grid lines and date ticks.
     */
    private void paintFrame(Canvas canvas) {
        canvas.save();
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        int marginTop = getPaddingTop();
        int marginLeft = getPaddingLeft();
        int marginRight = getPaddingRight();
        int marginBottom = getPaddingBottom();

        mHeight = canvasHeight - marginTop - marginBottom;
        mWidth = canvasWidth - marginLeft - marginRight;

        // 先画左侧 left 文字
        mPaint.setFakeBoldText(false);
        // The shared paint is reset here because paintDetails leaves bold text and other stroke
        // settings on it.
        mPaint.setStrokeWidth(mOtherLineWidth);
        mPaint.setPathEffect(null);
        mPaint.setAntiAlias(true);

        // Measures every grid label to find the widest, which fixes where the plot area starts on
        // the left.
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        String format = null;
        mLeftWidth = 0;
        mLeftSingleHeight = 0;
        for (int i = 0; i < divideSize; i++) {
            format = percentFormat.format(new BigDecimal("" + divides[i]).doubleValue());
            int width = BaseFuction.stringWidthWithSize(format, mLeftTextSize);
            mLeftSingleHeight = BaseFuction.stringWidthHeightSize(format, mLeftTextSize);
            mLeftWidth = width > mLeftWidth ? width : mLeftWidth;
        }

        // bottom线
        mBottomWidth = mWidth - mLeftWidth - mSpacingBetweenLeftAndRight;
        // Bottom band height is one line of date text plus dip8, reserved below the lowest grid
        // line.
        mBottomHeight = BaseFuction.stringWidthHeightSize("0", mButtomTextSize) + getResources().getDimensionPixelOffset(R.dimen.dip8);

        mPaint.setStyle(Style.FILL);
        for (int i = 0; i < divideSize; i++) {
            mPaint.setTextSize(mLeftTextSize);
            mPaint.setColor(mLeftTextColor);
            // Grid line i sits one integer step higher than line i-1; e.g. mHeight 400,
            // mBottomHeight 40 and 5 lines give a step of 360/4 = 90, so y runs 360, 270, 180, 90,
            // 0.
            int y = mHeight - mBottomHeight - ((mHeight - mBottomHeight) / (divideSize - 1)) * i;
            format = percentFormat.format(new BigDecimal("" + divides[i]).doubleValue());
            BaseFuction.drawStringWithP(format, mLeftWidth + getPaddingLeft(), y, Align.RIGHT, canvas, mPaint);
            if (i == 0) {
                mPaint.setColor(mBottomLineColor);// 底线颜色
            } else {
                mPaint.setColor(mRenderLineColor);
            }
            // Lines are drawn half a text height below the label's y so they pass through the
            // label's middle; the bottom line uses its own colour.
            canvas.drawLine(mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight, y + (mLeftSingleHeight / 2), mWidth + getPaddingLeft(), y + (mLeftSingleHeight / 2),
                    mPaint);
        }
        canvas.restore();

        canvas.save();
        // Plot width excludes the label column and its spacing; e.g. 300 px over 31 days gives
        // 9.6774 px per day.
        mBottomWidth = mWidth - (mLeftWidth + mSpacingBetweenLeftAndRight);
        width_ever_day = 0;
        if (mDays > 0) {
            width_ever_day = Functions.divide("" + mBottomWidth, "" + mDays, 4).floatValue();
        }
        for (DateLabel date : mDateShow) {
            int level = date.position;
            String label = date.label;
            mPaint.setColor(mBottomLineColor);
            // Each tick is a short vertical mark of mBottomLineHeight hanging below the bottom
            // grid line at the day's x position.
            canvas.drawLine(mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + width_ever_day * level, mHeight - mBottomHeight + (mLeftSingleHeight / 2),
                    mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + width_ever_day * level, (mHeight - mBottomHeight + (mLeftSingleHeight / 2)) + mBottomLineHeight, mPaint);
            mPaint.setColor(mButtomTextColor);
            mPaint.setTextSize(mButtomTextSize);
            // Labels are centred under their tick and placed half a text height above the bottom
            // of the view.
            BaseFuction.drawStringWithP(label, (int) (mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + width_ever_day * level),
                    mHeight - BaseFuction.stringWidthHeightSize("0", mButtomTextSize) / 2, Align.CENTER, canvas, mPaint);
        }
        canvas.restore();
    }

    /**
     * Stroke width of both trend lines, set in init.
     */
    private float mTrendLineWidth;

    /**
     * Draws both lines from the 0% baseline through the first mCurrentPosition points and
     * schedules the next animation frame.
     */
    private void paintTrend(Canvas canvas) {
        // Skips drawing until the points match the records one to one, e.g. before any data is
        // set.
        if (null == mReturnRateList || mAccountTrend.size() != mDpTrend.size() || mAccountTrend.size() != mReturnRateList.size()) {
            return;
        }
        height_ever_percent = 0;
        baselineY = 0;
        // Finds the zero grid line; since the axis bottom and top are multiples of the step on
        // either side of zero, one divide is always exactly 0 after calculatePercent.
        for (int i = 0; i < divides.length; i++) {
            if (divides[i] == 0.0f) {
                // Example: a 90 px grid step over a 0.025 return step gives 3600 px per 1.0, so a
                // 5% return plots 180 px above the baseline.
                height_ever_percent = Functions.divide("" + ((mHeight - mBottomHeight) / (divideSize - 1)), "" + diffencePercent, 4).floatValue();
                // Same y formula as the grid lines in paintFrame, including the half text offset,
                // so the lines start exactly on the drawn 0% line.
                baselineY = mHeight - mBottomHeight - ((mHeight - mBottomHeight) / (divideSize - 1)) * i + (mLeftSingleHeight / 2);
                break;
            }
        }
        if (baselineY == 0) {
            return;
        }
        canvas.save();

        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(mTrendLineWidth);
        mPaint.setAntiAlias(true);

        float fromX = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight;
        float dpY = baselineY;
        float accountY = baselineY;
        // The handler adds several points per frame, so the count can pass the list size and is
        // clamped here.
        if (mCurrentPosition > mAccountTrend.size()) {
            mCurrentPosition = mAccountTrend.size();
        }

        mDpPath.reset();
        mAccountPath.reset();

        // Both paths start on the baseline at the plot's left edge, then join each point's day x
        // and value y in list order.
        mDpPath.moveTo(fromX, dpY);
        mAccountPath.moveTo(fromX, accountY);
        for (int i = 0; i < mCurrentPosition; i++) {
            TrendPoint dpPoint = mDpTrend.get(i);
            mDpPath.lineTo(fromX + width_ever_day * dpPoint.dayIndex, baselineY - dpPoint.value * height_ever_percent);
            TrendPoint accountPoint = mAccountTrend.get(i);
            mAccountPath.lineTo(fromX + width_ever_day * accountPoint.dayIndex, baselineY - accountPoint.value * height_ever_percent);
        }

        mPaint.setColor(mDpColor);
        canvas.drawPath(mDpPath, mPaint);

        mPaint.setColor(mAccountColor);
        canvas.drawPath(mAccountPath, mPaint);

        canvas.restore();
        // 刷新
        if (mCurrentPosition < mAccountTrend.size()) {
            // Posts the next frame only while points remain, so the animation stops by itself once
            // all are drawn.
            myHandler.sendEmptyMessageDelayed(0, mDuration);
        }
    }

    /**
     * Draws the vertical marker at the selected day, ringed dots on both lines and a box with the
     * date, weekday, daily and cumulative returns for the account and the index.
     */
    private void paintDetails(Canvas canvas) {
        canvas.save();
        float fromYLineX = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight;
        int fromYLineY = mHeight - mBottomHeight + (mLeftSingleHeight / 2);
        // With i = divideSize - 1 the step term equals the full grid height, so the marker runs
        // from the bottom grid line to the top one.
        int toYLineY = mHeight - mBottomHeight - ((mHeight - mBottomHeight) / (divideSize - 1)) * (divideSize - 1) + (mLeftSingleHeight / 2);
        mPaint.setStrokeWidth(mDetailYLineWidth);
        mPaint.setColor(mDetailsLineColor);
        canvas.drawLine(fromYLineX + width_ever_day * mPressedCount, fromYLineY, fromYLineX + width_ever_day * mPressedCount, toYLineY, mPaint);
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        // The record's stockCode holds the yyyyMMdd date, shown as yyyy-MM-dd followed by its
        // weekday.
        String dateStr = dateFormat(mReturnRateList.get(mPressedIndex).stockCode);
        String weekStr = getWeek(dateFormat(mReturnRateList.get(mPressedIndex).stockCode));
        dateStr = dateStr + " " + weekStr;
        int dateHeight = BaseFuction.stringHeightWithSize(dateStr, mDetailsDateTextSize);
        int textHeight = BaseFuction.stringHeightWithSize("当日收益率", mDetailsTextSize);
        BaseFuction.stringWidthWithSize(dateStr, mDetailsDateTextSize);
        int stockNameWidth = 0;
        int dpNameWidth = 0;
        int todayDayWidth = 0;
        int todayReturnWidth = 0;
        int returnRateWidth = 0;

        float todayReturnRate;
        float returnRate;
        float todayDpRate;
        float dpReturnRate;
        String dpName = "";
        String stockName = "";

        TradeFormData tradeFormData = AccountManager.getInstance().getTradeFormData();
        // The daily return is the change in cumulative return from the previous record; the first
        // record has no predecessor and uses its own value, which is the zero record prepended by
        // setReturnRateList.
        if (mPressedIndex == 0) {
            todayReturnRate = new BigDecimal(mReturnRateList.get(mPressedIndex).profitAmount).floatValue();
        } else {
            todayReturnRate = Functions.sub(mReturnRateList.get(mPressedIndex).profitAmount, mReturnRateList.get(mPressedIndex - 1).profitAmount).floatValue();
        }
        returnRate = new BigDecimal(mReturnRateList.get(mPressedIndex).profitAmount).floatValue();

        // Shows only the last three characters of the stock code after "*", e.g. "123456" becomes
        // "*456"; codes of three characters or fewer are shown whole after "-".
        if (tradeFormData.getStockCode().length() > 3) {
            stockName = "*" + tradeFormData.getStockCode().substring(tradeFormData.getStockCode().length() - 3);
        } else {
            stockName = "-" + tradeFormData.getStockCode();
        }
        // The first two characters of the form data's price string are placed before the code
        // text.
        stockName = tradeFormData.getPrice().substring(0, 2) + stockName;
        // Same field choice as calculatePercent; a mDpType outside 0 to 2 leaves the name empty
        // and both index figures 0.
        if (mPressedIndex == 0) {
            if (mDpType == 0) {
                todayDpRate = new BigDecimal(mReturnRateList.get(mPressedIndex).tradeFee).floatValue();
                dpReturnRate = todayDpRate;
                dpName = "上证指数";
            } else if (mDpType == 1) {
                todayDpRate = new BigDecimal(mReturnRateList.get(mPressedIndex).holdDays).floatValue();
                dpReturnRate = todayDpRate;
                dpName = "深证成指";
            } else if (mDpType == 2) {
                todayDpRate = new BigDecimal(mReturnRateList.get(mPressedIndex).profitRatio).floatValue();
                dpReturnRate = todayDpRate;
                dpName = "创业板指数";
            } else {
                todayDpRate = 0;
                dpReturnRate = 0;
            }
        } else {
            if (mDpType == 0) {
                todayDpRate = Functions.sub(mReturnRateList.get(mPressedIndex).tradeFee, mReturnRateList.get(mPressedIndex - 1).tradeFee).floatValue();
                dpReturnRate = new BigDecimal(mReturnRateList.get(mPressedIndex).tradeFee).floatValue();
                dpName = "上证指数";
            } else if (mDpType == 1) {
                todayDpRate = Functions.sub(mReturnRateList.get(mPressedIndex).holdDays, mReturnRateList.get(mPressedIndex - 1).holdDays).floatValue();
                dpReturnRate = new BigDecimal(mReturnRateList.get(mPressedIndex).holdDays).floatValue();
                dpName = "深证成指";
            } else if (mDpType == 2) {
                todayDpRate = Functions.sub(mReturnRateList.get(mPressedIndex).profitRatio, mReturnRateList.get(mPressedIndex - 1).profitRatio).floatValue();
                dpReturnRate = new BigDecimal(mReturnRateList.get(mPressedIndex).profitRatio).floatValue();
                dpName = "创业板指数";
            } else {
                todayDpRate = 0;
                dpReturnRate = 0;
            }
        }
        // Each column width is the widest of its header and its two values, so the table lines up
        // for any text.
        stockNameWidth = BaseFuction.stringWidthWithSize(stockName, mDetailsDateTextSize);
        dpNameWidth = BaseFuction.stringWidthWithSize(dpName, mDetailsDateTextSize);
        stockNameWidth = stockNameWidth > dpNameWidth ? stockNameWidth : dpNameWidth;

        String detail00 = percentFormat.format(todayReturnRate);
        String detail01 = percentFormat.format(todayDpRate);
        todayReturnWidth = BaseFuction.stringWidthWithSize(detail00, mDetailsDateTextSize);
        int temp = BaseFuction.stringWidthWithSize(detail01, mDetailsDateTextSize);
        todayReturnWidth = todayReturnWidth > temp ? todayReturnWidth : temp;
        todayDayWidth = BaseFuction.stringWidthWithSize("当日收益率", mDetailsDateTextSize);
        todayDayWidth = todayDayWidth > todayReturnWidth ? todayDayWidth : todayReturnWidth;

        String detail10 = percentFormat.format(returnRate);
        String detail11 = percentFormat.format(dpReturnRate);
        returnRateWidth = BaseFuction.stringWidthWithSize(detail10, mDetailsDateTextSize);
        int temp00 = BaseFuction.stringWidthWithSize(detail11, mDetailsDateTextSize);
        returnRateWidth = returnRateWidth > temp00 ? returnRateWidth : temp00;
        int temp01 = BaseFuction.stringWidthWithSize("累计收益率", mDetailsDateTextSize);
        returnRateWidth = returnRateWidth > temp01 ? returnRateWidth : temp01;
        // 画框
        float detailWidth = stockNameWidth + todayDayWidth + returnRateWidth + dip2 * 4;
        // Height holds the date line, a header row, two value rows and spare rows, with dip5 gaps
        // between them.
        float detailHeight = dateHeight + textHeight * 4 + dip5 * 5;
        float x;
        float y;
        TrendPoint dpPoint = mDpTrend.get(mPressedIndex);
        // Places the box left of the marker when there is room; otherwise right of it, pushed back
        // to end at mWidth if it would overflow.
        if (dpPoint.dayIndex * width_ever_day >= detailWidth + dip10) {
            x = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + dpPoint.dayIndex * width_ever_day - dip10 - detailWidth;
        } else if (mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + dpPoint.dayIndex * width_ever_day + dip10 + detailWidth > mWidth) {
            x = mWidth - detailWidth;
        } else {
            x = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + dpPoint.dayIndex * width_ever_day + dip10;
        }
        // Centres the box vertically on the finger, clamped to the top of the view and to the
        // bottom grid line.
        if (mPressedY < detailHeight / 2.0f) {
            y = 0;
        } else if (mPressedY > mHeight - mBottomHeight - detailHeight / 2.0f) {
            y = mHeight - mBottomHeight - detailHeight;
        } else {
            y = mPressedY - detailHeight / 2.0f;
        }

        float accountY;
        float dpY;
        float fromX;

        // The dots use the same x and y formulas as paintTrend so they sit exactly on the drawn
        // lines.
        fromX = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight + dpPoint.dayIndex * width_ever_day;
        accountY = baselineY - mAccountTrend.get(mPressedIndex).value * height_ever_percent;
        dpY = baselineY - mDpTrend.get(mPressedIndex).value * height_ever_percent;

        // Each dot is a filled circle, a white ring of mPointMiddleWidth, then a tinted outer
        // ring; the radii add up so the rings touch without gaps.
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mDpColor);
        // 画背景点大盘
        canvas.drawCircle(fromX, dpY, mPointR, mPaint);
        mPaint.setStrokeWidth(mPointMiddleWidth);
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // 画中间层大盘
        canvas.drawCircle(fromX, dpY, mPointR + (mPointMiddleWidth / 2), mPaint);
        // 画外层大盘
        mPaint.setStrokeWidth(mPointOutWidth);
        mPaint.setColor(getResources().getColor(R.color.captial_stock_blue_btm));
        canvas.drawCircle(fromX, dpY, mPointR + mPointMiddleWidth + (mPointOutWidth / 2), mPaint);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mAccountColor);
        // 画背景点账户
        canvas.drawCircle(fromX, accountY, mPointR, mPaint);
        mPaint.setStrokeWidth(mPointMiddleWidth);
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // 画中间层账户
        canvas.drawCircle(fromX, accountY, mPointR + (mPointMiddleWidth / 2), mPaint);
        // 画外层账户
        mPaint.setStrokeWidth(mPointOutWidth);
        mPaint.setColor(getResources().getColor(R.color.captial_stock_red_btm));
        canvas.drawCircle(fromX, accountY, mPointR + mPointMiddleWidth + (mPointOutWidth / 2), mPaint);

        // The box is filled white first and then stroked with the frame colour using the same
        // rectangle.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Style.FILL);
        mPaint.setStrokeWidth(mDetailYLineWidth);
        canvas.drawRect(x, y, x + detailWidth, y + detailHeight, mPaint);
        mPaint.setColor(mDetailsFrameColor);
        mPaint.setStyle(Style.STROKE);
        canvas.drawRect(x, y, x + detailWidth, y + detailHeight, mPaint);

        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mDetailsDateTextColor);
        mPaint.setTextSize(mDetailsDateTextSize);
        // Bold stays on for the date and the rows below; paintFrame clears it on the next draw.
        mPaint.setFakeBoldText(true);
        BaseFuction.drawStringWithP(dateStr, (int) (x + dip5), (int) (y + dip5), Align.LEFT, canvas, mPaint);
        // 画横线
        mPaint.setColor(getResources().getColor(R.color.caldroid_darker_gray));
        canvas.drawLine(x + dip5, y + dateHeight + (dip5 * 2), x + detailWidth - dip5, y + dateHeight + (dip5 * 2), mPaint);
        mPaint.setTextSize(mDetailsTextSize);
        // Headers are centred over the two value columns, which start after the name column plus
        // dip2 gaps.
        BaseFuction.drawStringWithP("当日收益率", (int) (x + dip2 * 2 + stockNameWidth + (todayDayWidth / 2)), (int) (y + dateHeight + (dip5 * 3)), Align.CENTER, canvas, mPaint);
        BaseFuction.drawStringWithP("累计收益率", (int) (x + dip2 * 3 + stockNameWidth + todayDayWidth + (returnRateWidth / 2)), (int) (y + dateHeight + (dip5 * 3)), Align.CENTER, canvas, mPaint);
        mPaint.setColor(mDetailsTextColor);
        BaseFuction.drawStringWithP(stockName, (int) (x + dip5), (int) (y + dateHeight + textHeight + (dip5 * 4)), Align.LEFT, canvas, mPaint);
        mPaint.setColor(getColor(todayReturnRate));
        BaseFuction.drawStringWithP(detail00, (int) (x + dip2 * 2 + stockNameWidth + todayDayWidth / 2), (int) (y + dateHeight + textHeight + (dip5 * 4)), Align.CENTER, canvas, mPaint);
        mPaint.setColor(getColor(returnRate));
        BaseFuction.drawStringWithP(detail10, (int) (x + dip2 * 3 + stockNameWidth + todayDayWidth + returnRateWidth / 2), (int) (y + dateHeight + textHeight + (dip5 * 4)), Align.CENTER, canvas,
                mPaint);
        mPaint.setColor(mDetailsTextColor);
        BaseFuction.drawStringWithP(dpName, (int) (x + dip5), (int) (y + dateHeight + textHeight * 2 + (dip5 * 5)), Align.LEFT, canvas, mPaint);
        mPaint.setColor(getColor(todayDpRate));
        BaseFuction.drawStringWithP(detail01, (int) (x + dip2 * 2 + stockNameWidth + todayDayWidth / 2), (int) (y + dateHeight + textHeight * 2 + (dip5 * 5)), Align.CENTER, canvas,
                mPaint);
        mPaint.setColor(getColor(dpReturnRate));
        BaseFuction.drawStringWithP(detail11, (int) (x + dip2 * 3 + stockNameWidth + todayDayWidth + returnRateWidth / 2), (int) (y + dateHeight + textHeight * 2 + (dip5 * 5)), Align.CENTER,
                canvas, mPaint);
    }

    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public void setParentScroll(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    /**
     * Always returns true, so the view keeps every touch; a press or move inside the plot selects
     * the nearest point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        // The y position is stored as it is, for placing the detail box.
        mPressedY = event.getY();
        // Ignores touches until data is set and laid out; a zero width_ever_day would break the
        // day calculation below.
        if (null == mReturnRateList || mAccountTrend.size() != mDpTrend.size() || mAccountTrend.size() != mReturnRateList.size() || width_ever_day == 0) {
            return true;
        }
        // A press starts the 180 ms scroll lock and a 2 s hide timer; moving events only reselect
        // the point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            myHandler.sendEmptyMessageDelayed(LOCK_ONTOUCH, 180);
            myHandler.sendEmptyMessageDelayed(DISAPPEAR_DETAIL, 2000);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the scroll lock is cancelled, the parent may scroll again and the 2 s
            // hide timer restarts from now.
            myHandler.removeMessages(LOCK_ONTOUCH);
            setParentScrollAble(true);
            myHandler.removeMessages(DISAPPEAR_DETAIL);
            myHandler.sendEmptyMessageDelayed(DISAPPEAR_DETAIL, 2000);
        }
        int state = -1;
        int index = -1;
        float mData;
        // The plot starts after the label column; touches left of it change nothing.
        float startX = mLeftWidth + getPaddingLeft() + mSpacingBetweenLeftAndRight;
        if (touchX > startX && touchX < mWidth + getPaddingRight()) {
            // Converts the touch x into a fractional day number, e.g. 48 px at 9.6774 px per day
            // is 4.96.
            mData = Functions.divide("" + (touchX - startX), "" + width_ever_day, 2).floatValue();
            // 找出离触摸位置最近的点
            for (int i = 0; i < mDpTrend.size(); i++) {
                // Touches before the first point select it, and touches after the last select the
                // last.
                if (i == 0 && mData <= mDpTrend.get(i).dayIndex) {
                    state = mDpTrend.get(i).dayIndex;
                    index = i;
                    break;
                }
                if (i == mDpTrend.size() - 1 && mData >= mDpTrend.get(i).dayIndex) {
                    state = mDpTrend.get(i).dayIndex;
                    index = i;
                    break;
                }
                // Between two neighbouring points the nearer one wins, and a tie goes to the
                // earlier one; e.g. days 3 and 5 with 4.0 selects day 3.
                if ((mData >= mDpTrend.get(i).dayIndex) && (mData <= mDpTrend.get(i + 1).dayIndex)) {
                    if (mData - mDpTrend.get(i).dayIndex <= mDpTrend.get(i + 1).dayIndex - mData) {
                        state = mDpTrend.get(i).dayIndex;
                        index = i;
                        break;
                    } else {
                        state = mDpTrend.get(i + 1).dayIndex;
                        index = i + 1;
                        break;
                    }
                }
            }
            // The day number positions the marker and the index selects the record; both being not
            // -1 makes onDraw show the box.
            mPressedCount = state;
            mPressedIndex = index;
            invalidate();
        }
        return true;
    }

    /**
     * 计算diffencePercent,divides
     */
    private void calculatePercent() {
        // 现在的大盘和账户收益率
        String minPercent = "0";
        // Both extremes start at "0", so the range always includes zero and the baseline is always
        // a grid line.
        String maxPercent = "0";
        String dp = "0";
        // Takes the extremes over both the index field and the account return of every record, so
        // both lines fit on one scale.
        for (int i = 0; i < mReturnRateList.size(); i++) {
            if (mDpType == 0) {
                dp = mReturnRateList.get(i).tradeFee;
            } else if (mDpType == 1) {
                dp = mReturnRateList.get(i).holdDays;
            } else if (mDpType == 2) {
                dp = mReturnRateList.get(i).profitRatio;
            }
            String account = mReturnRateList.get(i).profitAmount;
            if (new BigDecimal(dp).floatValue() - new BigDecimal(maxPercent).floatValue() > 0) {
                maxPercent = dp;
            }
            if (new BigDecimal(dp).floatValue() - new BigDecimal(minPercent).floatValue() < 0) {
                minPercent = dp;
            }
            if (new BigDecimal(account).floatValue() - new BigDecimal(maxPercent).floatValue() > 0) {
                maxPercent = account;
            }
            if (new BigDecimal(account).floatValue() - new BigDecimal(minPercent).floatValue() < 0) {
                minPercent = account;
            }
        }

        if (new BigDecimal(maxPercent).floatValue() < 0) {
            maxPercent = "0";
        }
        if (new BigDecimal(minPercent).floatValue() > 0) {
            minPercent = "0";
        }
        // 收益率放大10000倍
        int ljz = 10000;
        // Scaling by 10000 turns returns into whole units, e.g. 0.083 becomes 830; intValue drops
        // any remaining fraction.
        int maxP = Functions.multiply(maxPercent, ljz + "").intValue();
        int minP = Functions.multiply(minPercent, ljz + "").intValue();
        int left = MIN_LL;
        // Ranges that are zero, or stay within ±250 while the other side is zero, are widened to
        // ±250, giving a default axis of -2.5% to 2.5%.
        if ((maxP == 0 && minP == 0) || (maxP == 0 && minP >= -MIN_LL) || (minP == 0 && maxP <= MIN_LL)) {
            maxP = MIN_LL;
            minP = -MIN_LL;
        }
        // Rounds the top up and the bottom down to multiples of the step; integer division
        // truncates toward zero, so for a negative minP subtracting one step rounds it down.
        int top = maxP % left != 0 ? ((maxP / left) + 1) * left : maxP;
        int bottom = minP % left != 0 ? ((minP / left) - 1) * left : minP;
        // 刻度间隔按MIN_LL的倍数增大，直到分格数不超过DIVIDE_NUM
        int multiple = 1;
        int count;
        // Example: maxP 1600 and minP -120 give top 1750 and bottom -250 at step 250, which is 8
        // intervals; step 500 gives top 2000 and bottom -500, which is 5 intervals and is
        // accepted.
        while (true) {
            count = top / left - bottom / left;
            if (count <= DIVIDE_NUM) {
                break;
            }
            multiple++;
            left = multiple * MIN_LL;
            top = maxP % left != 0 ? ((maxP / left) + 1) * left : maxP;
            bottom = minP % left != 0 ? ((minP / left) - 1) * left : minP;
        }
        // The chosen step converted back to a return, e.g. 500 becomes 0.05.
        diffencePercent = Functions.divide("" + left, "" + ljz, 4).floatValue();
        // With the 500 step example there are 6 grid values: -0.05, 0, 0.05, 0.1, 0.15 and 0.2.
        divideSize = count + 1;
        if (divideSize < 0) {
            return;
        }
        divides = new float[divideSize];
        for (int i = 0; i < divideSize; i++) {
            divides[i] = Functions.divide("" + (left * i + bottom), "" + ljz, 4).floatValue();
        }
    }

    /**
     * 计算起止日期及底部日期刻度
     */
    private void calculateDate() {
        // 日历
        Calendar calendar = Calendar.getInstance();
        // Both calendars start at the current date: the first is moved back to the period start
        // and the second forward to the month's end.
        Calendar calendar2 = Calendar.getInstance();
        // 最新数据时间
        String date = TradeHelper.getCurrentDate();
        // getCurrentDate is parsed as yyyyMMdd by position; the time of day is kept but never
        // printed.
        calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));

        calendar2.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        calendar2.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
        calendar2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));
        // Days between bottom tick labels; it grows with the period so the label count stays
        // small.
        int everyGrad = 7;
        // Each period starts on the 1st of a month, going back 0, 1, 2, 5 or 11 months, so the
        // range covers whole months up to this one; other values leave mStartData unchanged.
        switch (mPeriodDateType) {
            case 0:// 近1月
                calendar.add(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(calendar.getTime());
                everyGrad = 7;
                break;
            case 1:// 近2月
                calendar.add(Calendar.MONTH, -1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(calendar.getTime());
                everyGrad = 14;
                break;
            case 2:// 近3月
                calendar.add(Calendar.MONTH, -2);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(calendar.getTime());
                everyGrad = 21;
                break;
            case 3:// 近半年
                calendar.add(Calendar.MONTH, -5);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(calendar.getTime());
                everyGrad = 60;
                break;
            case 4:// 近1年
                calendar.add(Calendar.MONTH, -11);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                mStartData = format.format(calendar.getTime());
                everyGrad = 90;
                break;
        }
        // The period ends on the last day of the current month, so later days of this month appear
        // as empty space on the right.
        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH));
        mEndData = format.format(calendar2.getTime());
        // 这个两个点之间一共有多少天
        mDays = judgeDaysBetweenTwoDate(mStartData, mEndData) + 1;

        // Day counts are inclusive, so two full 30 and 31 day months give mDays = 61.
        String startDate = mStartData;
        int position = 1;
        // 提取
        mDateShow.clear();
        // yyyyMMdd strings compare correctly as numbers, so labels are added while the date is not
        // past mEndData.
        while (Functions.sub(startDate, mEndData).intValue() <= 0) {
            // The label reuses startDate but only keeps "MM-dd"; the next date is rebuilt from
            // mStartData, not from this text.
            startDate = startDate.substring(4, 6) + "-" + startDate.substring(6);
            DateLabel label = new DateLabel(startDate, position);
            mDateShow.add(label);
            position += everyGrad;
            // Each label date is computed from the period start plus position - 1 days, e.g.
            // period 0 yields the 1st, 8th, 15th, 22nd and 29th, and the 29th is dropped in a
            // 28-day month because it passes mEndData.
            calendar = Calendar.getInstance();
            try {
                calendar.setTime(format.parse(mStartData));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.add(Calendar.DAY_OF_MONTH, position - 1);
            startDate = format.format(calendar.getTime());
        }
    }

    /**
     * 按日期计算大盘与账户每个点的位置
     */
    private void calculateEveryPoint() {
        // Rebuilds both series from scratch so setDpType can rerun it with another index field.
        mDpTrend.clear();
        mAccountTrend.clear();
        for (int i = 0; i < mReturnRateList.size(); i++) {
            String dp = "0";
            if (mDpType == 0) {
                dp = mReturnRateList.get(i).tradeFee;
            } else if (mDpType == 1) {
                dp = mReturnRateList.get(i).holdDays;
            } else if (mDpType == 2) {
                dp = mReturnRateList.get(i).profitRatio;
            }
            String account = mReturnRateList.get(i).profitAmount;
            // The record's stockCode is used as the date; the zero record dated the day before the
            // start gets diff -1 and position 0.
            int diff = judgeDaysBetweenTwoDate(mStartData, mReturnRateList.get(i).stockCode);
            int position = diff + 1;
            TrendPoint dpPoint = new TrendPoint(new BigDecimal(dp).floatValue(), position);
            TrendPoint accountPoint = new TrendPoint(new BigDecimal(account).floatValue(), position);
            mDpTrend.add(dpPoint);
            mAccountTrend.add(accountPoint);
        }
    }

    /**
     * Turns yyyyMMdd into yyyy-MM-dd for display and for getWeek, which parses that pattern.
     */
    private String dateFormat(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        return year + "-" + month + "-" + day;
    }

    /**
     * Returns whole days from start to end by dividing the millisecond gap by 86,400,000 and
     * truncating; a date that fails to parse leaves the calendar at its previous time.
     */
    private int judgeDaysBetweenTwoDate(String start, String end) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long[] time = new long[2];

        time[0] = calendar.getTimeInMillis();
        try {
            calendar.setTime(format.parse(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time1 = calendar.getTimeInMillis();
        long days = (time1 - time[0]) / (1000 * 3600 * 24);

        BigDecimal data1 = new BigDecimal("" + days);
        return data1.intValue();
    }

    /**
     * Picks the text colour from the sign of a return: positive, negative or exactly zero.
     */
    private int getColor(float number) {
        if (number > 0) {
            // 赋值红色
            return mRedColor;
        } else if (number < 0) {
            return mBlueColor;
        } else {
            return mGrayColor;
        }
    }

    /**
     * 任意年月日对应星期:
     */
    private String getWeek(String s) {
        String weekDay = "";
        // Parses yyyy-MM-dd, the form produced by dateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers days 1 (Sunday) through 7 (Saturday), so exactly one branch matches.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            weekDay = weekDay + "" + "星期天";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            weekDay = weekDay + "星期一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            weekDay = weekDay + "星期二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            weekDay = weekDay + "星期三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            weekDay = weekDay + "星期四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            weekDay = weekDay + "星期五";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            weekDay = weekDay + "星期六";
        }
        return weekDay;
    }

    /**
     * 得到指定日期的前一天
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        // Static so it can be used without a chart instance; both input and output use yyyyMMdd.
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyyMMdd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Setting the day to one less works across month and year boundaries because Calendar is
        // lenient by default, so day 0 becomes the last day of the previous month.
        c.set(Calendar.DATE, day - 1);

        String dayBefore = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
        return dayBefore;
    }
}
