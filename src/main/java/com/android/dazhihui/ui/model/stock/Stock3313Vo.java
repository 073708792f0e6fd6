/*
 * A Stock3303Vo whose only change is logging under the ChuangYe tag.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.NonNull;

public class Stock3313Vo extends Stock3303Vo {

    Stock3313Vo(@NonNull StockVo stockVo) {
        super(stockVo);

        tag = "ChuangYe";
    }
}
