/*
 * Draws a ring chart of holdings by plate with a legend inside the ring. setData stores the list
 * and invalidates. onDraw first runs paintRing, which recomputes the ring's center and radius from
 * the current size and padding, draws a full background ring and then one arc per plate sized by
 * its ratio. It then runs paintText, which reuses that center to stack a colored dot and a
 * name:percent label for each plate. paintText depends on the geometry fields paintRing sets, so
 * the two must stay in that order. Nothing is drawn while the view has no width, and with no data
 * only the background ring appears.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data.HoldingPlate;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

public class PlateMapView extends View {

    private int mWidth;

    private int mHeight;

    private Paint mPaint = new Paint();

    /**
     * Each plate's ratio is treated as a fraction of the whole: it is multiplied by 360 for the
     * arc and formatted as a percentage in the legend.
     */
    private ArrayList<HoldingPlate> mHoldingPlates;

    /**
     * 各个板块对应的颜色
     */
    private int mPlateColor1;

    private int mPlateColor2;

    private int mPlateColor3;

    private int mPlateColor4;

    private int mPlateColor5;

    private int mPlateColor6;

    /**
     * Percent formatter limited to one fraction digit, so 0.2 formats as 20% and 0.125 as 12.5%.
     */
    private NumberFormat nf;

    /**
     * Stroke width of the background ring. The plate arcs use the thinner mInterRingWidth on the
     * same oval, so they sit centered inside it.
     */
    private int mOuterRingWidth;

    private int mInterRingWidth;

    private int mRadius;

    private int mCirclePointX;

    private int mCirclePointY;

    private int mPlateRingBg;

    private int mTextSize;

    private int mPaddingLeft;

    private int mPaddingRight;

    private int mPaddingTop;

    private int mPaddingBottom;

    private int mCircleRadius;

    private int mTextSpace;

    private int mTextColor;

    public PlateMapView(Context context) {
        super(context);
        init();
    }

    public PlateMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(1);

        mPlateColor1 = getResources().getColor(R.color.plate_no1_color);
        mPlateColor2 = getResources().getColor(R.color.plate_no2_color);
        mPlateColor3 = getResources().getColor(R.color.plate_no3_color);
        mPlateColor4 = getResources().getColor(R.color.plate_no4_color);
        mPlateColor5 = getResources().getColor(R.color.plate_no5_color);
        mPlateColor6 = getResources().getColor(R.color.plate_no6_color);
        mPlateRingBg = getResources().getColor(R.color.plate_ring_bg_color);
        mTextColor = getResources().getColor(R.color.captial_stock_gray);
        mOuterRingWidth = getResources().getDimensionPixelOffset(R.dimen.dip30);
        mInterRingWidth = getResources().getDimensionPixelOffset(R.dimen.dip15);
        mCircleRadius = getResources().getDimensionPixelOffset(R.dimen.dip3);
        mTextSpace = getResources().getDimensionPixelOffset(R.dimen.dip5);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.font_smallest);

    }

    public void setData(ArrayList<HoldingPlate> holdingPlates) {
        this.mHoldingPlates = holdingPlates;
        invalidate();
    }

    /**
     * Indices 0 to 4 each get their own color; index 5 and any later index all use mPlateColor6,
     * so plates past the sixth share a color.
     */
    private int getPlateColor(int i) {
        int color = mPlateColor6;
        switch (i) {
            case 0:
                color = mPlateColor1;
                break;
            case 1:
                color = mPlateColor2;
                break;
            case 2:
                color = mPlateColor3;
                break;
            case 3:
                color = mPlateColor4;
                break;
            case 4:
                color = mPlateColor5;
                break;
            case 5:
                color = mPlateColor6;
                break;
        }

        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintRing(canvas);
        paintText(canvas);
    }

    private void paintRing(Canvas canvas) {

        if (getWidth() == 0) {
            return;
        }
        if (getWidth() != 0) {
            mHeight = getHeight();
            mWidth = getWidth();
            mPaddingLeft = getPaddingLeft();
            mPaddingRight = getPaddingRight();
            mPaddingTop = getPaddingTop();
            mPaddingBottom = getPaddingBottom();
            // Example: a height of 300, zero padding and a 60 px outer ring give a radius of (300
            // - 120) / 2 = 90 and a center y of 300 - 60 - 90 = 150. Since the stroke is centered
            // on the oval, this leaves 30 px above and below it.
            mRadius = (mHeight - mPaddingTop - mPaddingBottom - mOuterRingWidth * 2) / 2;
            // The center is placed halfway across the width inside the left and right padding.
            mCirclePointX = mPaddingLeft + (mWidth - mPaddingLeft - mPaddingRight) / 2;
            mCirclePointY = mHeight - mPaddingBottom - mOuterRingWidth - mRadius;
        }

        mPaint.setAntiAlias(true);

        // 画背景的环
        mPaint.setStyle(Paint.Style.STROKE); // 设置画笔为空心
        mPaint.setStrokeWidth(mOuterRingWidth); // 设置环的宽度
        mPaint.setColor(mPlateRingBg); // 设置环的颜色

        RectF oval1 = new RectF(mCirclePointX - mRadius, mCirclePointY - mRadius, mCirclePointX + mRadius,
                mCirclePointY + mRadius);
        canvas.drawArc(oval1, 0, 360, false, mPaint);

        if (mHoldingPlates == null || mHoldingPlates.size() == 0) {
            return;
        }
        mPaint.setStrokeWidth(mInterRingWidth); // 设置环的宽度
        // Rotating by -90 degrees about the center moves drawArc's angle 0 from three o'clock to
        // twelve o'clock. The +90 rotation after the loop undoes this before paintText draws.
        canvas.rotate(-90, mCirclePointX, mCirclePointY);

        float sweepAngleLess = 0;
        float sweepAngle = 0;
        for (int i = 0; i < mHoldingPlates.size(); i++) {
            // Arcs are chained, each starting where the previous one ended. Ratios 0.25 and 0.75
            // give sweeps of 90 and 270 degrees, starting at 0 and 90. Each arc is drawn one
            // degree longer so no seam shows between neighbors.
            sweepAngle = Functions.multiply(mHoldingPlates.get(i).getRatio(), "360").floatValue();
            mPaint.setColor(getPlateColor(i));
            canvas.drawArc(oval1, sweepAngleLess, sweepAngle + 1, false, mPaint); // 按占比画圆弧
            sweepAngleLess = sweepAngleLess + sweepAngle;
        }

        canvas.rotate(90, mCirclePointX, mCirclePointY);
        canvas.save();
        canvas.restore();
    }

    private void paintText(Canvas canvas) {
        if (getWidth() == 0) {
            return;
        }

        if (mHoldingPlates == null || mHoldingPlates.size() == 0) {
            return;
        }

        // The paint is shared with paintRing, so stroke width, style, alignment and size are reset
        // here for text.
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));
        mPaint.setStyle(Paint.Style.FILL); // 设置画笔为非空心
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(mTextSize);

        // Row height comes from the first plate's name and the column offset from a fixed sample
        // label, so every row is spaced and placed the same regardless of its own name.
        int fontHeight = BaseFuction.stringHeightWithSize(mHoldingPlates.get(0).getName(), mTextSize);
        int textWidth = BaseFuction.stringWidthWithSize("工程建筑:20.0%", mTextSize);

        // Centers the legend block on the ring center. With 3 plates, a 20 px font height and 10
        // px spacing, the block is 3*20 + 2*10 = 80 px, so it starts 40 px above center and the
        // first row's middle is 30 px above.
        int startY = mCirclePointY - (fontHeight * mHoldingPlates.size() + mTextSpace * (mHoldingPlates.size() - 1)) / 2;
        int textY = startY + fontHeight / 2;
        for (int i = 0; i < mHoldingPlates.size(); i++) {
            // 画圆点
            int xpoint = mCirclePointX - (mCircleRadius * 2 + mTextSpace + textWidth / 3);
            mPaint.setColor(getPlateColor(i));
            canvas.drawCircle(xpoint + mCircleRadius, textY, mCircleRadius, mPaint);

            // 画文字
            mPaint.setColor(mTextColor);
            // The dot is centered at textY, while the text baseline sits half a font height lower,
            // at the bottom of the row.
            canvas.drawText(mHoldingPlates.get(i).getName() + ":"
                            + nf.format(new BigDecimal(mHoldingPlates.get(i).getRatio()).floatValue()), xpoint + mCircleRadius * 2 + mTextSpace,
                    textY + fontHeight / 2, mPaint);

            textY = textY + fontHeight + mTextSpace;
        }
    }
}
