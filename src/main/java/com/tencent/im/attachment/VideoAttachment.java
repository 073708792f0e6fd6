package com.tencent.im.attachment;

import com.tencent.im.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video of a message, with its size in pixels ("w", "h").
 */
public class VideoAttachment extends FileAttachment {
    private int width;
    private int height;

    public VideoAttachment() {
        super();
    }

    public VideoAttachment(String attach) {
        super(attach);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_VIDEO;
    }

    @Override
    protected void load(JSONObject json) {
        width = json.optInt("w");
        height = json.optInt("h");
    }

    @Override
    protected void save(JSONObject json) {
        try {
            json.put("w", width);
            json.put("h", height);
        } catch (JSONException e) {
            // put with a string key and an int cannot fail
        }
    }
}
