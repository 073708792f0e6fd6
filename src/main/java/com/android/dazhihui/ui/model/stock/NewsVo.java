/*
 * Holds one news item read from JSON, exposing its fields through getters only, since nothing in
 * the class sets them after construction.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * One news item of a news list (JSON).
 */
public class NewsVo {

    /**
     * The fields have no setters, so their values come only from whatever fills private fields
     * directly when the item is built.
     */
    private String id;
    private String title;
    private String content;
    private String time;
    private String origins;
    private String imgUrl;
    private String resType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getOrigins() {
        return origins;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getResType() {
        return resType;
    }
}
