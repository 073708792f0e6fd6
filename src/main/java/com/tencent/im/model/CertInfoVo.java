/*
 * Holds a group's certification as parsed from JSON by Gson; any field missing from the JSON stays
 * 0 or null.
 */
package com.tencent.im.model;

import com.google.gson.Gson;
import java.io.Serializable;

public class CertInfoVo implements Serializable {
    private int group;
    private int type;
    private int status;
    private String info;

    public int getGroup() {
        return group;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    /** The group's certification, from the JSON kept in its "Cert" custom field. */
    public static CertInfoVo parseObject(String json) {
        // Gson returns null for null or empty JSON and throws JsonSyntaxException for malformed
        // JSON.
        return new Gson().fromJson(json, CertInfoVo.class);
    }
}
