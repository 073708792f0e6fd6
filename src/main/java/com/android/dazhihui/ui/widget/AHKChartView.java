/*
 * Draws two line series over shared x positions: ShouPanJia values against a right-hand axis and
 * ZhanLiuTongGuBiLi values against a left-hand axis with a % suffix, each scaled to its own
 * min–max range. setDatas copies and reverses the list, getMaxMin computes both ranges, and
 * invalidate triggers onDraw. onDraw recomputes the row height, draws the grid, the axis labels
 * and the first and last dates, then rebuilds both Paths from scratch. The size comes from
 * onSizeChanged and onLayout. The text Paint is static, so every instance shares it, and the lines
 * are stroked with BaseFuction.mPaint4.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;
import com.welnonia.bean.QueryResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 港股通收盘价与占流通股比例走势图
 */
public class AHKChartView extends View {
    // 文本高度
    private int textHeight = 56;
    // 画笔
    private static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint.FontMetrics mFontMetrics;
    private Path mDataZxjPath;
    private Path mDataAvaragePath;
    private int mDecLen = 2;
    private Context mContext;
    private int mTextSize;
    private int mLineColor;
    private int mTextColor;
    private int mTextColor2;
    private int mMiddleColor;
    private int mDataAvarageColor;
    private int mDataZxjColor;
    private float mLineWidth;
    /**
     * Height of one grid row: (height − 1 − textHeight) / block, which leaves textHeight at the
     * bottom for the dates.
     */
    private int mPerHeight;
    private int mHeightGraph;
    private int mWidth;
    private int mHeight;
    /**
     * Number of grid rows; paintFrame and paintNumberWords draw block + 1 lines and label pairs.
     */
    private int block = 4;
    private int textY = 40;
    private boolean disBorders = true;

    /**
     * Set by getMaxMin; an empty list leaves the previous values in place.
     */
    private float mPriceMax;
    private float mPriceMin;
    private float mPercentMax;
    private float mPercentMin;
    /**
     * Pixel margins kept for the axis labels; the grid and points stay between them.
     */
    private int textLeftWidth = 100;
    private int textRightWidth = 100;
    private List<QueryResult.GgtData> dataList = new ArrayList<QueryResult.GgtData>();

    public AHKChartView(Context context) {
        this(context, null);
    }

