/*
 * Builds the detail grid for bonds and convertible bonds, with one condition deciding which layout
 * is used. When the static flag StockChartFragment.newKeZhuanZhaiPanKou is set and the stock type
 * is 12, the labels come from a separate resource and the values come from the interface's default
 * fillDetails. In every other case a 17-slot layout is filled here from StockVo getters, mData2939
 * and the Api2955_4416 block, and a final pass recolors the neutral slots for the white look. Both
 * methods test the same condition, so they must stay identical for the labels and values to come
 * from the same branch.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

/**
 * 债券及可转债行情底部信息
 */
class ConvertibleBondDetailItems implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        int type = stockVo.getType();
        if (StockChartFragment.newKeZhuanZhaiPanKou && type == 12) {
            return getResources().getStringArray(R.array.stock_chart_details_hide_convertible_bond);
        }

        return  getResources().getStringArray(R.array.minute_zq_stock_detail_array);
    }
    
    @Override
    public void fillDetails(@NonNull StockVo vo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        int type = vo.getType();
        if (StockChartFragment.newKeZhuanZhaiPanKou && type == 12) {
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
            long stockStatus = vo.getmStockStatus();
            int mJj = vo.getmJj();
            long mNpVol = vo.getmNpVol();
            
            values[0] = Drawer.formatPrice(mData2939[4], decimal);// 最新
            values[0] = StockChartDetailsUtil.formatPrice(values[0], true, vo.getMarketType());
            colors[0] = Drawer.getColor(mData2939[4], cp);
            // When the formatted latest price is the -- placeholder, its color is taken as for a
            // price of 0; slot 9 repeats this check for its own price.
            if ("--".equals(values[0])) {
                colors[0] = Drawer.getColor(0, cp);
            }
            values[1] = Drawer.formatRate(up - down, cp);
            colors[1] = -2628628;
            values[2] = Drawer.formatPrice(api2955Data.wb, 2); //  委比
            colors[2] = Drawer.getFiveColor(api2955Data.wb);
            String vol4 = Drawer.formatVolumn(mVol);
            values[3] = (vol4.length() >= 5) ? Functions.formatVol(vol4) : vol4; // 总手
            
            colors[3] = -11337729;
            String amount5 = Drawer.formatVolumn(amount);
            // Text of five or more characters goes through formatDecimalTwo with 亿 appended;
            // shorter text gets 万, so 987 becomes 987万.
            values[4] = amount5.length() >= 5 ? formatDecimalTwo(amount5) + "亿" : (amount5 + "万"); // 总额
            colors[4] = -2699741;
            long circulationValue = Drawer.parseLong(mData2939[6]);
            String zz = Drawer.formatVolumn(circulationValue * mData2939[2]);
            values[5] = zz.length() >= 5 ? Functions.formatVol(zz) : zz; // 流通市值
            colors[5] = -2699741;

            long totalMarketValue = Drawer.parseLong(mData2939[7]);
            String z = Drawer.formatVolumn(totalMarketValue * mData2939[2]);
            values[6] = z.length() >= 5 ? Functions.formatVol(z) : z; // 总市值
            colors[6] = -2699741;
            values[7] = api2955Data.syl == 0 ? Drawer.formatPrice(api2955Data.syl, 2) : Drawer.formatPrice(api2955Data.syl, 2);// 市盈率
            colors[7] = -2628628;
            // The mask 0xE keeps bits 1 to 3 of getmStockStatus and drops bit 0. Status 5 masks to
            // 4 (合格机构) and status 3 masks to 2 (合格投资者); any other result, such as 6, leaves the
            // slot empty.
            long status = 0xE & stockStatus;
            if (status == 0) {
                values[8] = "社会公众";
            } else if (status == 2) {
                values[8] = "合格投资者";
            } else if (status == 4) {
                values[8] = "合格机构";
            } else {
                values[8] = "";
            }
            colors[8] = -2628628;

            values[9] = Drawer.formatPrice(mData2939[5], decimal);
            values[9] = StockChartDetailsUtil.formatPrice(values[9], false, vo.getMarketType());
            colors[9] = Drawer.getColor(mData2939[5], cp);
            if ("--".equals(values[9])) {
                colors[9] = Drawer.getColor(0, cp);
            }
            values[10] = Drawer.formatPrice(mJj, decimal);
            colors[10] = -2628628;
            values[11] = Drawer.formatPrice(mOp, decimal);// 今开
            colors[11] = Drawer.getColor(mOp, cp);

            values[12] = Drawer.formatVolumn(mVol - mNpVol);// 外盘
            colors[12] = -65536;
            values[13] = Drawer.formatVolumn(mNpVol);// 内盘
            colors[13] = -11753174;

            values[14] = vo.getCirculationValue(); // 流通盘
            colors[14] = -2699741;
            values[15] = vo.getTotalMarketValue();
            colors[15] = -2699741;

            values[16] = api2955Data.sjl == 0 ? Drawer.formatPrice(api2955Data.sjl, 2) : Drawer.formatPrice(api2955Data.sjl, 2);//市净率
            colors[16] = -2628628;
            // Applied last so the overrides stick. Slots 1, 3 to 8, 10 and 14 to 16 switch to one
            // fixed color, while the price-based slots 0, 9 and 11, the 委比 slot 2, and the 外盘 and
            // 内盘 slots 12 and 13 keep theirs.
            if (scheme == ColorScheme.WHITE || isOnlyWhiteLookFace) {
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
}
