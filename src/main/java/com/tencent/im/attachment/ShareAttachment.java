/*
 * Holds a shared card with a title, subtitle, image, url and an int type. parseData and packData
 * use the same five keys, and the setters let a sender fill them before packing.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 分享的网页或名片
 */
public class ShareAttachment extends CustomAttachment {
    private String title;
    private String subtitle;
    private String image;
    private String url;
    private int type;

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString("title");
        // The key is "subtitle" in lower case; getSubTitle() and setSubtitle() both work on this
        // field.
        subtitle = data.getString("subtitle");
        image = data.getString("image");
        url = data.getString("url");
        // getIntValue gives 0 for a missing type, so such a share is not taken as an official
        // account by isPublicAccount().
        type = data.getIntValue("type");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("subtitle", subtitle);
        data.put("image", image);
        data.put("url", url);
        data.put("type", type);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubTitle() {
        return subtitle;
    }

    /** A card of an official account (type 1) rather than a web page. */
    public boolean isPublicAccount() {
        return type == 1;
    }
}
