/*
 * A custom view that draws its letters in equal bands from top to bottom and maps a touch's y
 * coordinate to the band under it. Down and move events report that band's letter through onHit,
 * again on each move while the finger slides. Up or cancel reports onCancel.
 */
package com.tencent.im.liv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The strip of letters beside a contact list: touching or sliding over it reports the letter
 * under the finger.
 */
public class LetterIndexView extends View {

    public interface OnTouchingLetterChangedListener {
        void onHit(String letter);

        void onCancel();
    }

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    /**
     * Must not be null, as onDraw and onTouchEvent both read its length. An empty array draws
     * nothing and reports no hits.
     */
    private String[] letters = DEFAULT_LETTERS;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.GRAY;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a 540 px strip with 27 letters and y = 100 gives 100 / 540 * 27 = 5
                // after truncation, so "F". A y at or below the bottom edge gives an index out of
                // range and no call.
                int index = (int) (event.getY() / getHeight() * letters.length);
                if (index >= 0 && index < letters.length && listener != null) {
                    listener.onHit(letters[index]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancel();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / letters.length;
        paint.setColor(normalColor);
        // Text size is 80% of a band's height or of the view's width, whichever is smaller, so
        // each letter fits both ways.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.length; i++) {
            // Centres each letter vertically in its band. Because ascent is negative, subtracting
            // half of descent plus ascent moves the baseline just below the band's middle.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], x, y, paint);
        }
    }
}
