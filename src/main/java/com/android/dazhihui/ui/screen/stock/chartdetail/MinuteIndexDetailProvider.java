/*
 * Fills indices 0 to 17 of the minute detail panel for an index from a StockVo snapshot.
 * Price-like rows are colored by Drawer.getColor3 against the previous close cp, and other rows
 * use fixed colors. Rows 6, 9 and 15 come from api2206, and rows 8, 17 and the rate row use the
 * 2939 data array. Neutral rows switch to a dark color under the white scheme.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

class MinuteIndexDetailProvider implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo vo) {
        return getResources().getStringArray(R.array.minute_index_detail_array);
    }

    @Override
    public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        int zxj = stockVo.getZxj();
        int decimalLen = stockVo.getmDecimalLen();
        int cp = stockVo.getCp();
        int op = stockVo.getmOp();
        long vol = stockVo.getmVol();
        int[] data2939 = stockVo.getmData2939();
        long totalAmount = stockVo.getmTotalAmount();
        StockVo.Api2206 api2206 = stockVo.getApi2206Data();
        int up = stockVo.getmUp();
        int xsVol = stockVo.getmXsVol();
        int dp = stockVo.getmDp();
        int lb = stockVo.getmLb();
        ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
        boolean onlyWhiteLookFace = stockVo.isOnlyWhiteLookFace();
        values[0] = Drawer.formatPrice(zxj, decimalLen);
        colors[0] = Drawer.getColor3(zxj, cp);
        // Without a latest price the change shows "--", but the color below is still computed from
        // zxj.
        if (zxj == 0) {
            values[1] = "--";
        } else {
            values[1] = Drawer.formatPrice(zxj - cp, decimalLen);
        }
        colors[1] = Drawer.getColor3(zxj, cp);
        values[2] = Drawer.formatPrice(op, decimalLen);
        // The open row is colored by the open against the previous close.
        colors[2] = Drawer.getColor3(op, cp);
        String syl = Drawer.formatVolumn(vol);
        if (syl.length() >= 5) {
            syl = Functions.formatVol(syl);
        }
        values[3] = syl;
        colors[3] = -2628628;
        // The rate row compares vol plus the parsed data2939[6] against data2939[6] alone.
        long values4 = vol + Drawer.parseLong(data2939[6]);
        values[4] = Drawer.formatRate(values4, Drawer.parseLong(data2939[6]));
        colors[4] = -2628628;
        // totalAmount is scaled by 10000 before formatting and gets no unit suffix, unlike
        // sumValue below.
        values[5] = Functions.formatVol(Drawer.formatVolumn(totalAmount * 10000L));
        colors[5] = -2699741;
        values[6] = Functions.formatVol(Drawer.formatVolumn(api2206.sumValue)) + "亿";
        colors[6] = -2699741;
        values[7] = Drawer.formatPrice(up, decimalLen);
        colors[7] = Drawer.getColor3(up, cp);
        values[8] = Drawer.formatPrice(data2939[4], decimalLen);
        colors[8] = Drawer.getColor3(data2939[4], cp);
        // An avgPrice of 0 falls back to getmJj, for both the value and its color.
        values[9] = Drawer.formatPrice(api2206.avgPrice == 0 ? stockVo.getmJj() : api2206.avgPrice, decimalLen);
        colors[9] = Drawer.getColor3(api2206.avgPrice == 0 ? stockVo.getmJj() : api2206.avgPrice, cp);
        values[10] = Drawer.formatRate2(zxj, cp);
        colors[10] = Drawer.getColor3(zxj, cp);
        values[11] = Drawer.formatPrice(cp, decimalLen);
        colors[11] = -6776680;
        syl = Drawer.formatVolumn(xsVol);
        if (syl.length() >= 5) {
            // Long strings become 万 through formatDecimalTwo, so "123456" shows as "12.34万".
            // Shorter ones are kept without a suffix.
            syl = formatDecimalTwo(syl) + "万";
        }
        values[12] = syl;
        colors[12] = -2628628;
        syl = Drawer.formatPercent(up - dp, cp);
        values[13] = syl;
        colors[13] = -2628628;
        // lb always uses two decimals, whatever decimalLen is.
        values[14] = Drawer.formatPrice(lb, 2);
        colors[14] = -2628628;

        // When sumCirculationValue is 0, values[15] keeps whatever the caller put there, though
        // its color is still set.
        if(api2206.sumCirculationValue != 0){
            values[15] = Functions.formatVol(Drawer.formatVolumn(api2206.sumCirculationValue)) + "亿";
        }
        colors[15] = -2699741;
        values[16] = Drawer.formatPrice(dp, decimalLen);
        colors[16] = Drawer.getColor3(dp, cp);

        values[17] = Drawer.formatPrice(data2939[5], decimalLen);
        colors[17] = Drawer.getColor3(data2939[5], cp);

        // white look face: neutral rows switch to dark text
        if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
            // Price rows and rows 1, 2, 7 to 10, 16 and 17 keep their getColor3 colors.
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[11] = -14540254;
            colors[12] = -14540254;
            colors[13] = -14540254;
            colors[14] = -14540254;
            colors[15] = -14540254;
        }
    }
}
