/*
 * Paints a stock label onto a given canvas: a large main line at the top, a left and a right text
 * side by side near the bottom, and an optional footer line. Global indexes with a data delay also
 * get a delay notice, when that is enabled. Callers set texts and colors first. draw fits each
 * part by lowering its text size one pixel at a time until it fits the canvas, then places it from
 * the measured bounds. One Paint and one Rect are shared across all steps, so each measurement
 * overwrites textBounds and the order of measuring and drawing matters.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import java.util.Locale;

public class StockLabelPainter {
    /**
     * These pixel spacings are read once from dimension resources; horizontalMargin also serves as
     * the top inset of the main text.
     */
    private final int horizontalMargin;
    private final int gap;
    private final int verticalGap;

    private String mainText;
    private final int mainTextSize;
    private String leftText;
    private final int leftTextSize;
    private String rightText;
    private final int delayTextSize;
    private String footerText;
    private final int footerTextSize;

    private int delayColor;
    private int mainColor;
    private int footerColor;

    private final Rect textBounds;
    private final Paint paint;

    /**
     * When false, the delay notice still reserves vertical space but is not drawn.
     */
    private final boolean showDelay;

    public StockLabelPainter(Context context, boolean showDelay) {
        Resources res = context.getResources();
        horizontalMargin = res.getDimensionPixelOffset(R.dimen.dip13);
        gap = res.getDimensionPixelOffset(R.dimen.dip12);
        verticalGap = res.getDimensionPixelOffset(R.dimen.dip3);

        mainTextSize = res.getDimensionPixelSize(R.dimen.font41);
        leftTextSize = res.getDimensionPixelSize(R.dimen.font18);
        delayTextSize = res.getDimensionPixelSize(R.dimen.font14);
        footerTextSize = res.getDimensionPixelSize(R.dimen.font11);

        textBounds = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        this.showDelay = showDelay;
    }

    /**
     * draw calls length() on mainText, leftText and rightText, so these three must be non-null
     * before draw. footerText may be null or empty and is then skipped.
     */
    public void setTexts(String mainText, String leftText, String rightText, String footerText) {
        this.rightText = rightText;
        this.leftText = leftText;
        this.mainText = mainText;
        this.footerText = footerText;
    }

    public void setColors(int delayColor, int mainColor, int footerColor) {
        this.delayColor = delayColor;
        this.mainColor = mainColor;
        this.footerColor = footerColor;
    }

    public void draw(@NonNull Canvas canvas, int canvasWidth, int canvasHeight, @Nullable StockVo stockVo) {
        int currentTextSize = leftTextSize;

        // The original typeface is kept so the plain-font parts can switch back from the medium
        // font, and so the paint ends each draw with the typeface it began with.
        final Typeface originTypeface = paint.getTypeface();
        FontManager.getInstance().applyMediumFont(paint);

        // left and right text size.
        paint.setTextSize(currentTextSize);
        paint.getTextBounds(leftText, 0, leftText.length(), textBounds);
        int leftWidth = textBounds.width();
        int leftHeight = textBounds.height();

        paint.getTextBounds(rightText, 0, rightText.length(), textBounds);
        int rightWidth = textBounds.width();

        // currentHeight is the taller of the two measured heights and serves as the row height of
        // the left/right texts.
        int currentHeight = Math.max(leftHeight, textBounds.height());
        // Shrinks left/right text until both, the gap and two margins fit on one line. With a
        // canvas narrower than 2*margin+gap the loop stops once the size reaches zero.
        while (leftWidth + rightWidth + horizontalMargin * 2 + gap > canvasWidth && currentTextSize > 0) {
            currentTextSize--;
            paint.setTextSize(currentTextSize);
            paint.getTextBounds(leftText, 0, leftText.length(), textBounds);
            leftWidth = textBounds.width();
            leftHeight = textBounds.height();
            paint.getTextBounds(rightText, 0, rightText.length(), textBounds);
            rightWidth = textBounds.width();
            currentHeight = Math.max(leftHeight, textBounds.height());
        }

        // A delay applies only to a non-null StockVo that Functions.isGlobalIndex accepts and
        // whose delay minutes are above zero.
        boolean hasDelay = false;
        if (stockVo != null && Functions.isGlobalIndex(stockVo.getType(), stockVo.getMarketType())
                && stockVo.getDelayMinutes() > 0) {
            hasDelay = true;
        }

        paint.setTypeface(originTypeface);

        // delay label size
        String delayLabel = "";
        int delayTextSize = 0;
        int delayTextHeight = 0;
        if (hasDelay) {
            delayLabel = String.format(Locale.CHINESE, "行情数据延时%d分钟或以上", stockVo.getDelayMinutes());
            delayTextSize = this.delayTextSize;
            paint.setTextSize(delayTextSize);
            paint.getTextBounds(delayLabel, 0, delayLabel.length(), textBounds);
            int delayTextWidth = textBounds.width();
            // Shrinks the notice until it fits between the two margins. Its height is then taken
            // as the final size plus verticalGap, not measured.
            while (canvasWidth - horizontalMargin * 2 < delayTextWidth && delayTextSize > 0) {
                delayTextSize--;
                paint.setTextSize(delayTextSize);
                paint.getTextBounds(delayLabel, 0, delayLabel.length(), textBounds);
                delayTextWidth = textBounds.width();
            }
            delayTextHeight = delayTextSize + verticalGap;
        }

        FontManager.getInstance().applyMediumFont(paint);
        // footer label size
        paint.setTextSize(footerTextSize);
        // The footer height comes from a fixed sample string rather than footerText, so it is the
        // same for any footer and is reserved even when footerText is empty.
        paint.getTextBounds("2029-03-07", 0, "2029-03-07".length(), textBounds);
        int footerTextHeight = textBounds.height();

        // main text size
        int mainTextSize = this.mainTextSize;
        paint.setTextSize(mainTextSize);
        paint.getTextBounds(mainText, 0, mainText.length(), textBounds);
        paint.setTextAlign(Paint.Align.LEFT);
        FontManager.getInstance().applyMediumFont(paint);
        // Shrinks the main text until its height fits what is left after gap, the left/right size,
        // a margin, the delay height and the footer size, and its width fits inside both margins.
        // E.g. a 200 px canvas with gap 12, size 18, margin 13, no delay and footer 11 leaves 146
        // px.
        while (((canvasHeight - gap - currentTextSize - horizontalMargin - delayTextHeight - footerTextSize)
                < textBounds.height()
                || textBounds.width() >= canvasWidth - horizontalMargin * 2) && mainTextSize > 0) {
            mainTextSize--;
            paint.setTextSize(mainTextSize);
            paint.getTextBounds(mainText, 0, mainText.length(), textBounds);
        }

        // Without a delay, the main height counts as its text size; with one, the measured glyph
        // height is used.
        int mainTextHeight = hasDelay ? textBounds.height() : mainTextSize;

        // draw delay label.
        if (hasDelay && showDelay) {
            paint.setTypeface(originTypeface);
            paint.setColor(delayColor);
            paint.setTextSize(delayTextSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Ascent is negative, so this baseline puts the line's ascent top at horizontalMargin
            // minus the notice size.
            canvas.drawText(delayLabel, horizontalMargin, horizontalMargin - delayTextSize - fontMetrics.ascent, paint);
        }

        // vertical space left over for centering the left and right texts
        int extraHeight =
                canvasHeight - horizontalMargin - delayTextHeight - mainTextHeight - currentHeight - footerTextHeight;

        FontManager.getInstance().applyMediumFont(paint);
        // draw main text.
        paint.setColor(mainColor);
        paint.setTextSize(mainTextSize);
        if (hasDelay) {
            textBounds.height();
        }
        // textBounds still holds mainText's bounds at the final size, so subtracting its top
        // places the top of the glyphs exactly horizontalMargin below the canvas top.
        canvas.drawText(mainText, horizontalMargin, horizontalMargin - textBounds.top, paint);

        // left text  right text
        paint.setTextSize(currentTextSize);
        // Leaves in textBounds whichever of the two texts is taller, by re-measuring the right
        // text when the left one is not the taller.
        paint.getTextBounds(leftText, 0, leftText.length(), textBounds);
        if (currentHeight != textBounds.height()) {
            paint.getTextBounds(rightText, 0, rightText.length(), textBounds);
        }
        int bottom = canvasHeight - footerTextHeight;
        // A Rect's height equals bottom minus top, so this baseline puts the bottom of the glyphs
        // extraHeight/2 above the footer area. Both texts share it so they line up.
        canvas.drawText(leftText, horizontalMargin, bottom - extraHeight / 2 - textBounds.height() - textBounds.top,
                paint);
        // The right text starts after the left text's measured width plus the gap.
        canvas.drawText(rightText, horizontalMargin + leftWidth + gap,
                bottom - extraHeight / 2 - textBounds.height() - textBounds.top, paint);

        // footer text
        if (!TextUtils.isEmpty(footerText)) {
            FontManager.getInstance().applyMediumFont(paint);
            paint.setTextSize(footerTextSize);
            paint.getTextBounds("2029-03-07", 0, "2029-03-07".length(), textBounds);
            paint.setColor(footerColor);
            // Subtracting the sample's top puts the footer glyph tops at canvasHeight minus the
            // footer height, so the sample's box ends at the canvas bottom.
            int baseline = canvasHeight - footerTextHeight;
            canvas.drawText(footerText, horizontalMargin, baseline - textBounds.top, paint);
        }
        // Only the typeface is restored; text size, color and alignment keep the values from this
        // draw.
        paint.setTypeface(originTypeface);
    }
}
