/*
 * Draws a text view's label next to a small upward triangle, with the pair centred horizontally.
 * The text is first shrunk one pixel at a time until text, margin and triangle fit inside the
 * padding, or until the minimum size is reached. Callers set the triangle's size, colour and
 * margin and the minimum text size through the setters.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class KPeriodMinuteView extends AppCompatTextView {
    /**
     * 小三角形的颜色
     */
    private int triangleColor;
    /**
     * 三角形的高度
     */
    private int triangleHeight;
    /**
     * 三角形的宽度
     */
    private int triangleWidth;
    /**
     * 文字和三角形中间的 Margin
     */
    private int triangleMargin;

    public KPeriodMinuteView(Context context) {
        super(context);
    }

    public KPeriodMinuteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KPeriodMinuteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Path path;
    /**
     * minTextSize stays 0 until setAutofitMinTextSize is called, so by default the loop can shrink
     * the text almost to nothing.
     */
    private float minTextSize;

    /**
     * super.onDraw is not called, so the normal text rendering is replaced. The shrunk size is
     * written to the view's own paint and carries into later draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width;
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getText().toString();
        TextPaint paint = getPaint();
        float textSize = paint.getTextSize();
        float textWidth = paint.measureText(text);
        //不断缩小文字尺寸，直到符合可用宽度或达到最小字号为止
        while (textWidth > width - triangleWidth - triangleMargin && textSize > minTextSize) {
            textSize -= 1;
            paint.setTextSize(textSize);
            textWidth = paint.measureText(text);
        }
        paint.setColor(getCurrentTextColor());
        // Centres text plus margin plus triangle. With a width of 100, text 60, margin 4 and
        // triangle 10, the text starts (100-74)/2 = 13px past the left padding.
        float textX = getPaddingLeft() + (width - textWidth - triangleMargin - triangleWidth) / 2F;
        float textY = getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom() - textSize) / 2F - paint.descent() / 2F;
        canvas.drawText(text, textX, textY, paint);
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        // The triangle begins right after the text and margin and is centred vertically in the
        // padded height.
        float x = textX + (textWidth + triangleMargin);//三角形起点x坐标
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - triangleHeight) / 2F;//三角形起点Y坐标
        paint.setColor(triangleColor);
        // The base runs along the bottom and the apex is at the top centre, so the triangle points
        // up.
        path.moveTo(x, y + triangleHeight);
        path.lineTo(x + triangleWidth, y + triangleHeight);
        path.lineTo(x + triangleWidth / 2F, y);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setAutofitMinTextSize(int minDp) {
        // The argument is treated as sp and converted to pixels with the current display metrics.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minDp, getResources().getDisplayMetrics());
    }

    public void setTriangleColor(int triangleColor) {
        this.triangleColor = triangleColor;
        invalidate();
    }

    /**
     * Unlike setTriangleColor, this does not invalidate, so the new sizes appear at the next
     * redraw.
     */
    public void setTriangle(int triangleWidth, int triangleHeight, int triangleMargin) {
        this.triangleHeight = triangleHeight;
        this.triangleWidth = triangleWidth;
        this.triangleMargin = triangleMargin;
    }
}
