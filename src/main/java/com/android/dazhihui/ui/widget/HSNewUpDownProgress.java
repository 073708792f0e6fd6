/*
 * Draws a rounded horizontal bar split into up to three colored shares: falling (green), flat
 * (gray) and rising, left to right. updatePercent builds the segment list from the three shares
 * and invalidates the view, and onDraw then picks a drawing routine by how many segments remain.
 * Segment widths are scaled from drawWidth, which onMeasure computes. Neighbouring segments meet
 * along parallel slanted edges with a small gap, and the two outer ends get curved caps.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

public class HSNewUpDownProgress extends View {
    /**
     * Horizontal gap between neighbouring segments.
     */
    private final int GAP = 8;
    /**
     * Inset of the straight edges from each end; each curved cap bulges from this inset out to the
     * view's edge.
     */
    private final int BASER_GAP = 12;

    private Context mContext;
    private Paint mPaint;
    private Path mPath;
    //总宽度
    private int width;
    //绘制区域的宽度
    private int drawWidth;
    //高度
    private int height;
    /**
     * Color resource ids, resolved to color ints only when updatePercent builds the segments.
     */
    private int upColor = R.color.theme_black_2_color;
    private int downColor = R.color.theme_black_green_6;
    private int flatColor = R.color.theme_black_gray_5;

    public HSNewUpDownProgress(Context context) {
        this(context, null);
    }

    public HSNewUpDownProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSNewUpDownProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(upColor));

        mPath = new Path();
        mPath = new Path();
        mPath = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Space shared by the segments: the full width minus two gaps and one view height for the
        // slant. Example: width 300 and height 20 give 300 - 16 - 20 = 264.
        drawWidth = width - 2 * GAP - height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list falls through to drawThirdPath, which returns early, so nothing is drawn
        // until updatePercent adds a positive share.
        if(list.size() == 1) {
            drawWholePath(list.get(0), canvas);
        } else if(list.size() == 2) {
            drawSencondPath(list, canvas);
        } else {
            drawThirdPath(list, canvas);
        }
    }

    /**
     * 绘制整条
     */
    private void drawWholePath(Segment segment, Canvas canvas) {
        // A single segment fills the whole bar whatever its percent.
        mPaint.setColor(segment.color);
        mPath.reset();
        mPath.moveTo(BASER_GAP, 0);

        mPath.lineTo(width - BASER_GAP, 0);

        //右侧半圆
        mPath.quadTo(width, height / 2, width - BASER_GAP, height);
        canvas.drawPath(mPath, mPaint);

        //左侧半圆
        mPath.lineTo(BASER_GAP, height);
        mPath.quadTo(0, height / 2, BASER_GAP, 0);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 仅绘制两条
     */
    private void drawSencondPath(List<Segment> list, Canvas canvas) {
        if (list.size() < 2) {
            return;
        }

        // Each share is multiplied by drawWidth directly, so shares are fractions of 1. With
        // drawWidth 264 and a first share of 0.5, firstWidth is 132: the top edge ends at 152 and
        // the bottom edge at 132, which gives the slanted right side.
        float firstWidth = list.get(0).percent * drawWidth;

        //第一条
        mPath.reset();
        mPath.moveTo(BASER_GAP, 0);
        mPath.lineTo(height + firstWidth, 0);
        mPath.lineTo(firstWidth, height);

        mPath.lineTo(BASER_GAP, height);
        mPath.quadTo(0, height / 2, BASER_GAP, 0);
        mPaint.setColor(list.get(0).color);
        canvas.drawPath(mPath, mPaint);

        //第二条
        float sencondlineStartX = firstWidth + height + GAP;
        // The second segment starts GAP past the first segment's top corner (132 + 20 + 8 = 160 at
        // the top, 140 at the bottom), leaving an 8px parallel gap, and runs to the right cap.
        mPath.reset();
        mPath.moveTo(sencondlineStartX, 0);
        mPath.lineTo(width - BASER_GAP, 0);
        mPath.quadTo(width, height / 2, width - BASER_GAP, height);
        mPath.lineTo(sencondlineStartX - height, height);
        mPath.close();
        mPaint.setColor(list.get(1).color);
        canvas.drawPath(mPath, mPaint);
    }


    /**
     * 绘制3条
     */
    private void drawThirdPath(List<Segment> list, Canvas canvas) {
        if (list.size() < 3) {
            return;
        }
        float firstWidth = list.get(0).percent * drawWidth;

        //第一条
        mPath.reset();
        mPath.moveTo(BASER_GAP, 0);
        mPath.lineTo(height + firstWidth, 0);
        mPath.lineTo(firstWidth, height);
        mPath.lineTo(BASER_GAP, height);
        mPath.quadTo(0, height / 2, BASER_GAP, 0);
        mPaint.setColor(list.get(0).color);
        canvas.drawPath(mPath, mPaint);

        //第二条
        float sencondlineStartX = list.get(0).percent * drawWidth + height + GAP;
        // Holds the second segment's width (share times drawWidth), not an x position; its right
        // edge is the start plus this value.
        float sencondlineEndX = list.get(1).percent * drawWidth;
        mPath.reset();
        mPath.moveTo(sencondlineStartX, 0);
        mPath.lineTo(sencondlineStartX + sencondlineEndX, 0);
        mPath.lineTo(sencondlineStartX + sencondlineEndX - height, height);
        mPath.lineTo(sencondlineStartX - height, height);
        mPath.close();
        mPaint.setColor(list.get(1).color);
        canvas.drawPath(mPath, mPaint);

        //第三条
        float thirdlineStartX = list.get(0).percent * drawWidth + height + GAP + GAP;
        // The third start adds a second GAP, and adding the second width moves it past the second
        // segment's top corner; from there it runs to the right cap.
        float thirdlineEndX = list.get(1).percent * drawWidth;
        mPath.reset();
        mPath.moveTo(thirdlineStartX + thirdlineEndX, 0);
        mPath.lineTo(width - BASER_GAP, 0);
        mPath.quadTo(width, height / 2, width - BASER_GAP, height);
        mPath.lineTo(thirdlineStartX + thirdlineEndX - height, height);
        mPath.close();
        mPaint.setColor(list.get(2).color);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Shares of zero or less get no segment, so the remaining segments close up and the first and
     * last present shares take the curved ends. The order in which segments are added sets their
     * left-to-right order.
     */
    public void updatePercent(float upPer, float flatPer, float downPer) {
        list.clear();
        //绿
        if (downPer > 0) {
            Segment downSegment = new Segment();
            downSegment.percent = downPer;
            downSegment.color = this.mContext.getResources().getColor(downColor);
            list.add(downSegment);
        }

        //灰
        if (flatPer > 0) {
            Segment flatSegment = new Segment();
            flatSegment.percent = flatPer;
            flatSegment.color = this.mContext.getResources().getColor(flatColor);
            list.add(flatSegment);
        }

        if (upPer > 0) {
            Segment upSegment = new Segment();
            upSegment.percent = upPer;
            upSegment.color = this.mContext.getResources().getColor(upColor);
            list.add(upSegment);
        }
        invalidate();
    }

    /**
     * Segments in drawing order; filled only by updatePercent, which adds at most three.
     */
    List<Segment> list = new ArrayList<>();

    /**
     * percent is a fraction of drawWidth; color is an already resolved color int, not a resource
     * id.
     */
    class Segment {
        float percent;
        int color;
    }
}
