/*
 * Draws the candlestick price panel of a stock chart and turns taps on it into flag-marker
 * selections. A holder view supplies the data model, the visible window (offset and count), candle
 * width, moving-average table, colours and flag entries. resetMaxMinValue must run over that
 * window before drawing, because every y coordinate comes from the bounds it stores, passed
 * through getTopDistance. onDraw paints price labels, candles with min/max callouts and ex-rights
 * triangles, average lines, a shaded date period and finally the flag bitmaps. Touches either pass
 * to the base view or, in cursor mode, move the holder's cursor index; a short tap toggles a flag
 * entry's selected state, reports it to the listener and redraws.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.KChartUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extends KlineStockChartBaseView, from which it uses mPaint, mLineCol, makeBackground, the base
 * init and the base touch handling.
 */
public class KlineLineView extends KlineStockChartBaseView {
    /**
     * Height of the band above the price area; onDraw, the hit test and the dotted grid all start
     * the price area this far below the top padding.
     */
    private int mAvgHeight;
    private int mBSColorB;
    private int mBSColorS;
    /**
     * Flag marker bitmaps, each loaded on first use and then cached; unselected ones are scaled to
     * 0.4 and selected ones to 0.5 of the drawable size.
     */
    private Bitmap mBitmapSelectedBuy;
    private Bitmap mBitmapSelectedQ;
    private Bitmap mBitmapSelectedSell;
    private Bitmap mBitmapSelectedT;
    private Bitmap mBitmapUnselectedBuy;
    private Bitmap mBitmapUnselectedQ;
    private Bitmap mBitmapUnselectedSell;
    private Bitmap mBitmapUnselectedT;
    /**
     * Gap kept between the price area and the bottom padding; onDraw and the hit test both add it
     * to the bottom inset.
     */
    private int mBottomInnerPadding;
    private int mDSignalDColor;
    /**
     * Stroke widths in pixels, converted from dip in init; paintKline picks one of them by how far
     * the candle width is from the default width.
     */
    private float mDip1;
    private float mDip1Dot2;
    private float mDip1Dot4;
    private float mDip1Dot6;
    private float mDip6;
    private float mDipDot6;
    private Bitmap mDsignalDBitmap;
    private Bitmap mDsignalSBitmap;
    private int mExrightsNoneSignalColor;
    private int mExrightsSignalColor;
    /**
     * Owning chart view that supplies data, window, widths and colours; nearly every method reads
     * it without a null check.
     */
    private KlineView mHolder;
    private BtsChangedListener mKlineBTSChangedListener;
    /**
     * X of the latest touch event, kept so showCursorModel can place the cursor again without a
     * new event.
     */
    private int mLastTouchX;
    /**
     * Colour of the lowest and highest price callouts.
     */
    private int mMinMaxPriceColor;
    /**
     * Width reserved at the right for the price label column; the grid dots and the price-area
     * clip stop this far from the right padding.
     */
    private int mRightDistance;
    private StockVo mStockVo;
    private int mTextSize;
    /**
     * Price bounds of the visible candles in kData units; they start as inverted sentinels and
     * hold real values only after resetMaxMinValue has run.
     */
    private long mMaxValue = -2147483648L;
    private long mMinValue = 2147483647L;
    /**
     * Scratch rectangle reused by every getTextBounds call in this class.
     */
    private Rect mRect = new Rect();
    /**
     * Reused for each ex-rights triangle and reset before every use.
     */
    private Path mPath = new Path();
    private int[] mDSignalColor = {-409087, -829460};
    private Path mDsignalDPath = new Path();
    private Path mDsignalSPath = new Path();
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP; a tap is recognised by comparing the two,
     * and they are -1 until the first such event.
     */
    private float mPressedX = -1.0f;
    private float mPressedY = -1.0f;
    private float mUpX = -1.0f;
    private float mUpY = -1.0f;
    /**
     * Posted 1500 ms after a cursor-mode touch ends to hide the holder's move view (8 is
     * View.GONE); removed again if a new touch starts first.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            KlineLineView.this.mHolder.setMoveViewVisibility(8);
        }
    };

    /**
     * Receives the element 0 and element 1 strings of the first flag entry still selected after a
     * tap toggles one, or two nulls when none is left selected.
     */
    public interface BtsChangedListener {
        void onKlineBTSChangedListener(String time, String type);
    }

    public KlineLineView(Context context) {
        super(context);
    }

