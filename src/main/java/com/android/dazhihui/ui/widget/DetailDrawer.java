package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws a quote detail table: "label value" pairs in two columns, row under row, in the rect it
 * is given (the details beside the price on the stock page and under the K-line cursor).
 */
public class DetailDrawer {

    /** The first four K-line texts (time, price, change, change rate) are drawn beside the table. */
    private static final int KLINE_PRICE_TEXTS = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLabels = new String[0];
    private String[] mValues = new String[0];
    private int[] mValueColors;
    private int mLabelColor;
    private int mValueColor;

    public DetailDrawer(Context context) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
    }

    /** A label as it is shown in a detail table. */
    public static String formatLabel(String label) {
        return label == null ? "" : label.trim();
    }

    /** Labels and values of one colour each, at the given text size (px). */
    public void setData(String[] labels, String[] values, int labelColor, int valueColor, float textSize) {
        mLabels = labels == null ? new String[0] : labels;
        mValues = values == null ? new String[0] : values;
        mValueColors = null;
        mLabelColor = labelColor;
        mValueColor = valueColor;
        if (textSize > 0) mPaint.setTextSize(textSize);
    }

    /**
     * The K-line cursor details: texts from index 4 on go with the labels, then with the STAR
     * (科创) board's extra labels; each value has its own colour.
     */
    public void setData(String[] texts, String[] labels, String[] extraLabels, int[] colors, int labelColor) {
        int count = texts == null ? 0 : Math.max(0, texts.length - KLINE_PRICE_TEXTS);
        mLabels = new String[count];
        mValues = new String[count];
        mValueColors = new int[count];
        int base = labels == null ? 0 : labels.length;
        for (int i = 0; i < count; i++) {
            if (i < base) {
                mLabels[i] = labels[i];
            } else if (extraLabels != null && i - base < extraLabels.length) {
                mLabels[i] = extraLabels[i - base];
            } else {
                mLabels[i] = "";
            }
            mValues[i] = texts[i + KLINE_PRICE_TEXTS];
            mValueColors[i] = colors != null && i + KLINE_PRICE_TEXTS < colors.length ? colors[i + KLINE_PRICE_TEXTS] : labelColor;
        }
        mLabelColor = labelColor;
        mValueColor = labelColor;
    }

    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        int count = Math.min(mLabels.length, mValues.length);
        if (count == 0 || right <= left || bottom <= top) return;
        int rows = (count + 1) / 2;
        float cellWidth = (right - left) / 2f;
        float rowHeight = (bottom - top) / (float) rows;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float gap = mPaint.getTextSize() / 3;
        for (int i = 0; i < count; i++) {
            float x = left + (i % 2) * cellWidth + gap;
            float y = top + (i / 2) * rowHeight + rowHeight / 2 - (fm.ascent + fm.descent) / 2;
            String label = formatLabel(mLabels[i]);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(mLabelColor);
            canvas.drawText(label, x, y, mPaint);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setColor(mValueColors != null ? mValueColors[i] : mValueColor);
            canvas.drawText(mValues[i] == null ? "--" : mValues[i], left + (i % 2 + 1) * cellWidth - gap, y, mPaint);
        }
    }
}
