/*
 * Fills the A-share minute-chart detail panel with eighteen slots (0 to 17) read from StockVo,
 * always against minute_stock_detail_array, so slot indexes must stay aligned with that array.
 * Each slot gets a formatted string and a color. For option types, the market-value slots and the
 * two slots derived from mData2939 are then blanked. A white theme replaces most fixed colors
 * last.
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

/**
 * 分时走势-A股走势详情
 */
class MinuteStockDetailRows implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        return getResources().getStringArray(R.array.minute_stock_detail_array);
    }

    @Override
    public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        // mData2939 is read at indexes 2, 4, 5, 6 and 7, so it must be present with at least eight
        // entries, and values and colors need eighteen.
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
        int type = stockVo.getType();
        int marketType = stockVo.getMarketType();

        values[0] = Drawer.formatPrice(mData2939[4], mDecimalLen); //买入价
        // The bid (true) and the ask (false) each get a second pass through
        // StockChartDetailsUtil.formatPrice together with the market type.
        values[0] = StockChartDetailsUtil.formatPrice(values[0], true, stockVo.getMarketType());
        colors[0] = Drawer.getColor(mData2939[4], mCc);
        values[9] = Drawer.formatPrice(mData2939[5], mDecimalLen); //卖出价
        values[9] = StockChartDetailsUtil.formatPrice(values[9], false, stockVo.getMarketType());
        colors[9] = Drawer.getColor(mData2939[5], mCc);
        values[10] = Drawer.formatPrice(mJj, mDecimalLen); //均价
        colors[10] = -2628628;
        values[11] = Drawer.formatPrice(mOp, mDecimalLen); //今开
        colors[11] = Drawer.getColor(mOp, mCc);
        values[1] = Drawer.formatPercent(mUp - mDp, mCc); //振幅
        colors[1] = -2628628;
        values[2] = Drawer.formatPrice(data4416.wb, 2); //委比
        colors[2] = Drawer.getFiveColor(data4416.wb);
        String totalVol = Drawer.formatVolumn(mVol); //成交量
        // Total volume of five or more characters is shortened by Functions.formatVol; outer and
        // inner volume at slots 12 and 13 are not.
        values[3] = totalVol.length() >= 5 ? Functions.formatVol(totalVol) : totalVol;
        colors[3] = -11337729;
        // Outer volume is mVol minus mNpVol, so 9000 minus 4000 gives 5000.
        values[12] = Drawer.formatVolumn(mVol - mNpVol); //外盘
        colors[12] = -65536;
        String amount = Drawer.formatVolumn(mTotalAmount); //成交额
        // A five-character amount such as 98765 goes through formatDecimalTwo and gets 亿, while a
        // four-character amount such as 9876 gets 万.
        values[4] = amount.length() >= 5 ? formatDecimalTwo(amount) + "亿" : amount + "万";
        colors[4] = -2699741;
        values[13] = Drawer.formatVolumn(mNpVol); //内盘
        colors[13] = -11753174;
        // Slots 5 and 6 both multiply an mData2939 entry (6 here, 7 for slot 6) by mData2939[2];
        // option types overwrite both results with -- further down.
        String outVol = Drawer.formatVolumn(Drawer.parseLong(mData2939[6]) * mData2939[2]);
        values[5] = outVol.length() >= 5 ? Functions.formatVol(outVol) : outVol;
        colors[5] = -2699741;
        String curAmount = Drawer.formatVolumn(Drawer.parseLong(mData2939[7]) * mData2939[2]);
        values[6] = curAmount.length() >= 5 ? Functions.formatVol(curAmount) : curAmount;
        colors[6] = -2699741;
        values[7] = data4416.syl == 0 ? Drawer.formatPrice(data4416.syl, 2) : Drawer.formatPrice(data4416.syl, 2); //市盈率
        colors[7] = -2628628;
        values[14] = stockVo.getCirculationValue();
        colors[14] = -2699741;
        values[15] = stockVo.getTotalMarketValue();
        colors[15] = -2699741;
        values[16] = data4416.sjl == 0 ? Drawer.formatPrice(data4416.sjl, 2) : Drawer.formatPrice(data4416.sjl, 2);
        colors[16] = -2628628;
        //静态市盈率
        values[8] = stockVo.getJtsyl();
        colors[8] = -2628628;
        //TTM 市盈率
        values[17] = stockVo.getTtmsyl();
        colors[17] = -2628628;
        // Runs after every slot is set, so for option types it overwrites slots 5, 6, 14 and 15
        // with --; their colors are set to the value they already had.
        if (Functions.isOptionsStock(type) ||
                Functions.isCommentOption(type, marketType)) { // "期权"
            values[14] = "--"; //流通市值
            colors[14] = -2699741;
            values[15] = "--"; //总市值
            colors[15] = -2699741;
            values[5] = "--";
            colors[5] = -2699741;
            values[6] = "--";
            colors[6] = -2699741;
        }
        // Runs last, so it also recolors the slots the option block just set. Slots 0, 2, 9, 11,
        // 12 and 13 keep their own colors.
        if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
            colors[1] = -14540254;
            colors[3] = -14540254;
            colors[4] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[7] = -14540254;
            colors[8] = -14540254;
            colors[17] = -14540254;//TTM盈利
            colors[14] = -14540254;//流通市值
            colors[15] = -14540254;//总市值
            colors[16] = -14540254;//市净率
            colors[10] = -14540254;//均价
        }
    }
}
