/*
 * Draws a framed bar chart of signed per-row volumes, taken from the aligned rows of the data
 * model supplied by a MinChartContainer holder. Positive volumes rise as buy-colored bars and
 * negative ones fall as sell-colored bars, both measured from a zero line. resetMaxAndMin must run
 * first: it scans the displayed rows, stores the scaled buy and sell extremes and the first
 * displayed index. onDraw then lays out the frame, the bars and the labels. A move holder supplies
 * the point count that sets bar width, and setScreenIndex places a vertical cursor line.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3321Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.MoveView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GGTUtil;
import com.android.dazhihui.util.StockMinDealUtil;
import com.android.dazhihui.util.Drawer;

public class GGTVolView extends View implements MoveView.ScreenIndexSetter {
    public static final String TAG = "GGTVolView";
    private int borderLineColor;
    private int borderLineColorBlack;
    private int borderLineColorWhite;
    private int buyColor;
    private final boolean drawBorder;
    private final boolean drawTime;
    private int endX;
    private int endY;
    /**
     * Source of the data model; it must be set before onDraw or resetMaxAndMin run, since both
     * dereference it without a null check.
     */
    private MinChartContainer holder;
    private int lineStroke;
    private int mDefaultKLineWidth;
    private float mDip1;
    private float mDip1Dot2;
    private float mDip1Dot4;
    private float mDip1Dot6;
    private float mDip6;
    private float mDipDot6;
    private Paint mPaint;
    private int mTextColor;
    private int mTextSize;
    /**
     * Largest positive volume in the displayed rows times 1.1, or 0 when there is none; it maps to
     * the top edge of the frame.
     */
    private long maxBuyVol;
    /**
     * Most negative volume in the displayed rows times 1.1, kept negative or 0; it maps to the
     * bottom edge of the frame.
     */
    private long maxSellVol;
    private MoveView.MoveHolder moveHodler;
    private int moveLineColor;
    /**
     * Index of the first displayed row, copied from getDisplayFirst by resetMaxAndMin; bar
     * positions and getItem count from it.
     */
    private int offset;
    /**
     * Cursor index relative to offset; the default of -1 draws no cursor, because every drawn row
     * index is at least offset.
     */
    private int position;
    private int sellColor;
    private int startX;
    private int startY;
    private int textColorBlack;
    private int textColorWhite;
    /**
     * Height kept free under the frame for the time labels.
     */
    private int textHeight;

    public GGTVolView(Context context) {
        super(context);
        this.drawBorder = true;
        this.drawTime = true;
        this.position = -1;
        this.offset = 0;
        // Each constructor sets the same defaults; init then replaces this 56 with a value taken
        // from the font metrics.
        this.textHeight = 56;
        init();
    }

    public GGTVolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.drawBorder = true;
        this.drawTime = true;
        this.position = -1;
        this.offset = 0;
        this.textHeight = 56;
        init();
    }

    public GGTVolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.drawBorder = true;
        this.drawTime = true;
        this.position = -1;
        this.offset = 0;
        this.textHeight = 56;
        init();
    }

    private void init() {
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(LAYER_TYPE_SOFTWARE, this.mPaint);
        this.borderLineColorWhite = getResources().getColor(R.color.minute_bg_line_color_white);
        this.borderLineColorBlack = getResources().getColor(R.color.minute_bg_line_color_black);
        this.lineStroke = getResources().getDimensionPixelOffset(R.dimen.dipHalf);
        this.textColorWhite = getResources().getColor(R.color.gray777);
        this.textColorBlack = getResources().getColor(R.color.gray99);
        this.mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
        this.mPaint.setTextSize((float) this.mTextSize);
        FontMetrics fm = this.mPaint.getFontMetrics();
        // Font height plus 10 px padding, e.g. an ascent of -26 and a descent of 7 give 33 + 10 =
        // 43.
        this.textHeight = ((int) (fm.descent - fm.ascent)) + 10;
        this.mDefaultKLineWidth = getResources().getDimensionPixelSize(R.dimen.dip5);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so each of these values is a dp size converted to
        // pixels.
        this.mDip6 = TypedValue.applyDimension(1, 6.0f, dm);
        this.mDipDot6 = TypedValue.applyDimension(1, 1.0f, dm);
        this.mDip1 = TypedValue.applyDimension(1, 1.0f, dm);
        this.mDip1Dot2 = TypedValue.applyDimension(1, 1.2f, dm);
        this.mDip1Dot4 = TypedValue.applyDimension(1, 1.4f, dm);
        this.mDip1Dot6 = TypedValue.applyDimension(1, 1.6f, dm);
        // The holder is still null at this point, so initColor only picks colors here and does not
        // invalidate.
        initColor(AppSettings2.getScreenInfo().getColorScheme());
    }

    public void setHolder(MinChartContainer h) {
        this.holder = h;
        postInvalidate();
    }

    public void setMoveHolder(MoveView.MoveHolder moveHodler) {
        this.moveHodler = moveHodler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame bounds must be computed first, because the other three steps read startX,
        // startY, endX and endY.
        setPaintArea();
        paintBackground(canvas);
        paintVol(this.startX, this.startY, getWidth() - this.endX, getHeight() - this.endY, canvas);
        paintText(canvas);
    }

    private void paintText(Canvas canvas) {
        StockVo stock = this.holder.getDataModel();
        if (stock != null) {
            this.mPaint.setStyle(Style.FILL);
            this.mPaint.setColor(this.mTextColor);
            this.mPaint.setTextSize((float) this.mTextSize);
            this.mPaint.setTextAlign(Align.LEFT);
            // Ascent is negative, so subtracting it moves the baseline down and puts the top
            // label's glyphs just inside the frame.
            float offsetY = this.mPaint.ascent();
            if (this.maxBuyVol != 0) {
                canvas.drawText(StockMinDealUtil.formatDealVol(stock, Drawer.formatVolumn(this.maxBuyVol)), (float) this.startX, ((float) this.startY) - offsetY, this.mPaint);
            }
            if (this.maxSellVol != 0) {
                // maxSellVol is negative, so it is negated for formatting and the minus sign is
                // added by hand; the baseline sits one descent above the frame's bottom line.
                canvas.drawText("-" + StockMinDealUtil.formatDealVol(stock, Drawer.formatVolumn(-this.maxSellVol)), (float) this.startX, ((float) this.endY) - this.mPaint.descent(), this.mPaint);
            }
            Stock3321Vo stock3321Model = stock.getStock3321Vo();
            long[][] data = stock3321Model.getAlignData();
            int fistIndex = stock3321Model.getDisplayFirst();
            int lastIndex = stock3321Model.getDisplayLast();
            // Time labels go in the strip under the frame: the first displayed row's time on the
            // left, the last one's right-aligned at endX.
            if (data != null && data.length != 0 && fistIndex >= 0 && lastIndex >= 0) {
                long time;
                try {
                    time = data[fistIndex][0];
                    // A time of 0 in the aligned row falls back to the same row of getAlignKdata.
                    if (time == 0) {
                        time = stock3321Model.getAlignKdata()[fistIndex][0];
                    }
                    canvas.drawText(GGTUtil.getTime(time), (float) this.startX, ((float) this.endY) - offsetY, this.mPaint);
                    // The right alignment stays on the paint until the next call resets it to
                    // LEFT.
                    this.mPaint.setTextAlign(Align.RIGHT);
                    time = data[lastIndex][0];
                    if (time == 0) {
                        time = stock3321Model.getAlignKdata()[lastIndex][0];
                    }
                    canvas.drawText(GGTUtil.getTime(time), (float) this.endX, ((float) this.endY) - offsetY, this.mPaint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setPaintArea() {
        this.startX = 0;
        this.startY = 1;
        this.endX = getWidth();
        // The frame starts 1 px down from the top and ends 1 px above the time-label strip.
        this.endY = (getHeight() - this.textHeight) - 1;
    }

    private void paintBackground(Canvas canvas) {
        this.mPaint.setColor(this.borderLineColor);
        this.mPaint.setStrokeWidth((float) this.lineStroke);
        this.mPaint.setStyle(Style.STROKE);
        canvas.drawLine((float) this.startX, (float) this.startY, (float) this.endX, (float) this.startY, this.mPaint);
        canvas.drawLine((float) this.startX, (float) this.endY, (float) this.endX, (float) this.endY, this.mPaint);
        canvas.drawLine((float) this.startX, (float) this.startY, (float) this.startX, (float) this.endY, this.mPaint);
        canvas.drawLine((float) this.endX, (float) this.startY, (float) this.endX, (float) this.endY, this.mPaint);
    }

    public void initColor(ColorScheme scheme) {
        // The color ints are packed ARGB values, one set per scheme.
        if (scheme == ColorScheme.WHITE) {
            this.mTextColor = this.textColorWhite;
            this.borderLineColor = this.borderLineColorWhite;
            this.buyColor = -1099463;
            this.sellColor = -16668101;
            this.moveLineColor = -13408564;
        } else {
            this.mTextColor = this.textColorBlack;
            this.borderLineColor = this.borderLineColorBlack;
            this.buyColor = -5238493;
            this.sellColor = -12947691;
            this.moveLineColor = -1776412;
        }
        // Redraws only when this view's container is the fragment's current container; if any link
        // in the chain is null, the new colors show on the next draw.
        if (this.holder != null) {
            StockChartContainer chartContaine = this.holder.getHolder();
            if (chartContaine != null) {
                StockChartFragment chartFragment = chartContaine.getHolder();
                if (chartFragment != null && chartContaine == chartFragment.getCurrentContainer()) {
                    invalidate();
                }
            }
        }
    }

    private void paintVol(int x, int y, int x2, int y2, Canvas canvas) {
        // At least one extreme must be nonzero. Because maxBuyVol is at least 0 and maxSellVol at
        // most 0, their difference, which getTopDistance divides by, is then positive.
        if ((this.maxSellVol != 0 || this.maxBuyVol != 0) && this.moveHodler != null) {
            StockVo stock = this.holder.getDataModel();
            if (stock != null) {
                long[][] data = stock.getStock3321Vo().getAlignData();
                if (data != null && data.length != 0) {
                    // With y2 = getHeight() - endY this reduces to endY - startY, the frame
                    // height.
                    int _height = (getHeight() - y) - y2;
                    float _klineWidth = getKlineWidth();
                    Functions.Log(TAG, "GGTVolView klineWidth:" + _klineWidth);
                    // Bars leave a 1 dp gap but are never narrower than 1 dp; e.g. a 2.5 px slot
                    // at 3 px per dp gives a 3 px bar.
                    float _width = _klineWidth - this.mDip1;
                    if (_width < this.mDip1) {
                        _width = this.mDip1;
                    }
                    float _halfwidth = _width / 2.0f;
                    int _minwidth = this.mDefaultKLineWidth;
                    canvas.save();
                    canvas.clipRect(x, y, getWidth() - x2, getHeight() - y2);
                    int startIndex = this.offset;
                    int endIndex = data.length - 1;
                    int textSize = (int) this.mDip6;
                    // The text size is tiered by how the slot width compares with the default
                    // K-line width of 5 dp.
                    if (_klineWidth <= ((float) (_minwidth - 3))) {
                        this.mPaint.setTextSize((float) textSize);
                    } else if (_klineWidth == ((float) _minwidth)) {
                        this.mPaint.setTextSize((float) (textSize + 4));
                    } else if (_klineWidth <= ((float) (_minwidth + 4))) {
                        this.mPaint.setTextSize((float) (textSize + 8));
                    } else if (_klineWidth <= ((float) (_minwidth + 12))) {
                        this.mPaint.setTextSize((float) (textSize + 14));
                    } else {
                        this.mPaint.setTextSize((float) (textSize + 16));
                    }
                    float _widthLine = 1.0f;
                    // The cursor stroke widens in steps as slots grow wider than the default
                    // K-line width.
                    if (_klineWidth <= ((float) (_minwidth - 3))) {
                        _widthLine = this.mDipDot6;
                    } else if (_klineWidth <= ((float) (_minwidth + 4))) {
                        _widthLine = this.mDip1;
                    } else if (_klineWidth <= ((float) (_minwidth + 8))) {
                        _widthLine = this.mDip1Dot2;
                    } else if (_klineWidth <= ((float) (_minwidth + 10))) {
                        _widthLine = this.mDip1Dot4;
                    } else {
                        _widthLine = this.mDip1Dot6;
                    }
                    // Y of the zero line, where every bar starts; e.g. maxBuy 100, maxSell -50,
                    // height 101 and top 1 give 1 + 100 - 5000/150 = 68.
                    int temp = getTopDistance(-this.maxSellVol, this.maxBuyVol - this.maxSellVol, y, _height);
                    this.mPaint.setStyle(Style.FILL);
                    int i = startIndex;
                    StringBuilder sb = null;
                    int count = 0;
                    while (true) {
                        int i2 = i;
                        if (i2 <= endIndex) {
                            // Row times are logged in groups of five per line.
                            if (count % 5 == 0) {
                                sb = new StringBuilder();
                                sb.append("paintKline code:" + stock.getCode());
                                sb.append(" ");
                            }
                            sb.append(data[i2][0]).append(" ");
                            if (count % 5 == 4) {
                                Functions.Log(TAG, sb.toString());
                                sb = null;
                            }
                            count++;
                            long vol = data[i2][2];
                            // Slots are counted from offset, so row offset starts at the frame's
                            // left edge.
                            float _tempX = ((float) x) + (((float) (i2 - startIndex)) * _klineWidth);
                            if (vol != 0) {
                                int color;
                                if (vol > 0) {
                                    color = this.buyColor;
                                } else {
                                    color = this.sellColor;
                                }
                                this.mPaint.setColor(color);
                                // The rectangle spans from the bar's value down or up to the zero
                                // line; drawRect takes whichever edge is lower as the bottom.
                                canvas.drawRect(_tempX, (float) getTopDistance(data[i2][2] - this.maxSellVol, this.maxBuyVol - this.maxSellVol, y, _height), _tempX + _width, (float) temp, this.mPaint);
                            }
                            // The cursor is centered in its slot and spans the whole frame height.
                            if (this.position + startIndex == i2) {
                                this.mPaint.setStrokeWidth(_widthLine);
                                this.mPaint.setColor(this.moveLineColor);
                                canvas.drawLine(_tempX + _halfwidth, (float) this.startY, _tempX + _halfwidth, (float) this.endY, this.mPaint);
                            }
                            i = i2 + 1;
                        } else {
                            canvas.restore();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps cur linearly from 0..max onto top + (height - 1) .. top, with integer division; e.g.
     * cur = max gives top and cur = 0 gives top + height - 1.
     */
    private int getTopDistance(long cur, long max, int top, int height) {
        long item = (long) (height - 1);
        return (int) ((item - ((item * cur) / max))) + top;
    }

    /**
     * Recomputes the extremes and offset from the current display range, then requests a redraw;
     * with no data both extremes stay 0 and paintVol draws no bars.
     */
    public void resetMaxAndMin() {
        this.maxBuyVol = 0;
        this.maxSellVol = 0;
        StockVo stock = this.holder.getDataModel();
        if (stock != null) {
            Stock3321Vo stock3321Model = stock.getStock3321Vo();
            long[][] data = stock3321Model.getAlignData();
            if (data != null && data.length != 0) {
                this.offset = stock3321Model.getDisplayFirst();
                int endX = stock3321Model.getDisplayLast();
                // Both bounds are inclusive; if getDisplayFirst exceeds getDisplayLast, the loop
                // does not run.
                for (int i = this.offset; i <= endX; i++) {
                    long vol = data[i][2];
                    if (vol > 0) {
                        if (this.maxBuyVol < vol) {
                            this.maxBuyVol = vol;
                        }
                    } else if (vol < 0 && this.maxSellVol > vol) {
                        this.maxSellVol = vol;
                    }
                }
                // The 10% headroom keeps the tallest bars off the frame; casting truncates toward
                // zero, e.g. 200 becomes 220 and -85 becomes -93.
                this.maxBuyVol = (long) (((double) this.maxBuyVol) * 1.1d);
                this.maxSellVol = (long) (((double) this.maxSellVol) * 1.1d);
                postInvalidate();
            }
        }
    }

    private float getKlineWidth() {
        // Frame width divided by the move holder's total point count, e.g. 600 px over 240 points
        // gives 2.5 px per slot.
        return (1.0f * ((float) (this.endX - this.startX))) / ((float) this.moveHodler.getTotalPoint());
    }

    @Override
    public void setScreenIndex(int index) {
        // The index is relative to offset, matching how paintVol and getItem count rows.
        this.position = index;
        postInvalidate();
    }

    /**
     * Returns the aligned row at offset + position, or null when there is no model, no data, or
     * the index falls outside the array.
     */
    @Nullable
    public long[] getItem(int position) {
        StockVo stock = this.holder.getDataModel();
        if (stock == null) {
            return null;
        }
        long[][] data = stock.getStock3321Vo().getAlignData();
        if (data == null || this.offset + position < 0 || this.offset + position >= data.length) {
            return null;
        }
        return data[this.offset + position];
    }
}
