package com.tencent.im.listener;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * Told when the stock shown above a group chat changes.
 */
public interface StockChangeListener {
    void onStockChange(StockVo old, StockVo newStock);
}
