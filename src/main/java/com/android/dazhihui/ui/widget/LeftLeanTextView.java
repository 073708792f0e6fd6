/*
 * Draws a square corner badge: a red band rotated 315 degrees about the view's centre with a short
 * label on it. setStyle maps "3" to "hot" and "2" to "new" and shows the badge; any other value
 * hides it. setMyText pads the label and caches its width, which onDraw uses to centre the text.
 * onDraw does not call the TextView's own drawing, so only the band and the label appear.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

public class LeftLeanTextView extends TextView {

    //文字大小
    private static final int textSize = 11;
    //文字内容
    private static final String DEFAULT_TEXT = " 热销 ";
    private static final String TEXT_NEW = "new";
    private static final String TEXT_HOT = "hot";
    //文字旋转角度
    private static final int DEGREE_LEFT = 315;
    //画笔
    private Paint paint;
    private Paint bgPaint;
    //全局textView控件的宽度
    private int width;
    //左倾斜好看的度数
    private int degree = DEGREE_LEFT;
    //用于保存文字的背景颜色
    private int bgColor;
    //保存文字的颜色
    private int textColor;
    //保存文字内容
    private String text;
    private float minTextWidth;
    private int textWidth;

    public LeftLeanTextView(Context context) {
        super(context);
        init();
    }

    public LeftLeanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftLeanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LeftLeanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 为了保证要使得width = height才能使文字居中好看
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the measured width so that rotating about (width/2, width/2) turns
        // about the true centre.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * 初始化
     */
    private void init() {
        bgColor = Color.parseColor("#eb1a28");
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        textColor = 0xffffffff;
        setText(DEFAULT_TEXT);
        setTextSize(textSize);
        minTextWidth = getPaint().measureText(DEFAULT_TEXT);
        // The dip4 padding on every side sets where onDraw places the band and the text baseline.
        int space = (int) getContext().getResources().getDimension(R.dimen.dip4);
        setPadding(space,space,space,space);
        setVisibility(View.GONE);
    }


    /**
     * 可以给控件设置一个背景颜色
     *
     * @param bgColor
     */
    public void setBgColor(int bgColor) {
        // The new colour reaches bgPaint at the next draw, not here.
        this.bgColor = bgColor;
        postInvalidate();
    }

    private boolean fit(String text) {
        if (TextUtils.isEmpty(text))
            return false;
        //字符数与字节数相同时视为全英文
        //全英文最多4个字符, 含中文最多2个字符
        if (text.length() == text.getBytes().length) { //全英文
            return text.length() <= 4;
        } else { //含有中文字符
            return text.length() <= 2;
        }
    }

    /**
     * 在view 需要重绘的时候会被调用
     * 绘制背景和 setStyle 设置的文字
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Without a label from setStyle nothing is painted.
        if (TextUtils.isEmpty(text))
            return;
        width = getWidth();
        paint = getPaint();
        canvas.save();
        //canvas左旋转
        canvas.rotate(degree, width / 2.0f, width / 2.0f);
        // 绘制背景, (-width * 1/2), (this.getPaddingTop()*0.95f) --->控制背景的位置 , 1.5 * width 表示背景的长度
        // (this.getPaddingTop() * 1.4f + textSize) 表示背景的宽度
        bgPaint.setColor(bgColor);
        // The band runs from -width/2 to 1.5·width, twice the view width, so its ends reach past
        // the edges after rotation; for width 40 it spans x -20 to 60. Text x is (width -
        // textWidth)/2 in integer arithmetic, and the baseline is the top padding minus ascent, so
        // the glyph tops sit on the padding line.
        canvas.drawRect(-width * 0.5f, this.getPaddingTop() * 0.95f, 1.5f * width,
                this.getPaddingTop() * 1.4f + this.getTextSize(), bgPaint);
        // 绘制文字
        paint.setColor(textColor);
        //计算x值,使得文字居中
        canvas.drawText(text, (width - textWidth)/2,this.getPaddingTop() - paint.ascent(), paint);
        //还原canvas位置
        canvas.restore();
    }

    public void setStyle(String testStr){
        // Unknown codes, including null, give an empty label and hide the view.
        if(STYLE_HOT.equals(testStr)) {
            text = TEXT_HOT;
        }else  if(STYLE_NEW.equals(testStr)) {
            text = TEXT_NEW;
        }else{
            text = "";
        }
        if(TextUtils.isEmpty(text)){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
            setMyText(text);
        }
    }

    /**
     * 2  新的3 最热的
     */
    private static final String STYLE_HOT = "3";
    private static final String STYLE_NEW = "2";

    private void setMyText(String text){
        // Pads with spaces on both sides until the label is at least as wide as " 热销 ", so "hot"
        // becomes " hot " or wider; textWidth is measured after padding.
        while (getPaint().measureText(text) < minTextWidth) {
            text = " " + text + " ";
        }
        setText(text);
        this.text = text;
        paint = getPaint();
        textWidth = (int)paint.measureText(text);
        postInvalidate();
    }

}
