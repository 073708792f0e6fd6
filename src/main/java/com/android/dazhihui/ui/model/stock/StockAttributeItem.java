package com.android.dazhihui.ui.model.stock;

/**
 * One attribute (属性) of a stock shown on the chart page: icon, name and the page it links to.
 */
public class StockAttributeItem {

    private int imgId;
    private String name;
    private String linkUrl;

    public StockAttributeItem(int imgId, String name, String linkUrl) {
        this.imgId = imgId;
        this.name = name;
        this.linkUrl = linkUrl;
    }

    public int getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
