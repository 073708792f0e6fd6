/*
 * Gathers an appid, a path and a free-form fastjson JSONObject of extra data into one BaseEntity
 * request, with no checks on any of them.
 */
package com.ralviro.sdk.core.entity.system;

import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.core.entity.BaseEntity;

public class NavigateToMiniProgramReq extends BaseEntity<NavigateToMiniProgramReq> {

    private String appid;
    private String path;
    /**
     * Kept as a JSONObject so arbitrary nested keys pass through without a fixed type; null unless
     * set.
     */
    private JSONObject extraData;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }
}
