/*
 * Draws a per-minute trade volume bar chart inside a one-pixel frame with a dashed midline,
 * colouring each bar red or green by whether that minute's price rose against the previous minute,
 * or against the close price for the first bar. Callers push volumes, count, prices, close price
 * and slot total through the setters and then trigger a redraw. onDraw draws the frame, recomputes
 * the maximum volume, scales the bars against it and prints that maximum at the top right. A long
 * press turns on scrubbing, during which moves are mapped to a data index and reported to the
 * listener; release schedules a reset of that index to -1.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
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
import com.android.dazhihui.util.Drawer;

public class SelfStockMoreMinuteTradeVolumeView extends View {
    private Context mContext;

    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;
    private Rect mRect;
    private int mStringColor;

    /**
     * 绘图相关的变量，折线宽度
     */
    private int mFrameWidth;
    /**
     * FrameWidth下的线段宽度
     */
    private int mDottedLineWidth = 4;
    /**
     * FrameWidth下的间隔宽度
     */
    private int mDottedLineGap = 4;
    private int mHeight;
    /**
     * 宽度
     */
    private int mWidth;
    /**
     * 成交量的个数
     */
    private int mTradeVolDataLength;
    /**
     * 成交量的数组
     */
    private long[] mTradeVol = null;
    /**
     * 成交量中最大的数值
     */
    private long mMaxTradeVol;
    /**
     * 成交量字体大小
     */
    private int mTextSize;

    /**
     * Number of horizontal slots the chart spans; bar x positions and touch indices are both
     * scaled by it, so it is normally at least the data length. Defaults to 241.
     */
    private int m2942TotalPoint = 241;
    private int[] mPriceCurrent;
    private int mClosePrice;
    private float mLastMotionX;
    private float mLastMotionY;
    private ColorScheme mLookface = AppSettings2.getInstance().getLookFace();
    protected int mLineColor;

    /**
     * Set by mLongRunnable once a press outlasts the long-press timeout; while true, moves report
     * indices instead of being judged as a flip.
     */
    private boolean isShow;

    public static final int MOVE_TIME = 350;

    private int mTouchSlop;

    /**
     * Posted on ACTION_DOWN and removed on up, cancel or a flip, so it runs only when the finger
     * stays down past the system long-press timeout.
     */
    private Runnable mLongRunnable = new Runnable() {
        public void run() {
            invalidate();
            isShow = true;
        }
    };
    /**
     * Marks a gesture that moved past the touch slop before the long press fired; it suppresses
     * the single tap on ACTION_UP.
     */
    private boolean isFlip;

    /**
     * Message 1 tells the listener to clear its selection with index -1. It is sent 1500 ms after
     * release or cancel and at once on a flip, and any pending one is dropped on each new
     * ACTION_DOWN.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mTouchListener != null) {
                    mTouchListener.onTouchIndex(-1);
                }

            }
        }
    };

    @Deprecated
    private IndexBottomWidget.IndexTouchListener mTouchListener;

    public SelfStockMoreMinuteTradeVolumeView(Context context) {
        this(context, null);
    }

    public SelfStockMoreMinuteTradeVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockMoreMinuteTradeVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRect = new Rect();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        initColor();
        mTouchSlop = configuration.getScaledTouchSlop();

        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.font10);

        mLineColor = getResources().getColor(R.color.minute_bg_line_color);
        // This second initColor call replaces the line colour loaded just above with the theme
        // colour, so the theme decides the frame colour.
        initColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.font10));
        // Measures five digits at the label size; mFrameWidth leaves that width free on the right,
        // so bars stop short of the maximum-volume label.
        mPaint.getTextBounds("00000", 0, "00000".length(), mRect);

        mWidth = w;
        mHeight = h;
        mFrameWidth = mWidth - mRect.width();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paintFrame(canvas);

        // The maximum must be known before bars are scaled, because getYBegin divides each volume
        // by it.
        getMaxValue();

        paintTradeGraph(canvas);

        paintDealsNumber(canvas);
    }


    public void paintFrame(Canvas canvas) {
        mPaint.setColor(mLineColor);

        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        // Inset by one pixel so the one-pixel stroke stays inside the view bounds.
        canvas.drawRect(1, 1, mWidth - 1, mHeight - 1, mPaint);

        // Dashed midline: a segment starts every mDottedLineWidth + mDottedLineGap = 8 pixels from
        // x = 3, each spanning mDottedLineGap pixels.
        for (int i = 3; i < mWidth; i += (mDottedLineWidth + mDottedLineGap)) {
            canvas.drawLine(i, mHeight / 2, i + mDottedLineGap, mHeight / 2 + 1, mPaint);
        }

    }

    public void paintTradeGraph(Canvas canvas) {
        int point_size = m2942TotalPoint;
        if (mTradeVol == null) {
            return;
        }
        // Loops over mTradeVolDataLength, not the array length, so the count from setLength must
        // not exceed the lengths of mTradeVol and mPriceCurrent.
        for (int i = 0; i < mTradeVolDataLength; i++) {
            // Example: mFrameWidth 400, 241 slots and i = 120 give 396 * 120 / 241 = 197 under
            // integer division, so startX = 200.
            int startX = (mFrameWidth - 4) * i / point_size + 3;
            int range = getYBegin(mTradeVol[i]);
            int color;
            // getColor turns a zero or positive difference into red and a negative one into green.
            if (i == 0) {
                color = getColor(mPriceCurrent[0] - mClosePrice);
            } else {
                color = getColor(mPriceCurrent[i] - mPriceCurrent[i - 1]);
            }
            // The shared paint was left with other settings by the frame and label passes, so path
            // effect, colour and width are set for every bar.
            mPaint.setPathEffect(null);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(2);
            canvas.drawLine(startX, range, startX, mHeight - 2, mPaint);
        }
    }

    public void paintDealsNumber(Canvas canvas) {
        if (mTradeVol == null || mTradeVol.length == 0) {
            return;
        }
        // The typeface is saved and restored around applyRegularFont so the font change does not
        // leak into the next pass over the shared paint.
        Typeface previousType = mPaint.getTypeface();
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true); //防止锯齿
        mPaint.setColor(mStringColor);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mFontMetrics = mPaint.getFontMetrics();

        FontManager.getInstance().applyRegularFont(mPaint);
        // Since ascent is negative, a baseline at 2 - ascent puts the top of the text about two
        // pixels below the view's top edge.
        canvas.drawText("" + Drawer.formatVolumnPrice(mMaxTradeVol), mWidth - 2, 2 - mFontMetrics.ascent, mPaint);
        mPaint.setTypeface(previousType);
    }

    public void setTradeData(long[] tradeVol) {
        mTradeVol = tradeVol;
    }

    public void setLength(int length) {
        mTradeVolDataLength = length;
    }

    /**
     * Only ever raises mMaxTradeVol; it is reset to 0 only by clearData, so a maximum from earlier
     * data stays in effect until then.
     */
    public void getMaxValue() {
        if (mTradeVol == null || mTradeVol.length < 0) {
            return;
        }
        for (int i = 0; i < mTradeVol.length; i++) {
            if (mTradeVol[i] > mMaxTradeVol) {
                mMaxTradeVol = mTradeVol[i];
            }
        }
    }

    /**
     * Converts a volume to the top y of its bar, scaled to the height minus a 2-pixel margin at
     * top and bottom. Example: height 100, max 1000, volume 500 give 0.5 * 96 = 48 and a top at
     * 100 - 2 - 48 = 50. With a zero maximum it returns the baseline, so the bar has no height.
     */
    private int getYBegin(long tradeVol) {
        int height = (int) (tradeVol * 1.0f / mMaxTradeVol * (mHeight - 4));
        if (mMaxTradeVol == 0) {
            return mHeight - 2;
        }
        return mHeight - 2 - height;
    }


    public void set2942TotalPoint(int total) {
        m2942TotalPoint = total;
    }


    public void setData(int[] priceCurrent) {
        mPriceCurrent = priceCurrent;

    }

    public void setClosePrice(int closePrice) {
        mClosePrice = closePrice;
    }

    /**
     * Resets everything the chart reads, including the running maximum, so the next data set is
     * scaled afresh; paintTradeGraph draws nothing until new volumes arrive.
     */
    public void clearData() {
        mMaxTradeVol = 0;
        mTradeVolDataLength = 0;
        mTradeVol = null;
        mPriceCurrent = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // Without a listener the view takes no part in gestures and leaves the event to default
        // handling.
        if (mTouchListener == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isFlip = false;
                mHandler.removeMessages(1);
                postDelayed(mLongRunnable, ViewConfiguration.getLongPressTimeout());
                // Keeps the parent from stealing the gesture while it may become a long press;
                // released again on up, cancel or a flip.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongRunnable);
                // A tap counts only if neither the long press fired nor the finger moved past the
                // slop.
                if ((!isShow) && (!isFlip) && (mTouchListener != null)) {
                    mTouchListener.onSingleTap();
                }
                isShow = false;
                mHandler.sendEmptyMessageDelayed(1, 1500);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                float xx = ev.getX();
                float yy = ev.getY();

                int xDiff = (int) (xx - mLastMotionX);
                int yDiff = (int) (yy - mLastMotionY);
                // Maps x to a slot: x * total / (width - 1), then clamped to the last data entry.
                // Example: width 481, 241 slots and x = 240 give 57840 / 480 = 120. With no data
                // the upper clamp yields -1.
                int diff = (int) xx * m2942TotalPoint;
                diff /= (mWidth - 1);
                if (diff < 0) {
                    diff = 0;
                }
                if (diff >= mTradeVolDataLength - 1) {
                    diff = mTradeVolDataLength - 1;
                }
                if (isShow) {
                    mTouchListener.onTouchIndex(diff);
                } else if ((Math.abs(xDiff) <= mTouchSlop && Math.abs(yDiff) <= mTouchSlop) || (ev.getEventTime() - ev.getDownTime() >= 350L)) {
                    isFlip = false;
                } else {
                    removeCallbacks(mLongRunnable);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mHandler.sendEmptyMessageDelayed(1, 0L);
                    isFlip = true;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongRunnable);
                isShow = false;
                mHandler.sendEmptyMessageDelayed(1, 1500);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return false;
        }
    }

    /**
     * 触摸的时候提供数据的回调择时
     */
    @Deprecated
    public void setOnTouchListener(IndexBottomWidget.IndexTouchListener listener) {
        mTouchListener = listener;
    }

    private void initColor() {
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK) {
            mLineColor = getResources().getColor(R.color.theme_black_self_stock_group_divider);
            mStringColor = getResources().getColor(R.color.theme_black_index_right_text);
        } else {
            mLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
            mStringColor = getResources().getColor(R.color.captial_trend_buttom_text);
        }
    }

    public void changeLookFace(ColorScheme lookface) {
        // The argument is not read: initColor takes colours from the current AppSettings2 look
        // face, and postInvalidate allows calling off the UI thread.
        initColor();
        postInvalidate();
    }

    public int getColor(int diff) {
        int color;
        if (diff >= 0) {
            color = 0xffef3939;// 红色
        } else {
            color = 0xff4ca92a;// 绿色
        }
        return color;
    }

}
