/*
 * Checks two small value types. The three action constants of BrowseStockAction give pairwise
 * different action values. DataContent.ShuJuData compares and hashes by its ShiJian field alone,
 * so rows with the same time stamp but different JieGuo values act as one key.
 */
package com.android.dazhihui.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.ui.model.stock.BrowseStockAction;
import com.android.dazhihui.ui.model.stock.DataContent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/**
 * Small stock records: a browse-history action tells adding, removing and clearing apart, and a
 * result-table row is one row per time stamp, also in hash sets and maps.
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

    /**
     * Builds a row with the given time stamp and a one-element result list.
     */
    private static DataContent.ShuJuData row(long time, float value) {
        DataContent.ShuJuData row = new DataContent.ShuJuData();
        row.ShiJian = time;
        row.JieGuo = Arrays.asList(value);
        return row;
    }

    @Test
    public void rowsOfOneTimeStampAreOneKey() {
        DataContent.ShuJuData first = row(20240105, 1.5f);
        DataContent.ShuJuData updated = row(20240105, 2.5f);
        // The rows are equal even though JieGuo differs (1.5 against 2.5), because only the time
        // stamp decides.
        assertTrue(first.equals(updated));
        assertEquals(1, new HashSet<>(Arrays.asList(first, updated)).size());
        Map<DataContent.ShuJuData, String> byRow = new HashMap<>();
        byRow.put(first, "day");
        // Looking up with the updated row finds the entry stored under the first row, which needs
        // equal hash codes as well as equals.
        assertEquals("day", byRow.get(updated));
    }
}
