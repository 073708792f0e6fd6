/*
 * Draws a table header. Column titles are centered in widths taken from mWidths, with a divider
 * line above and below. The view's width is the sum of the widths and its height is fixed at
 * dip40, whatever the parent offers. Nothing is drawn until both headers and widths are non-empty.
 * setHeaders does not trigger a redraw by itself.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

/**
 * <p>
 * <strong>功能描述：</strong><br/>
 * 资金分析交易明细表头
 * </p>
 */

public class TableHeaderView extends View {

    private Paint mPaint = new Paint();

    private String[] mHeaders;
    private int[] mWidths;

    private int mTextSize;
    private int mTextColor;
    private int mDeliverColor;

    public TableHeaderView(Context context) {
        super(context);

        initData();
    }

    public TableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData();
    }

    private void initData() {
        mTextSize = getResources().getDimensionPixelSize(R.dimen.font16);
        mDeliverColor = getResources().getColor(R.color.captial_analysis_jymx_deliver_bg);
        mTextColor = getResources().getColor(R.color.captial_stock_black);
    }

    /**
     * The header text size in pixels, resolved from font16.
     */
    public int getTextSize() {
        return mTextSize;
    }

    public void setHeaders(String[] headers) {
        mHeaders = headers;
    }

    /**
     * The new total width is measured again in a new layout pass.
     */
    public void setWidths(int[] widths) {
        mWidths = widths;

        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mHeaders == null || mHeaders.length == 0 || mWidths == null || mWidths.length == 0) {
            return;
        }

        int totalWidth = 0;
        for (int i = 0; i < mWidths.length; i++) {
            totalWidth = totalWidth + mWidths[i];
        }

        mPaint.setColor(mDeliverColor);
        // Divider stroke is one dip thick.
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dip1));
        canvas.drawLine(0, 0, totalWidth, 0, mPaint);

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);

        int offset = 0;
        // Iterates headers, so mWidths needs at least as many entries as there are headers.
        for (int i = 0; i < mHeaders.length; i++) {
            int h = BaseFuction.stringHeightWithSize(mHeaders[i], mTextSize);
            // Centers text vertically by placing the baseline half the text height below the
            // middle of the view.
            canvas.drawText(mHeaders[i], offset + mWidths[i] / 2, getHeight() / 2 + h / 2, mPaint);

            offset = offset + mWidths[i];
        }

        mPaint.setColor(mDeliverColor);
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.dip1));
        // Drawn at getHeight() - 1 so the bottom divider stays inside the view.
        canvas.drawLine(0, getHeight() - 1, totalWidth, getHeight() - 1, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The width is always the sum of mWidths, or zero before widths
        // are set.
        int width = 0;
        if (mWidths != null) {
            for (int i = 0; i < mWidths.length; i++) {
                width = width + mWidths[i];
            }
        }

        setMeasuredDimension(width, getResources().getDimensionPixelOffset(R.dimen.dip40));
    }
}
