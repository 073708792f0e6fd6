/*
 * Replaces its measured height with an estimate of its own: the text's pixel width divided by the
 * usable row width gives a line count, and that count times the font height, plus fixed extras,
 * gives the height. The usable width is the display width set by the three-argument constructor or
 * the value from fixViewWidth, minus the parent's and the view's own horizontal padding.
 */
package com.tencent.im.live.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends TextView {

    private float mWidth = 0;
    /**
     * Updated on each measure pass and read back through getCusTextViewLineCount; it is 0 before
     * the first measure.
     */
    private int line;//显示的总行数

    public CustomTextView(Context context) {
        this(context, null, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    //固定view宽度
    public void fixViewWidth(float width) {
        mWidth = width;
    }

    /**
     * 测量多行文字显示的高度
     *
     * @param text 要显示的文字
     * @return 文字所需高度
     */
    private float getMaxLineHeight(String text) {

        float temp;

        float fix;

        // Requires the parent to be a LinearLayout; with any other parent type this cast throws.
        LinearLayout parent = (LinearLayout) this.getParent();
        float parentLeftPadding = parent.getPaddingLeft();
        float parentRightPadding = parent.getPaddingRight();
        float myPadding = this.getPaddingLeft() + this.getPaddingRight();

        float validity = mWidth - parentLeftPadding - parentRightPadding - myPadding;

        float length = getPaint().measureText(text);
        line = (int) Math.ceil(length / validity);

        fix = 10f;
        temp = getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top;
        // Example: text 500px wide and a usable width of 200px give ceil(2.5) = 3 lines; with a
        // 20px font height that is 60 + 10 + 20 = 90px.
        temp = line * temp + fix;
        if (line > 2) {
            temp += 20f;
        } else if (line > 1) {
            temp += 14f;
        }
        return temp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a layout, the height from super.onMeasure is kept unchanged.
        if (getLayout() != null) {
            String text = getText().toString();
            int lineHeight = (int) Math.ceil(getMaxLineHeight(text)) +
                    getCompoundPaddingTop() + getCompoundPaddingBottom();
            this.setMeasuredDimension(this.getMeasuredWidth(), lineHeight);
        }
    }

    public int getCusTextViewLineCount() {
        return line;
    }
}
