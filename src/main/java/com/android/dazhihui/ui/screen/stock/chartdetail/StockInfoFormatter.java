/*
 * Fills a stock's detail panel by writing formatted strings into fixed slots 0 to 10 of content,
 * plus colours for slots 0 and 3 to 6, from one StockVo. getDetailLabels reads the label array
 * from resources. fillDetails works through the order-book rows, transfer type, tier, trade volume
 * and status bits, and each result goes into its own index. When a field's value matches none of
 * its branches, its slot keeps whatever the caller put there. The caller must therefore pass
 * arrays of at least 11 content and 7 colour entries.
 */
package com.android.dazhihui.ui.screen.stock.chartdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SanBanFaXing;
import com.android.dazhihui.ui.model.stock.SanBanYaoYue;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Drawer;

/**
 * 股票基本信息
 */
class StockInfoFormatter implements ChartDetailProvider {

    @Override
    public String[] getDetailLabels(StockVo stockVo) {
        return getResources().getStringArray(R.array.new_sb_array);
    }

    @Override
    public void fillDetails(@NonNull StockVo stockVo, @Nullable String[] labels,
                            @NonNull String[] content, @NonNull int[] colors) {
        int[][] fiveRange = stockVo.getMinFiveRange();
        int mDecimalLen = stockVo.getmDecimalLen();
        int cp = stockVo.getCp();
        char mTransferType = stockVo.getmTransferType();
        int mStockClassify = stockVo.getmStockClassify();
        long mVol = stockVo.getmVol();
        int[] mData2939 = stockVo.getmData2939();
        int mStockStatus = stockVo.getmStockStatus();

        //买卖5档
        if (fiveRange != null && fiveRange.length > 7) {
            // Row 4 and row 5 prices are compared. If they differ or row 4 is zero, there is no
            // single matched price: slots 0 to 2 show "--" and slots 3 to 6 show the two sides.
            // For example, 1050 against 1060 puts 1060 from row 5 in slot 3 and 1050 from row 4 in
            // slot 5.
            if (fiveRange[4][0] != fiveRange[5][0]
                    || fiveRange[4][0] == 0) {
                content[0] = "--";
                colors[0] = Drawer.getColor(0);
                content[1] = "--";
                content[2] = "--";

                // A zero row 5 price falls back to row 7 for slots 3 and 4.
                if (fiveRange[5][0] == 0) {
                    content[3] = Drawer.formatPrice(fiveRange[7][0], mDecimalLen);
                    colors[3] = Drawer.getColor(fiveRange[7][0], cp);
                    content[4] = Drawer.formatVolumn(fiveRange[7][1]);
                    colors[4] = colors[3];
                } else {
                    content[3] = Drawer.formatPrice(fiveRange[5][0], mDecimalLen);
                    colors[3] = Drawer.getColor(fiveRange[5][0], cp);
                    content[4] = Drawer.formatVolumn(fiveRange[5][1]);
                    colors[4] = colors[3];
                }

                // A zero row 4 price falls back to row 2 for slots 5 and 6.
                if (fiveRange[4][0] == 0) {
                    content[5] = Drawer.formatPrice(fiveRange[2][0], mDecimalLen);
                    colors[5] = Drawer.getColor(fiveRange[2][0], cp);
                    content[6] = Drawer.formatVolumn(fiveRange[2][1]);
                    colors[6] = colors[5];
                } else {
                    content[5] = Drawer.formatPrice(fiveRange[4][0], mDecimalLen);
                    colors[5] = Drawer.getColor(fiveRange[4][0], cp);
                    content[6] = Drawer.formatVolumn(fiveRange[4][1]);
                    colors[6] = colors[5];
                }
            } else {
                // In this branch the row 4 and row 5 prices are equal and non-zero, for example
                // both 1050. Slot 0 shows that price, and slots 3 to 6 are blanked with the colour
                // for 0.
                int upCurrX = fiveRange[4][0] != 0 ? fiveRange[4][0] : fiveRange[5][0];
                content[0] = Drawer.formatPrice(upCurrX, mDecimalLen);
                colors[0] = Drawer.getColor(upCurrX, cp);
                // Each volume takes row 4, or row 3 for slot 2, and falls back to row 5, or row 6,
                // when that value is zero.
                content[1] = Drawer.formatVolumn(fiveRange[4][1]
                        != 0 ? fiveRange[4][1] : fiveRange[5][1]);
                content[2] = Drawer.formatVolumn(fiveRange[3][1]
                        != 0 ? fiveRange[3][1] : fiveRange[6][1]);
                content[3] = "--";
                colors[3] = Drawer.getColor(0);
                content[4] = "--";
                colors[4] = Drawer.getColor(0);
                content[5] = "--";
                colors[5] = Drawer.getColor(0);
                content[6] = "--";
                colors[6] = Drawer.getColor(0);
            }
        }

        //交易类型
        if (mTransferType == 'T') {
            // Only the codes T, M, B, C and O are mapped; any other code leaves content[7]
            // unchanged.
            content[7] = "大宗交易";
        } else if (mTransferType == 'M') {
            content[7] = "做市交易";
        } else if (mTransferType == 'B') {
            content[7] = "集合+连续";
        } else if (mTransferType == 'C') {
            content[7] = "集合竞价交易";
        } else if (mTransferType == 'O') {
            content[7] = "其他类型";
        }

        //股票分层
        if (mStockClassify == 1) {
            // Tiers outside 1 to 3 leave content[8] unchanged.
            content[8] = "基础层";
        } else if (mStockClassify == 2) {
            content[8] = "创新层";
        } else if (mStockClassify == 3) {
            content[8] = "精选层";
        }

        //协议交易
        if (SanBanFaXing.isSanBanFaXing(stockVo) || SanBanYaoYue.isSanBanYaoYue(stockVo)) {
            // Stocks recognised as issuance or invitation by the two checks show "--" for both
            // slot 9 and slot 10, before volume or status bits are looked at.
            content[9] = "--";
        } else if (mVol == 0 && mData2939[4] == 0) {
            // Slot 9 shows "--" only when both the volume and mData2939[4] are zero, and either
            // non-zero value gives the allowed text. Reaching this needs mData2939 to have at
            // least 5 entries.
            content[9] = "--";
        } else {
            content[9] = "允许协议";
        }

        //挂牌状态
        if (SanBanFaXing.isSanBanFaXing(stockVo) || SanBanYaoYue.isSanBanYaoYue(stockVo)) {
            content[10] = "--";
        } else if ((mStockStatus >> 9 & 0x01) == 1) {
            // Bit 9 is tested before bit 10, so 0x200 and 0x600 both give first-day listing, 0x400
            // gives new-share listing, and neither bit gives normal.
            content[10] = "首日挂牌";
        } else if ((mStockStatus >> 10 & 0x01) == 1) {
            content[10] = "新增股票挂牌";
        } else {
            content[10] = "正常状态";
        }
    }
}
