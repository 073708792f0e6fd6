/*
 * Draws one ranking row: a medal icon for ranks 1 to 3, the stock name with its code below, a bar
 * whose length is proportional to |yk| against max with the signed value as its label, and an
 * arrow at the right edge. All colors, sizes and the bar's full width are resolved once in init
 * from the constructor arguments. onDraw only places items using those cached values and the width
 * and height passed in, not the measured size. Changing a field later therefore does not change
 * the layout.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

/**
 * <p>
 * <strong>功能描述：</strong><br/>
 * 股票排名单项：排名图标、股票名称和代码、盈亏进度条及箭头
 * </p>
 */

public class StockRankSingle extends View {

    /**
     * One paint serves icons, text and bar. Each drawing step sets its own color and text size
     * before use, so the steps can be reordered only if that stays true.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float yk;
    private int rank;
    private int mWidth;
    private int mHeight;
    private String stockName;
    private String stockCode;

    private int mSpacingLeft;
    private int mSpacingRight;
    private int mSpacingTop;
    private int mSpacingBottom;
    private int mSpacingBetweenIconAndText;
    private int mSpacingBetweenNameAndCode;
    private int mSpacingBetweenTextAndProcess;
    private int mSpacingBetweenProgressAndArrow;

    private int mTextStockNameColor;
    private int mTextStockCodeColor;
    private int mTextStockNameSzie;
    private int mTextStockCodeSzie;

    private int mIconWidth;
    private int mIconHeight;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mTextWidth;
    private int mProgressWidth;
    private int mProgressColor;
    private int mProgressTextSize;
    private int mProgressTextColor;
    private Drawable mArrowPic;
    private Drawable mRankPic;
    /**
     * The value that fills the whole bar width. Zero turns off both the bar and its label.
     */
    private float max;
    private int mProgressTextSpacingWithProgress;

    /**
     * mWidth and mHeight drive all layout math in init and onDraw; the view's measured size is
     * never read.
     */
    public StockRankSingle(Context context, int mWidth, int mHeight, float max, float yk, int rank, String stockName, String stockCode) {
        super(context);
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.max = max;
        this.yk = yk;
        this.rank = rank;
        this.stockName = stockName;
        this.stockCode = stockCode;

        init();
    }

    private void init() {
        if (rank == 1) {
            mRankPic = getResources().getDrawable(R.drawable.rank_1);
        } else if (rank == 2) {
            mRankPic = getResources().getDrawable(R.drawable.rank_2);
        } else if (rank == 3) {
            mRankPic = getResources().getDrawable(R.drawable.rank_3);
        }

        mArrowPic = getResources().getDrawable(R.drawable.icon_plate_more);

        // Zero counts as a gain and gets the gain colors and a "+" label.
        if (yk >= 0) {
            mProgressColor = getResources().getColor(R.color.captial_stock_progress_z);
            mProgressTextColor = getResources().getColor(R.color.captial_stock_progress_text_z);
        } else {
            mProgressColor = getResources().getColor(R.color.captial_stock_progress_d);
            mProgressTextColor = getResources().getColor(R.color.captial_stock_progress_tezt_d);
        }

        mSpacingLeft = getResources().getDimensionPixelOffset(R.dimen.dip20);
        mSpacingRight = getResources().getDimensionPixelOffset(R.dimen.dip20);
        mSpacingTop = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mSpacingBottom = getResources().getDimensionPixelOffset(R.dimen.dip10);

        // A rank outside 1 to 3 has no icon, so its icon size is zero,
        // matching the null guard in onDraw.
        mIconWidth = mRankPic != null ? mRankPic.getMinimumWidth() : 0;
        mIconHeight = mRankPic != null ? mRankPic.getMinimumHeight() : 0;
        mArrowWidth = mArrowPic.getMinimumWidth();
        mArrowHeight = mArrowPic.getMinimumHeight();

        mSpacingBetweenNameAndCode = getResources().getDimensionPixelOffset(R.dimen.dip2);
        mSpacingBetweenIconAndText = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mSpacingBetweenTextAndProcess = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mSpacingBetweenProgressAndArrow = getResources().getDimensionPixelOffset(R.dimen.dip8);
        mProgressTextSpacingWithProgress = getResources().getDimensionPixelOffset(R.dimen.dip8);

        mTextStockNameColor = getResources().getColor(R.color.captial_stock_stock_name);
        mTextStockCodeColor = getResources().getColor(R.color.captial_stock_stock_code);
        mTextStockNameSzie = getResources().getDimensionPixelSize(R.dimen.font18);
        mTextStockCodeSzie = getResources().getDimensionPixelSize(R.dimen.font14);
        mProgressTextSize = getResources().getDimensionPixelSize(R.dimen.font16);

        // 名称列宽度按四个汉字计算
        mTextWidth = BaseFuction.stringWidthWithSize("大大大大", mTextStockNameSzie);
        // The bar gets whatever width is left after every fixed item. For example, with mWidth 720
        // and left 40, icon 60, icon gap 20, text 144, text gap 20, arrow gap 16, arrow 24 and
        // right 40 (364 in all), the bar can be 356 px wide. A narrow row can make this negative.
        mProgressWidth = mWidth - mSpacingLeft - mIconWidth - mSpacingBetweenIconAndText - mTextWidth - mSpacingBetweenTextAndProcess - mSpacingBetweenProgressAndArrow - mArrowWidth - mSpacingRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);

