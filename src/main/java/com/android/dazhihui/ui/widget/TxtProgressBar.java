/*
 * A ProgressBar that draws a fixed label near its left edge and a formatted percentage near its
 * right edge, both in a white 16dp paint set up once by initText. setPercent stores a fraction,
 * turns it into a whole-number progress, and calls invalidate so onDraw redraws both texts over
 * the bar. Because getPercentInstance scales by 100, a stored 0.5 is drawn as "50%".
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.dazhihui.util.Functions;

import java.text.NumberFormat;

public class TxtProgressBar extends ProgressBar {
    Context context;
    Paint mPaint;
    NumberFormat nf;
    float percent;
    String text = "";

    public TxtProgressBar(Context context2) {
        super(context2);
        context = context2;
        initText();
    }

    public TxtProgressBar(Context context2, AttributeSet attrs) {
        super(context2, attrs);
        context = context2;
        initText();
    }

    public TxtProgressBar(Context context2, AttributeSet attrs, int defStyle) {
        super(context2, attrs, defStyle);
        context = context2;
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setText(String text2) {
        text = text2;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The baseline is set so the text's full height is centred in the view: with height 60 and
        // ceil(descent - ascent) 22, y = (60 + 22) / 2 = 41.
        canvas.drawText("现金", 20.0f, (((float) getHeight()) + ((float) Math.ceil((double) (fm.descent - fm.ascent)))) / 2.0f, mPaint);
        // The percentage is right-aligned: its x is the view width minus the measured text width
        // minus 20, so it ends 20px from the right edge.
        canvas.drawText(nf.format((double) percent), ((float) getWidth()) - mPaint.measureText(nf.format((double) percent)) + -20.0f, (((float) getHeight()) + ((float) Math.ceil((double) (fm.descent - fm.ascent)))) / 2.0f, mPaint);
    }

    private void initText() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize((float) dip2px(context, 16.0f));
        nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
    }

    /**
     * This rounds to the nearest pixel by adding 0.5 before truncating. At density 3, 16dp gives
     * 48.0 + 0.5 = 48.5, which truncates to 48.
     */
    private int dip2px(Context context2, float dpValue) {
        return (int) ((context2.getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    public void setPercent(float percent2) {
        percent = percent2;
        // Fractions just above 0 are forced to 1 and those just below 1 are forced to 99, so a
        // tiny share still shows a sliver and an almost-full share never looks complete: 0.005
        // gives 1 and 0.995 gives 99. Any other value, such as 0.5, becomes the integer part of
        // Functions.multiply applied to its string form and "100".
        setProgress(percent2 < 0.01 && percent2 > 0.0f ? 1 : percent2 > 0.99 && percent2 < 1.0f ? 99 : (int) Functions.multiply("" + percent2, "100").floatValue());
        invalidate();
    }
}
