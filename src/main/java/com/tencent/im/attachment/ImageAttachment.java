package com.tencent.im.attachment;

import com.tencent.im.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picture of a message, with its size in pixels ("w", "h").
 */
public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

    public ImageAttachment() {
        super();
    }

    public ImageAttachment(String attach) {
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
        return StorageType.TYPE_IMAGE;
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
