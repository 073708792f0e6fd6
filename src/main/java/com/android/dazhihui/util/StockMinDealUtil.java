/*
 * Formatting and sizing helpers for the minute-chart screens: a time label from epoch seconds,
 * loops that shrink a Paint's text size until a string fits a width, and formatters that shorten
 * volume strings with the 万 and 亿 units. Growth-board and science-board stocks are passed to their
 * own volume managers; other stocks use the local DecimalFormat rules. The formatters share static
 * instances, and the time formatter is marked for UI-thread use.
 */
package com.android.dazhihui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.UiThread;

import com.android.dazhihui.ui.model.stock.StockVo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StockMinDealUtil {
    private static SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.CHINESE);
    private static DecimalFormat df = new DecimalFormat(".#");
    private static DecimalFormat df2 = new DecimalFormat(".##");

    /**
     * Takes seconds and multiplies by 1000 for Date; for example, 3600 formats as one hour past
     * the epoch in the device's default time zone.
     */
    @UiThread
    public static String getTime(long time) {
        String format = sdf.format(new Date(time * 1000));
        return format;
    }
    /**
     * Lowers the paint size one step at a time until the text width plus maxWidth fits within
     * maxTextWidth, or the size reaches 0. It leaves the paint set to the returned size.
     */
    public static int measureTextSize(Paint paint, int maxTextSize, String text, int maxTextWidth, int maxWidth) {
        paint.setTextSize(maxTextSize);
        while (BaseFuction.stringWidthWithPaint(text, paint) + maxWidth > maxTextWidth) {
            if(maxTextSize<=0) {
                break;
            }
            paint.setTextSize(--maxTextSize);
        }
        return maxTextSize;
    }

    /**
     * Same loop, but a quarter of the width of "00" is subtracted from the text width, which lets
     * the text run slightly wider before it shrinks.
     */
    public static int measureKeChuangTextSize(Paint paint, int maxTextSize, String text, int maxTextWidth, int maxWidth) {
        paint.setTextSize(maxTextSize);
        while (BaseFuction.stringWidthWithPaint(text, paint) - BaseFuction.stringWidthWithPaint("00", paint)*0.25f + maxWidth > maxTextWidth) {
            if(maxTextSize<=0) {
                break;
            }
            paint.setTextSize(--maxTextSize);
        }
        return maxTextSize;
    }



    public static boolean isEnableHistoryMode(StockVo mStockVo) {
        return mStockVo!=null&& Functions.isHsAStock(mStockVo.getType(),mStockVo.getMarketType())||Functions.isConvertibleBond(mStockVo);
    }

    public static void drawLoading(Canvas canvas, Paint paint, int centerX,float headMaxTextSize,float textY){
        if (headMaxTextSize > 0.f) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("loading....", centerX, headMaxTextSize - paint.descent(), paint);
        }
    }

    /**
     * Values from 10000 up to 99999999 become tens of thousands with one decimal, so 123456 gives
     * "12.3万". Larger values use integer division, so 250000000 gives "2亿".
     */
    public static String formatDealVol(StockVo stockVo, String strVol) {
        if(Functions.isChuangYeBan(stockVo)) {
            return CybVolManager.formatMinChartSwitchDealVol(strVol);
        }else if(Functions.isKeChuang(stockVo)) {
            return KCVolManager.formatMinChartSwitchDealVol(strVol);
        }
        // Text that fails Long.parseLong, and numbers below 10000, are returned unchanged.
        try {
            long value = Long.parseLong(strVol);
            if (value >= 10000 && value < 100000000) {
                float v = value * 1.0f / 10000;
                strVol = df.format(v) + "万";
            } else if (value >= 100000000) {
                strVol = value / 100000000 + "亿";
            }
        }catch (Exception e) {

        }
        return strVol;
    }

    /**
     * Has no 亿 branch and keeps two decimals, so 123456 gives "12.35万" and 250000000 gives
     * "25000.0万".
     */
    public static String formatGGTVol(StockVo stockVo, String strVol) {
        if(Functions.isChuangYeBan(stockVo)) {
            return CybVolManager.formatMinChartSwitchDealVol(strVol);
        }else if(Functions.isKeChuang(stockVo)) {
            return KCVolManager.formatMinChartSwitchDealVol(strVol);
        }
        try {
            long value = Long.parseLong(strVol);
            if (value >= 10000) {
                float v = value * 1.0f / 10000;
                strVol = df2.format(v) + "万";
            }
        }catch (Exception e) {

        }
        return strVol;
    }

    /**
     * Same rules as the two-argument formatDealVol; isFiveDay is passed only to the growth-board
     * and science-board managers.
     */
    public static String formatDealVol(StockVo mStockVo, String strVol, boolean isFiveDay) {
        if(Functions.isChuangYeBan(mStockVo)) {
            return CybVolManager.formatMinChartSwitchDealVol(strVol,isFiveDay);
        }else if(Functions.isKeChuang(mStockVo)) {
            return KCVolManager.formatMinChartSwitchDealVol(strVol,isFiveDay);
        }
        try {
            long value = Long.parseLong(strVol);
            if (value >= 10000 && value < 100000000) {
                float v = value * 1.0f / 10000;
                strVol = df.format(v) + "万";
            } else if (value >= 100000000) {
                strVol = value / 100000000 + "亿";
            }
        }catch (Exception e) {

        }
        return strVol;
    }
    //科创板文字自动缩放
    public static int measureString(Paint paint, String text, int maxTextSize, int minTextSize, int width, boolean isKechuang) {
        // Shrinks the size by 2 per step and stops once it falls below half of minTextSize; for
        // example, max 30 and min 20 can end at 8. The isKechuang branch allows a quarter of the
        // width of "00" as extra room.
        paint.setTextSize(maxTextSize);
        if (isKechuang) {
            while (paint.measureText(text) - paint.measureText("00") * 0.25f > width) {
                maxTextSize = maxTextSize - 2;
                paint.setTextSize(maxTextSize);
            if(maxTextSize<minTextSize/2) {
                    break;
                }
            }
        }else {
            while (paint.measureText(text) > width) {
                maxTextSize = maxTextSize - 2;
                paint.setTextSize(maxTextSize);
                if(maxTextSize<minTextSize/2) {
                    break;
                }
            }
        }
        return maxTextSize;
    }
}
