/*
 * Chooses the label set and fills the value and color slots for futures-style quotes on the chart
 * detail panel. getDetailLabels and fillDetails test the same conditions in the same order: goods
 * commodity, goods index, goods future, market type 8, then everything else. Each label array is
 * therefore paired with one filling path, and a change to the branching in one method must be
 * copied to the other. The goods cases defer to the interface's default fillDetails. Market type 8
 * goes to fillFutureDetails, which fills nineteen slots, and the remaining case fills seventeen
 * slots inline. Both inline paths read their figures from StockVo and end with a white-theme color
 * override.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3218Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockChartDetailsUtil;

import java.util.List;

/**
 * 期货走势详情
 */
class MinuteFutureRows implements ChartDetailProvider {
    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        // The first matching check wins, so a stock that passes several checks gets the earliest
        // resource; fillDetails relies on this same order.
        if (Functions.isGoodsComm(stockVo)) {
            return getResources().getStringArray(R.array.stock_chart_details_hide_goods_comm);
        }
        if (Functions.isGoodsIndex(stockVo)) {
            return getResources().getStringArray(R.array.stock_chart_details_hide_goods_index);
        }
        if (Functions.isGoodsFuture(stockVo)) {
            return getResources().getStringArray(R.array.stock_chart_details_hide_goods_future);
        }
        // Market type 8 gets its own label array because fillFutureDetails fills two more slots,
        // 持仓 and 乘数, than the default path.
        if (stockVo.getMarketType() == 8) {
            return getResources().getStringArray(R.array.minute_future_stock_detail_array2);
        }
        // Fallback label array for every other futures quote, paired with the seventeen-slot else
        // branch of fillDetails.
        return getResources().getStringArray(R.array.minute_future_stock_detail_array);
    }

    @Override
    public void fillDetails(@NonNull StockVo stockVo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        // The three goods cases pass the arrays unchanged to the interface's default
        // implementation, matching the goods label arrays chosen in getDetailLabels.
        if (Functions.isGoodsComm(stockVo)) {
            ChartDetailProvider.super.fillDetails(stockVo, labels, values, colors);
        } else if (Functions.isGoodsIndex(stockVo)) {
            ChartDetailProvider.super.fillDetails(stockVo, labels, values, colors);
        } else if (Functions.isGoodsFuture(stockVo)) {
            ChartDetailProvider.super.fillDetails(stockVo, labels, values, colors);
        } else if (stockVo.getMarketType() == 8) {
            fillFutureDetails(stockVo, labels, values, colors);
        } else {
            // Default futures layout uses slots 0 to 16, so values and colors must each hold at
            // least seventeen entries. Every quote field is read into a local once, before any
            // formatting.
            int mDecimalLen = stockVo.getmDecimalLen();
            int mCc = stockVo.getCp();
            int mOp = stockVo.getmOp();
            long mVol = stockVo.getmVol();
            int[] mData2939 = stockVo.getmData2939();
            long mTotalAmount = stockVo.getmTotalAmount();
            int mUp = stockVo.getmUp();
            int mDp = stockVo.getmDp();
            int mLb = stockVo.getmLb();
            ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
            boolean onlyWhiteLookFace = stockVo.isOnlyWhiteLookFace();
            int mJj = stockVo.getmJj();
            long mNpVol = stockVo.getmNpVol();
            int mJs = stockVo.getmJs();
            int mCc1 = stockVo.getmCc();
            List<int[]> minDealData = stockVo.getMinDealData();
            StockVo.Api2955_4416 data4416 = stockVo.getApi2955_4416Data();

            // This branch reads mData2939 at indexes 4, 5 and 6, so the array must be present with
            // at least seven entries by this line.
            values[0] = Drawer.formatPrice(mData2939[4], mDecimalLen); //买入价
            // The bid text gets a second pass through StockChartDetailsUtil with true and the
            // market type; the ask at slot 9 passes false.
            values[0] = StockChartDetailsUtil.formatPrice(values[0], true, stockVo.getMarketType());
            // Price slots are colored by Drawer.getColor against mCc, the value from getCp, while
            // the other slots use fixed constants.
            colors[0] = Drawer.getColor(mData2939[4], mCc);
            values[1] = Drawer.formatPrice(mLb, 2); //量比
            colors[1] = -2628628;
            values[2] = Drawer.formatPrice(mOp, mDecimalLen); //今开
            colors[2] = Drawer.getColor(mOp, mCc);
            values[3] = Drawer.formatPrice(mUp, mDecimalLen); //最高
            colors[3] = Drawer.getColor(mUp, mCc);
            values[4] = Drawer.formatPrice(mDp, mDecimalLen); //最低
            colors[4] = Drawer.getColor(mDp, mCc);
            // Outer volume is total volume minus inner volume, so mVol 12000 and mNpVol 5000 give
            // 7000 before formatting. Formatted texts of five or more characters are shortened by
            // Functions.formatVol, and shorter ones stay as they are.
            values[5] = Drawer.formatVolumn(mVol - mNpVol); //外盘
            if (values[5].length() >= 5) {
                values[5] = Functions.formatVol(values[5]);
            }
            colors[5] = -65536;
            values[6] = Drawer.formatVolumn(mNpVol); //内盘
            if (values[6].length() >= 5) {
                values[6] = Functions.formatVol(values[6]);
            }
            colors[6] = -11753174;
            values[7] = Drawer.formatPrice(mJs, mDecimalLen); //结算
            colors[7] = Drawer.getColor(mJs, mCc);
            if (mData2939 != null) {
                // Takes element 7 of the last minute-deal row when minute data exists, otherwise
                // mCc1 from getmCc, and subtracts mData2939[6]. For example, 3050 minus 3000 gives
                // 50, which Functions.formatNumStringBase then formats.
                values[8] = Functions.formatNumStringBase(
                        (minDealData != null && minDealData.size() > 0
                                ? minDealData.get(minDealData.size() - 1)[7] : mCc1) - mData2939[6]);
            } else {
                values[8] = "--";
            }
            colors[8] = -2628628;
            values[9] = Drawer.formatPrice(mData2939[5], mDecimalLen); //卖出价
            values[9] = StockChartDetailsUtil.formatPrice(values[9], false, stockVo.getMarketType());
            colors[9] = Drawer.getColor(mData2939[5], mCc);
            values[10] = Drawer.formatPrice(mJj, mDecimalLen); //均价
            colors[10] = -2628628;
            // Amplitude passes the high-low spread with mCc as the base, so a high of 1050 and a
            // low of 1000 give a spread of 50 over 1000.
            values[11] = Drawer.formatPercent(mUp - mDp, mCc); //振幅
            colors[11] = -2628628;
            // 委比 comes from the 4416 data block with two decimals, and getFiveColor derives its
            // color from the same value; the white theme leaves that color alone.
            values[12] = Drawer.formatPrice(data4416.wb, 2); //委比
            colors[12] = Drawer.getFiveColor(data4416.wb);
            String totalVol = Drawer.formatVolumn(mVol); //成交量
            values[13] = totalVol.length() >= 5 ? Functions.formatVol(totalVol) : totalVol;
            colors[13] = -2628628;
            String amount = Drawer.formatVolumn(mTotalAmount); //成交额
            // A formatted amount under five characters gets 万 appended, so 1234 becomes 1234万.
            // Longer texts are shortened by formatDecimalTwo and get 亿 appended.
            values[14] = amount.length() >= 5 ? formatDecimalTwo(amount) + "亿" : amount + "万";
            colors[14] = -2628628;
            values[15] = Drawer.formatPrice(mCc, mDecimalLen); //昨结
            colors[15] = -2628628;
            // Shows element 7 of the latest minute-deal row; with null or empty minute data the
            // slot shows --.
            if (minDealData != null && minDealData.size() > 0) {
                values[16] = Functions.formatNumStringBase(
                        minDealData.get(minDealData.size() - 1)[7]);
            } else {
                values[16] = "--";
            }
            colors[16] = -2628628;
            // Runs last, so it replaces the fixed colors chosen above. Slots 0, 2, 3, 4, 7, 9 and
            // 12 keep their price- or ratio-based colors in either theme.
            if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
                colors[1] = -14540254;
                colors[5] = -14540254;
                colors[6] = -14540254;
                colors[8] = -14540254;
                colors[10] = -14540254;
                colors[11] = -14540254;
                colors[13] = -14540254;
                colors[14] = -14540254;
                colors[15] = -14540254;
                colors[16] = -14540254;
            }
        }
    }

    /**
     * Nineteen-slot layout (0 to 18) for market type 8. It matches the default path up to slot 8,
     * then puts 持仓 at slot 9, moves each later field one slot down and adds 乘数 at slot 18, so
     * values and colors need nineteen entries.
     */
    private void fillFutureDetails(@NonNull StockVo stockVo, @NonNull String[] labels, @NonNull String[] values, @NonNull int[] colors) {
        int mDecimalLen = stockVo.getmDecimalLen();
        int mCc = stockVo.getCp();
        int mOp = stockVo.getmOp();
        long mVol = stockVo.getmVol();
        int[] mData2939 = stockVo.getmData2939();
        long mTotalAmount = stockVo.getmTotalAmount();
        int mUp = stockVo.getmUp();
        int mDp = stockVo.getmDp();
        int mLb = stockVo.getmLb();
        ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
        boolean onlyWhiteLookFace = stockVo.isOnlyWhiteLookFace();
        int mJj = stockVo.getmJj();
        long mNpVol = stockVo.getmNpVol();
        int mJs = stockVo.getmJs();
        int mCc1 = stockVo.getmCc();
        List<int[]> minDealData = stockVo.getMinDealData();
        StockVo.Api2955_4416 data4416 = stockVo.getApi2955_4416Data();
        Stock3218Vo stock3218Vo = stockVo.getStock3218Vo();

        // In this layout the bid and ask skip StockChartDetailsUtil.formatPrice, which the default
        // path applies.
        values[0] = Drawer.formatPrice(mData2939[4], mDecimalLen); //买入价
        colors[0] = Drawer.getColor(mData2939[4], mCc);
        values[1] = Drawer.formatPrice(mLb, 2); //量比
        colors[1] = -2628628;
        values[2] = Drawer.formatPrice(mOp, mDecimalLen); //今开
        colors[2] = Drawer.getColor(mOp, mCc);
        values[3] = Drawer.formatPrice(mUp, mDecimalLen); //最高
        colors[3] = Drawer.getColor(mUp, mCc);
        values[4] = Drawer.formatPrice(mDp, mDecimalLen); //最低
        colors[4] = Drawer.getColor(mDp, mCc);
        values[5] = Drawer.formatVolumn(mVol - mNpVol); //外盘
        if (values[5].length() >= 5) {
            values[5] = Functions.formatVol(values[5]);
        }
        colors[5] = -65536;
        values[6] = Drawer.formatVolumn(mNpVol); //内盘
        if (values[6].length() >= 5) {
            values[6] = Functions.formatVol(values[6]);
        }
        colors[6] = -11753174;
        values[7] = Drawer.formatPrice(mJs, mDecimalLen); //结算
        colors[7] = Drawer.getColor(mJs, mCc);
        if (mData2939 != null) {
            // Here the difference always starts from mCc1 and ignores the minute-deal rows, so
            // mCc1 820 minus mData2939[6] 800 gives 20.
            values[8] = Functions.formatNumStringBase(
                    mCc1 - mData2939[6]);
        } else {
            values[8] = "--";
        }
        colors[8] = -2628628;
        // -- is written first and replaced only when stock3218Vo exists; 乘数 at slot 18 follows the
        // same rule.
        values[9] = "--"; //持仓
        if (stock3218Vo != null) {
            values[9] = Drawer.formatVolumn(stock3218Vo.getAmount());
        }
        colors[9] = -2628628;

        values[10] = Drawer.formatPrice(mData2939[5], mDecimalLen); //卖出价
        colors[10] = Drawer.getColor(mData2939[5], mCc);
        values[11] = Drawer.formatPrice(mJj, mDecimalLen); //均价
        colors[11] = -2628628;
        values[12] = Drawer.formatPercent(mUp - mDp, mCc); //振幅
        colors[12] = -2628628;
        values[13] = Drawer.formatPrice(data4416.wb, 2); //委比
        colors[13] = Drawer.getFiveColor(data4416.wb);
        String totalVol = Drawer.formatVolumn(mVol); //成交量
        // Total volume is shortened by formatVol only when its text has five or more characters,
        // as in the default path.
        values[14] = totalVol.length() >= 5 ? Functions.formatVol(totalVol) : totalVol;
        colors[14] = -2628628;
        String amount = Drawer.formatVolumn(mTotalAmount); //成交额
        values[15] = amount.length() >= 5 ? formatDecimalTwo(amount) + "亿" : amount + "万";
        colors[15] = -2628628;
        values[16] = Drawer.formatPrice(mCc, mDecimalLen); //昨结
        colors[16] = -2628628;
        if (minDealData != null && minDealData.size() > 0) {
            values[17] = Functions.formatNumStringBase(
                    minDealData.get(minDealData.size() - 1)[7]);
        } else {
            values[17] = "--";
        }
        colors[17] = -2628628;
        //乘数
        values[18] = "--";
        if (stock3218Vo != null) {
            values[18] = Drawer.formatVolumn(stock3218Vo.getDelta());
        }
        colors[18] = -2628628;
        // Slots 0, 2, 3, 4, 7, 10 and 13 keep their price- or ratio-based colors, and every other
        // slot switches to the shared white-theme color.
        if (colorScheme == ColorScheme.WHITE || onlyWhiteLookFace) {
            colors[1] = -14540254;
            colors[5] = -14540254;
            colors[6] = -14540254;
            colors[8] = -14540254;
            colors[9] = -14540254;
            colors[11] = -14540254;
            colors[12] = -14540254;
            colors[14] = -14540254;
            colors[15] = -14540254;
            colors[16] = -14540254;
            colors[17] = -14540254;
            colors[18] = -14540254;
        }
    }
}
