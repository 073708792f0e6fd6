/*
 * Keeps a four-digit code drawn on the view and checks typed input against it. resetRandomCode
 * picks new digits and redraws; a tap on the view calls it. onDraw paints noise lines and the
 * digits with fresh random colours each time, so any redraw changes the picture but not the code.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.security.SecureRandom;

/**
 * 图形验证码: draws four random digits over noise lines; a tap draws new ones, and the typed
 * code is checked against them.
 */
public class RandomCodeView extends View implements View.OnClickListener {

    private static final int LENGTH = 4;

    private final SecureRandom mRandom = new SecureRandom();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCode = "";

    public RandomCodeView(Context context) {
        super(context);
        init();
    }

    public RandomCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        setOnClickListener(this);
        resetRandomCode();
    }

    public void resetRandomCode() {
        StringBuilder sb = new StringBuilder();
        // Each digit is 0 to 9, so the code is always four characters and may start with 0.
        for (int i = 0; i < LENGTH; i++) sb.append(mRandom.nextInt(10));
        mCode = sb.toString();
        invalidate();
    }

    public boolean isRandomCodeRight(String input) {
        // Surrounding spaces are ignored; null input is never right.
        return input != null && input.trim().equals(mCode);
    }

    @Override
    public void onClick(View v) {
        resetRandomCode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(0xffeef1f6);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            // The alpha bits are forced opaque, and only the RGB part is random.
            mPaint.setColor(0xff000000 | mRandom.nextInt(0xffffff));
            // The +1 keeps the bound positive when the view has zero size, where nextInt would
            // otherwise throw, and lets lines reach the right and bottom edges.
            canvas.drawLine(mRandom.nextInt(w + 1), mRandom.nextInt(h + 1), mRandom.nextInt(w + 1), mRandom.nextInt(h + 1), mPaint);
        }
        // Splits the width into five steps for four digits. For example, w 200 gives step 40 and
        // digits at x 24, 64, 104 and 144.
        float step = w / (float) (LENGTH + 1);
        for (int i = 0; i < mCode.length(); i++) {
            mPaint.setColor(0xff000000 | mRandom.nextInt(0x808080));
            // The baseline sits a third of the text size below the middle, which roughly centres
            // the digits vertically.
            canvas.drawText(String.valueOf(mCode.charAt(i)), step * (i + 0.6f), h / 2f + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
