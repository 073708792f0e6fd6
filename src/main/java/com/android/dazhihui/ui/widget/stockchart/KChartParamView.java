/*
 * Draws one technical indicator from a stock's K-line data and reports its values at the cursor.
 * onDraw reads the candles from the holder's StockVo, and compute turns them into a Series of
 * double arrays over every candle. draw then scales the visible slice, starting at the K-line
 * offset, to the view height. updateDetails receives the names and the values at the cursor candle
 * or, with no cursor, at the last visible candle. setKParam, setMode and changeLookFace change the
 * indicator and colours, and each of them posts a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;

import java.util.Locale;

/**
 * 副图指标: the technical indicator drawn under the K-line (VOL, MACD, KDJ, RSI, BIAS, CCI, WR,
 * DMA, CJE), worked out from the stock's K-line data over the candles in sight, with the values
 * at the cursor (or the last candle) handed to the name row above it.
 */
public class KChartParamView extends KChartAbsView {

    /**
     * Line colours in order. Both Series.colors and draw pick entry i % 4, so the bar name listed
     * after the lines takes the next colour.
     */
    static final int[] LINE_COLORS = {0xffffffff, 0xffffc000, 0xffff4cff, 0xff00a0ff};
    private static final int UP_COLOR = 0xffef3939;
    private static final int DOWN_COLOR = 0xff4ca92a;

    private IndicatorType mKParam = IndicatorType.VOL;
    /**
     * Each view keeps its own copy, because changeLookFace writes slot 0 and the static array must
     * keep its original colours.
     */
    private int[] mLineColors = LINE_COLORS.clone();
    private int mFrameColor = 0xff2f3440;

    public KChartParamView(Context context) {
        super(context);
    }

    public KChartParamView(Context context, AttributeSet attrs) {
        super(context);
    }

    /** A volume in 万 or 亿 as the K-line labels show it. */
    public static String formatLongNum(long vol) {
        return com.android.dazhihui.util.Drawer.formatSpecialNumber2(vol);
    }

    public void setHolder(KChartContainer holder) {
        mHolder = holder;
    }

    public void setRightDistance(int rightDistance) {
        mRightDistance = rightDistance;
    }

    /** The indicator by its K-line index code (0 VOL, 1 MACD, 2 KDJ, ...). */
    public void setMode(int kIndex) {
        // A null from fromCode leaves the current indicator unchanged.
        IndicatorType type = IndicatorType.fromCode(kIndex);
        if (type != null) setKParam(type);
    }

    @Override
    public void setKParam(@NonNull IndicatorType kParam) {
        mKParam = kParam;
        postInvalidate();
    }

    @Override
    public IndicatorType getKParam() {
        return mKParam;
    }

    @Override
    public void changeLookFace(ColorScheme lookFace) {
        mLookFace = lookFace;
        qxzdBgRes = lookFace == ColorScheme.WHITE ? R.drawable.img_qxzd_cover_bg_white : R.drawable.img_qxzd_cover_bg_black;
        qxzdBgBitmap = null;
        // Starts again from the static colours each time, so moving away from WHITE restores slot
        // 0.
        mLineColors = LINE_COLORS.clone();
        if (lookFace == ColorScheme.WHITE) {
            mLineColors[0] = 0xff333333;
            mFrameColor = 0xffe5e5e5;
        } else {
            mFrameColor = 0xff2f3440;
        }
        // Asks for the background to be painted again, so the frame takes the new colour.
        setNeedRefreshBackground(true);
        postInvalidate();
    }

