package com.tencent.im.listener;

import com.android.dazhihui.ui.model.stock.StockVo;

/**
 * Told when the quote of the shown stock is refreshed.
 */
public interface StockUpdateListener {
    void onUpdate(StockVo stockVo);
}
