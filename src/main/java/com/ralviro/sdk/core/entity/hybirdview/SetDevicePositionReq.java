/*
 * Request payload holding one device position string, which fastjson writes and reads under the
 * JSON key devicePosition; it extends BaseEntity.
 */
package com.ralviro.sdk.core.entity.hybirdview;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralviro.sdk.core.entity.BaseEntity;

public class SetDevicePositionReq extends BaseEntity<SetDevicePositionReq>{

    @JSONField(name = "devicePosition")
    private String devicePosition;

    public String getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }
}
