/*
 * Supplies detail labels and values for several boards. getDetailLabels chooses between Level-2
 * and standard arrays for ChuangYeBan and KeChuang stocks, and splits KeChuang further by the CDR
 * flag. Market type 1 gets the non-Level-2 ChuangYeBan array, and every other stock gets a CDR
 * array. fillDetails passes the first three cases to the interface's default and fills a 23-slot
 * CDR/GDR layout itself for the rest, using StockVo getters, mData2939, the Api2955_4416 block and
 * the optional Stock3216Vo and Stock3217Vo. In both methods the first test that matches decides
 * the branch.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3217Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

/**
 * 创业板、科创板及存托凭证行情底部信息
 */
class MixedBoardDetailItems implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        // The checks run in order, so a ChuangYeBan stock whose extended status also marks
        // KeChuang still gets the ChuangYeBan arrays.
        if (Functions.isChuangYeBan(stockVo)) {
            return StockChartFragment.getLevel2Limit(stockVo)
                    ? getResources().getStringArray(R.array.stock_chart_detail_hide_chuangyeban_level2)
                    : getResources().getStringArray(R.array.stock_chart_detail_hide_chuangyeban);
        } else if (Functions.isKeChuang(stockVo.getStockExtendedStatus())) {
            if (Functions.isCDR(stockVo.getStockExtendedStatus())) {
                return StockChartFragment.getLevel2Limit(stockVo)
                        ? getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_cdr_stock_level2)
                        : getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_cdr_stock);
            }
            return StockChartFragment.getLevel2Limit(stockVo)
                    ? getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_stock_level2)
                    : getResources().getStringArray(R.array.stock_chart_details_hide_kechuang_stock);
        } else if (stockVo.getMarketType() == 1) {
            return getResources().getStringArray(R.array.stock_chart_detail_hide_chuangyeban);
        }
        return getResources().getStringArray(R.array.minute_cdr_stock_detail_array2);
    }

    @Override
    public void fillDetails(@NonNull StockVo vo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        if (Functions.isChuangYeBan(vo)) {
            ChartDetailProvider.super.fillDetails(vo, labels, values, colors);
        } else if (Functions.isKeChuang(vo.getStockExtendedStatus())) {
            ChartDetailProvider.super.fillDetails(vo, labels, values, colors);
        } else if (vo.getMarketType() == 1) {
            ChartDetailProvider.super.fillDetails(vo, labels, values, colors);
        } else {
            int decimal = vo.getmDecimalLen();
            int cp = vo.getCp();
            int mOp = vo.getmOp();
            long mVol = vo.getmVol();
            int[] mData2939 = vo.getmData2939();
            long amount = vo.getmTotalAmount();
            int up = vo.getmUp();
            int down = vo.getmDp();
            ColorScheme scheme = AppSettings.getInstance().getColorScheme();
            boolean isOnlyWhiteLookFace = vo.isOnlyWhiteLookFace();
            StockVo.Api2955_4416 api2955Data = vo.getApi2955_4416Data();
            Stock3216Vo stock3216Vo = vo.getmStock3216Vo();
            Stock3217Vo stock3217Vo = vo.getStock3217Vo();
            int mJj = vo.getmJj();
            long mNpVol = vo.getmNpVol();
            values[0] = Drawer.formatPrice(mData2939[4], decimal);
            values[0] = StockChartDetailsUtil.formatPrice(values[0], true, vo.getMarketType());
            colors[0] = Drawer.getColor(mData2939[4], cp);//最新
            values[1] = Drawer.formatRate(up - down, cp);
            colors[1] = -2628628;
            values[2] = Drawer.formatPrice(api2955Data.wb, 2);// 委比
            colors[2] = Drawer.getFiveColor(api2955Data.wb);
            String vol4 = Drawer.formatVolumn(mVol);
            values[3] = (vol4.length() >= 5) ? Functions.formatVol(vol4) : vol4; // 总手
            colors[3] = -11337729;
            String amount5 = Drawer.formatVolumn(amount);
            values[4] = amount5.length() >= 5 ? formatDecimalTwo(amount5) + "亿" : (amount5 + "万"); // 金额
            colors[4] = -2699741;
            // Slot 5 stays -- unless Stock3216Vo and mData2939 are both present. It uses zlCDR for
            // a CDR stock or zlADR when Functions.isHLT_GDR holds, multiplied by mData2939[2], and
            // the 1L factor makes the product a long. If neither test matches, -- remains, and at
            // two characters it skips formatVol.
            String cdr = "--";
            if (stock3216Vo != null && mData2939 != null) {
                if (Functions.isCDR(vo.getStockExtendedStatus())) {
                    long mul1 = stock3216Vo.zlCDR * (long) 1 * mData2939[2];
                    cdr = Drawer.formatVolumn(mul1);
                } else if (Functions.isHLT_GDR(vo)) {
                    long mul1 = stock3216Vo.zlADR * (long) 1 * mData2939[2];
                    cdr = Drawer.formatVolumn(mul1);
                }

            }
            values[5] = cdr.length() >= 5 ? Functions.formatVol(cdr) : cdr;
            colors[5] = -2699741;
            values[6] = vo.getTotalMarketValue();
            colors[6] = -2699741;
            values[7] = vo.getTtmsyl();
            colors[7] = -2628628;
            values[8] = api2955Data.sjl == 0 ? Drawer.formatPrice(api2955Data.sjl, 2) : Drawer.formatPrice(api2955Data.sjl, 2);
            colors[8] = -2628628;
            values[9] = stock3217Vo != null ? stock3217Vo.getZh() : "--";
            colors[9] = -2628628;
            String yj = "--";
            int yjColor = -2628628;
            // The sign of the yj text sets its color: -- maps to getColor(0), text starting with a
            // minus such as -1.20 maps to getColor(-1), and anything else maps to getColor(1).
            // With no Stock3216Vo the text stays -- with the fixed neutral color.
            if (stock3216Vo != null) {
                yj = stock3216Vo.getyj();
                if (yj.equals("--")) {
                    yjColor = Drawer.getColor(0);
                } else {
                    yjColor = yj.startsWith("-") ? Drawer.getColor(-1) : Drawer.getColor(1);
                }
            }
            values[10] = yj;
            colors[10] = yjColor;
            values[11] = "--";
            // Falls back to -- when Stock3217Vo is missing or its depositoryName is null or empty
            // according to TextUtils.isEmpty.
            if (stock3217Vo != null && !TextUtils.isEmpty(stock3217Vo.depositoryName)) {
                values[11] = stock3217Vo.depositoryName;
            }
            colors[11] = -2628628;
            values[12] = Drawer.formatPrice(mData2939[5], decimal);
            values[12] = StockChartDetailsUtil.formatPrice(values[12], false, vo.getMarketType());
            colors[12] = Drawer.getColor(mData2939[5], cp);
            values[13] = Drawer.formatPrice(mJj, decimal);
            colors[13] = -2628628;
            values[14] = Drawer.formatPrice(mOp, decimal);// 今开
            colors[14] = Drawer.getColor(mOp, cp);
            values[15] = Drawer.formatVolumn(mVol - mNpVol);// 外盘
            colors[15] = -65536;
            values[16] = Drawer.formatVolumn(mNpVol);// 内盘
            colors[16] = -11753174;
            // Slot 17 reuses cdr, reset to --, and adds cdrAdd to the base count before
            // multiplying by mData2939[2]; for example, zlCDR 100, cdrAdd 20 and a multiplier of 3
            // give 360 before formatting. Unlike slot 5, the formatVol step here sits inside the
            // null check.
            cdr = "--";
            if (stock3216Vo != null && mData2939 != null) {
                if (Functions.isCDR(vo.getStockExtendedStatus())) {
                    cdr = Drawer.formatVolumn((stock3216Vo.zlCDR * 1L + stock3216Vo.cdrAdd) * mData2939[2]);
                } else if (Functions.isHLT_GDR(vo)) {
                    cdr = Drawer.formatVolumn((stock3216Vo.zlADR * 1L + stock3216Vo.cdrAdd) * mData2939[2]);
                }
                if (cdr.length() >= 5) {
                    cdr = Functions.formatVol(cdr);
                }
            }
            values[17] = cdr;
            colors[17] = -2628628;
            values[18] = api2955Data.syl == 0 ? Drawer.formatPrice(api2955Data.syl, 2) : Drawer.formatPrice(api2955Data.syl, 2);
            colors[18] = -2628628;
            values[19] = vo.getJtsyl();
            colors[19] = -2628628;
            // Only the CDR flag is tested here; any other stock reaching this branch shows GDR.
            values[20] = Functions.isCDR(vo.getStockExtendedStatus()) ? "CDR" : "GDR";
            colors[20] = -2628628;
            values[21] = stock3216Vo != null ? stock3216Vo.getzsj() : "--";
            colors[21] = -2628628;
            // Slot 22 colors the yjl text by the same sign rule as slot 10.
            String yjl = "--";
            int yjlColor = -2628628;
            if (stock3216Vo != null) {
                yjl = stock3216Vo.getyjl();
                if (yjl.equals("--")) {
                    yjlColor = Drawer.getColor(0);
                } else {
                    yjlColor = yjl.startsWith("-") ? Drawer.getColor(-1) : Drawer.getColor(1);
                }
            }
            values[22] = yjl;
            colors[22] = yjlColor;
            // Applied last so these colors win. Slots 1, 3 to 9, 11, 13 and 17 to 21 take one
            // fixed color, while the price-based slots 0, 12 and 14, the 委比 slot 2, slots 15 and
            // 16, and the sign-colored slots 10 and 22 keep theirs.
            if (scheme == ColorScheme.WHITE || isOnlyWhiteLookFace) {
                colors[1] = -14540254;
                colors[3] = -14540254;
                colors[4] = -14540254;
                colors[5] = -14540254;
                colors[6] = -14540254;
                colors[7] = -14540254;
                colors[8] = -14540254;
                colors[9] = -14540254;
                colors[11] = -14540254;
                colors[13] = -14540254;
                colors[17] = -14540254;
                colors[18] = -14540254;
                colors[19] = -14540254;
                colors[20] = -14540254;
                colors[21] = -14540254;
            }
        }
    }
}
