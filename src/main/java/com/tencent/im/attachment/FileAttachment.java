package com.tencent.im.attachment;

import android.text.TextUtils;

import com.tencent.im.util.MD5;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A file sent in a message: its local path, size, md5, download url, name and extension, kept as
 * JSON. The local copy lives in the folder of storageType(), named by the md5 (or the url's md5)
 * and the extension; a thumbnail, where there is one, beside it in the thumbnail folder.
 */
public class FileAttachment implements MsgAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_NAME = "name";
    private static final String KEY_EXT = "ext";

    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    public FileAttachment(String attach) {
        fromJson(attach);
    }

    protected StorageType storageType() {
        return StorageType.TYPE_FILE;
    }

    protected void load(JSONObject json) {
    }

    protected void save(JSONObject json) {
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The local file, or null when it is not (yet) on the device. */
    public String getPath() {
        String path = getPathForSave();
        return path != null && new File(path).exists() ? path : null;
    }

    /** With exists, as getPath(); without, the path whether or not the file is there. */
    public String getPath(boolean exists) {
        return exists ? getPath() : getPathForSave();
    }

    public String getPathForSave() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return StorageUtil.getWritePath(getFileName(), storageType());
    }

    public String getThumbPath() {
        String path = getThumbPathForSave();
        return path != null && new File(path).exists() ? path : null;
    }

    public String getThumbPath(boolean exists) {
        return exists ? getThumbPath() : getThumbPathForSave();
    }

    public String getThumbPathForSave() {
        return StorageUtil.getWritePath(getFileName(), StorageType.TYPE_THUMB_IMAGE);
    }

    private String getFileName() {
        String name = !TextUtils.isEmpty(md5) ? md5 : (!TextUtils.isEmpty(url) ? MD5.getStringMD5(url) : null);
        if (name == null) {
            return null;
        }
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private void fromJson(String attach) {
        if (TextUtils.isEmpty(attach)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(attach);
            path = json.optString(KEY_PATH, null);
            size = json.optLong(KEY_SIZE);
            md5 = json.optString(KEY_MD5, null);
            url = json.optString(KEY_URL, null);
            displayName = json.optString(KEY_NAME, null);
            extension = json.optString(KEY_EXT, null);
            load(json);
        } catch (JSONException e) {
            // not an attachment: left empty
        }
    }

    /** The JSON of the attachment; the local path only when it is not for sending. */
    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                json.put(KEY_PATH, path);
            }
            json.put(KEY_SIZE, size);
            json.put(KEY_MD5, md5);
            json.put(KEY_URL, url);
            json.put(KEY_NAME, displayName);
            json.put(KEY_EXT, extension);
            save(json);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
