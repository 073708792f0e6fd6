/*
 * Holds a robot's picture-and-text message: a title, a subtitle, a link, a display title and a
 * list of ImageInfo entries. parseData rebuilds the list from the "images" array, one entry per
 * object with the keys url, w and h. packData writes the same keys back, so the two agree.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 机器人的图文消息：标题、副标题、图片和链接
 */
public class RobotTextImgAttachment extends CustomAttachment {
    private String title;
    private String subTitle;
    private String url;
    private String showTitle;

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString("title");
        subTitle = data.getString("subTitle");
        url = data.getString("url");
        showTitle = data.getString("showTitle");
        // A fresh list is made per parse; a missing "images" key leaves it empty, so getImages()
        // never returns null after parsing.
        images = new ArrayList<>();
        JSONArray array = data.getJSONArray("images");
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            ImageInfo info = new ImageInfo();
            info.url = object.getString("url");
            // getIntValue yields 0 when w or h is missing, e.g. {"url":"u"} gives w 0 and h 0.
            info.w = object.getIntValue("w");
            info.h = object.getIntValue("h");
            images.add(info);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("subTitle", subTitle);
        data.put("url", url);
        data.put("showTitle", showTitle);
        JSONArray array = new JSONArray();
        for (ImageInfo info : images) {
            JSONObject object = new JSONObject();
            object.put("url", info.url);
            object.put("w", info.w);
            object.put("h", info.h);
            array.add(object);
        }
        data.put("images", array);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getShowTitle() {
        return showTitle;
    }

    /**
     * Empty, not null, until parsed, so packData works on a new attachment.
     */
    private List<ImageInfo> images = new ArrayList<>();

    public List<ImageInfo> getImages() {
        return images;
    }

    /**
     * One picture entry, filled field by field in parseData and written back as an object with the
     * keys url, w and h.
     */
    public static class ImageInfo implements java.io.Serializable {
        public String url;
        public int w;
        public int h;
    }
}
