/*
 * Reads a group voice message's fields and picks a local file path for the audio from them. The
 * file name is the last segment of md5, or the MD5 hash of url when md5 gives none; packData
 * writes the six fields back.
 */
package com.tencent.im.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.im.util.MD5;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;

import java.io.File;

/**
 * 群组语音附件
 *
 */
public class GroupAudioAttachment extends CustomAttachment {


    public long size;
    public long dur;
    public String text;
    public String url;
    public String ext;
    public String md5;

    @Override
    protected void parseData(JSONObject data) {
        // getLong returns a boxed value, so a missing "dur" or "size" throws on unboxing and the
        // parser's catch logs it.
        dur = data.getLong("dur");
        md5 = data.getString("md5");
        url = data.getString("url");
        ext = data.getString("ext");
        text = data.getString("text");
        size = data.getLong("size");

        String md5Name = fileNameOf(md5);
        // For md5 "x/ab12.amr" the name is "ab12.amr"; for an empty md5 the hash of url is used.
        String mUrl = md5Name != null ? md5Name : MD5.getStringMD5(url);
        String mPath = StorageUtil.getWritePath(mUrl, StorageType.TYPE_AUDIO);
        setPath(mPath);
    }

    /**
     * Keeps only the final path segment; an empty value, or one ending in "." or "..", gives null,
     * so "dir/.." is rejected.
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
        object.put("dur", dur);
        object.put("md5", md5);
        object.put("url", url);
        object.put("ext", ext);
        object.put("text", text);
        object.put("size", size);

        return object;
    }
}
