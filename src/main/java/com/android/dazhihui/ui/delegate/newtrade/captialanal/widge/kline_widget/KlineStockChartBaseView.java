/*
 * Abstract chart view whose subclasses draw a grid background through paintBackground. On every
 * size change it records the screen orientation and tries to render that background once into a
 * bitmap set as the view's background drawable. onDraw repaints the background directly only when
 * that caching did not succeed, such as when the width or height is zero or bitmap creation
 * throws.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

// 股票k行线图基类
public abstract class KlineStockChartBaseView extends View {
    /**
     * Anti-aliased paint created in init, which every constructor calls, so subclasses can use it
     * in paintBackground.
     */
    protected Paint mPaint;
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    public int mMarginLen = getResources().getDimensionPixelOffset(R.dimen.dip35);
    // 背景的网格线颜色
    protected int mLineCol;
    // 背景图是否已经绘制
    private boolean hasPaintBackground = false;

    public KlineStockChartBaseView(Context context, AttributeSet attr,
                                   int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    public KlineStockChartBaseView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public KlineStockChartBaseView(Context context) {
        super(context);
        init();
    }

    protected void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    protected void makeBackground(int viewWidth, int viewHeight) {
        mLineCol = getResources()
                .getColor(R.color.minute_bg_line_color_white);
        // mLineCol is loaded before painting so paintBackground can read it, and the flag is
        // cleared first so a skipped or failed render leaves onDraw drawing the background each
        // frame; a 0x400 view, for example, gets no bitmap.
        hasPaintBackground = false;
        if (viewWidth > 0 && viewHeight > 0) {
            try {
                Bitmap bmp = Bitmap.createBitmap(viewWidth,
                        viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                paintBackground(canvas);
                setBackgroundDrawable(new BitmapDrawable(bmp));
                hasPaintBackground = true;
            } catch (Exception ex) {
                hasPaintBackground = false;
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPaintBackground) {
            paintBackground(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any orientation other than portrait is recorded as landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            mOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        makeBackground(w, h);
    }

    protected abstract void paintBackground(Canvas canvas);

}
