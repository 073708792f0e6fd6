/*
 * Holds a position and its address under the keys latitude, longitude and address, and packData
 * writes back the same keys that parseData reads.
 */
package com.tencent.im.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 位置消息：经纬度和地址
 */
public class LocationAttachment extends CustomAttachment {
    private double latitude;
    private double longitude;
    private String address;

    @Override
    protected void parseData(JSONObject data) {
        // getDoubleValue gives 0 for a missing key, so an absent coordinate reads as 0.0 rather
        // than failing.
        latitude = data.getDoubleValue("latitude");
        longitude = data.getDoubleValue("longitude");
        address = data.getString("address");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("latitude", latitude);
        data.put("longitude", longitude);
        data.put("address", address);
        return data;
    }

}
