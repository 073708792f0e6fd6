package com.android.dazhihui.ui.model;

import static org.junit.Assert.assertNotEquals;

import com.android.dazhihui.ui.model.stock.BrowseStockAction;

import org.junit.Test;

/**
 * Small stock records: a browse-history action tells adding, removing and clearing apart.
 */
public class StockRecordsTest {

    @Test
    public void browseActionsTellAddRemoveAndClearApart() {
        BrowseStockAction add = new BrowseStockAction(BrowseStockAction.ACTION_ADD, "SH600000");
        BrowseStockAction remove = new BrowseStockAction(BrowseStockAction.ACTION_REMOVE, "SH600000");
        BrowseStockAction clear = new BrowseStockAction(BrowseStockAction.ACTION_CLEAR, null);
        assertNotEquals(add.action, remove.action);
        assertNotEquals(add.action, clear.action);
        assertNotEquals(remove.action, clear.action);
    }
}
