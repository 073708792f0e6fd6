/*
 * Base class for the custom message attachments: CustomAttachParser calls fromJson, which passes a
 * non-null object to the subclass parseData, and toJson serializes whatever packData builds. It
 * also keeps a file path and a thumbnail path, and the getters without "ForSave" return them only
 * when the file exists on disk.
 */
package com.tencent.im.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * 自定义消息基类
 */
public abstract class CustomAttachment implements MsgAttachment {
    /**
     * CallTipsAttachment declares its own action field, which hides this one.
     */
    public int action;
    private String path;

    private String thumbPath;

    /**
     * Subclasses may return a preferred local file; getPath checks it first.
     */
    protected String getLocalPath() {
        return null;
    }

    public String getPathForSave() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the local path if it is non-empty and exists, else the stored path if it exists,
     * else null; getPathForSave returns the stored path unchecked.
     */
    public String getPath() {
        String localPath = getLocalPath();
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }

        if (path != null && new File(path).exists()) {
            return path;
        }

        return null;
    }

    public String getThumbPathForSave() {
        return thumbPath;
    }

    /**
     * Returns null when the thumbnail file is not on disk; getThumbPathForSave gives the raw
     * value.
     */
    public String getThumbPath() {
        if (thumbPath != null && new File(thumbPath).exists()) {
            return thumbPath;
        }

        return null;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    CustomAttachment() {
    }

    /**
     * A null object is ignored, leaving the fields at their defaults.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    // 返回json字符串
    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(packData());
    }

    // 解析附件数据
    protected abstract void parseData(JSONObject data);

    // 打包附件数据
    protected abstract JSONObject packData();
}
