/*
 * Reuses Stock3301Vo unchanged except for logging under the "ChuangYe" tag.
 */
package com.android.dazhihui.ui.model.stock;

import android.support.annotation.Nullable;

public class Stock3311Vo extends Stock3301Vo {

    Stock3311Vo(@Nullable StockVo stockVo) {
        super(stockVo);

        tag = "ChuangYe";
    }
}
