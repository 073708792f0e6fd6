/*
 * Paints a filled header shape in one colour: a strip 26dp tall across the full width, with a
 * curved bowl hanging below it. onMeasure supplies a 102dp height when the height is wrap_content.
 * onDraw rebuilds the path on every draw from the current width.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;

/**
 * 在线订阅最顶部View
 */
public class LivePayHeaderView extends View {
    private Paint mPaint;
    private float mOffsetHeight;
    private float mAllHeight;
    private RectF mRectF;
    private Path mPath;


    public LivePayHeaderView(Context context) {
        this(context, null);
    }

    public LivePayHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOffsetHeight = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 26.0f, getContext().getResources().getDisplayMetrics());
        mAllHeight = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 102.0f, getContext().getResources().getDisplayMetrics());
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A wrap_content width takes the size offered by the parent's measure spec.
        int measuredWidth = widthSize;
        int allHeight = (int) mAllHeight;

        // Both wrap_content: the offered width by 102dp. Width wrap only: both offered sizes.
        // Height wrap only: the offered width by 102dp. When neither is wrap_content, the size
        // from super.onMeasure stands.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(measuredWidth, allHeight);
        } else if(getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(measuredWidth, heightSize);
        } else if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
            setMeasuredDimension(widthSize, allHeight);
        }
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.color_live_pay_header_background));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mRectF.set(0, 0, getWidth(), mOffsetHeight);
        canvas.drawRect(mRectF, mPaint);

        // 每次绘制前清空路径，避免重复累加
        mPath.reset();
        // Coordinates are relative to the reset origin. The curve starts at (0, 26dp), its control
        // point is at (width/2, 26 + 13 + 102 = 141dp), and it ends at (width, 26dp). Its lowest
        // point is 0.25·26 + 0.5·141 + 0.25·26 = 83.5dp, inside the 102dp height, and filling
        // closes the shape along the 26dp line.
        mPath.rMoveTo(0, mOffsetHeight);
        mPath.rQuadTo(getWidth() * 0.5f, mOffsetHeight / 2f + mAllHeight, getWidth(), 0f);
        canvas.drawPath(mPath, mPaint);
    }
}
