/*
 * Fills the minute detail panel for a GDR stock from one StockVo snapshot and writes indices 0 to
 * 17. Each row puts a display string into values and a color int into colors at the same index.
 * The sources are price fields from the 2939 data array, a ratio from api2955_4416, volume, amount
 * and figures from Stock3216Vo. Rows that depend on Stock3216Vo show "--" when it is null. A final
 * pass under the white color scheme replaces the fixed light colors of neutral rows with a dark
 * one.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

class MinuteGdrDetailProvider implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo vo) {
        return getResources().getStringArray(R.array.minute_gdr_stock_detail_array);
    }

    @Override
    public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        int decimalLen = stockVo.getmDecimalLen();
        int cp = stockVo.getCp();
        int op = stockVo.getmOp();
        long vol = stockVo.getmVol();
        int[] data2939 = stockVo.getmData2939();
        long totalAmount = stockVo.getmTotalAmount();
        int up = stockVo.getmUp();
        int dp = stockVo.getmDp();
        ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
        boolean onlyWhiteLookFace = stockVo.isOnlyWhiteLookFace();

        StockVo.Api2955_4416 api2955_4416 = stockVo.getApi2955_4416Data();
        Stock3216Vo stock3216Vo = stockVo.getmStock3216Vo();
        int jj = stockVo.getmJj();
        long npVol = stockVo.getmNpVol();
        values[0] = Drawer.formatPrice(data2939[4], decimalLen);
        // After the generic price formatting, the string is reformatted by market type. This row
        // passes true and row 9 passes false.
        values[0] = StockChartDetailsUtil.formatPrice(values[0], true,   stockVo.getMarketType());
        colors[0] = Drawer.getColor(data2939[4], cp);
        values[1] = Drawer.formatPercent(up - dp, cp);
        colors[1] = -2628628;
        values[2] = Drawer.formatPrice(api2955_4416.wb, 2);
        colors[2] = Drawer.getFiveColor(api2955_4416.wb);
        // Volume strings of five or more characters are shortened by Functions.formatVol.
        String syl = Drawer.formatVolumn(vol);
        if (syl.length() >= 5) {
            syl = Functions.formatVol(syl);
        }
        values[3] = syl;
        colors[3] = -11337729;
        syl = Drawer.formatVolumn(totalAmount);
        // Long amount strings become 亿 through formatDecimalTwo, so "123456" shows as "12.34亿".
        // Shorter ones get the 万 suffix.
        if (syl.length() >= 5) {
            syl = formatDecimalTwo(syl) + "亿";
        } else {
            syl += "万";
        }
        values[4] = syl;
        colors[4] = -2699741;
        syl = "--";
        if (stock3216Vo != null && data2939 != null) {
            // Multiplying by 1L first makes the product long, so it cannot overflow int.
            long zl = stock3216Vo.zlCDR * 1L * data2939[2];
            syl = Drawer.formatVolumn(zl);
            if (syl.length() >= 5) {
                syl = Functions.formatVol(syl);
            }
        }
        values[5] = syl;
        colors[5] = -2699741;
        values[6] = "GDR";
        colors[6] = -2628628;

        values[7] =  (stock3216Vo == null ? "--" : stock3216Vo.getzsj());
        colors[7] = -2628628;

        syl = "--";
        int yjlColor = -2628628;
        // The color follows the sign of the text: "--" gets getColor(0), a leading minus gets
        // getColor(-1), and anything else gets getColor(1).
        if (stock3216Vo != null) {
            syl = stock3216Vo.getyjl();
            if (syl.equals("--")) {
                yjlColor = Drawer.getColor(0);
            } else if (syl.startsWith("-")) {
                yjlColor = Drawer.getColor(-1);
            } else {
                yjlColor = Drawer.getColor(1);
            }
        }
        values[8] = syl;
        colors[8] = yjlColor;

        values[9] = Drawer.formatPrice(data2939[5], decimalLen);
        values[9] = StockChartDetailsUtil.formatPrice(values[9], false,  stockVo.getMarketType());
        colors[9] = Drawer.getColor(data2939[5], cp);
        values[10] = Drawer.formatPrice(jj, decimalLen);
        colors[10] = -2628628;
        values[11] = Drawer.formatPrice(op, decimalLen);
        colors[11] = Drawer.getColor(op, cp);
        values[12] = Drawer.formatVolumn(vol - npVol);
        colors[12] = -65536;
        values[13] = Drawer.formatVolumn(npVol);
        colors[13] = -11753174;

        syl = "--";
        if (stock3216Vo != null && data2939 != null) {
            long zl;

            // divisor is 10^denCDR, never below 1
            int xs = (int) Math.pow(10.0, stock3216Vo.denCDR);
            // A negative denCDR gives a fraction that casts to 0, and this guard turns that into 1
            // so the division below never divides by zero.
            if (xs <= 0) {
                xs = 1;
            }

            // The division runs after the whole long product. With denCDR 2 this is zlCDR *
            // data2939[2] * zxCDR / 100.
            zl = stock3216Vo.zlCDR * 1L * data2939[2] * stock3216Vo.zxCDR / xs;
            syl = Drawer.formatVolumn(zl);
            if (syl.length() >= 5) {
                syl = Functions.formatVol(syl);
            }
        }
        values[14] = syl;
        colors[14] = -2699741;
        values[15] =(stock3216Vo == null ? "--" : stock3216Vo.getZhuanhuan());
        colors[15] = -2628628;

        syl = "--";
        int yjColor = -2628628;
        if (stock3216Vo != null) {
            syl = stock3216Vo.getyj();
            if (syl.equals("--")) {
                yjColor = Drawer.getColor(0);
            } else if (syl.startsWith("-")) {
                yjColor = Drawer.getColor(-1);
            } else {
                yjColor = Drawer.getColor(1);
            }
        }
        values[16] = syl;
        colors[16] = yjColor;

        syl = "--";
        // A flow figure of zero or less shows "--".
        if (stock3216Vo != null && stock3216Vo.ltfeCDR > 0) {
            syl = Drawer.formatVolumn(stock3216Vo.ltfeCDR);
            if (syl.length() >= 5) {
                syl = Functions.formatVol(syl);
            }
        }
        values[17] = syl;
        colors[17] = -2699741;



        // white look face: neutral rows switch to dark text
        if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
            // Rows 0, 2, 8, 9, 11, 12, 13 and 16 keep their computed colors.
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[10] = -14540254;
            colors[14] = -14540254;
            colors[15] = -14540254;
            colors[17] = -14540254;
        }
    }
}
