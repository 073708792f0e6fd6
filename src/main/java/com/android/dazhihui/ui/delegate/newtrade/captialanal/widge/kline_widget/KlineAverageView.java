/*
 * Draws one line of moving-average values for a K-line chart and reads all its data from a
 * KlineView holder; nothing is drawn until setHolder has supplied one. paintMA picks a bar from
 * the holder's screen index, or the latest bar, and lays out an "MA" title followed by one
 * equal-width column per average. It shrinks the font until a sample value fits a column and
 * prints each average in its own color. paintIndex is a second layout that prints name and value
 * pairs from setIndexDetailViewData from left to right, shrinking the font until the whole row
 * fits the view width.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Drawer;

public class KlineAverageView extends View {
    private KlineView mHolder;
    private StockVo mStockVo;
    //当前的指标
    private String[][] mCurrentIndexValues;
    protected Paint mPaint;
    private int mTextSize;
    private int mDip10;
    private int[] mCurrentIndexColor;
    private Rect mRect = new Rect();

    public KlineAverageView(Context context) {
        super(context);
        init();
    }

    public KlineAverageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlineAverageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        mPaint.setTextSize(mTextSize);
        mDip10 = getResources().getDimensionPixelSize(R.dimen.dip10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mHolder != null) {
            paintMA(canvas);
        }
        canvas.restore();
    }

    private void paintMA(Canvas canvas) {
        // prices holds one row per bar and one column per average, in the same order as avgs and
        // colors; a null price table or a missing data model ends drawing.
        long[][] prices = mHolder.getAvgPrice();
        int[] colors = mHolder.getAvgsColors();
        int[] avgs = mHolder.getMAs();
        mStockVo = mHolder.getDataModel();
        if (prices == null) {
            return;
        }
        long[] priceTop = null;
        // Without a screen index the latest bar is used; otherwise the screen index is shifted by
        // the stock's K-line offset and clamped, so index 30 with offset 80 over 100 bars gives
        // 110, clamped to 99.
        int index = prices.length - 1;
        if (mStockVo != null) {
            if (mHolder.getScreenIndex() != -1) {
                index = mHolder.getScreenIndex() + mStockVo.getKLineOffset();
            }
            if (index > prices.length - 1) {
                index = prices.length - 1;
            }
            priceTop = prices[index];
        } else {
            return;
        }
        final int width = this.getWidth();
        final int len = avgs.length;
        mPaint.getTextBounds("MA", 0, "MA".length(), mRect);
        // Example: a 600 px view with "MA" measuring 24 px gives a 36 px title, and three averages
        // share the other 564 px at 188 px each.
        int titleWidth = (int) (mRect.width() * 1.5);//头部宽
        int valueWidth = (width - titleWidth) / len;//每列宽度
        long max = priceTop[0];
        for (long i : priceTop) {
            if (max < i) {
                max = i;
            }
        }
        // The font is sized against a sample built from the largest average on this bar, so one
        // size serves all columns and the widest value fits; each pass drops 2 px.
        StringBuffer buffer = new StringBuffer();
        buffer.append("10:").append(Drawer.format((int) Drawer.format56(max), mStockVo.getmDecimalLen()));
        int textSize = mTextSize;
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setFakeBoldText(false);
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds(buffer.toString(), 0, buffer.length(), mRect);
        //如果文字太长，缩小
        while (mRect.width() >= valueWidth) {
            textSize -= 2;
            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(buffer.toString(), 0, buffer.length(), mRect);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(colors[0]);
        // (height - 2 - textSize) / 2 is the top of a textSize-tall band centered in the view, and
        // subtracting the negative ascent moves down to the baseline.
        float top = ((this.getHeight() - 2 - textSize) >> 1) - mPaint.getFontMetrics().ascent;
        canvas.drawText("MA", 2, top, mPaint);
        // Center of the first value column: a 2 px margin plus the title width plus half a column;
        // later columns step by valueWidth, matching the CENTER alignment.
        int bottom = 2 + valueWidth / 2 + titleWidth;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < len; i++) {
            StringBuffer value = new StringBuffer();
            // When the bar position, counted from 1, is below the average's number, "--" is shown;
            // index 3 is the 4th bar, so a 5 average prints "5:--".
            if (index + 1 < avgs[i]) {
                value.append(avgs[i]).append(":").append("--");
            } else {
                value.append(avgs[i]).append(":").append(Drawer.format((int) Drawer.format56(priceTop[i]), mStockVo.getmDecimalLen()));
            }
            mPaint.setColor(colors[i]);
            canvas.drawText(value.toString(), (i * valueWidth) + bottom, top, mPaint);
        }
    }

    /**
     * 面板指标绘制
     *
     * @param canvas
     */
    private void paintIndex(Canvas canvas) {
        if (mCurrentIndexValues == null || mCurrentIndexValues.length <= 0) {
            return;
        }
        int textSize = mTextSize;
        mPaint.setTextSize(textSize);
        // Text starts 3 px right of the left padding; contentWidth reserves dip10/2 gaps between
        // entries, 30 px for four entries with a 20 px dip10, and the size drops 1 px per pass
        // until text plus gaps is narrower than the view.
        int bottom = ((this.getHeight() - 2 - textSize) >> 1);
        int left = this.getPaddingLeft() + 3;
        StringBuffer buffer = new StringBuffer();
        for (String[] value : mCurrentIndexValues) {
            buffer.append(value[0] + value[1]);
        }
        mPaint.getTextBounds(buffer.toString(), 0, buffer.length(), mRect);
        int contentWidth = mDip10 / 2 * (mCurrentIndexValues.length - 1);
        int totalwidth = mRect.width() + contentWidth;

        while (totalwidth >= this.getWidth()) {
            textSize -= 1;
            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(buffer.toString(), 0, buffer.length(), mRect);
            totalwidth = mRect.width() + contentWidth;
        }
        for (int i = 0; i < mCurrentIndexValues.length; i++) {
            String val = mCurrentIndexValues[i][0] + mCurrentIndexValues[i][1];
            mPaint.setColor(mCurrentIndexColor[i]);
            canvas.drawText(val, left, bottom - mPaint.getFontMetrics().ascent, mPaint);
            mPaint.getTextBounds(val, 0, val.length(), mRect);
            // The next entry starts after this entry's measured width plus half of dip10.
            left += mRect.width() + mDip10 / 2;
        }
    }


    public void setIndexDetailViewData(String[][] indexNameValues, int[] indexColors) {
        this.mCurrentIndexValues = indexNameValues;
        mCurrentIndexColor = indexColors;
    }

    public void setHolder(KlineView holder) {
        mHolder = holder;
    }
}