    public AHKChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHKChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mTextSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.font11);
        // The size is set on the shared static paint before measuring; textHeight is the glyph
        // height plus 10 px padding.
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        textHeight = (int) (fontMetrics.descent - fontMetrics.ascent) + 10;
        mLineColor = getResources().getColor(
                R.color.minute_bg_line_color_white);
        mTextColor = getResources().getColor(R.color.gray66);
        mTextColor2 = getResources().getColor(R.color.gray99);
        mMiddleColor = getResources().getColor(R.color.black);
        mDataAvarageColor = getResources().getColor(
                R.color.minute_white_xj_color2);
        mDataZxjColor = getResources().getColor(R.color.minute_white_jj_color);
        mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
        // Widths of 1080 and above use 3 px, 720–1079 use 2 px, and other nonzero widths use 1 px.
        if (AppGlobals.getInstance().getScreenWidth() >= 1080) {
            mLineWidth = 3f;
        } else if (AppGlobals.getInstance().getScreenWidth() >= 720) {
            mLineWidth = 2f;
        } else if (AppGlobals.getInstance().getScreenWidth() == 0) {
            // 为0时保留资源中的线宽
        } else {
            mLineWidth = 1f;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mPerHeight = (mHeight - 1 - textHeight) / block;
    }

    public void setDatas(List<QueryResult.GgtData> list) {
        // Null is ignored and keeps the previous data; an empty list clears the chart.
        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
            // After reversal, index 0 is the last element of the passed list, and the left date
            // label comes from it.
            Collections.reverse(dataList);
            getMaxMin();
            invalidate();
        }
    }
    public void getMaxMin() {
        // A single pass in which the first element seeds all four bounds, so no sentinel values
        // are needed.
        for (int i = 0; i < dataList.size(); i++) {
            QueryResult.GgtData data = dataList.get(i);
            if (i == 0) {
                mPriceMax = data.ShouPanJia;
                mPriceMin = data.ShouPanJia;
                mPercentMax = data.ZhanLiuTongGuBiLi;
                mPercentMin = data.ZhanLiuTongGuBiLi;
            } else {
                if (data.ShouPanJia > mPriceMax) {
                    mPriceMax = data.ShouPanJia;
                }
                if (data.ShouPanJia < mPriceMin) {
                    mPriceMin = data.ShouPanJia;
                }
                if (data.ZhanLiuTongGuBiLi > mPercentMax) {
                    mPercentMax = data.ZhanLiuTongGuBiLi;
                }
                if (data.ZhanLiuTongGuBiLi < mPercentMin) {
                    mPercentMin = data.ZhanLiuTongGuBiLi;
                }
            }

        }
    }
    /**
     * Captured in onDraw and reused by paintNumberWords for the right-hand date.
     */
    int totalSize=0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paths are reset on each draw so that points from earlier frames do not pile up.
        initPath();
        totalSize = dataList.size();
        mPerHeight = (mHeight - 1 - textHeight) / block;
        paintFrame(canvas);
        paintNumberWords(canvas);
        float startX;
        float startY;
        float startY2;
        for (int i = 0; i < totalSize; i++) {
            QueryResult.GgtData data = dataList.get(i);
            // Points are spaced by width / (totalSize - 1), so the first and last points sit at
            // the grid's ends under the first and last dates. For example, with a width of 1000
            // the usable span is 1000 − 3 − 200 = 797, and with 10 points the step is 797 / 9.
            startX = textLeftWidth + (mWidth - 2 - 1 - textLeftWidth - textRightWidth)
                    * 1.0f * i / Math.max(totalSize - 1, 1);
            // Values are scaled by 100 and truncated to ints, so differences under 0.01 vanish; a
            // price of 12.345 with a minimum of 12.30 gives 1234 − 1230 = 4.
            startY = getPriceHeight(getIntNumber(data.ShouPanJia * 100)
                    - getIntNumber(mPriceMin * 100), getIntNumber((mPriceMax - mPriceMin) * 100));
            startY2 = getPriceHeight(getIntNumber(data.ZhanLiuTongGuBiLi * 100)
                    - getIntNumber(mPercentMin * 100), getIntNumber((mPercentMax - mPercentMin) * 100));
            // The first point starts each path; later points are drawn 2 px below their computed
            // y.
            if (i == 0) {
                mDataZxjPath.moveTo(startX, startY);
                mDataAvaragePath.moveTo(startX, startY2);
            } else {
                mDataZxjPath.lineTo(startX, startY + 2);
                mDataAvaragePath.lineTo(startX, startY2 + 2);

            }
        }
        // mPaint4 belongs to BaseFuction, so its style, color and width are set again on every
        // draw.
        BaseFuction.mPaint4.setAntiAlias(true);
        BaseFuction.mPaint4.setStyle(Paint.Style.STROKE);
        BaseFuction.mPaint4.setColor(mDataZxjColor);
        BaseFuction.mPaint4.setStrokeWidth(mLineWidth);
        canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4);
        BaseFuction.mPaint4.setColor(mDataAvarageColor);
        canvas.drawPath(mDataAvaragePath, BaseFuction.mPaint4);
    }

    /**
     * 绘制数字
     */
    private void paintNumberWords(Canvas canvas) {
        if (dataList == null || dataList.size() == 0){
            return;
        }
        float y = 0;
        // Label j shows min + unit × (block − j), so the top row shows the maximum and the bottom
        // row the minimum; prices 10–14 with block 4 give 14, 13, 12, 11, 10.
        float mPriceUnit = (mPriceMax - mPriceMin) / block;
        float mPercentUnit = (mPercentMax - mPercentMin) / block;
        for (int j = 0; j <= block; j++) {
            mPaint.setColor(mTextColor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL);
            mFontMetrics = mPaint.getFontMetrics();
            // The top label moves down by its ascent so it stays inside the view, and the others
            // sit near their grid line.
            if (j == 0) {
                y = Math.abs(mFontMetrics.ascent) - 3;
            } else {
                y = mPerHeight * j + Math.abs(mFontMetrics.ascent) / 2 - 5;
            }
            // getNumber rounds to two decimals and then converts through double, so 12.5 prints as
            // "12.5", not "12.50".
            String strLeft = getNumber(mPercentMin + mPercentUnit * (block - j)) + "%";
            canvas.drawText(strLeft, 0, y, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            String strRight = getNumber(mPriceMin + mPriceUnit * (block - j));
            canvas.drawText(strRight, mWidth, y, mPaint);
        }
        try {
            /**绘制底部日期*/
            mPaint.setColor(mTextColor2);
            mPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // The baseline is raised by the font's bottom so descenders stay inside the view, and
            // the dates sit at the grid's left and right ends.
            y = mHeight - fontMetrics.bottom;
            canvas.drawText(dataList.get( 0).TradeDate, textLeftWidth, y, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(dataList.get(totalSize-1).TradeDate, mWidth - textRightWidth, y, mPaint);
        }catch (Exception e){

        }
    }

    /**
     * 绘制外框
     *
     * @param canvas
     */
    public void paintFrame(Canvas canvas) {
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        // disBorders starts true, so the outer rectangle is drawn only once it is set to false.
        if (!disBorders) {
            canvas.drawRect(1, 1, mWidth - 1, mHeight - 1, mPaint);
        }
        for (int i = 0; i <= block; i++) {
            // Horizontal lines fall at multiples of mPerHeight from y = 0 and run between the
            // label margins.
            canvas.drawLine(textLeftWidth, mPerHeight * i, mWidth - 1 - textRightWidth, mPerHeight * i, mPaint);
        }

    }

    public void initPath() {
        if (mDataZxjPath == null) {
            mDataZxjPath = new Path();
        } else {
            mDataZxjPath.reset();
        }

        if (mDataAvaragePath == null) {
            mDataAvaragePath = new Path();
        } else {
            mDataAvaragePath.reset();
        }
    }

    /**
     * Maps value/max onto the graph height, with 0 at the bottom (mHeightGraph − 2) and max at the
     * top; negative values clamp to 0, and y stays 0 when top reaches the edge. With height 400
     * and textHeight 60, value 4 of max 8 gives top 169 and y = 340 − 169 − 2 = 169.
     */
    private float getPriceHeight(int value, int max) {
        mHeightGraph = mHeight - textHeight;
        float y = 0;
        if (value < 0) {
            value = 0;
        }
        float top = value * (mHeightGraph - 2) * 1.0f / max;
        if (mHeightGraph - 2 - top > 0) {
            y = mHeightGraph - top - 2;
        }
        return y;
    }

    public String getNumber(double num) {
        // new BigDecimal(double) uses the exact binary value, so half-up rounding applies to that
        // value and not to its decimal text.
        return "" + new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public int getIntNumber(float num){
        // The cast truncates toward zero, so 1234.9 becomes 1234 and -0.5 becomes 0.
        return (int) num;
    }
}
