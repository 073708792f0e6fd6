/*
 * Draws the volume panel under a K-line chart: one bar per visible candle scaled to the largest
 * visible volume, moving-average volume lines, three right-edge scale labels, a dashed midline
 * background and a shaded band for a start-to-end date range. resetMaxValue must run after the
 * data or visible window changes, because bar and line heights divide by mMaxValue. Candle
 * positions, colors, averages and the index mode come from the KlineView set with setHolder. The
 * panel also pushes VOL and MA text back to it through
 * displayMiddleLayoutIndexDetailByScreenIndex.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class KlineParamView extends KlineStockChartBaseView {
    /**
     * 最大值,这里指成交量或金额
     */
    private long mMaxValue;
    /**
     * 用于测量显示右边文字的边框
     */
    private Rect mRect = new Rect();

    /**
     * One dip in pixels. It serves as stroke width, gap between adjacent bars, minimum bar width,
     * and the inset above and below the bar area.
     */
    private int mDip1;
    /** 右边的间隔 */
    private int mRightDistance;
    private int mTextSize;
    private KlineView mHolder;
    private StockVo mStockVo;
    /**
     * When true, onDraw and paintVolAvgLine treat the index mode as 0, so bars and the VOL readout
     * are drawn whatever mode the holder reports.
     */
    private boolean onlyVol;

    public KlineParamView(Context context) {
        super(context);
    }

    public KlineParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineParamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Only this constructor sets onlyVol; the other three leave it false.
     */
    public KlineParamView(Context context, boolean onlyVol) {
        super(context);
        this.onlyVol = onlyVol;
    }

    @Override
    protected void init() {
        super.init();
        mRightDistance = getResources().getDimensionPixelSize(R.dimen.dip80);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
        mPaint.setStrokeWidth(mDip1);
        mPaint.setStyle(Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int indexMode = mHolder.getIndexModel();
        if (onlyVol) {
            indexMode = 0;
        }
        // Mode 0 always draws volume. Mode 7 draws it only when Functions.isHsStock or
        // Functions.isDPIndex accepts the stock. Any other mode leaves just the background and the
        // date band.
        switch (indexMode) {
            case 0:
                paintVolAvgLine(canvas);
                break;
            case 7:
                mStockVo = mHolder.getDataModel();
                if (mStockVo != null) {
                    if (Functions.isHsStock(mStockVo.getType(), Functions.getMarket(mStockVo.getCode()))||Functions.isDPIndex(mStockVo.getCode())){
                        paintVolAvgLine(canvas);
                    }
                }
                break;
            default:
                break;
        }

        // The date band is painted after the bars, so its fill lies over them.
        paintPeriodView(canvas);

        canvas.restore();
    }

    public void setRightDistance(int distance) {
        mRightDistance = distance;
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // 左右的长度
        int wPart = 6;
        // ----------------画背景--------------
        canvas.save();
        mPaint.setColor(mLineCol);
        mPaint.setStyle(Style.STROKE);
        // The stroke width is saved before the 1dip border and restored afterwards, so the paint
        // goes back to the width the other draw steps rely on.
        float oldStroke = mPaint.getStrokeWidth();
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));
        // In orientation 1 only the top and bottom borders are drawn; otherwise the whole panel is
        // framed.
        if (getResources().getConfiguration().orientation == 1) {
            canvas.drawLine(paddingLeft, paddingTop, width - paddingRight, paddingTop, mPaint);
            canvas.drawLine(paddingLeft, height - paddingBottom, width - paddingRight,
                    height - paddingBottom, mPaint);
        } else {
            canvas.drawRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom,
                    mPaint);
        }

        // The dashed line sits halfway between the top and bottom padding. It stops mRightDistance
        // short of the right edge, leaving room for the scale labels.
        int mLine = paddingTop + (height - paddingTop - paddingBottom) / 2;
        for (int i = paddingLeft + wPart; i < width - paddingRight - mRightDistance; i += wPart) {
            canvas.drawLine(i, mLine, i + 1, mLine, mPaint);
        }

        mPaint.setStrokeWidth(oldStroke);
        canvas.restore();

    }

    /**
     * Shades the candles from startDateOffset through endDateOffset and draws their boundary
     * lines. These data indices are shifted by kLineOffset into screen slots, and -1 means an
     * offset is unset. Example with paddingLeft 0, kLineOffset 10, kLineWidth 8, start 12 and end
     * 15: the start line is at 16, the end line at 48 (the right edge of candle 15), and the band
     * runs from 16 to 48.
     */
    private void paintPeriodView(Canvas canvas) {
        canvas.save();
        StockVo stockVo = mHolder.getDataModel();
        if (stockVo == null) {
            canvas.restore();
            return;
        }
        int kLineOffset = stockVo.getKLineOffset();
        int kLineWidth =  mHolder.getKLineWidth();
        int startDateOffset = mHolder.getStartDateOffset();
        int endDateOffset = mHolder.getEndDateOffset();

        int paddingLeft = getPaddingLeft();

        if (endDateOffset != -1 && endDateOffset >= kLineOffset) {
            mPaint.setColor(0xaac0c0c0);
            int top = getPaddingTop();
            int bottom = mHolder.getParamViewVol();// 底部给量区留出很大地方
            float left_X;
            // The end line uses <, so it appears only when the end candle is visible. The start
            // test uses <=, so it can place a line on the right edge of the last slot.
            if (endDateOffset < kLineOffset + mHolder.getKLineSize()) {
                left_X = paddingLeft + (endDateOffset - kLineOffset) * kLineWidth + kLineWidth;
                canvas.drawLine(left_X, top, left_X, bottom, mPaint);
            }

            if (startDateOffset != -1 && startDateOffset >= kLineOffset && startDateOffset <= kLineOffset + mHolder.getKLineSize()) {
                left_X = paddingLeft + (startDateOffset - kLineOffset) * kLineWidth;
                canvas.drawLine(left_X, top, left_X, bottom, mPaint);
            }
            mPaint.setColor(0x55e5e5e5);
            float start = paddingLeft;
            float end;
            // If there is no start, or the start lies before the window, the band begins at the
            // left edge.
            if (startDateOffset != -1 && startDateOffset >= kLineOffset) {
                start = paddingLeft + (startDateOffset - kLineOffset) * kLineWidth;
            }
            end = paddingLeft + (endDateOffset - kLineOffset) * kLineWidth + kLineWidth;
            // An end beyond the window is clipped to the right edge of the last visible slot.
            end = Math.min(end, paddingLeft + mHolder.getKLineSize() * kLineWidth);
            canvas.drawRect(start, top, end, bottom, mPaint);
        }
        canvas.restore();
    }

    /**
     * Right-aligns three scale labels at the view's right edge: mMaxValue, mMaxValue - mMaxValue/2
     * and 0 (for 1000 these are 1000, 500 and 0). Rows start at top + 1 and step by half of the
     * height left after 1.5 text heights. Subtracting the negative font ascent moves each baseline
     * down, so the glyph tops sit at startY.
     */
    private void paintRightPart(int top, int bottom, Canvas canvas) {
        canvas.save();

        mPaint.setTextAlign(Align.RIGHT);
        mPaint.setColor(mHolder.getKlineRightPartColor());
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Style.FILL);
        float baseline;
        baseline = mPaint.getFontMetrics().ascent;
        mPaint.getTextBounds("1234567890", 0, 10, mRect);
        int textHeight = mRect.height();

        int heightTop = getHeight() - 2 - top - bottom;
        int mY = (int) (heightTop - textHeight * 1.5) / 2;
        int startY = top + 1;

        // 依次绘制最大值、最大值的一半和零
        for (int i = 0; i < 3; i++) {
            canvas.drawText(formatLongNum(mMaxValue - mMaxValue * i / 2), getWidth() - 1, startY - baseline, mPaint);
            startY += mY;
        }
        canvas.restore();
    }

    /**
     * Uses the same layout as the other overload, but prints three given strings instead of values
     * derived from mMaxValue.
     */
    private void paintRightPart(int top, int bottom, Canvas canvas, String top1, String top2, String top3) {
        canvas.save();

        mPaint.setTextAlign(Align.RIGHT);
        mPaint.setColor(mHolder.getKlineRightPartColor());
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Style.FILL);
        float baseline;
        baseline = mPaint.getFontMetrics().ascent;
        mPaint.getTextBounds("1234567890", 0, 10, mRect);
        int textHeight = mRect.height();

        int heightTop = getHeight() - 2 - top - bottom;
        int mY = (int) (heightTop - textHeight * 1.5) / 2;
        int startY = top + 1;

        canvas.drawText(top1, getWidth() - 1, startY - baseline, mPaint);
        startY += mY;
        canvas.drawText(top2, getWidth() - 1, startY - baseline, mPaint);
        startY += mY;
        canvas.drawText(top3, getWidth() - 1, startY - baseline, mPaint);
        canvas.restore();
    }

    /**
     * Draws volume bars and volume averages for the window from kLineOffset up to kLineOffset +
     * kLineSize, capped at kData.length, and then reports the VOL figures to the holder. It
     * returns early when the data model, kData or average data is null, or when mMaxValue is 0.
     */
    private void paintVolAvgLine(Canvas canvas) {
        canvas.save();
        mStockVo = mHolder.getDataModel();
        if (mStockVo != null) {
            int[][] kData = mStockVo.getKData();
            if (kData == null) {
                canvas.restore();
                return;
            }
            int kLineSize = mHolder.getKLineSize();
            int downHeight = mDip1;
            // The scale labels are drawn before clipRect, so they can sit in the right margin that
            // the clip below excludes.
            paintRightPart(downHeight, downHeight, canvas);
            int width = getWidth();
            int height = getHeight();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getPaddingRight() + mRightDistance;
            int bottom = getPaddingBottom();
            // The clip covers only the plot, minus mRightDistance and 1dip at top and bottom. Bars
            // drawn down to getHeight() - mDip1 are cut off at its bottom edge.
            canvas.clipRect(left, top + downHeight, width - right, height - bottom - downHeight); // 设置绘制的范围
            height = height - (bottom + downHeight) - (top + downHeight); // 绘制的范围高度
            int kLineOffset = mStockVo.getKLineOffset(); // k线起始位置

            int kLineWidth = mHolder.getKLineWidth();
            // Bar width leaves a 1dip gap before the next candle but never drops below 1dip: with
            // kLineWidth 8px and mDip1 2px, dk is 6.
            float dk = kLineWidth - mDip1;
            if (dk < mDip1)
                dk = mDip1;
            int end = kLineOffset + kLineSize; // k线结束位置

            int ln = kData.length;
            if (end > ln)
                end = ln;
            int indexMode = mHolder.getIndexModel();
            if (onlyVol) {
                indexMode = 0;
            }

            int cp = mStockVo.getCp();// 前收盘价
            long[] kVolData = mStockVo.getKVolData();
            mPaint.setStrokeWidth(mDip1);
            for (int i = kLineOffset; i < end; i++) {// 循环是以n条线为单位的
                // This is the left x of candle i; the window's first candle sits at left.
                int k_x = left + kLineWidth * (i - kLineOffset);
                /*
                 * 画成交量或成交金额
                 */
                boolean isUp = true;
                // Up color is the default. A close equal to the previous close, or to cp for the
                // first candle, stays up.
                int color = mHolder.getUpColor();
                /*
                 * 构成红柱还是绿柱的判断条件：
                 * 1、如果closePrice比前一时期的closePrice低，则为绿色，否则为红色
                 * 2、如果无前一时期数据，则与前收盘价比较
                 */
                if (i > 0 && kData[i][4] < kData[i - 1][4]) {
                    // 跟前一时期的收盘价格相比较
                    color = mHolder.getDownColor();
                    isUp = false;
                } else if (i == 0 && kData[i][4] < cp) {
                    color = mHolder.getDownColor();
                    isUp = false;
                }
                // mMaxValue is 0 only before the first resetMaxValue, since that method floors it
                // at 2. Drawing stops here instead of dividing by zero.
                if (mMaxValue == 0) {
                    canvas.restore();
                    return;
                }
                long data = kVolData[i];
                // Bar top example: with height 101, top + downHeight 2, volume 300 and mMaxValue
                // 600, it is 100 - 50 + 2 = 52.
                int topDistance = (int) getTopDistance(data, mMaxValue, top + downHeight, height); // 成交量对应的top值
                // 确定量柱方法的左右坐标
                if (isUp) { // 如果是红色的
                    if (indexMode == 0 || indexMode == 7) {
                        mPaint.setColor(color);
                        float offset = 1;
                        // Bars no wider than 1dip are filled. Wider up bars are drawn as outlines,
                        // inset by 1 pixel on each side.
                        if (dk <= mDip1) {
                            mPaint.setStyle(Style.FILL);
                            offset = 0;
                        } else {
                            mPaint.setStyle(Style.STROKE);
                            if (dk - 1 > 0)
                                offset = 1;
                            else
                                offset = 0;
                        }
                        canvas.drawRect(k_x + offset, topDistance, k_x + dk - offset, getHeight()
                                - mDip1, mPaint);
                    }

                } else { // 如果是绿色的
                    if (indexMode == 0 || indexMode == 7) {
                        // Down bars are always filled at the full width dk.
                        mPaint.setStyle(Style.FILL);
                        mPaint.setColor(color);
                        canvas.drawRect(k_x, topDistance, k_x + dk, getHeight() - mDip1, mPaint);
                    }
                }
            }
            long[][] mAvgVol = mHolder.getAvgVol();// 均量
            int[] mAvgsColors = mHolder.getAvgsColors(); // 均线颜色
            int[] mAvgs = mHolder.getAvgs();
            if (mAvgVol == null) {
                canvas.restore();
                return;
            }
            mPaint.setStyle(Style.FILL);
            // Average i is drawn only when there are at least mAvgs[i] candles. Its line starts at
            // index mAvgs[i] - 1, the first index with a full period, or at kLineOffset if that is
            // later; for period 5 and offset 0 it starts at 4.
            for (int i = 0; i < mAvgs.length; i++) {
                if (kData.length >= mAvgs[i]) {
                    if (mAvgVol.length > kLineOffset) {
                        mPaint.setColor(mAvgsColors[i]);
                        int tmp = mAvgs[i] - 1;// 均线所处的tmp
                        tmp = Math.max(kLineOffset, tmp);
                        int dis = kLineWidth / 2;
                        long v = mAvgVol[tmp][i];
                        int y0 = (int) this.getTopDistance(v, mMaxValue, top + downHeight, height);
                        int x0 = left + (tmp - kLineOffset) * kLineWidth + dis;
                        for (int j = tmp; j < end; j++) {
                            int x1 = left + (j - kLineOffset) * kLineWidth + dis;
                            v = mAvgVol[j][i];
                            int y1 = (int) this.getTopDistance(v, mMaxValue, top + downHeight, height);
                            // A non-positive average skips its segment, but x0 and y0 still
                            // advance, so the next segment begins from this point.
                            if (mAvgVol[j][i] > 0)
                                canvas.drawLine(x0, y0, x1, y1, mPaint);
                            x0 = x1;
                            y0 = y1;
                        }
                    }
                }
            }

            // The VOL readout defaults to the last candle. During a long press it follows the
            // crosshair candle instead, clamped to the last average row.
            if (indexMode != 7) {
                int volIndex = mAvgVol.length - 1;
                if (mHolder.getScreenIndex() != -1) { // 长按十字线的时候
                    volIndex = mHolder.getScreenIndex() + kLineOffset;
                }
                if (volIndex > mAvgVol.length - 1)
                    volIndex = mAvgVol.length - 1;
                // Outside landscape only the VOL value is shown; in landscape every average period
                // from AppSettings is appended.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    String[][] texts = new String[][]{{"VOL:", formatLongNum(kVolData[volIndex])},};
                    mHolder.displayMiddleLayoutIndexDetailByScreenIndex(texts, mAvgsColors);
                } else {
                    String[][] texts = new String[mAvgs.length + 1][2];
                    texts[0][0] = "VOL:";
                    texts[0][1] = formatLongNum(kVolData[volIndex]);

                    long[] tmpData = mAvgVol[volIndex];
                    int[] periods = AppSettings.getInstance().getKlineAvgPeriods();
                    // colors is shifted by one, so the VOL entry takes the first average's color
                    // and entry i + 1 takes mAvgsColors[i]. periods must have no more entries than
                    // mAvgs, mAvgsColors or each mAvgVol row, or the indexing throws.
                    int[] colors = new int[mAvgsColors.length+1];
                    colors[0] =mAvgsColors[0];
                    for (int i = 0; i < periods.length; i++) {
                        // Only the first label carries the MA prefix; the others show just the
                        // period and a colon.
                        if (i == 0){
                            texts[i + 1][0] = "MA "+ periods[i] + ":";
                        }else {
                            texts[i + 1][0] = periods[i] + ":";
                        }

                        texts[i + 1][1] = formatLongNum(tmpData[i]);
                        colors[i+1]= mAvgsColors[i];
                    }
                    mHolder.displayMiddleLayoutIndexDetailByScreenIndex(texts, colors);
                }
            }
        }
        canvas.restore();
    }
    /**
     * 计算数值在绘制区域中对应的纵坐标
     *
     * @param data
     *            数值
     * @param diff
     *            最大值
     * @param top
     *            绘制区域顶部
     * @param height
     *            绘制区域高度
     * @return
     */
    private long getTopDistance(long data, long diff, int top, int height) {
        // Calculate in left vertical
        long gap = (long) height - 1;
        // --数据的值占的距离
        long topDistance = gap - gap * data / diff + top;
        return topDistance;
    }

    public void setHolder(KlineView holder) {
        mHolder = holder;
    }

    /**
     * Recomputes mMaxValue as the largest volume in the visible window, with the end capped at
     * kData.length, then redraws. The result is at least 2, so an all-zero window still scales,
     * with zero volumes on the bottom line. It returns unchanged when the data model or its volume
     * array is null.
     */
    public void resetMaxValue() {
        mStockVo = mHolder.getDataModel();
        if (mStockVo != null) {
            long[] kVolData = mStockVo.getKVolData();
            int[][] kData = mStockVo.getKData();
            if (kVolData == null) {
                return;
            }
            mMaxValue = 0;
            int kLineSize = mHolder.getKLineSize();
            int startIndex = mStockVo.getKLineOffset();
            int end = startIndex + kLineSize;
            if (end > kData.length){
                end = kData.length;
            }
            for (int i = startIndex; i < end ; i++) {// 循环是以n条线为单位的
                if (kVolData[i] > mMaxValue) {
                    mMaxValue = kVolData[i];
                }
            }
            if (mMaxValue < 2){
                mMaxValue = 2;
            }
            invalidate();
        }

    }

    /**
     * 格式long型单位为万或亿
     *
     * @param num
     * @return
     */
    private String formatLongNum(long num) {
        // Picks the unit by magnitude. Negative values and values below 10000 are shown as is.
        // Values in 万 get 2 decimals up to 999999, 1 decimal up to 9999999 and 0 decimals up to
        // 99999999. Values in 亿 get 2, 1 or 0 decimals for 9–10, 11, or 12 and more digits. For
        // example, 123456 becomes 12.3456 to 2 decimals plus 万.
        String value = "0";
        String numStr = String.valueOf(num);
        if (num < 0 || num >= 0 && num < 10000) {
            value = Drawer.formatNumber(num, 0);
        } else if (num >= 10000 && num < 1000000) {
            value = Drawer.formatNumber(num / 10000.0, 2) + "万";
        } else if (num >= 1000000 && num < 10000000) {
            value = Drawer.formatNumber(num / 10000.0, 1) + "万";
        } else if (num >= 10000000 && num < 100000000) {
            value = Drawer.formatNumber(num / 10000.0, 0) + "万";
        } else if (num >= 100000000 && numStr.length() < 11) {
            value = Drawer.formatNumber(num / 100000000.0, 2) + "亿";
        } else if (numStr.length() >= 11 && numStr.length() < 12) {
            value = Drawer.formatNumber(num / 100000000.0, 1) + "亿";
        } else {
            value = Drawer.formatNumber(num / 100000000.0, 0) + "亿";
        }
        return value;
    }

    /**
     * Rebuilds the background at the current size, then postInvalidate requests a redraw;
     * postInvalidate may be called off the UI thread.
     */
    public void changeLookFace(ColorScheme scheme) {
        makeBackground(getWidth(), getHeight());
        postInvalidate();
    }

}