    @Override
    public void resetMaxMinValue() {
        postInvalidate();
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFrameColor);
        // Stroking to width-1 and height-1 keeps the right and bottom edges inside the view. The
        // style goes back to FILL because mPaint is used for the rest of the drawing.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo vo = mHolder == null ? null : mHolder.getDataModel();
        int[][] k = vo == null ? null : vo.getKData();
        if (k == null || k.length == 0) return;
        Series s = compute(mKParam, vo);
        // compute returns null when VOL or CJE lack their arrays, or when the type has no case.
        // Only paintParam runs then.
        if (s == null) {
            paintParam(canvas);
            return;
        }
        // Clamps the offset into 0..n-1 and the visible count into 1..n-from. Example: 100
        // candles, offset 95 and 20 visible give from=95 and count=min(20,5)=5.
        int from = Math.max(0, Math.min(vo.getKLineOffset(), k.length - 1));
        int count = Math.min(Math.max(1, mHolder.getKLineSize()), k.length - from);
        draw(canvas, s, from, count, k, getWidth() - getPaddingRight() - mRightDistance, mLineColors, mPaint);
        int index = mHolder.getScreenIndex();
        // A cursor index counts from the first visible candle. For example, from=95 and index=2
        // give candle 97, clamped to the last candle. A negative index uses the last visible
        // candle, 95+5-1=99.
        int at = index >= 0 ? Math.min(from + index, k.length - 1) : from + count - 1;
        updateDetails(s.values(at), s.colors(mLineColors));
    }

    /** Indicator lines (and bars) over all candles, as plain numbers. */
    static final class Series {
        /**
         * One label per value. A name past the end of lines reads from bars, so bar indicators
         * list the bar name last.
         */
        String[] names;
        double[][] lines;
        double[] bars;
        /**
         * Set only for MACD. Bars are then coloured by their sign instead of by comparing the
         * candle's column 4 with its column 1.
         */
        boolean signedBars;
        int decimals = 2;

        String[][] values(int at) {
            String[][] v = new String[names.length][2];
            for (int i = 0; i < names.length; i++) {
                double[] line = i < lines.length ? lines[i] : bars;
                v[i][0] = names[i];
                // Shows "--" for a missing array, an out-of-range index or NaN. Locale.US keeps a
                // dot as the decimal point on any device locale.
                v[i][1] = line == null || at < 0 || at >= line.length || Double.isNaN(line[at])
                        ? "--" : String.format(Locale.US, "%." + decimals + "f", line[at]);
            }
            return v;
        }

        int[] colors(int[] lineColors) {
            int[] c = new int[names.length];
            for (int i = 0; i < c.length; i++) c[i] = lineColors[i % lineColors.length];
            return c;
        }
    }

    static Series compute(IndicatorType type, StockVo vo) {
        // Columns 2, 3 and 4 of each candle are read as high, low and close, so every row needs at
        // least five entries.
        int[][] k = vo.getKData();
        int n = k.length;
        double[] close = new double[n];
        double[] high = new double[n];
        double[] low = new double[n];
        for (int i = 0; i < n; i++) {
            close[i] = k[i][4];
            high[i] = k[i][2];
            low[i] = k[i][3];
        }
        Series s = new Series();
        switch (type) {
            case VOL: {
                long[] vol = vo.getKVolData();
                if (vol == null) return null;
                // Copies the volumes into n doubles. If the volume array is shorter than the
                // candles, the remaining entries stay 0.
                s.bars = toDouble(vol, n);
                s.lines = new double[][] {ma(s.bars, 5), ma(s.bars, 10)};
                s.names = new String[] {"MA5", "MA10", "VOL"};
                s.decimals = 0;
                return s;
            }
            case CJE: {
                long[] amount = vo.getKAmountData();
                if (amount == null) return null;
                s.bars = toDouble(amount, n);
                s.lines = new double[][] {ma(s.bars, 5), ma(s.bars, 10)};
                s.names = new String[] {"MA5", "MA10", "CJE"};
                s.decimals = 0;
                return s;
            }
            case MACD: {
                // Closes are integers scaled by 10 to the stock's decimal length, and dividing
                // restores prices. With 2 decimals, 1234 becomes 12.34.
                double scale = Math.pow(10, vo.getmDecimalLen());
                double[] dif = new double[n];
                double[] dea = new double[n];
                double[] macd = new double[n];
                double e12 = 0, e26 = 0, d = 0;
                for (int i = 0; i < n; i++) {
                    double c = close[i] / scale;
                    // Each weight is 2/(N+1): 2/13, 2/27, and 2/10 for DEA. The first candle seeds
                    // every average with its own value, so DIF and MACD start at 0.
                    e12 = i == 0 ? c : e12 * 11 / 13 + c * 2 / 13;
                    e26 = i == 0 ? c : e26 * 25 / 27 + c * 2 / 27;
                    dif[i] = e12 - e26;
                    d = i == 0 ? dif[i] : d * 8 / 10 + dif[i] * 2 / 10;
                    dea[i] = d;
                    macd[i] = 2 * (dif[i] - dea[i]);
                }
                s.lines = new double[][] {dif, dea};
                s.bars = macd;
                s.signedBars = true;
                s.names = new String[] {"DIF", "DEA", "MACD"};
                s.decimals = 3;
                return s;
            }
            case KDJ: {
                double[] kk = new double[n];
                double[] dd = new double[n];
                double[] jj = new double[n];
                // K and D start at 50 and move a third of the way toward the new value on each
                // candle.
                double kv = 50, dv = 50;
                for (int i = 0; i < n; i++) {
                    double h = max(high, i, 9);
                    double l = min(low, i, 9);
                    // RSV uses the last 9 candles, or fewer at the start, and a flat range gives
                    // 0. Example: high 12, low 10 and close 11 give RSV 50.
                    double rsv = h == l ? 0 : (close[i] - l) / (h - l) * 100;
                    kv = kv * 2 / 3 + rsv / 3;
                    dv = dv * 2 / 3 + kv / 3;
                    kk[i] = kv;
                    dd[i] = dv;
                    // J = 3K − 2D, so unlike K and D it can fall outside 0..100.
                    jj[i] = 3 * kv - 2 * dv;
                }
                s.lines = new double[][] {kk, dd, jj};
                s.names = new String[] {"K", "D", "J"};
                return s;
            }
            case RSI:
                s.lines = new double[][] {rsi(close, 6), rsi(close, 12), rsi(close, 24)};
                s.names = new String[] {"RSI6", "RSI12", "RSI24"};
                return s;
            case BIAS:
                s.lines = new double[][] {bias(close, 6), bias(close, 12), bias(close, 24)};
                s.names = new String[] {"BIAS6", "BIAS12", "BIAS24"};
                return s;
            case CCI: {
                double[] tp = new double[n];
                for (int i = 0; i < n; i++) tp[i] = (high[i] + low[i] + close[i]) / 3;
                double[] avg = ma(tp, 14);
                double[] cci = new double[n];
                for (int i = 0; i < n; i++) {
                    double md = 0;
                    int c = 0;
                    // Mean absolute deviation of the last 14 typical prices from the current mean
                    // avg[i]. c counts the window, so the first 13 candles divide by fewer than
                    // 14.
                    for (int j = Math.max(0, i - 13); j <= i; j++, c++) md += Math.abs(tp[j] - avg[i]);
                    md /= c;
                    // Zero deviation gives 0 instead of dividing by zero.
                    cci[i] = md == 0 ? 0 : (tp[i] - avg[i]) / (0.015 * md);
                }
                s.lines = new double[][] {cci};
                s.names = new String[] {"CCI"};
                return s;
            }
            case WR:
                s.lines = new double[][] {wr(close, high, low, 10), wr(close, high, low, 6)};
                s.names = new String[] {"WR10", "WR6"};
                return s;
            case DMA: {
                double scale = Math.pow(10, vo.getmDecimalLen());
                double[] ma10 = ma(close, 10);
                double[] ma50 = ma(close, 50);
                double[] dma = new double[n];
                // Difference of the 10- and 50-candle means of closes, scaled to price units as in
                // MACD. AMA is its 10-candle mean.
                for (int i = 0; i < n; i++) dma[i] = (ma10[i] - ma50[i]) / scale;
                s.lines = new double[][] {dma, ma(dma, 10)};
                s.names = new String[] {"DDD", "AMA"};
                s.decimals = 3;
                return s;
            }
            default:
                return null;
        }
    }

    static double[] toDouble(long[] values, int n) {
        double[] d = new double[n];
        for (int i = 0; i < n && i < values.length; i++) d[i] = values[i];
        return d;
    }

    /**
     * Running mean in which sum holds the last window values. The first window-1 entries divide by
     * i+1, so window 3 over 1,2,3,4 gives 1, 1.5, 2, 3.
     */
    static double[] ma(double[] v, int window) {
        double[] r = new double[v.length];
        double sum = 0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i];
            if (i >= window) sum -= v[i - window];
            r[i] = sum / Math.min(i + 1, window);
        }
        return r;
    }

    private static double max(double[] v, int end, int window) {
        double m = v[end];
        for (int i = Math.max(0, end - window + 1); i <= end; i++) m = Math.max(m, v[i]);
        return m;
    }

    private static double min(double[] v, int end, int window) {
        double m = v[end];
        for (int i = Math.max(0, end - window + 1); i <= end; i++) m = Math.min(m, v[i]);
        return m;
    }

    /**
     * Rises and absolute moves are each smoothed with weight 1/window. r[0] stays 0, and a zero
     * average move gives 0. Example with window 6 and a first move of +6: up=1, all=1, so RSI is
     * 100.
     */
    private static double[] rsi(double[] close, int window) {
        double[] r = new double[close.length];
        double up = 0, all = 0;
        for (int i = 1; i < close.length; i++) {
            double d = close[i] - close[i - 1];
            up = (up * (window - 1) + Math.max(d, 0)) / window;
            all = (all * (window - 1) + Math.abs(d)) / window;
            r[i] = all == 0 ? 0 : up / all * 100;
        }
        return r;
    }

    private static double[] bias(double[] close, int window) {
        double[] avg = ma(close, window);
        double[] r = new double[close.length];
        // Percent distance of the close from its window mean; a zero mean gives 0.
        for (int i = 0; i < close.length; i++) r[i] = avg[i] == 0 ? 0 : (close[i] - avg[i]) / avg[i] * 100;
        return r;
    }

    private static double[] wr(double[] close, double[] high, double[] low, int window) {
        double[] r = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            double h = max(high, i, window);
            double l = min(low, i, window);
            // Gives 0 at the window high and 100 at the window low; a flat window gives 0.
            r[i] = h == l ? 0 : (h - close[i]) / (h - l) * 100;
        }
        return r;
    }

    /** Draws the series over the candles from..from+count-1, scaled to the view's height. */
    static void draw(Canvas canvas, Series s, int from, int count, int[][] k, int right, int[] colors, Paint paint) {
        int top = 2;
        int bottom = canvas.getHeight() - 2;
        // The range covers only the visible slice, so the scale follows the candles on screen.
        double hi = -Double.MAX_VALUE;
        double lo = Double.MAX_VALUE;
        for (int i = from; i < from + count; i++) {
            if (s.lines != null) {
                for (double[] line : s.lines) {
                    hi = Math.max(hi, line[i]);
                    lo = Math.min(lo, line[i]);
                }
            }
            if (s.bars != null) {
                hi = Math.max(hi, s.bars[i]);
                lo = Math.min(lo, s.bars[i]);
            }
        }
        // Bars grow from zero, so a range that is all positive is stretched down to include 0.
        if (s.bars != null && lo > 0) lo = 0;
        // A flat range is widened by 1 so y() never divides by zero.
        if (hi <= lo) hi = lo + 1;
        float step = right / (float) count;
        Paint.Style old = paint.getStyle();
        if (s.bars != null) {
            float zero = y(0, hi, lo, top, bottom);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                int at = from + i;
                boolean up = !s.signedBars ? k[at][4] >= k[at][1] : s.bars[at] >= 0;
                paint.setColor(up ? UP_COLOR : DOWN_COLOR);
                float x = i * step;
                float y = y(s.bars[at], hi, lo, top, bottom);
                // Each bar fills the middle 70% of its slot, between its value and the zero line.
                // The +1 keeps a zero bar one pixel tall.
                canvas.drawRect(x + step * 0.15f, Math.min(y, zero), x + step * 0.85f, Math.max(y, zero) + 1, paint);
            }
        }
        if (s.lines != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f);
            for (int l = 0; l < s.lines.length; l++) {
                paint.setColor(colors[l % colors.length]);
                // Each segment joins the centres of two neighbouring slots, so a single visible
                // candle draws no line.
                for (int i = 1; i < count; i++) {
                    int at = from + i;
                    canvas.drawLine((i - 0.5f) * step, y(s.lines[l][at - 1], hi, lo, top, bottom),
                            (i + 0.5f) * step, y(s.lines[l][at], hi, lo, top, bottom), paint);
                }
            }
        }
        paint.setStyle(old);
    }

    private static float y(double v, double hi, double lo, int top, int bottom) {
        // Maps lo to bottom and hi to top. Example: lo 0, hi 100, top 2 and bottom 102 put the
        // value 50 at y 52.
        return (float) (bottom - (v - lo) / (hi - lo) * (bottom - top));
    }
}
