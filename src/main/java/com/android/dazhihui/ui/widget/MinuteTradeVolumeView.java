/*
 * Draws a per-minute volume bar chart with a dashed midline. Each bar is red when the price held
 * or rose against the previous minute (the first bar against the close) and green when it fell.
 * The largest volume and the latest volume are printed at the top left. Callers feed data through
 * setTradeData, setLength, setData and setClosePrice, which only store values. onDraw then
 * recomputes the maximum and scales the bars against it. A long press turns into crosshair index
 * updates sent to an IndexTouchListener, fast swipes are handed back to the parent, and short taps
 * are reported.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class MinuteTradeVolumeView extends View {

    private int mHeight;
    private int mWidth;

    private int mTextSize;
    // 委托买卖单总数量
    private long[] mTradeVol = null;
    /**
     * Count of leading entries to draw; mTradeVol and mPriceCurrent must hold at least this many.
     */
    private int mTradeVolDataLength; // 委托买卖单总大小

    // 委买委卖的最大值
    private long mMaxTradeVol;

    // 价格
    private int[] mPriceCurrent;
    // 昨收价格
    private int mClosePrice;

    /**
     * Number of horizontal slots across the width; bar positions and touch indices are both scaled
     * by it.
     */
    private int m2942TotalPoint = 241;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint.FontMetrics mFontMetrics;// 字体大小
    private Rect rect = new Rect();

    // 颜色
    private int mStringColor = 0xFFF9C201;
    private int mLineColor;

    private int mTouchSlop;// 控制左右滑动
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * 是否显示十字光标
     */
    private boolean isShow;
    /**
     * Set when a move counted as a fast swipe, so the following ACTION_UP does not report a tap.
     */
    private boolean isFlip;
    public static final int MOVE_TIME = 350;

    public MinuteTradeVolumeView(Context context) {
        this(context, null);
    }

    public MinuteTradeVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteTradeVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The line colour starts as the dark-theme resource and the text as yellow; the light
        // palette applies only after changeLookFace.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Resources res = context.getResources();
        mTextSize = res.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        mLineColor = getResources().getColor(R.color.minute_bg_line_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景
        paintFrame(canvas);
        // 获取看指标成交量的最大值
        getMaxValue();
        // 分时走势图
        paintTradeGraph(canvas);
        // 最大成交量
        paintDealsNumber(canvas);
    }

    public void paintFrame(Canvas canvas) {
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        // Border one pixel in from each edge, then a dashed midline of 1 px segments every 6 px
        // starting at x = 3.
        canvas.drawRect(1, 1, mWidth - 1, mHeight - 1, mPaint);
        for (int i = 3; i < mWidth; i += 6) {
            canvas.drawLine(i, mHeight / 2, i, mHeight / 2 + 1, mPaint);
        }
    }

    public void paintTradeGraph(Canvas canvas) {

        if (mTradeVol == null) {
            return;
        }

        int left;
        final int top = 2;
        final int width = mWidth - 4;
        final int height = mHeight - 4;

        int color_red_start = 0;
        for (int i = 0; i < mTradeVolDataLength; i++) {

            // Integer scaling of the index across the inner width. With mWidth 484 (inner width
            // 480) and 241 slots, minute 120 lands at 120*480/241 + 3 = 242.
            left = i * width / m2942TotalPoint + 3;
            final int height_int = getYBegin(mTradeVol[i]);
            // 颜色
            if (i == 0) {
                // The first bar compares with the close and later bars with the previous minute,
                // so mPriceCurrent must cover the drawn range.
                color_red_start = mPriceCurrent[0] - mClosePrice;
            } else {
                color_red_start = mPriceCurrent[i] - mPriceCurrent[i - 1];
            }
            int nColor = getColor(color_red_start);
            mPaint.setColor(nColor);

            mPaint.setStrokeWidth(2);
            // Each bar runs from its scaled top down to the bottom edge at y = mHeight - 2.
            canvas.drawLine(left, height_int, left, top + height, mPaint);
        }
    }

    public void paintDealsNumber(Canvas canvas) {
        if (mTradeVol != null && mTradeVol.length != 0) {
            mPaint.setTextSize(mTextSize);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            mPaint.setColor(mStringColor);
            // 1.画委托买卖单总的最大值
            mPaint.setTextAlign(Paint.Align.LEFT);
            mFontMetrics = mPaint.getFontMetrics();
            Typeface typeface = mPaint.getTypeface();// 保存之前的字体类型
            FontManager.getInstance().applyMediumFont(mPaint);
            // A baseline at -ascent + 2 puts the top of the text about two pixels below the edge.
            // The medium font is applied only for the number, then the previous typeface is
            // restored.
            canvas.drawText(mMaxTradeVol + "", 2, -mFontMetrics.ascent + 2, mPaint);
            mPaint.setTypeface(typeface);
            // Measured after the typeface is restored, so the spacing follows the restored font
            // rather than the medium one.
            mPaint.getTextBounds(mMaxTradeVol + "", 0, String.valueOf(mMaxTradeVol).length(), rect);
            final int textWidth = rect.width();
            // The volume label goes 15 + 8 px after the maximum's text, and the latest value 16 px
            // past the label's own width.
            final int nextX = textWidth + 10 + 5;
            // 画委托买卖单的总数
            if (mTradeVolDataLength - 1 <= mTradeVol.length && mTradeVolDataLength > 0) {
                canvas.drawText("量:", nextX + 8, -mFontMetrics.ascent + 2, mPaint);
                mPaint.getTextBounds("量:", 0, "量:".length(), rect);
                int textVolum = rect.width();
                // A negative latest volume is written back as 0 into the array passed to
                // setTradeData, not only displayed as 0.
                if (mTradeVol[mTradeVolDataLength - 1] < 0) {
                    mTradeVol[mTradeVolDataLength - 1] = 0;
                }
                Typeface typeface1 = mPaint.getTypeface();// 保存之前的字体类型
                FontManager.getInstance().applyMediumFont(mPaint);
                canvas.drawText(mTradeVol[mTradeVolDataLength - 1] + "", nextX + textVolum + 16, -mFontMetrics.ascent + 2, mPaint);
                mPaint.setTypeface(typeface1);
            }
        }
    }

    public void setTradeData(long[] tradeVol) {
        mTradeVol = tradeVol;
    }

    public void setLength(int nLength) {
        mTradeVolDataLength = nLength;
    }

    /**
     * Scans the whole array, not just the first mTradeVolDataLength entries, and only ever raises
     * mMaxTradeVol. Since only clearData resets it, a maximum can carry over from an earlier data
     * set.
     */
    public void getMaxValue() {
        if (mTradeVol != null && mTradeVol.length >= 0) {
            for (int i = 0; i < mTradeVol.length; i++) {
                if (mTradeVol[i] > mMaxTradeVol) {
                    mMaxTradeVol = mTradeVol[i];
                }
            }
        }
    }

    /**
     * Maps a volume to the y where its bar starts. With mHeight 104, maximum 1000 and value 250:
     * temp = 0.25 * 100 = 25, so y = 102 - 25 = 77. When the maximum is 0 the bar collapses onto
     * the bottom line; the float division does not throw.
     */
    private int getYBegin(long value) {
        final int temp = (int) (value * 1.0f / mMaxTradeVol * (mHeight - 4));
        if (mMaxTradeVol == 0) {
            return mHeight - 2;
        }
        return mHeight - 2 - temp;
    }

    public void set2942TotalPoint(int nPoint) {
        m2942TotalPoint = nPoint;
    }

    public void setData(int[] nPriceCurrent) {
        mPriceCurrent = nPriceCurrent;
    }

    public void setClosePrice(int close) {
        mClosePrice = close;
    }

    /**
     * Resets the maximum so the next data set is scaled from scratch; no redraw is requested.
     */
    public void clearData() {
        mMaxTradeVol = 0;
        mTradeVolDataLength = 0;
        mTradeVol = null;
        mPriceCurrent = null;
    }

    @Deprecated
    private IndexBottomWidget.IndexTouchListener mTouchListener;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Without a listener the view acts as a plain View and none of the crosshair logic runs.
        if (mTouchListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The posted mLongRunnable switches to crosshair mode unless ACTION_UP or a fast
                // swipe removes it within the long-press timeout.
                mLastMotionX = x;
                mLastMotionY = y;
                // 长按没抬手的监听
                postDelayed(mLongRunnable, ViewConfiguration.getLongPressTimeout());
                // 子view申请不让父view拦截滑动事件
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                int dx = (int) (x - mLastMotionX);
                int dy = (int) (y - mLastMotionY);
                // Maps touch x back to a slot. With mWidth 481 and 241 slots, x = 240 gives
                // 240*241/480 = 120, which is then clamped to the last drawn index. When
                // mTradeVolDataLength is 0, the clamp leaves -1, the same index used to hide the
                // crosshair.
                int point = (int) x * m2942TotalPoint / (mWidth - 1);
                if (point < 0) {
                    point = 0;
                }
                if (point >= mTradeVolDataLength - 1) {
                    point = (int) (mTradeVolDataLength - 1);
                }
                if (isShow) {
                    // 根据手指的移动来显示界面
                    mTouchListener.onTouchIndex(point);
                } else if (((Math.abs(dx) > mTouchSlop) || (Math.abs(dy) > mTouchSlop)) && (ev.getEventTime() - ev.getDownTime() < MOVE_TIME)) {
                    // 如快速滑动屏幕发生滑动 不显示十字光标
                    removeCallbacks(mLongRunnable);
                    // 下次事件会发送到该父View的onTouchEvent,而不是其子View
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // A move counts as a swipe only if it exceeds the slop within MOVE_TIME ms of
                    // the down event. Then the pending long press is removed, the parent may
                    // intercept, and the crosshair is hidden at once.
                    mHandler.sendEmptyMessageDelayed(1, 0);
                    isFlip = true;
                } else {
                    isFlip = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongRunnable);
                // A release with no crosshair shown and no swipe counts as a tap.
                if (!isShow && !isFlip && mTouchListener != null) {
                    // 隐藏显示的面板数据
                    mTouchListener.onTouchClick();
                }
                isShow = false;
                // 经过指定的时长后，如果十字光标还在显示，则马上隐藏掉
                mHandler.sendEmptyMessageDelayed(1, 1500);
                // 下次事件会发送到该父View的onTouchEvent,而不是其子View
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        // Actions other than down, move and up, including cancel, are not consumed.
        return false;
    }

    /**
     * 长按后显示十字光标
     */
    private Runnable mLongRunnable = new Runnable() {

        @Override
        public void run() {
            // Once isShow is true, each following move reports its slot through onTouchIndex.
            invalidate();
            isShow = true;
        }
    };

    /**
     * 隐藏十字光标的消息处理
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one sent, both right after a swipe and 1500 ms after a
            // release.
            if (msg.what == 1) {
                // 该index=-1隐藏十字光标
                if (mTouchListener != null) {
                    mTouchListener.onTouchIndex(-1);
                }
            }
        }
    };

    /**
     * Takes an IndexTouchListener, unlike View.setOnTouchListener, and is the only place
     * mTouchListener gets set.
     */
    @Deprecated
    public void setOnTouchListener(IndexBottomWidget.IndexTouchListener listener) {
        mTouchListener = listener;
    }

    private void initColor() {
        // Reads the scheme from the global setting on every call.
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {// 黑色模式
            mLineColor = getResources().getColor(R.color.minute_bg_line_color);
            mStringColor = 0xFFF9C201;
        } else {// 白色模式
            mLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
            mStringColor = 0xFF000000;
        }
    }

    /**
     * The ms argument is not read; initColor takes the scheme from AppSettings2.
     */
    public void changeLookFace(ColorScheme ms) {
        initColor();
        postInvalidate();
    }

    /**
     * A zero or positive change is red and a negative one green; for example, a price going from
     * 1000 to 1000 gives 0 and a red bar.
     */
    public int getColor(int value) {
        if (value >= 0) {
            return 0xFFEF3939;
        } else {
            return 0xFF4CA92A;
        }
    }
}
