/*
 * Base for chart views that share an anti-aliased paint, a scheme-dependent grid line colour and a
 * background hook. A size change picks mLineCol from the white scheme or alwaysWhiteStyle and
 * marks the background unpainted. onDraw then calls the subclass's paintBackground when that mark
 * or needRefreshBackground asks for it.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * K/分时 基类
 */
public abstract class StockChartBaseView extends View {

    private boolean hasPaintBackground = false;
    private boolean needRefreshBackground = false;
    private boolean alwaysWhiteStyle = false;// 是否总是使用白色风格

    protected int mLineCol;
    protected Paint mPaint;
    protected Typeface tmpFontFace;

    public StockChartBaseView(Context context) {
        super(context);
        init();
    }

    public StockChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        try{
            // A software layer turns off hardware acceleration for this view; if that throws, the
            // error is only printed and construction goes on.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void makeBackground(int w, int h) {
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE || alwaysWhiteStyle){
            mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
        }else{
            mLineCol = getResources().getColor(R.color.minute_bg_line_color);
        }

        hasPaintBackground = false;
    }

    /**
     * 设置是否需要刷新背景
     * @param flag
     */
    public void setNeedRefreshBackground(boolean flag) {
        needRefreshBackground = flag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The refresh request is one-shot: it is cleared before painting, so later frames repeat
        // it only if it is set again.
        if (!hasPaintBackground || needRefreshBackground) {
            needRefreshBackground = false;
            paintBackground(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        makeBackground(w, h);
    }

    /**
     * 画背景
     */
    protected abstract void paintBackground(Canvas canvas);

    /**
     * mLineCol is chosen in makeBackground, so the new style reaches the line colour only when
     * that runs again.
     */
    public void setAlwaysWhiteStyle(boolean style){
        this.alwaysWhiteStyle = style;
        postInvalidate();
    }
}
