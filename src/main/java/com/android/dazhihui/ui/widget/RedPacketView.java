/*
 * Draws a filled red shape: a 26dp-tall rectangle across the full width, with a downward-bulging
 * curve under it whose lowest point is about 64.5dp from the top. onMeasure gives a wrap_content
 * height a fixed 64dp, so the view is tall enough for the curve.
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

public class RedPacketView extends View{

    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;

    /**
     * Field initializers run after the View super constructor has set the context, so getContext()
     * is usable here; both heights are converted from dp to pixels.
     */
    private float mOffsetHeight = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 26, getContext().getResources().getDisplayMetrics());
    private float mAllHeight = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 64, getContext().getResources().getDisplayMetrics());

    public RedPacketView(Context context) {
        this(context,null);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = getMeasuredWidth();
        // A wrap_content height becomes 64dp. A wrap_content width keeps the width measured by
        // super, which is the available space.
        int height = (int) mAllHeight;
        // When neither dimension is wrap_content, none of these branches runs and the size
        // measured by super stays.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //宽，高都是wrap_content
            setMeasuredDimension(width, height);
        }else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT){
            //宽是wrap_content
            setMeasuredDimension(width, hSize);
        }else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
            //高是wrap_content
            setMeasuredDimension(wSize, height);
        }
    }


    private void initView() {
        mPaint = new Paint();
        // FILL_AND_STROKE fills the rectangle and the curved region and also strokes their edges.
        mPaint.setColor(getResources().getColor(R.color.color_red_D2553D));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mPath = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle covers the full width from the top down to mOffsetHeight.
        mRectF.set(0 ,0 ,getWidth() ,mOffsetHeight);
        canvas.drawRect(mRectF, mPaint);
        mPath.reset();
        // The path starts at the rectangle's bottom-left corner; rQuadTo's control and end points
        // are relative to it, giving an end at the bottom-right corner and a control point 64dp +
        // 13dp below that edge.
        mPath.rMoveTo(0, mOffsetHeight);
        mPath.rQuadTo(getWidth()*0.5f, mAllHeight+mOffsetHeight/2, getWidth(), 0);
        // Filling the open path closes it along the rectangle's bottom edge; at t = 0.5 the curve
        // reaches 0.25·26 + 0.5·103 + 0.25·26 = 64.5dp from the top.
        canvas.drawPath(mPath, mPaint);
    }
}
