/*
 * Builds an empty table whose column keys and titles come from TradeFieldBuilder; rows are held as
 * maps keyed by those keys.
 */
package com.android.dazhihui.ui.delegate.screen.gold.bean;

import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoldTableData {

    private String[] titles = null;

    private String[] keys = null;

    private List<HashMap<String, String>> items = null;

    public GoldTableData(int i) {
        // The header set is looked up by i + 1, so i = 0 selects "1". Row 0 of the result becomes
        // keys and row 1 becomes titles.
        String[][] fetchHeaders = TradeFieldBuilder.fetchHeaders(String.valueOf(i + 1));
        this.keys = fetchHeaders[0];
        this.titles = fetchHeaders[1];
        this.items = new ArrayList();
    }

    public List<HashMap<String, String>> getItems() {
        return this.items;
    }

    public List<HashMap<String, String>> getRows() {
        return getItems();
    }

    public String[] getTitles() {
        return this.titles;
    }
}
