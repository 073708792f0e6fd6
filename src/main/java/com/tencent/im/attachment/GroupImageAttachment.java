/*
 * Reads a group image message's fields and picks a local file path for the image from them. The
 * file name comes from name, else md5, else the MD5 hash of url, each taken as its last path
 * segment; packData writes the seven fields back.
 */
package com.tencent.im.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.im.util.MD5;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;

import java.io.File;

/**
 * 群组图片附件
 *
 */

public class GroupImageAttachment extends CustomAttachment {


    public String name;
    public String md5;
    public String url;
    public String ext;
    public int w;
    public int h;
    //	1014（图片），1015（语音消息），1016（视频）
    public long size = -1;// 大小

    @Override
    protected void parseData(JSONObject data) {
        name = data.getString("name");
        md5 = data.getString("md5");
        url = data.getString("url");
        ext = data.getString("ext");
        // A missing w, h or size becomes 0 and does not fail.
        w = data.getIntValue("w");
        h = data.getIntValue("h");
        size = data.getLongValue("size");
        String mPath;
        String fileName = fileNameOf(name);
        String md5Name = fileNameOf(md5);
        // name wins over md5: name "pics/a.jpg" with any md5 saves as "a.jpg"; empty name with md5
        // "ff01" saves as "ff01".
        if (fileName != null)
            mPath = StorageUtil.getWritePath(fileName, StorageType.TYPE_IMAGE);
        else
            mPath = StorageUtil.getWritePath(md5Name != null ? md5Name : MD5.getStringMD5(url), StorageType.TYPE_IMAGE);
        setPath(mPath);
    }

    /**
     * Strips any directories and rejects an empty result, "." or "..", so the path stays inside
     * the storage folder.
     */
    private static String fileNameOf(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String fileName = new File(value).getName();
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("md5", md5);
        object.put("url", url);
        object.put("ext", ext);
        object.put("w", w);
        object.put("h", h);
        object.put("size", size);
        return object;
    }

}
