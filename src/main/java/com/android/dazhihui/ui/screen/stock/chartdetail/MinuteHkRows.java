/*
 * Fills the Hong Kong chart-detail panel. getDetailLabels and fillDetails both branch on
 * Functions.isHKStockIndex. Indexes get their own label array and the interface's default filling.
 * Other stocks get a fourteen-slot layout (0 to 13) built from StockVo fields, whose slot indexes
 * must line up with minute_hk_stock_detail_array. A white theme then recolors most of those slots.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

/**
 * 港股通 走势详情
 */

class MinuteHkRows implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        if (Functions.isHKStockIndex(stockVo.getType(), stockVo.getCode())) { // 港股指数
            return getResources().getStringArray(R.array.stock_chart_details_hide_hk_index);
        }
        return getResources().getStringArray(R.array.minute_hk_stock_detail_array);
    }

    @Override
    public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        if (Functions.isHKStockIndex(stockVo.getType(), stockVo.getCode())) { // 港股指数
            ChartDetailProvider.super.fillDetails(stockVo, labels, values, colors);
        } else {
            // Fourteen slots are written, so values and colors need at least fourteen entries.
            // mData2939 is read at indexes 2, 6 and 7, so it needs at least eight.
            int mDecimalLen = stockVo.getmDecimalLen();
            int mCc = stockVo.getCp();
            int mOp = stockVo.getmOp();
            long mVol = stockVo.getmVol();
            int[] mData2939 = stockVo.getmData2939();
            long mTotalAmount = stockVo.getmTotalAmount();
            int mUp = stockVo.getmUp();
            int mDp = stockVo.getmDp();
            ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
            boolean onlyWhiteLookFace = stockVo.isOnlyWhiteLookFace();
            int mJj = stockVo.getmJj();
            StockVo.Api2955_4416 data4416 = stockVo.getApi2955_4416Data();
            long mNpVol = stockVo.getmNpVol();

            // Assignments alternate between slots 0–6 and slots 7–13. Only the index decides where
            // a value lands, and each statement reads only locals, so their order does not affect
            // the result.
            values[0] = Drawer.formatPercent(mUp - mDp, mCc); //振幅
            colors[0] = -2628628;
            values[7] = Drawer.formatPrice(mJj, mDecimalLen); //均价
            colors[7] = -2628628;
            values[1] = Drawer.formatPrice(data4416.wb, 2); // 委比
            colors[1] = Drawer.getFiveColor(data4416.wb);
            values[8] = Drawer.formatPrice(mOp, mDecimalLen); //今开
            colors[8] = Drawer.getColor(mOp, mCc);
            String totalVol = Drawer.formatVolumn(mVol); //成交量
            values[2] = totalVol.length() >= 5 ? Functions.formatVol(totalVol) : totalVol;
            colors[2] = -11337729;
            // Outer and inner volume skip the formatVol shortening that total volume gets in slot
            // 2, and they keep their fixed colors under the white theme.
            values[9] = Drawer.formatVolumn(mVol - mNpVol); // 外盘
            colors[9] = -65536;
            String amount = Drawer.formatVolumn(mTotalAmount); //成交额
            values[3] = amount.length() >= 5 ? formatDecimalTwo(amount) + "亿" : amount + "万";
            colors[3] = -2699741;
            values[10] = Drawer.formatVolumn(mNpVol); //内盘
            colors[10] = -11753174;
            // mData2939[6], converted by Drawer.parseLong, is multiplied by mData2939[2], so 500
            // and 100 give 50000 before Drawer.formatVolumn. A formatted text of five or more
            // characters is then shortened.
            String outVol = Drawer.formatVolumn(Drawer.parseLong(mData2939[6]) * mData2939[2]);
            values[4] = outVol.length() >= 5 ? Functions.formatVol(outVol) : outVol;
            colors[4] = -2699741;
            // Circulation value and total market value come as ready strings from the StockVo
            // getters.
            values[11] = stockVo.getCirculationValue();
            colors[11] = -2699741;
            // Same product as slot 4, but using mData2939[7] instead of index 6.
            String curAmount = Drawer.formatVolumn(Drawer.parseLong(mData2939[7]) * mData2939[2]);
            values[5] = curAmount.length() >= 5 ? Functions.formatVol(curAmount) : curAmount;
            colors[5] = -2699741;
            values[12] = stockVo.getTotalMarketValue();
            colors[12] = -2699741;
            values[6] = data4416.syl == 0 ? Drawer.formatPrice(data4416.syl, 2) : Drawer.formatPrice(data4416.syl, 2); //市盈率
            colors[6] = -2628628;
            values[13] = data4416.sjl == 0 ? Drawer.formatPrice(data4416.sjl, 2) : Drawer.formatPrice(data4416.sjl, 2);
            colors[13] = -2628628;
            // Slots 1, 8, 9 and 10 are not listed, so 委比, 今开, 外盘 and 内盘 keep their colors in the
            // white theme.
            if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
                colors[0] = -14540254;
                colors[2] = -14540254;
                colors[3] = -14540254;
                colors[4] = -14540254;
                colors[5] = -14540254;
                colors[6] = -14540254;
                colors[11] = -14540254;
                colors[12] = -14540254;
                colors[13] = -14540254;
                colors[7] = -14540254;
            }

        }
    }
}
