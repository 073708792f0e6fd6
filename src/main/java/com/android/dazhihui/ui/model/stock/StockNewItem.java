/*
 * Holds one news entry as private fields with getters only; no setter or constructor fills them.
 * StockNewsVo.decode builds these items with Gson, which by default matches each JSON key to the
 * field of the same name.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * One item of a stock's news list (个股资讯, JSON).
 */
public class StockNewItem {

    /**
     * The field names are the JSON keys. Renaming a field makes Gson leave that value null, or 0
     * for type, without any error.
     */
    private String id;
    private String title;
    private String url;
    private String otime;
    private String source;
    private String summary;
    private String img;
    private int type;
    private String advTypeShare;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getOtime() {
        return otime;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getAdvTypeShare() {
        return advTypeShare;
    }
}
