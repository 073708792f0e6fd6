/*
 * One Paint draws both the border and the text, switched between stroke and fill in onDraw, and
 * its 10sp text size also sets the measured size. setDisplayText requests a layout and a redraw
 * because the tag's size follows its text; the colour setters only redraw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A small framed tag (such as "注" or "融" beside a stock name): a rounded border around a short
 * text.
 */
public class BgTextView extends View {

    /**
     * Never null: setDisplayText turns null into "".
     */
    private String mText = "";
    /**
     * The same gray is the default for border and text.
     */
    private int mBorderColor = 0xff999999;
    private int mTextColor = 0xff999999;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BgTextView(Context context) {
        super(context);
        init();
    }

    public BgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setDisplayTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float pad = 3 * getResources().getDisplayMetrics().density;
        // 3dp of padding on each side, plus 1 to make up for the cast dropping the fraction.
        int w = (int) (mPaint.measureText(mText) + 2 * pad) + 1;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Text height from the font metrics plus one padding in total, again plus 1 for the
        // dropped fraction.
        int h = (int) (fm.descent - fm.ascent + pad) + 1;
        // resolveSize lets an exact size from the parent win and caps the wanted size under
        // AT_MOST.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density;
        // Inset by half the stroke so the 1dp line lies fully inside the view instead of being cut
        // at the edges.
        mRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mBorderColor);
        // Corner radius is twice the stroke, i.e. 2dp.
        canvas.drawRoundRect(mRect, 2 * stroke, 2 * stroke, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent from the middle puts the
        // baseline where the glyphs sit centred vertically.
        canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
