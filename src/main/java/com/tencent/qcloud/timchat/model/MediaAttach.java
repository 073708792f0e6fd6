/*
 * Serializes a file's path, size, name and key into the JSON string that the attachment
 * constructors take, deriving the extension from the name.
 */
package com.tencent.qcloud.timchat.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 SDK 消息元素中的文件信息写成附件所读的 JSON
 */
final class MediaAttach {

    private MediaAttach() {
    }

    /**
     * @param key 本地保存时的文件名（不含扩展名），用消息 id，使各消息的下载文件互不覆盖
     */
    static String json(String path, long size, String name, String key) {
        JSONObject json = new JSONObject();
        try {
            json.put("md5", key);
            json.put("path", path);
            json.put("size", size);
            if (!TextUtils.isEmpty(name)) {
                json.put("name", name);
                // For photo.jpg the ext is jpg. A name that ends in a dot, or has no dot, gets no
                // ext.
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && dot < name.length() - 1) {
                    json.put("ext", name.substring(dot + 1));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
