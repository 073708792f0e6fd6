/*
 * Fills indices 0 to 16 of the minute detail panel whose labels come from
 * minute_hg_stock_detail_array. Price rows come from the 2939 data array, reformatted by market
 * type. The ratio row comes from api2955_4416, and rows 5 to 7 and 14 to 16 come from api2990. Row
 * 8 is the change from cp scaled by 100 and rounded. Neutral rows switch to a dark color under the
 * white scheme.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

class MinuteHgDetailProvider implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo vo) {
        return getResources().getStringArray(R.array.minute_hg_stock_detail_array);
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
        int up = stockVo.getmUp();
        int dp = stockVo.getmDp();
        ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
        boolean onlyWhiteLookFace = stockVo.isOnlyWhiteLookFace();

        int jj = stockVo.getmJj();
        StockVo.Api2955_4416 api2955_4416 = stockVo.getApi2955_4416Data();
        long npVol = stockVo.getmNpVol();
        StockVo.Api2990 api2990 = stockVo.getApi2990Data();
        values[0] = Drawer.formatPrice(data2939[4], decimalLen);
        values[0] = StockChartDetailsUtil.formatPrice(values[0], true, stockVo.getMarketType());
        colors[0] = Drawer.getColor(data2939[4], cp);

        // When the reformatted price is "--", the color falls back to the one used for a zero
        // price instead of the raw value's.
        if("--".equals(values[0])){
            colors[0] = Drawer.getColor(0, cp);
        }

        values[1] = Drawer.formatPercent(up - dp, cp);
        colors[1] = -2628628;
        values[2] = Drawer.formatPrice(api2955_4416.wb, 2);
        colors[2] = Drawer.getFiveColor(api2955_4416.wb);
        String vals = Drawer.formatVolumn(vol);
        if (vals.length() >= 5) {
            vals = Functions.formatVol(vals);
        }
        values[3] = vals;
        colors[3] = -11337729;
        vals = Drawer.formatVolumn(totalAmount);
        if (vals.length() >= 5) {
            vals = formatDecimalTwo(vals) + "亿";
        } else {
            vals = vals + "万";
        }
        values[4] = vals;
        colors[4] = -2699741;
        // -1 marks a missing value
        values[5] = api2990.kyr == -1 ? "--" : api2990.kyr + "";
        colors[5] = -2628628;
        values[6] = api2990.sjzyts == -1 ? "--" : api2990.sjzyts + "";
        colors[6] = -2628628;
        values[7] = api2990.jqzs == -1 ? "--" : Drawer.formatPrice(api2990.jqzs, decimalLen) + "";
        colors[7] = -2628628;
        // The change zxj - cp is formatted with decimalLen decimals and parsed back as a float.
        float pe = Float.valueOf(Drawer.format(zxj - cp , decimalLen) );

        // The value is rounded half away from zero after scaling by 100: pe 0.126 gives (int) 13.1
        // = 13, and pe -0.126 gives (int) -13.1 = -13. A zxj of 0 shows "--".
        values[8] = ((zxj == 0 ? "--" : (pe > 0 ? (int) (pe * 100 + 0.5f): (int) (pe * 100 -0.5f) )) + "");
        colors[8] = -2628628;

        values[9] = Drawer.formatPrice(data2939[5], decimalLen);
        values[9] = StockChartDetailsUtil.formatPrice(values[9], false, stockVo.getMarketType());
        colors[9] = Drawer.getColor(data2939[5], cp);

        if("--".equals(values[9])){
            colors[9] = Drawer.getColor(0, cp);
        }

        values[10] = Drawer.formatPrice(jj, decimalLen);
        colors[10] = -2628628;
        values[11] = Drawer.formatPrice(op, decimalLen);
        colors[11] = Drawer.getColor(op, cp);
        values[12] = Drawer.formatVolumn(vol - npVol);
        colors[12] = -65536;
        values[13] = Drawer.formatVolumn(npVol);
        colors[13] = -11753174;
        values[14] = api2990.kqr == -1 ? "--" : api2990.kqr + "";
        colors[14] = -2628628;
        values[15] = api2990.jqjj == -1 ? "--" : Drawer.formatPrice(api2990.jqjj, decimalLen) + "";
        colors[15] = -2628628;
        // The formatted value is truncated toward zero by the int cast. It is parsed even when
        // jqjjbp is 0, and that case shows "--".
        int jqjjbpValue = (int) Float.valueOf(Drawer.format(api2990.jqjjbp, decimalLen)).floatValue();
        values[16] = api2990.jqjjbp == 0 ? "--" : jqjjbpValue + "";
        colors[16] = -2628628;

         // white look face: neutral rows switch to dark text
         if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
             // Rows 0, 2, 9, 11, 12 and 13 keep their price-based colors.
             colors[1] = -14540254;
             colors[3] = -14540254;
             colors[4] = -14540254;
             colors[5] = -14540254;
             colors[6] = -14540254;
             colors[7] = -14540254;
             colors[8] = -14540254;
             colors[10] = -14540254;
             colors[14] = -14540254;
             colors[15] = -14540254;
             colors[16] = -14540254;
         }
    }
}
