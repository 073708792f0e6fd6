package com.tencent.im.listener;

import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.List;

/**
 * Told when the stock, or the page, shown above a group chat changes.
 */
public interface StockChangeListener {
    void onStockChange(StockVo old, StockVo newStock);

    /** The group's pages were loaded (their ids). */
    void onPageChange(List<String> accids);

    /** The shown page changed from old (null at first) to the new one. */
    void onPageChange(String old, String newStock);
}
