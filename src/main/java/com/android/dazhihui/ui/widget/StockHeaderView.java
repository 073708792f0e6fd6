/*
 * Draws a stock header: the name above the code on the left, then a row of price, change and
 * change rate coloured by the sign of the change. update pulls a StockVo from the provider given
 * to setHolder, replaces empty strings with "--", and posts a redraw. onDraw draws nothing until a
 * name is set. changeLookFace switches the name and code colours for the BLACK or WHITE look
 * setting.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.chartview.StockDataModelProvider;
import com.android.dazhihui.util.Functions;

public class StockHeaderView extends View {

    /**
     * Source of StockVo data. When it is null or returns null, update keeps the previous strings
     * but resets zdValue to 0.
     */
    private StockDataModelProvider mHoder;
    private Paint paint;

    private int nameTextSize;
    private int codeTextSize;
    private int priceTextSize;

    private int nameColor = 0xffffffff;
    private int codeColor = 0x99ffffff;
    private int priceColor = 0xffffffff;

    private String code;
    private String name;
    private String price;
    private String rate;
    private String gain;

    /**
     * Parsed numeric change; only its sign is used, to pick the price row colour.
     */
    private double zdValue;

    private int dip10;
    private int dip15;

    public StockHeaderView(Context context) {
        super(context);
        init();
    }

    public StockHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StockHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources res = getContext().getResources();
        nameTextSize = res.getDimensionPixelSize(R.dimen.font18);
        codeTextSize = res.getDimensionPixelSize(R.dimen.font14);
        priceTextSize = res.getDimensionPixelSize(R.dimen.font16);
        dip10 = res.getDimensionPixelSize(R.dimen.dip10);
        dip15 = res.getDimensionPixelSize(R.dimen.dip15);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int height = getHeight();
        int width = getWidth();
        // Height left after the two text sizes. Half of it sits above the name, and a quarter sits
        // between the name and the code. Example: a height of 120 with sizes 54 and 42 leaves 24,
        // so the name box starts at y 12 and the code box at 12 + 54 + 6 = 72, each drawn from its
        // top using -ascent.
        int measureY = height - nameTextSize - codeTextSize;
        int paddingLeft = getPaddingLeft();
        int nameY = measureY / 2;
        paint.setFakeBoldText(true);
        paint.setTextSize(nameTextSize);
        paint.setColor(nameColor);
        canvas.drawText(name, paddingLeft, nameY - paint.ascent(), paint);
        int nameWidth = (int) paint.measureText(name);

        paint.setFakeBoldText(false);
        paint.setTextSize(codeTextSize);
        paint.setColor(codeColor);
        canvas.drawText(code, paddingLeft, nameY + nameTextSize + measureY / 4 - paint.ascent(), paint);
        int codeWidth = (int) paint.measureText(code);

        // Zero, positive and negative change each get their own fixed colour, recomputed on every
        // draw.
        if (zdValue == 0.0) {
            priceColor = 0xff989898;
        } else if (zdValue > 0.0) {
            priceColor = 0xffef3939;
        } else {
            priceColor = 0xff01aa3b;
        }


        // The price row starts dip10 to the right of the wider of the name and the code.
        int x = Math.max(nameWidth, codeWidth) + dip10;
        int priceSize = priceTextSize;
        paint.setTextSize(priceSize);
        // Shrinks the price row 2 px at a time until it fits or the size can shrink no further. The
        // check uses the widths of the three strings only, without the gaps drawn between them.
        while (priceSize > 2 && x + dip15 * 2 + paint.measureText(price) + paint.measureText(gain) + paint.measureText(rate) > width) {
            priceSize -= 2;
            paint.setTextSize(priceSize);
        }
        // Centres the price row vertically using the size after any shrinking.
        int priceY = (height - priceSize) / 2;
        int spareX = dip15;
        paint.setColor(priceColor);
        canvas.drawText(price, x, priceY - paint.ascent(), paint);
        // Each field advances x by its measured width plus a dip15 gap.
        x += (int) paint.measureText(price) + spareX;
        canvas.drawText(gain, x, priceY - paint.ascent(), paint);
        x += (int) paint.measureText(gain) + spareX;
        canvas.drawText(rate, x, priceY - paint.ascent(), paint);
    }

    public void setHolder(StockDataModelProvider holder) {
        mHoder = holder;
        update();
    }

    public void update() {
        StockVo vo = null;
        if (mHoder != null) {
            vo = mHoder.getDataModel();
        }

        // Reset before reading, so a missing or unparsable change gets the zero-change colour,
        // because parseDouble throws before any assignment.
        zdValue = 0.0;
        if (vo != null) {
            name = vo.getName();
            code = Functions.getRealCode(vo.getCode());
            price = vo.getCurrentValue();
            rate = vo.getZf();
            gain = vo.getZfValue();
            if (!TextUtils.isEmpty(gain)) {
                try {
                    zdValue = Double.parseDouble(gain);
                    // Only positive values get a "+"; a negative value's string already holds its
                    // minus sign, and zero is shown as given.
                    if (zdValue > 0) {
                        gain = "+" + gain;
                    }
                } catch (Exception e) {
                    gain = "--";
                }
            }
        }

        // Runs even when there is no StockVo, so the price row never holds an empty string.
        if (TextUtils.isEmpty(gain)) {
            gain = "--";
        }
        if (TextUtils.isEmpty(price)) {
            price = "--";
        }
        if (TextUtils.isEmpty(rate)) {
            rate = "--";
        }

        postInvalidate();
    }

    /**
     * Look values other than BLACK and WHITE leave the colours unchanged. priceColor is not set
     * here because onDraw recomputes it on every draw.
     */
    public void changeLookFace() {
        switch (AppSettings2.getInstance().getLookFace()) {
            case BLACK:
                nameColor = 0xffe4e9fe;
                codeColor = 0xffe4e9fe;
                break;
            case WHITE:
                nameColor = 0xff222222;
                codeColor = 0xff222222;
                break;
        }
        postInvalidate();
    }
}
