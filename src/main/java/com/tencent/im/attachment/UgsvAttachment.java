/*
 * Holds a shared short video: an id, a title, an image and five int fields, each under a key of
 * the same name. parseData reads them and packData writes them back. The setters let a sender fill
 * an attachment before packing.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 分享的小视频
 */
public class UgsvAttachment extends CustomAttachment {
    private String videoid;
    private String title;
    private String image;
    private int type;
    private int w;
    private int h;
    private int dur;
    private int gold;

    @Override
    protected void parseData(JSONObject data) {
        // getString gives null for a missing key and turns a non-string value into text, e.g. a
        // videoid sent as the number 42 reads as "42".
        videoid = data.getString("videoid");
        title = data.getString("title");
        image = data.getString("image");
        // getIntValue turns a missing or null key into 0, so type, w, h, dur and gold read as 0
        // when absent; a numeric string such as "15" reads as 15.
        type = data.getIntValue("type");
        w = data.getIntValue("w");
        h = data.getIntValue("h");
        dur = data.getIntValue("dur");
        gold = data.getIntValue("gold");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // The ints are written back as numbers, while a videoid parsed from the number 42 goes out
        // as the string "42".
        data.put("videoid", videoid);
        data.put("title", title);
        data.put("image", image);
        data.put("type", type);
        data.put("w", w);
        data.put("h", h);
        data.put("dur", dur);
        data.put("gold", gold);
        return data;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
