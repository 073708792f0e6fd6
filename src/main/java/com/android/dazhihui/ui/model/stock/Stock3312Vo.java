/*
 * Reuses Stock3302Vo with the ChuangYe log tag, and formats the buy and sell cancel amounts
 * through CybVolManager, showing "--" when an amount is zero.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.util.CybVolManager;

public class Stock3312Vo extends Stock3302Vo {

    Stock3312Vo(StockVo stockVo) {
        super(stockVo);
        tag = "ChuangYe";
    }

    @Override
    public String getBuyCancelAmount() {
        return buyCancelAmount == 0 ? "--" : CybVolManager.formatVolume(String.valueOf(buyCancelAmount), true);
    }

    @Override
    public String getSellCancelAmount() {
        return sellCancelAmount == 0 ? "--" : CybVolManager.formatVolume(String.valueOf(sellCancelAmount), true);
    }
}
