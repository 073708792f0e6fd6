/*
 * Holds one news item parsed from JSON. Its fields are private with getters only, so no code in
 * this class changes them after they are set.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * One news item of a stock's news list (JSON).
 */
public class JsonNewsItem {

    private String id;
    private String title;
    private String otime;
    private String type;
    private String stockname;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOtime() {
        return otime;
    }

    public String getType() {
        return type;
    }

    public String getStockname() {
        return stockname;
    }
}
