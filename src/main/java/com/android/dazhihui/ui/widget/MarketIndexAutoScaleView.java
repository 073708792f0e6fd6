/*
 * Draws three stacked lines, a name, a price and a pair of change values, each starting at its
 * base text size and shrunk one pixel at a time until it fits the view width. The measured height
 * is fixed from the base sizes and two gaps, so shrinking a line never moves the lines below it.
 * One Paint is reused for all lines, and the typeface swapped in for the price is put back at the
 * end of each draw.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;

/**
 * 支持多行文字自适应缩放的View
 */
public class MarketIndexAutoScaleView extends View {
    private Paint paint;
    private String name = "--";
    private String price = "--";
    private String zd = "--";
    private String zf = "--";
    /**
     * Two spaces drawn between zd and zf, and counted in their shared width check.
     */
    private String SPACE = "  ";

    private int size;
    private int nameSize;
    private int priceSize;
    private int zdSize;

    private int height;
    private int dividerHeight;
    private int dividerHeight2;
    private int nameColor;
    private int priceColor;

    protected Typeface tmpFontFace;
    private boolean nameBolder;

    public MarketIndexAutoScaleView(Context context) {
        super(context);
        init();
    }

    public MarketIndexAutoScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarketIndexAutoScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MarketIndexAutoScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Text sizes and gaps come from dimension resources, so they scale with screen density;
     * onMeasure and onDraw both depend on them being set here.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        dividerHeight = getResources().getDimensionPixelOffset(R.dimen.dip5);
        dividerHeight2 = getResources().getDimensionPixelOffset(R.dimen.dip1);

        nameSize = getResources().getDimensionPixelSize(R.dimen.dip14);
        priceSize = getResources().getDimensionPixelSize(R.dimen.dip21);
        zdSize = getResources().getDimensionPixelSize(R.dimen.dip13);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the parent's width but forces the height to the sum of the three base sizes and
        // both gaps, e.g. 14 + 21 + 13 + 5 + 1 = 54 px for sizes of those values.
        setMeasuredDimension(getMeasuredWidth(), nameSize + priceSize + zdSize + dividerHeight + dividerHeight2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cwidth = getWidth();
        size = nameSize;

        if(nameBolder){
            paint.setFakeBoldText(true);
        }else{
            paint.setFakeBoldText(false);
        }

        paint.setTextSize(size);
        paint.setColor(nameColor);
        // Steps down from nameSize and stops at the first size whose measured width is no more
        // than the view width.
        while (paint.measureText(name) > cwidth) {
            size--;
            paint.setTextSize(size);
        }
        paint.setFakeBoldText(true);
        // A baseline at -ascent puts the top of the text at y 0.
        canvas.drawText(name, 0, -paint.ascent() , paint);

        // Rows advance by the base sizes, not the shrunk ones, matching the height set in
        // onMeasure.
        height = nameSize;
        {
            paint.setColor(priceColor);

            height += dividerHeight;

            paint.setFakeBoldText(false);
            // Saved so the medium font used for the price and change lines does not carry into the
            // next name draw.
            tmpFontFace = paint.getTypeface();

            FontManager.getInstance().applyMediumFont(paint);

            size = priceSize;
            paint.setTextSize(size);
            while (paint.measureText(price) > cwidth) {
                size--;
                paint.setTextSize(size);
            }
            canvas.drawText(price, 0, height - paint.ascent() , paint);

            height += priceSize;
        }

        {
            height += dividerHeight2;

            size = zdSize;
            paint.setTextSize(size);
            while (paint.measureText(zd + SPACE + zf) > cwidth) {
                size--;
                paint.setTextSize(size);
            }
            canvas.drawText(zd + SPACE, 0, height - paint.ascent() , paint);
            // zf starts where the measured zd plus spaces ends at the shrunk size, so both parts
            // read as one line; both are drawn in priceColor.
            canvas.drawText(zf, paint.measureText(zd + SPACE), height - paint.ascent() , paint);

            paint.setTypeface(tmpFontFace);
        }
    }

    /**
     * postInvalidate only queues a redraw, so these setters may be called from a non-UI thread.
     */
    public void setName(String name) {
        this.name = name;
        this.postInvalidate();
    }

    public void setText(String name, String price, String zd, String zf) {
        this.name = name;
        this.price = price;
        this.zd = zd;
        this.zf = zf;
        this.postInvalidate();
    }

    public void setNameColor(int color) {
        this.nameColor = color;
        this.postInvalidate();
    }
    /**
     * Only stores the flag; it takes effect on the next redraw triggered elsewhere.
     */
    public void setNameBolder(boolean nameBolder){
        this.nameBolder = nameBolder;
    }
    public void setPriceColor(int color) {
        this.priceColor = color;
        this.postInvalidate();
    }
}