    public KlineLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KlineLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the base init, then reads the fixed colours and bitmaps and the pixel sizes from
     * dimension resources. The dip values are converted with the device display metrics, so at a
     * density of 2 the 1.6 dip stroke becomes 3.2 px.
     */
    @Override
    protected void init() {
        super.init();
        readLookFaceColor(AppSettings2.getScreenInfo().getColorScheme());
        this.mAvgHeight = getResources().getDimensionPixelSize(R.dimen.dip20);
        this.mBottomInnerPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
        this.mRightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
        this.mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.mDip6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, dm);
        this.mDipDot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dm);
        this.mDip1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dm);
        this.mDip1Dot2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, dm);
        this.mDip1Dot4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, dm);
        this.mDip1Dot6 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.6f, dm);
    }

    /**
     * Optional; when null a tap still toggles the flag entry and redraws, it just reports nothing.
     */
    public void setKlineBTSChangedListener(BtsChangedListener l) {
        this.mKlineBTSChangedListener = l;
    }

    /**
     * Draws the frame and three dotted horizontal grid lines. In portrait (orientation 1) only a
     * bottom rule is drawn, otherwise a full rectangle inside the padding. The stroke width is set
     * to 1 dip and restored at the end, so later drawing with the shared paint keeps its width.
     */
    @Override
    protected void paintBackground(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int t = getPaddingTop();
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int b = getPaddingBottom();
        canvas.save();
        this.mPaint.setColor(this.mLineCol);
        this.mPaint.setStyle(Paint.Style.STROKE);
        float oldWidth = this.mPaint.getStrokeWidth();
        this.mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
        switch (getResources().getConfiguration().orientation) {
            case 1:
                float y0 = h - b;
                canvas.drawLine(l, y0, w - r, y0, this.mPaint);
                break;
            default:
                canvas.drawRect(l, t, w - r, h - b, this.mPaint);
                break;
        }
        // Plot height below the average band; it is split into quarters and each of the three
        // inner boundaries gets a grid line. Example: height 400, band 60, inner padding 15 and no
        // padding give dy 325, step 81 and lines at y 141, 222 and 303.
        int dy = (((h - this.mAvgHeight) - this.mBottomInnerPadding) - t) - b;
        int aDy = dy / 4;
        for (int i = 1; i <= 3; i++) {
            int y = t + this.mAvgHeight + (i * aDy);
            int dx = l + 6;
            int rDx = w - r;
            // Each dot is a 1 px segment every 6 px, stopping mRightDistance before the right
            // padding so the label column stays clear.
            while (dx < rDx - this.mRightDistance) {
                canvas.drawLine(dx, y, dx + 1, y, this.mPaint);
                dx += 6;
            }
        }
        this.mPaint.setStrokeWidth(oldWidth);
        canvas.restore();
    }

    /**
     * Every event first records its x for the cursor and checks for a tap; only then does the
     * display mode decide whether the base view handles the event or the cursor moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mLastTouchX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mPressedX = event.getX();
                this.mPressedY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.mUpX = event.getX();
                this.mUpY = event.getY();
                // A press and release within 5 px on both axes counts as a tap and is hit-tested
                // against the flag markers; this happens in every display mode.
                if (Math.abs(this.mUpX - this.mPressedX) < 5.0f && Math.abs(this.mUpY - this.mPressedY) < 5.0f) {
                    judgetOnClickBST(this.mUpX, this.mUpY);
                    break;
                }
                break;
        }
        // In NORMAL mode the rest is left to the base view and the cursor is not moved.
        if (this.mHolder.getDisplayModel() == KlineView.DisplayMode.NORMAL) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the cursor is
                // dragged, and cancels any pending hide of the move view.
                getParent().requestDisallowInterceptTouchEvent(true);
                removeCallbacks(this.mRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The move view stays for 1.5 s after the finger lifts; a new down or move within
                // that time removes the pending hide.
                postDelayed(this.mRunnable, 1500L);
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                removeCallbacks(this.mRunnable);
                break;
        }
        // Cursor mode consumes every event and moves the cursor to the touched candle, on up and
        // cancel as well.
        changePosition(this.mLastTouchX);
        return true;
    }

    /**
     * Turns an x into a candle index within the visible window by integer division by the candle
     * width, then asks the holder to redraw without a reset. Example: padding 5, width 10 and x
     * 105 give index 10; an x between 0 and the padding truncates to index 0.
     */
    private void changePosition(int x) {
        this.mHolder.setScreenIndex((x - getPaddingLeft()) / this.mHolder.getKLineWidth());
        this.mHolder.updateViewNoReset();
    }

    /**
     * Places the cursor at the last recorded touch x without a new touch event; before any touch
     * that x is 0.
     */
    public void showCursorModel() {
        changePosition(this.mLastTouchX);
    }

    /**
     * Draws only when the holder's model has at least one kData row; otherwise only the base
     * drawing remains. The price area starts below the average band, ends mRightDistance before
     * the right padding and mBottomInnerPadding above the bottom padding, and these insets t2, r2
     * and b2 are shared by every paint step. Later steps draw over earlier ones, so flag markers
     * end up on top of candles, averages and the period shade.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // mStockVo is refreshed here and read by the paint methods below, which therefore run only
        // with a non-null model and non-empty kData.
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null && this.mStockVo.getKData() != null && this.mStockVo.getKData().length > 0) {
            int w = getWidth();
            int h = getHeight();
            int t = getPaddingTop();
            int l = getPaddingLeft();
            int r = getPaddingRight();
            int b = getPaddingBottom();
            // Clips to the padded view area so candles past the edges are cut off.
            canvas.clipRect(l, t, w - r, h - b);
            int t2 = getPaddingTop() + this.mAvgHeight;
            int r2 = getPaddingRight() + this.mRightDistance;
            int b2 = getPaddingBottom() + this.mBottomInnerPadding;
            paintRightPart(t2, b2, canvas);
            paintKline(l, t2, r2, b2, canvas);
            paintMALine(l, t2, r2, b2, canvas);
            paintPeriodView(canvas);
            paintBSTPoint(l, t2, r2, b2, canvas);
        }
        canvas.restore();
    }

    /**
     * Shades the span between the holder's start and end date offsets, both absolute candle
     * indexes where -1 means unset. Nothing is drawn unless the end is set and not left of the
     * visible window. Vertical rules mark the right edge of the end candle and the left edge of
     * the start candle when they fall inside the window, and a translucent rectangle joins them.
     */
    private void paintPeriodView(Canvas canvas) {
        canvas.save();
        int mKLineOffset = this.mHolder.getDataModel().getKLineOffset();
        int mKlineWidth = this.mHolder.getKLineWidth();
        int mStartDateOffset = this.mHolder.getStartDateOffset();
        int mEndDateOffset = this.mHolder.getEndDateOffset();
        int dx = getPaddingLeft();
        if (mEndDateOffset != -1 && mEndDateOffset >= mKLineOffset) {
            this.mPaint.setColor(-1430208320);
            int ty = this.mAvgHeight;
            // The shade runs from the average band height to the holder's chart height, not to the
            // clipped price area.
            int b = this.mHolder.getKLineViewHeight();
            if (mEndDateOffset < this.mHolder.getKLineSize() + mKLineOffset) {
                // Right edge of the end candle. Example: offset 100, width 10, padding 0 and end
                // 110 give x 110.
                float x0 = ((mEndDateOffset - mKLineOffset) * mKlineWidth) + dx + mKlineWidth;
                canvas.drawLine(x0, ty, x0, b, this.mPaint);
            }
            if (mStartDateOffset != -1 && mStartDateOffset >= mKLineOffset && mStartDateOffset <= this.mHolder.getKLineSize() + mKLineOffset) {
                float x02 = ((mStartDateOffset - mKLineOffset) * mKlineWidth) + dx;
                canvas.drawLine(x02, ty, x02, b, this.mPaint);
            }
            this.mPaint.setColor(1441129957);
            // Continuing offset 100 and width 10: start 105 gives left 50, while a start of 90 or
            // -1 falls back to the left padding.
            float left = (mStartDateOffset == -1 || mStartDateOffset < mKLineOffset) ? dx : ((mStartDateOffset - mKLineOffset) * mKlineWidth) + dx;
            // The cap keeps the shade inside the drawn candles when the end lies past the window.
            float right = Math.min(((mEndDateOffset - mKLineOffset) * mKlineWidth) + dx + mKlineWidth, dx + this.mHolder.getKLineSize() * mKlineWidth);
            canvas.drawRect(left, ty, right, b, this.mPaint);
        }
        canvas.restore();
    }

    /**
     * Draws one polyline per moving-average period from the holder's average table, unless the
     * Boll overlay is showing or the table is null. For period z, row j of the table holds its
     * value at candle j. The y scale multiplies min and range by ten, so the averages are kept at
     * ten times the kData scale. Points sit at the candle centres and are joined left to right.
     */
    private void paintMALine(int l, int t, int r, int b, Canvas canvas) {
        this.mHolder.getIndexModel();
        this.mStockVo = this.mHolder.getDataModel();
        int kLineSize = this.mHolder.getKLineSize();
        int kLineOffset = this.mStockVo.getKLineOffset();
        int kLineWidth = this.mHolder.getKLineWidth();
        int[][] kData = this.mStockVo.getKData();
        int[] mas = this.mHolder.getMAs();
        long[][] mAvgPrice = this.mHolder.getAvgPrice();
        int[] avgsColors = this.mHolder.getAvgsColors();
        int h = (getHeight() - t) - b;
        if (!KChartUtil.isShowingBoll() && mAvgPrice != null) {
            canvas.save();
            canvas.clipRect(l, t, getWidth() - r, getHeight() - b);
            for (int z = 0; z < mas.length; z++) {
                // A period longer than the whole data set has no value at any row and is skipped.
                if (kData.length >= mas[z]) {
                    this.mPaint.setColor(avgsColors[z]);
                    // The first row with an average is the period minus one, for example row 4 for
                    // a 5-period line, so the line starts there or at the left edge of the window,
                    // whichever is later.
                    int startIndex = Math.max(kLineOffset, mas[z] - 1);
                    // A start beyond the average table ends the whole method, so the later periods
                    // in mas are not drawn either.
                    if (startIndex >= mAvgPrice.length) {
                        canvas.restore();
                        return;
                    }
                    int xDataOffset = kLineWidth / 2;
                    long p = mAvgPrice[startIndex][z] - (this.mMinValue * 10);
                    int t0 = getTopDistance(p, (this.mMaxValue - this.mMinValue) * 10, t, h);
                    int lastX = ((startIndex - kLineOffset) * kLineWidth) + xDataOffset + l;
                    // Same bound as the candles: the window end capped at the data length.
                    int i = kLineSize + kLineOffset;
                    if (i > kData.length) {
                        i = kData.length;
                    }
                    for (int j = startIndex; j < i; j++) {
                        long p2 = mAvgPrice[j][z] - (this.mMinValue * 10);
                        int t2 = getTopDistance(p2, (this.mMaxValue - this.mMinValue) * 10, t, h);
                        int x = ((j - kLineOffset) * kLineWidth) + xDataOffset + l;
                        // A non-positive average hides only the segment ending at it; the point
                        // still advances, so the next segment starts from there.
                        if (mAvgPrice[j][z] > 0) {
                            canvas.drawLine(lastX, t0, x, t2, this.mPaint);
                        }
                        t0 = t2;
                        lastX = x;
                    }
                }
            }
            canvas.restore();
        }
    }

    /**
     * Writes five price labels right-aligned at the view's right edge, stepping from mMaxValue
     * down to mMinValue in quarters. Example: max 1200 and min 800 give 1200, 1100, 1000, 900 and
     * 800, formatted with the model's decimal length. The vertical step is a quarter of the area
     * height less 2 px and two text heights; subtracting the font ascent, which is negative, puts
     * the top of each label at its y.
     */
    private void paintRightPart(int t, int b, Canvas canvas) {
        canvas.save();
        this.mPaint.setTextAlign(Paint.Align.RIGHT);
        this.mPaint.setColor(this.mHolder.getKlineRightPartColor());
        this.mPaint.setTextSize(this.mTextSize);
        this.mPaint.setStyle(Paint.Style.FILL);
        float offset = this.mPaint.getFontMetrics().ascent;
        // The digits are measured once to get a text height for the step calculation.
        this.mPaint.getTextBounds("1234567890", 0, 10, this.mRect);
        int textHeight = this.mRect.height();
        int deltaY = (((getHeight() - 2) - t) - b) - (textHeight * 2);
        int aDy = deltaY / 4;
        int y0 = t + 1;
        for (int i = 0; i < 5; i++) {
            int title = (int) (this.mMaxValue - (((this.mMaxValue - this.mMinValue) * i) / 4));
            // The labels fall from the top, so the first negative one ends the column and the
            // remaining rows stay empty.
            if (title < 0) {
                canvas.restore();
                return;
            }
            canvas.drawText(Drawer.format(title, this.mStockVo.getmDecimalLen()), getWidth() - 1, y0 - offset, this.mPaint);
            y0 += aDy;
        }
        canvas.restore();
    }

    /**
     * Draws one candle per visible row, tracks the lowest column-3 and highest column-2 values for
     * callouts, marks ex-rights rows with a triangle at the bottom, then draws the two callouts.
     * Row columns 1 to 4 are mapped to y by getTopDistance into pixelList[0..3]. The body is one
     * dip narrower than the slot but at least one dip wide, which leaves a gap between neighbours,
     * and xDataOffset centres the wick in the body.
     */
    @TargetApi(19)
    private void paintKline(int l, int t, int r, int b, Canvas canvas) {
        boolean isUpDay;
        canvas.save();
        int dx = getWidth() - l;
        int rDx = dx - r;
        int dy = getHeight() - t;
        int h = dy - b;
        int kLineSize = this.mHolder.getKLineSize();
        int kLineOffset = this.mStockVo.getKLineOffset();
        this.mStockVo.getBsTag();
        int[][] kData = this.mStockVo.getKData();
        int kLineDefaultWidth = this.mHolder.getKLineWidth();
        int[] exRightsId = this.mStockVo.getExRightsId();
        int exRights = StockVo.getExRights();
        float dip1 = this.mDip1;
        float width = kLineDefaultWidth - dip1;
        if (width < this.mDip1) {
            width = this.mDip1;
        }
        float upKlineWidth = width;
        float xDataOffset = upKlineWidth / 2.0f;
        int initDefaultKlineWidth = this.mHolder.getDefaultKLineWidth();
        canvas.clipRect(l, t, getWidth() - r, getHeight() - b);
        // End of the visible window, capped at the data length so a short data set is not overrun.
        int i = kLineSize + kLineOffset;
        if (i > kData.length) {
            i = kData.length;
        }
        // [0] holds the lowest price, [1] the highest: value, x, y
        int[][] minMaxValue = (int[][]) Array.newInstance(Integer.TYPE, 2, 3);
        int fontSize = (int) this.mDip6;
        if (kLineDefaultWidth <= initDefaultKlineWidth - 3) {
            this.mPaint.setTextSize(fontSize);
        } else if (kLineDefaultWidth == initDefaultKlineWidth) {
            this.mPaint.setTextSize(fontSize + 4);
        } else if (kLineDefaultWidth <= initDefaultKlineWidth + 4) {
            this.mPaint.setTextSize(fontSize + 8);
        } else if (kLineDefaultWidth <= initDefaultKlineWidth + 12) {
            this.mPaint.setTextSize(fontSize + 14);
        } else {
            this.mPaint.setTextSize(fontSize + 18);
        }
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        int j = kLineOffset;
        while (j < i) {
            int x = ((j - kLineOffset) * kLineDefaultWidth) + l;
            // A row is up when column 4 exceeds column 1; an equal pair counts as up when column 4
            // is not below the previous row's column 4, so a first row with equal values counts as
            // down.
            if (kData[j][1] >= kData[j][4]) {
                isUpDay = false;
            } else {
                isUpDay = true;
            }
            if (j > 0 && kData[j][1] == kData[j][4] && kData[j][4] >= kData[j - 1][4]) {
                isUpDay = true;
            }
            int col = isUpDay ? this.mHolder.getUpColor() : this.mHolder.getDownColor();
            this.mPaint.setColor(col);
            int[] pixelList = new int[4];
            for (int k = 0; k < 4; k++) {
                long v = kData[j][k + 1] - this.mMinValue;
                long sum = this.mMaxValue - this.mMinValue;
                pixelList[k] = getTopDistance(v, sum, t, h);
            }
            // Rows with zero in column 1 get no wick. The wick stroke grows with the candle width
            // relative to the holder's default: at most default minus 3 uses mDipDot6, up to plus
            // 4 one dip, up to plus 8 1.2 dip, exactly plus 10 1.4 dip, anything else 1.6 dip.
            // Example: default 10 and width 12 give one dip.
            if (kData[j][1] != 0) {
                float stroke = kLineDefaultWidth <= initDefaultKlineWidth + (-3) ? this.mDipDot6 : kLineDefaultWidth <= initDefaultKlineWidth + 4 ? this.mDip1 : kLineDefaultWidth <= initDefaultKlineWidth + 8 ? this.mDip1Dot2 : kLineDefaultWidth == initDefaultKlineWidth + 10 ? this.mDip1Dot4 : this.mDip1Dot6;
                this.mPaint.setStrokeWidth(stroke);
                // Two strokes at the body centre, from the column-1 y to the column-3 y and from
                // the column-2 y to the column-4 y; together they span the row's whole range.
                canvas.drawLine(x + xDataOffset, pixelList[0], x + xDataOffset, pixelList[2], this.mPaint);
                canvas.drawLine(x + xDataOffset, pixelList[1], x + xDataOffset, pixelList[3], this.mPaint);
                // The shared paint goes back to one dip so later strokes keep that width.
                this.mPaint.setStrokeWidth(this.mDip1);
            }
            // A zero value means no extreme has been recorded yet; the non-strict comparisons let
            // a later row with an equal extreme take over the callout position.
            if (minMaxValue[0][0] == 0 || minMaxValue[0][0] >= kData[j][3]) {
                minMaxValue[0][0] = kData[j][3];
                minMaxValue[0][1] = (int) (x + xDataOffset);
                minMaxValue[0][2] = pixelList[2];
            }
            if (minMaxValue[1][0] == 0 || minMaxValue[1][0] <= kData[j][2]) {
                minMaxValue[1][0] = kData[j][2];
                minMaxValue[1][1] = (int) (x + xDataOffset);
                minMaxValue[1][2] = pixelList[1];
            }
            if (isUpDay) {
                // A zero in column 1 ends the whole pass here, after the wick check: the remaining
                // rows and both callouts are skipped and the canvas is restored.
                if (kData[j][1] == 0) {
                    canvas.restore();
                    return;
                }
                // Body height in pixels, at least 1 so an up row with equal values still shows as
                // a line.
                int h4Kline = pixelList[0] - pixelList[3];
                if (h4Kline == 0) {
                    h4Kline = 1;
                }
                this.mPaint.setColor(col);
                float n = 1.0f;
                float m = 1.0f;
                // Bodies no wider than one dip are filled; wider up bodies are outlined and inset
                // by one pixel on each side.
                if (upKlineWidth <= this.mDip1) {
                    this.mPaint.setStyle(Paint.Style.FILL);
                    n = 0.0f;
                    m = 0.0f;
                } else {
                    if (upKlineWidth - 1.0f > 0.0f) {
                        m = 1.0f;
                    } else {
                        n = 0.0f;
                        m = 0.0f;
                    }
                    this.mPaint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawRect(x + m, pixelList[3], x + upKlineWidth - n, pixelList[3] + h4Kline, this.mPaint);
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setTypeface(Typeface.DEFAULT);
            } else {
                if (kData[j][1] == 0) {
                    canvas.restore();
                    return;
                }
                this.mPaint.setColor(col);
                this.mPaint.setStyle(Paint.Style.FILL);
                // Down bodies are filled from the column-1 y down to one pixel past the column-4
                // y.
                canvas.drawRect(x, pixelList[0], x + upKlineWidth, pixelList[3] + 1, this.mPaint);
            }
            // Rows flagged 1 in exRightsId get a triangle whose base sits just under the price
            // area. Its size is the default candle width plus 5 and det is half of that: default
            // 10 gives a 15 px triangle with a 7 px half-width, centred at x plus det. Ex-rights
            // mode 2 draws an upward triangle, mode 0 one rising to the right and any other mode
            // one rising to the left.
            if (exRightsId != null && j < exRightsId.length && exRightsId[j] == 1) {
                int lengthexrights = initDefaultKlineWidth + 5;
                int det = lengthexrights >> 1;
                int mDipDot6 = x + det;
                int y0 = 1 + h + t;
                this.mPath.reset();
                if (exRights == 2) {
                    this.mPaint.setColor(this.mExrightsNoneSignalColor);
                    this.mPaint.setStyle(Paint.Style.FILL);
                    this.mPath.moveTo(mDipDot6, y0 - lengthexrights);
                    this.mPath.lineTo(mDipDot6 - det, y0);
                    this.mPath.lineTo(mDipDot6 + det, y0);
                    this.mPath.lineTo(mDipDot6, y0 - lengthexrights);
                    canvas.drawPath(this.mPath, this.mPaint);
                } else if (exRights == 0) {
                    this.mPaint.setColor(this.mExrightsSignalColor);
                    this.mPaint.setStyle(Paint.Style.FILL);
                    this.mPath.moveTo(mDipDot6 - det, y0 - det);
                    this.mPath.lineTo(mDipDot6 + det, y0 - lengthexrights);
                    this.mPath.lineTo(mDipDot6 + det, y0);
                    this.mPath.lineTo(mDipDot6 - det, y0 - det);
                    canvas.drawPath(this.mPath, this.mPaint);
                } else {
                    this.mPaint.setColor(this.mExrightsSignalColor);
                    this.mPaint.setStyle(Paint.Style.FILL);
                    this.mPath.moveTo(mDipDot6 + det, y0 - det);
                    this.mPath.lineTo(mDipDot6 - det, y0 - lengthexrights);
                    this.mPath.lineTo(mDipDot6 - det, y0);
                    this.mPath.lineTo(mDipDot6 + det, y0 - det);
                    canvas.drawPath(this.mPath, this.mPaint);
                }
            }
            j++;
        }
        // Callouts use the normal text size and the min/max colour. Each gets a leader line temp
        // pixels long (15 dip), drawn to the right with left-aligned text when the text fits
        // before rDx, otherwise to the left with right-aligned text.
        this.mPaint.setStyle(Paint.Style.FILL);
        int temp = (int) getResources().getDimension(R.dimen.dip15);
        String text = Drawer.format(minMaxValue[0][0], this.mStockVo.getmDecimalLen());
        this.mPaint.setTextSize(this.mTextSize);
        this.mPaint.getTextBounds(text, 0, text.length(), this.mRect);
        int textWidth = this.mRect.width();
        this.mPaint.setColor(this.mMinMaxPriceColor);
        int fontHeight = this.mTextSize;
        if (textWidth + temp + minMaxValue[0][1] < rDx) {
            // The low callout's leader rises half a font height and its text is raised by one text
            // size, so the label sits above the lowest point.
            canvas.drawLine(minMaxValue[0][1], minMaxValue[0][2], minMaxValue[0][1] + temp, minMaxValue[0][2] - (fontHeight / 2), this.mPaint);
            this.mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, minMaxValue[0][1] + temp, (minMaxValue[0][2] - this.mTextSize) - this.mPaint.getFontMetrics().ascent, this.mPaint);
        } else {
            canvas.drawLine(minMaxValue[0][1], minMaxValue[0][2], minMaxValue[0][1] - temp, minMaxValue[0][2] - (fontHeight / 2), this.mPaint);
            this.mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, minMaxValue[0][1] - temp, (minMaxValue[0][2] - this.mTextSize) - this.mPaint.getFontMetrics().ascent, this.mPaint);
        }
        String text2 = Drawer.format(minMaxValue[1][0], this.mStockVo.getmDecimalLen());
        this.mPaint.getTextBounds(text2, 0, text2.length(), this.mRect);
        int text2Width = this.mRect.width();
        if (text2Width + temp + minMaxValue[1][1] < rDx) {
            // The high callout's leader drops half a font height and its text top starts one pixel
            // below the point, so the label hangs under the highest point.
            canvas.drawLine(minMaxValue[1][1], minMaxValue[1][2], minMaxValue[1][1] + temp, minMaxValue[1][2] + (fontHeight / 2), this.mPaint);
            this.mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text2, minMaxValue[1][1] + temp, (minMaxValue[1][2] + 1) - this.mPaint.getFontMetrics().ascent, this.mPaint);
        } else {
            canvas.drawLine(minMaxValue[1][1], minMaxValue[1][2], minMaxValue[1][1] - temp, minMaxValue[1][2] + (fontHeight / 2), this.mPaint);
            this.mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text2, minMaxValue[1][1] - temp, (minMaxValue[1][2] + 1) - this.mPaint.getFontMetrics().ascent, this.mPaint);
        }
        canvas.restore();
    }

    /**
     * Draws the flag bitmaps of the holder's flag entries on the visible candles. An entry belongs
     * to a row when its trimmed element 0 equals the row's column 0 as a decimal string; element 1
     * picks the marker (1 and 3 go below the candle at the column-3 y, 2 and 0 above it at the
     * column-2 y) and element 2 is "1" when selected. The first pass draws unselected markers, the
     * second selected ones.
     */
    private void paintBSTPoint(int l, int t, int r, int b, Canvas canvas) {
        canvas.save();
        int h = getHeight() - t;
        int h2 = h - b;
        int kLineSize = this.mHolder.getKLineSize();
        int kLineOffset = this.mStockVo.getKLineOffset();
        int[][] kData = this.mStockVo.getKData();
        int kLineDefaultWidth = this.mHolder.getKLineWidth();
        float width = kLineDefaultWidth - this.mDip1;
        if (width < this.mDip1) {
            width = this.mDip1;
        }
        canvas.clipRect(l, t, getWidth() - r, getHeight() - b);
        int i = kLineSize + kLineOffset;
        if (i > kData.length) {
            i = kData.length;
        }
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        this.mPaint.setAlpha(255);
        // unselected markers first, so a selected one is drawn on top
        for (int j = kLineOffset; j < i; j++) {
            int x = ((j - kLineOffset) * kLineDefaultWidth) + l;
            if (j > 0) {
                int open = kData[j][1];
                int close = kData[j][4];
            }
            int[] pixelList = new int[4];
            for (int k = 0; k < 4; k++) {
                long v = kData[j][k + 1] - this.mMinValue;
                long sum = this.mMaxValue - this.mMinValue;
                pixelList[k] = getTopDistance(v, sum, t, h2);
            }
            // The flag list is fetched again for every row and each entry is compared with that
            // row's column 0.
            ArrayList<String[]> wd = this.mHolder.getWtFlagData();
            if (wd != null && wd.size() > 0) {
                Iterator<String[]> it = wd.iterator();
                while (it.hasNext()) {
                    String[] wt = it.next();
                    if (wt[0].trim().equals("" + this.mStockVo.getKData()[j][0])) {
                        if (wt[1].equals("1")) {
                            float bc = pixelList[2];
                            if (wt[2].equals("0")) {
                                if (this.mBitmapUnselectedBuy == null) {
                                    BitmapDrawable bm = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_buy_unselected);
                                    this.mBitmapUnselectedBuy = bm.getBitmap();
                                    this.mBitmapUnselectedBuy = small(this.mBitmapUnselectedBuy, 0.4f, 0.4f);
                                }
                                // Markers below the candle are pulled up so the bitmap ends at the
                                // bottom inset instead of being clipped.
                                if (bc > (getHeight() - b) - this.mBitmapUnselectedBuy.getHeight()) {
                                    bc = (getHeight() - b) - this.mBitmapUnselectedBuy.getHeight();
                                }
                                canvas.drawBitmap(this.mBitmapUnselectedBuy, x + (width / 2.0f) + (-(this.mBitmapUnselectedBuy.getWidth() / 2)), bc, this.mPaint);
                            }
                        } else if (wt[1].equals("3")) {
                            float bc2 = pixelList[2];
                            if (wt[2].equals("0")) {
                                if (this.mBitmapUnselectedQ == null) {
                                    BitmapDrawable bm2 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_q_unselected);
                                    this.mBitmapUnselectedQ = bm2.getBitmap();
                                    this.mBitmapUnselectedQ = small(this.mBitmapUnselectedQ, 0.4f, 0.4f);
                                }
                                if (bc2 > (getHeight() - b) - this.mBitmapUnselectedQ.getHeight()) {
                                    bc2 = (getHeight() - b) - this.mBitmapUnselectedQ.getHeight();
                                }
                                canvas.drawBitmap(this.mBitmapUnselectedQ, x + (width / 2.0f) + (-(this.mBitmapUnselectedQ.getWidth() / 2)), bc2, this.mPaint);
                            }
                        } else if (wt[1].equals("2")) {
                            if (wt[2].equals("0")) {
                                if (this.mBitmapUnselectedSell == null) {
                                    BitmapDrawable bm3 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_sell_unselected);
                                    this.mBitmapUnselectedSell = bm3.getBitmap();
                                    this.mBitmapUnselectedSell = small(this.mBitmapUnselectedSell, 0.4f, 0.4f);
                                }
                                // Markers above the candle sit with their lower edge at the
                                // column-2 y, but never above the top of the price area.
                                float bc3 = pixelList[1] - this.mBitmapUnselectedSell.getHeight();
                                if (bc3 < t) {
                                    bc3 = t;
                                }
                                canvas.drawBitmap(this.mBitmapUnselectedSell, x + (width / 2.0f) + (-(this.mBitmapUnselectedSell.getWidth() / 2)), bc3, this.mPaint);
                            }
                        } else if (wt[1].equals("0") && wt[2].equals("0")) {
                            if (this.mBitmapUnselectedT == null) {
                                BitmapDrawable bm4 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_t_unselected);
                                this.mBitmapUnselectedT = bm4.getBitmap();
                                this.mBitmapUnselectedT = small(this.mBitmapUnselectedT, 0.4f, 0.4f);
                            }
                            float bc4 = pixelList[1] - this.mBitmapUnselectedT.getHeight();
                            if (bc4 < t) {
                                bc4 = t;
                            }
                            canvas.drawBitmap(this.mBitmapUnselectedT, x + (width / 2.0f) + (-(this.mBitmapUnselectedT.getWidth() / 2)), bc4, this.mPaint);
                        }
                    }
                }
            }
        }
        // Second pass for selected markers. It returns after the first one it draws, so at most
        // one selected marker appears.
        for (int j2 = kLineOffset; j2 < i; j2++) {
            int x2 = ((j2 - kLineOffset) * kLineDefaultWidth) + l;
            if (j2 > 0) {
                int open2 = kData[j2][1];
                int close2 = kData[j2][4];
            }
            int[] pixelList2 = new int[4];
            for (int k2 = 0; k2 < 4; k2++) {
                long v2 = kData[j2][k2 + 1] - this.mMinValue;
                long sum2 = this.mMaxValue - this.mMinValue;
                pixelList2[k2] = getTopDistance(v2, sum2, t, h2);
            }
            ArrayList<String[]> wd2 = this.mHolder.getWtFlagData();
            if (wd2 != null && wd2.size() > 0) {
                Iterator<String[]> it2 = wd2.iterator();
                while (it2.hasNext()) {
                    String[] wt2 = it2.next();
                    if (wt2[0].trim().equals("" + this.mStockVo.getKData()[j2][0])) {
                        if (wt2[1].equals("1")) {
                            float bc5 = pixelList2[2];
                            // An unselected entry of this type draws nothing in this pass.
                            if (wt2[2].equals("1")) {
                                if (this.mBitmapSelectedBuy == null) {
                                    BitmapDrawable bm5 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_buy_selected);
                                    this.mBitmapSelectedBuy = bm5.getBitmap();
                                    this.mBitmapSelectedBuy = small(this.mBitmapSelectedBuy, 0.5f, 0.5f);
                                }
                                if (bc5 > (getHeight() - b) - this.mBitmapSelectedBuy.getHeight()) {
                                    bc5 = (getHeight() - b) - this.mBitmapSelectedBuy.getHeight();
                                }
                                canvas.drawBitmap(this.mBitmapSelectedBuy, x2 + (width / 2.0f) + (-(this.mBitmapSelectedBuy.getWidth() / 2)), bc5, this.mPaint);
                                canvas.restore();
                                return;
                            }
                        } else if (wt2[1].equals("3")) {
                            float bc6 = pixelList2[2];
                            if (wt2[2].equals("1")) {
                                if (this.mBitmapSelectedQ == null) {
                                    BitmapDrawable bm6 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_q_selected);
                                    this.mBitmapSelectedQ = bm6.getBitmap();
                                    this.mBitmapSelectedQ = small(this.mBitmapSelectedQ, 0.5f, 0.5f);
                                }
                                if (bc6 > (getHeight() - b) - this.mBitmapSelectedQ.getHeight()) {
                                    bc6 = (getHeight() - b) - this.mBitmapSelectedQ.getHeight();
                                }
                                canvas.drawBitmap(this.mBitmapSelectedQ, x2 + (width / 2.0f) + (-(this.mBitmapSelectedQ.getWidth() / 2)), bc6, this.mPaint);
                                canvas.restore();
                                return;
                            }
                        } else if (wt2[1].equals("2")) {
                            if (wt2[2].equals("1")) {
                                if (this.mBitmapSelectedSell == null) {
                                    BitmapDrawable bm7 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_sell_selected);
                                    this.mBitmapSelectedSell = bm7.getBitmap();
                                    this.mBitmapSelectedSell = small(this.mBitmapSelectedSell, 0.5f, 0.5f);
                                }
                                float bc7 = pixelList2[1] - this.mBitmapSelectedSell.getHeight();
                                if (bc7 < t) {
                                    bc7 = t;
                                }
                                canvas.drawBitmap(this.mBitmapSelectedSell, x2 + (width / 2.0f) + (-(this.mBitmapSelectedSell.getWidth() / 2)), bc7, this.mPaint);
                                canvas.restore();
                                return;
                            }
                        } else if (wt2[1].equals("0") && wt2[2].equals("1")) {
                            if (this.mBitmapSelectedT == null) {
                                BitmapDrawable bm8 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_t_selected);
                                this.mBitmapSelectedT = bm8.getBitmap();
                                this.mBitmapSelectedT = small(this.mBitmapSelectedT, 0.5f, 0.5f);
                            }
                            float bc8 = pixelList2[1] - this.mBitmapSelectedT.getHeight();
                            if (bc8 < t) {
                                bc8 = t;
                            }
                            canvas.drawBitmap(this.mBitmapSelectedT, x2 + (width / 2.0f) + (-(this.mBitmapSelectedT.getWidth() / 2)), bc8, this.mPaint);
                            canvas.restore();
                            return;
                        }
                    }
                }
            }
        }
        canvas.restore();
    }

    /**
     * Hit-tests a tap against the flag markers and toggles the one hit. The insets match onDraw,
     * so t and h2 give the same y mapping as the drawn candles. Rows are scanned from the right
     * end of the window to the left; for each matching entry the marker's vertical span is rebuilt
     * as in paintBSTPoint, with the bitmap height multiplied by the screen scale. The first hit
     * handles the tap and ends the method; a tap that hits nothing changes nothing.
     */
    private void judgetOnClickBST(float x, float y) {
        // Before the first draw mStockVo is still null, so a tap then does nothing.
        if (this.mStockVo == null || this.mStockVo.getKData() == null) {
            return;
        }
        int h = getHeight() - getPaddingTop() - this.mAvgHeight;
        int h2 = h - getPaddingBottom() - this.mBottomInnerPadding;
        int t = getPaddingTop() + this.mAvgHeight;
        int l = getPaddingLeft();
        getPaddingRight();
        int b = getPaddingBottom() + this.mBottomInnerPadding;
        int kLineSize = this.mHolder.getKLineSize();
        int kLineOffset = this.mStockVo.getKLineOffset();
        int[][] kData = this.mStockVo.getKData();
        int kLineDefaultWidth = this.mHolder.getKLineWidth();
        float width = kLineDefaultWidth - this.mDip1;
        if (width < this.mDip1) {
            width = this.mDip1;
        }
        int i = kLineSize + kLineOffset;
        if (i > kData.length) {
            i = kData.length;
        }
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        for (int j = i - 1; j >= kLineOffset; j--) {
            int x2 = ((j - kLineOffset) * kLineDefaultWidth) + l;
            int[] pixelList = new int[4];
            for (int k = 0; k < 4; k++) {
                long v = kData[j][k + 1] - this.mMinValue;
                long sum = this.mMaxValue - this.mMinValue;
                pixelList[k] = getTopDistance(v, sum, t, h2);
            }
            // A tap within 10 px of a body on either side selects the row. Example: slot x 100 and
            // body width 9 accept taps with x above 90 up to 119.
            if (x > x2 - 10 && x <= x2 + width + 10.0f) {
                ArrayList<String[]> wd = this.mHolder.getWtFlagData();
                if (wd != null && wd.size() > 0) {
                    int wdsize = wd.size();
                    for (int i2 = 0; i2 < wdsize; i2++) {
                        String[] wt = wd.get(i2);
                        if (wt[0].trim().equals("" + this.mStockVo.getKData()[j][0])) {
                            // An entry whose element 1 is not 0 to 3 keeps a span of 0 to 0, which
                            // only a tap within 10 px of the view's top can hit.
                            float spyd = 0.0f;
                            float epyd = 0.0f;
                            if (wt[1].equals("1")) {
                                float spyd2 = pixelList[2];
                                if (wt[2].equals("0")) {
                                    if (this.mBitmapUnselectedBuy == null) {
                                        BitmapDrawable bm = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_buy_unselected);
                                        this.mBitmapUnselectedBuy = bm.getBitmap();
                                        this.mBitmapUnselectedBuy = small(this.mBitmapUnselectedBuy, 0.4f, 0.4f);
                                    }
                                    // Below-candle markers are clamped to end at the bottom inset,
                                    // as when drawn; unselected and selected bitmaps differ in
                                    // size, so the span depends on the entry's current state.
                                    if (spyd2 > getHeight() - b - (this.mBitmapUnselectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale())) {
                                        spyd = getHeight() - b - (this.mBitmapUnselectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale());
                                        epyd = spyd + (this.mBitmapUnselectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    } else {
                                        spyd = spyd2;
                                        epyd = spyd2 + (this.mBitmapUnselectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    }
                                } else {
                                    if (this.mBitmapSelectedBuy == null) {
                                        BitmapDrawable bm2 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_buy_selected);
                                        this.mBitmapSelectedBuy = bm2.getBitmap();
                                        this.mBitmapSelectedBuy = small(this.mBitmapSelectedBuy, 0.5f, 0.5f);
                                    }
                                    if (spyd2 > getHeight() - b - (this.mBitmapSelectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale())) {
                                        spyd = getHeight() - b - (this.mBitmapSelectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale());
                                        epyd = spyd + (this.mBitmapSelectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    } else {
                                        spyd = spyd2;
                                        epyd = spyd2 + (this.mBitmapSelectedBuy.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    }
                                }
                            } else if (wt[1].equals("3")) {
                                float spyd3 = pixelList[2];
                                if (wt[2].equals("0")) {
                                    if (this.mBitmapUnselectedQ == null) {
                                        BitmapDrawable bm3 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_q_unselected);
                                        this.mBitmapUnselectedQ = bm3.getBitmap();
                                        this.mBitmapUnselectedQ = small(this.mBitmapUnselectedQ, 0.4f, 0.4f);
                                    }
                                    if (spyd3 > getHeight() - b - (this.mBitmapUnselectedQ.getHeight() * AppSettings2.getScreenInfo().getScale())) {
                                        spyd = getHeight() - b - (this.mBitmapUnselectedQ.getHeight() * AppSettings2.getScreenInfo().getScale());
                                        epyd = spyd + (this.mBitmapUnselectedQ.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    } else {
                                        spyd = spyd3;
                                        epyd = spyd3 + (this.mBitmapUnselectedQ.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    }
                                } else {
                                    if (this.mBitmapSelectedQ == null) {
                                        BitmapDrawable bm4 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_q_selected);
                                        this.mBitmapSelectedQ = bm4.getBitmap();
                                        this.mBitmapSelectedQ = small(this.mBitmapSelectedQ, 0.5f, 0.5f);
                                    }
                                    if (spyd3 > getHeight() - b - (this.mBitmapSelectedQ.getHeight() * AppSettings2.getScreenInfo().getScale())) {
                                        spyd = getHeight() - b - (this.mBitmapSelectedQ.getHeight() * AppSettings2.getScreenInfo().getScale());
                                        epyd = spyd + (this.mBitmapSelectedQ.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    } else {
                                        spyd = spyd3;
                                        epyd = spyd3 + (this.mBitmapSelectedQ.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    }
                                }
                            } else if (wt[1].equals("2")) {
                                if (wt[2].equals("0")) {
                                    if (this.mBitmapUnselectedSell == null) {
                                        BitmapDrawable bm5 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_sell_unselected);
                                        this.mBitmapUnselectedSell = bm5.getBitmap();
                                        this.mBitmapUnselectedSell = small(this.mBitmapUnselectedSell, 0.4f, 0.4f);
                                    }
                                    // Above-candle markers end at the column-2 y and are clamped
                                    // to the top of the price area.
                                    spyd = pixelList[1] - (this.mBitmapUnselectedSell.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    if (spyd < t) {
                                        spyd = t;
                                    }
                                    epyd = spyd + (this.mBitmapUnselectedSell.getHeight() * AppSettings2.getScreenInfo().getScale());
                                } else {
                                    if (this.mBitmapSelectedSell == null) {
                                        BitmapDrawable bm6 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_sell_selected);
                                        this.mBitmapSelectedSell = bm6.getBitmap();
                                        this.mBitmapSelectedSell = small(this.mBitmapSelectedSell, 0.5f, 0.5f);
                                    }
                                    spyd = pixelList[1] - (this.mBitmapSelectedSell.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    if (spyd < t) {
                                        spyd = t;
                                    }
                                    epyd = spyd + (this.mBitmapSelectedSell.getHeight() * AppSettings2.getScreenInfo().getScale());
                                }
                            } else if (wt[1].equals("0")) {
                                if (wt[2].equals("0")) {
                                    if (this.mBitmapUnselectedT == null) {
                                        BitmapDrawable bm7 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_t_unselected);
                                        this.mBitmapUnselectedT = bm7.getBitmap();
                                        this.mBitmapUnselectedT = small(this.mBitmapUnselectedT, 0.4f, 0.4f);
                                    }
                                    spyd = pixelList[1] - (this.mBitmapUnselectedT.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    if (spyd < t) {
                                        spyd = t;
                                    }
                                    epyd = spyd + (this.mBitmapUnselectedT.getHeight() * AppSettings2.getScreenInfo().getScale());
                                } else {
                                    if (this.mBitmapSelectedT == null) {
                                        BitmapDrawable bm8 = (BitmapDrawable) getResources().getDrawable(R.drawable.captial_analysis_kline_t_selected);
                                        this.mBitmapSelectedT = bm8.getBitmap();
                                        this.mBitmapSelectedT = small(this.mBitmapSelectedT, 0.5f, 0.5f);
                                    }
                                    spyd = pixelList[1] - (this.mBitmapSelectedT.getHeight() * AppSettings2.getScreenInfo().getScale());
                                    if (spyd < t) {
                                        spyd = t;
                                    }
                                    epyd = spyd + (this.mBitmapSelectedT.getHeight() * AppSettings2.getScreenInfo().getScale());
                                }
                            }
                            // The marker span is widened by 10 px at both ends.
                            if (y <= epyd + 10.0f && y >= spyd - 10.0f) {
                                // toggle the tapped marker; selecting it clears every other selection
                                if (wt[2].equals("0")) {
                                    wt[2] = "1";
                                    for (int m = 0; m < wd.size(); m++) {
                                        if (m != i2) {
                                            wd.get(m)[2] = "0";
                                        }
                                    }
                                } else {
                                    wt[2] = "0";
                                }
                                // Without a listener the toggle is only redrawn.
                                if (this.mKlineBTSChangedListener == null) {
                                    invalidate();
                                    return;
                                }
                                // Reports the first entry still marked selected; when the tap
                                // deselected the only one, time and type stay null.
                                Iterator<String[]> it = wd.iterator();
                                String time = null;
                                String type = null;
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    String[] bts = it.next();
                                    if (bts[2].equals("1")) {
                                        time = bts[0];
                                        type = bts[1];
                                        break;
                                    }
                                }
                                // The listener runs before the redraw is requested.
                                this.mKlineBTSChangedListener.onKlineBTSChangedListener(time, type);
                                invalidate();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    // Maps value p within range m to a y coordinate in the area of height h starting at t.
    private int getTopDistance(long p, long m, int t, int h) {
        // Inverts the axis: p equal to 0 maps to the bottom row t + h - 1 and p equal to m maps to
        // t. Example: t 20, h 101, m 400 and p 100 give 100 - 25 + 20 = 95. The product is taken
        // in long, so large prices times a tall view do not overflow int; m must not be zero,
        // which resetMaxMinValue ensures by keeping the range at least 4.
        long range = h - 1;
        return ((int) (range - ((p * range) / m))) + t;
    }

    /**
     * Changes the band above the price area; the next draw, grid and tap test use the new height.
     */
    public void setAverageViewHeight(int height) {
        this.mAvgHeight = height;
    }

    /**
     * Width of the right-hand label column, used by the background dots and the onDraw clip.
     */
    public void setRightDistance(int rightDistance) {
        this.mRightDistance = rightDistance;
    }

    /**
     * Recomputes the price bounds over the visible window from the holder's model and requests a
     * redraw; it must run after the window or data changes and before drawing, since
     * getTopDistance scales everything from these bounds. Without a model, or without kData, it
     * returns after only resetting the sentinels.
     */
    public void resetMaxMinValue() {
        this.mMaxValue = -2147483648L;
        this.mMinValue = 2147483647L;
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            int mKlineSize = this.mHolder.getKLineSize();
            int mOffset = this.mStockVo.getKLineOffset();
            int[][] kData = this.mStockVo.getKData();
            if (kData == null) {
                return;
            }
            this.mHolder.getIndexModel();
            int i = mKlineSize + mOffset;
            if (i > kData.length) {
                i = kData.length;
            }
            for (int j = mOffset; j < i; j++) {
                if (kData[j][2] > this.mMaxValue) {
                    this.mMaxValue = kData[j][2];
                }
                if (kData[j][3] < this.mMinValue) {
                    this.mMinValue = kData[j][3];
                }
                // A row with zero in column 2 gets column 4 copied into it, inside the shared data
                // array, after that row has been compared for the maximum.
                if (kData[j][2] == 0) {
                    kData[j][2] = kData[j][4];
                }
            }
            // Keeps the range at least 4, so the division in getTopDistance and the quarter steps
            // of the labels stay non-zero. Example: max 1002 and min 1000 become min 998; with an
            // empty window max stays at the low sentinel and min lands 4 below it.
            if (this.mMaxValue - this.mMinValue < 4) {
                this.mMinValue = this.mMaxValue - 4;
            }
            invalidate();
        }
    }

    /**
     * Bounds in kData units; before the first reset they hold the inverted sentinels.
     */
    public long getMaxValue() {
        return this.mMaxValue;
    }

    public long getMinValue() {
        return this.mMinValue;
    }

    /**
     * Must be called before the view is drawn or touched, since those paths read the holder
     * without a null check.
     */
    public void setHolder(KlineView holder) {
        this.mHolder = holder;
    }

    /**
     * Ignores the scheme argument and sets one fixed set of colours; the two signal bitmaps are
     * decoded again on every call.
     */
    private void readLookFaceColor(ColorScheme scheme) {
        if (this.mDSignalColor == null) {
            this.mDSignalColor = new int[2];
        }
        this.mBSColorB = -30720;
        this.mBSColorS = -13070532;
        this.mMinMaxPriceColor = -30720;
        this.mExrightsSignalColor = -6642515;
        this.mExrightsNoneSignalColor = -6642515;
        this.mDSignalColor[0] = -3129345;
        this.mDSignalColor[1] = -12686651;
        this.mDSignalDColor = -65536;
        this.mDsignalDBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kline_dsignal_d_white);
        this.mDsignalSBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kline_dsignal_s_white);
    }

    /**
     * Applies the WHITE scheme whatever is passed, rebuilds the base background at the current
     * size and schedules a redraw; postInvalidate may be called off the UI thread.
     */
    public void changeLookFace(ColorScheme mCurrLookFace) {
        readLookFaceColor(ColorScheme.WHITE);
        makeBackground(getWidth(), getHeight());
        postInvalidate();
    }

    /**
     * Returns a new bitmap scaled by sx and sy with filtering; for example a 100 by 50 image at
     * 0.4 becomes 40 by 20. The source bitmap is not recycled here.
     */
    private Bitmap small(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap;
    }
}
