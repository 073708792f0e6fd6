/*
 * Draws a plain string wrapped over several lines, with an optional trailing label pinned to the
 * right edge of the last line. Setters store the text, its measured width and the paint settings,
 * then request layout. onMeasure picks a width, calls autoSplit to break the text into lineText,
 * and sizes the height from the line count. onDraw walks lineText using the same line pitch. The
 * public lines and maxLines fields are read only inside autoSplit, so they must be set before the
 * next measure pass.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

public class AutoLineTextView extends View {

    /**
     * Width of the whole mText in mPaint, kept up to date by every setter that changes the text or
     * its size; onMeasure and autoSplit use this cached value instead of measuring again.
     */
    private float textWidth;
    /**
     * Lines produced by the last onMeasure; onDraw reads it, so drawing depends on a measure pass
     * having run first. Entries stay null when fewer lines are filled than were allocated.
     */
    private String[] lineText;
    private String mText = "";
    private String mEndText = "";
    private float endTextWidth;
    private TextPaint mPaint = new TextPaint(); // 内容字体画笔
    private TextPaint mEndTextPaint = new TextPaint(); // 后字样字体画笔
    private boolean  showTypeText = false;//是否显示资源类型
    /**
     * When above zero, forces this exact number of lines instead of computing it from widths.
     */
    public int lines = 0;
    public int lineSpacing = 10; // 行距
    /**
     * When above zero, caps the computed line count; the last kept line is then cut and ends with
     * "...".
     */
    public int maxLines = 0;
    /**
     * Horizontal gap in pixels reserved between the content and the end text: 30 when the end text
     * has width, 0 otherwise.
     */
    private int spacing = 0;

    public AutoLineTextView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    // 初始化
    private void init(Context context, AttributeSet attrs) {
        mPaint.setAntiAlias(true);
        mEndTextPaint.setAntiAlias(true);
        // Replaces the default of 10 with a dimension resource, so the line spacing follows screen
        // density.
        lineSpacing = getResources().getDimensionPixelSize(R.dimen.dip3);
        
    }

    // 设置内容文字
    public void setText(String text) {
        mText = text;
        textWidth = mPaint.measureText(mText);
        requestLayout(); // 文字改变触发重新布局
    }

    // 设置文字颜色
    public void setTextColor(int color) {
        mPaint.setColor(color); // 内容字体颜色
        // Colour does not change size, so only a redraw is requested, not a relayout.
        invalidate();// View重绘
    }

    // 设置文字大小
    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize); // 内容字体大小
        textWidth = mPaint.measureText(mText);
        requestLayout();
    }

    // 设置文字内容、字号、颜色
    public void setText(String text, float textSize, int color) {
        mPaint.setColor(color); // 内容字体颜色
        mPaint.setTextSize(textSize); // 内容字体大小
        mText = text;
        textWidth = mPaint.measureText(mText);
        requestLayout();
    }

    // 设置尾文字内容、字号、颜色
    public void setEndText(String text, float textSize, int color) {
        if(mEndTextPaint == null) {
            mEndTextPaint = new TextPaint();
        }
        mEndTextPaint.setColor(color); // 尾字体颜色
        mEndTextPaint.setTextSize(textSize); // 尾字体大小
        mEndText = text;
        endTextWidth = mEndTextPaint.measureText(mEndText);
        if(endTextWidth==0){
            spacing = 0;
        }else{
            spacing = 30;
        }
        requestLayout();
    }
    
    /**
     * Only stores the flag; onMeasure adds 2 pixels of height for it, and onDraw outlines the text
     * with a rectangle while it is set.
     */
    public void showResType(boolean show){
    	showTypeText = show;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired width is the single-line width of text, end text and gap plus padding, never
        // below the suggested minimum; getDefaultSize then replaces it with the spec size for
        // AT_MOST and EXACTLY, which is what makes autoSplit wrap when the text is wider.
        int viewWidth = getDefaultSize((int) Math.max(textWidth+endTextWidth+spacing
                + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                widthMeasureSpec);
        // Splits against the content width, with padding removed.
        lineText = autoSplit(viewWidth - getPaddingLeft() - getPaddingRight());
        int textHeight = getFontHeight(lineText.length)
                + getPaddingTop() + getPaddingBottom();
        if(showTypeText){
        	textHeight = textHeight+2;
        }
        int viewHeight = getDefaultSize(
                Math.max(textHeight, getSuggestedMinimumHeight()),
                heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Height of n lines is n font heights plus n−1 gaps. Example: font height 20, lineSpacing 6
     * and three lines give 20 + 26 + 26 = 72; zero lines give 0.
     */
    private int getFontHeight(int line) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float fountHeight = fm.descent - fm.ascent;
        float totalHeight = 0;
        for (int i = 0; i < line; i++) {
            if (i == 0) {
                totalHeight = fountHeight;
            } else {
                totalHeight = totalHeight + lineSpacing + fountHeight;
            }
        }
        return (int) Math.ceil(totalHeight);
    }

    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                // falls through: AT_MOST also ends up with the full spec size
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        float x = getPaddingLeft();
        // The first baseline sits one ascent below the top (ascent is negative), and the top
        // padding is added on the first iteration.
        float y = -fm.ascent;
        for (int i = 0; i < lineText.length; i++) {
            if (i != 0) {
                y = y + lineSpacing + fontHeight;
            } else {
                y += getPaddingTop();
            }
            if (lineText[i] != null) {
            	 if(showTypeText){
              	  Paint.FontMetrics fontMetrics =  mPaint.getFontMetrics();
                    mPaint.setStyle(Paint.Style.STROKE);
              	    // The rectangle spans from ascent to descent around the baseline and is
              	    // textWidth wide, which is the width of the whole text rather than of this
              	    // line.
              	    canvas.drawRect(x, y + fontMetrics.ascent, x + textWidth, y + fontMetrics.descent, mPaint);
                    // Style goes back to FILL before the glyphs are drawn, because the same mPaint
                    // also draws the text.
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawText(lineText[i], x, y , mPaint); //画出文字
                 }else {
                     canvas.drawText(lineText[i], x, y, mPaint);
                 }
            }
            if (i == lineText.length - 1) {
                mEndTextPaint.getFontMetrics();
                mEndTextPaint.setStyle(Paint.Style.FILL);
                // The end text is right-aligned: its left edge is the view width minus the right
                // padding minus its own width, on the last line's baseline.
                canvas.drawText(mEndText, getWidth() - getPaddingRight() - endTextWidth, y, mEndTextPaint);
            }
        }
    }

    /**
     * Returns one string per line. Example without fixed lines: textWidth 250, endTextWidth 40,
     * spacing 30 and viewWidth 200 give ceil(320 / 200) = 2 lines; a result of 1 returns the whole
     * text unsplit.
     */
    private String[] autoSplit(float viewWidth) {
        String[] lineText = null;
        int measureIndex;
        int i = 0;
        int j = 0;
        if (lines > 0) {
            measureIndex = lines;
        } else {
            measureIndex = (int) Math.ceil((textWidth+endTextWidth+spacing) / viewWidth);
            if (measureIndex == 1) {
                lineText = new String[1];
                lineText[0] = mText;
                return lineText;
            }
            if (maxLines > 0 && measureIndex > maxLines) {
            	measureIndex = maxLines;
            }
        }
        lineText = new String[measureIndex];
        int length = mText.length();
        int indexCount = 1;
        // Grows the window [i, indexCount) one character at a time. When it becomes too wide, the
        // last character is dropped, the line is stored, and the next line starts there.
        while (i < length && j != measureIndex) {
            float measureText = viewWidth;
            if (j == measureIndex - 1) {
                // The last line must leave room for the end text, the gap and the "..." suffix
                // that is appended when it is cut.
                measureText = viewWidth - endTextWidth-spacing - mPaint.measureText("...");
            }
            if (mPaint.measureText(mText, i, indexCount) > measureText) {
                indexCount--;
                lineText[j] = (String) mText.subSequence(i, indexCount);
                if (j == measureIndex - 1) {
                    lineText[j] = lineText[j] + "...";
                }
                j++;
                i = indexCount;
            }
            // Reaching the end of the text stores whatever remains as the current line and stops.
            if (indexCount == length) {
                lineText[j] = (String) mText.subSequence(i, indexCount);
                break;
            }
            indexCount++;
        }
        return lineText;
    }
}
