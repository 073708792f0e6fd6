/*
 * Holds a mini program message: an int type, a title, a url, an image url and a stock string, each
 * read and written under a key of the same name, so packData gives back what parseData read.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 小程序消息：type 0 带图标，type 1 带股票
 */
public class SmallAppAttachment extends CustomAttachment {
    private int type;
    private String title;
    private String url;
    private String imageUrl;
    private String stock;

    @Override
    protected void parseData(JSONObject data) {
        // A missing type reads as 0 through getIntValue, and a missing string key reads as null,
        // so the field that a given type does not use may stay null.
        type = data.getIntValue("type");
        title = data.getString("title");
        url = data.getString("url");
        imageUrl = data.getString("imageUrl");
        stock = data.getString("stock");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("type", type);
        data.put("title", title);
        data.put("url", url);
        data.put("imageUrl", imageUrl);
        data.put("stock", stock);
        return data;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters let a sender fill each field before packData writes them.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