        if (mRankPic != null) {
            mRankPic.setBounds(mSpacingLeft, mSpacingTop, mSpacingLeft + mIconWidth, mSpacingTop + mIconHeight);
            mRankPic.draw(canvas);
        }

        if (mArrowPic != null) {
            // Centers the arrow in the padded height. For example, with height 100, top and bottom
            // 20 and arrow 24: (100 - 40 - 24) / 2 + 20 = 38.
            int top = (mHeight - mSpacingTop - mSpacingBottom - mArrowHeight) / 2 + mSpacingTop;
            mArrowPic.setBounds(mWidth - mArrowWidth - mSpacingRight, top, mWidth - mSpacingRight, top + mArrowHeight);
            mArrowPic.draw(canvas);
        }

        if (stockName != null && stockCode != null) {
            mPaint.setColor(mTextStockNameColor);
            mPaint.setTextSize(mTextStockNameSzie);

            // The name's height places the code line just below it, separated by
            // mSpacingBetweenNameAndCode.
            int stockNameH = BaseFuction.stringWidthHeightSize(stockName, mTextStockNameSzie);
            BaseFuction.drawStringWithP(stockName, mSpacingLeft + mIconWidth + mSpacingBetweenIconAndText, mSpacingTop, Paint.Align.LEFT, canvas, mPaint);

            mPaint.setColor(mTextStockCodeColor);
            mPaint.setTextSize(mTextStockCodeSzie);

            BaseFuction.stringWidthHeightSize(stockCode, mTextStockCodeSzie);
            BaseFuction.drawStringWithP(stockCode, mSpacingLeft + mIconWidth + mSpacingBetweenIconAndText, mSpacingTop + stockNameH + mSpacingBetweenNameAndCode, Paint.Align.LEFT, canvas, mPaint);
        }

        // With max at zero the bar length would divide by zero, so the bar and label are skipped.
        if (max != 0) {
            mPaint.setColor(mProgressColor);
            mPaint.setStyle(Paint.Style.FILL);
            int left = mSpacingLeft + mIconWidth + mSpacingBetweenIconAndText + mTextWidth + mSpacingBetweenTextAndProcess;
            // Bar length scales |yk| to the available width. For example, width 356, max 10 and yk
            // -2.5 give 356 / 10 * 2.5 = 89 px.
            float f = mProgressWidth / max * Math.abs(yk);
            canvas.drawRect(left, mSpacingTop, left + f, mHeight - mSpacingBottom, mPaint);

            mPaint.setColor(mProgressTextColor);
            mPaint.setTextSize(mProgressTextSize);

            String text = "";
            // The label is the float's string form, with "+" added for zero or gains, e.g. "+2.5"
            // or "-2.5".
            if (yk >= 0) {
                text = "+" + yk;
            } else {
                text = "" + yk;
            }

            // The width includes the gap, so a label drawn inside the bar keeps that gap from the
            // bar's start as well as its end.
            int textWidth = BaseFuction.stringWidthWithSize(text, mProgressTextSize) + mProgressTextSpacingWithProgress;
            int textHeight = BaseFuction.stringHeightWithSize(text, mProgressTextSize);

            // 进度条放不下文字时画在进度条右侧，否则画在进度条内部右端
            if (textWidth > f) {
                // For example, with f = 89 and a label needing 50 + 8 = 58, the else branch
                // right-aligns the label 8 px inside the bar end. With f = 40 this branch runs and
                // starts it 8 px past the end.
                BaseFuction.drawStringWithP(text, (int) (left + f + mProgressTextSpacingWithProgress), mSpacingTop + (mHeight - mSpacingTop - mSpacingBottom - textHeight) / 2, Paint.Align.LEFT, canvas, mPaint);
            } else {
                BaseFuction.drawStringWithP(text, (int) (left + f - mProgressTextSpacingWithProgress), mSpacingTop + (mHeight - mSpacingTop - mSpacingBottom - textHeight) / 2, Paint.Align.RIGHT, canvas, mPaint);
            }
        }
    }
}
