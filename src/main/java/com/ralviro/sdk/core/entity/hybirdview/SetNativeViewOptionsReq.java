/*
 * Request payload for native view options, made of free-form params, an nid string and an optional
 * camera request.
 */
package com.ralviro.sdk.core.entity.hybirdview;

import com.alibaba.fastjson.JSONObject;
import com.ralviro.sdk.core.entity.BaseEntity;
import com.ralviro.sdk.core.entity.hybirdview.camera.CameraReq;

public class SetNativeViewOptionsReq extends BaseEntity<SetNativeViewOptionsReq>{

    private Object params;

    private String nid;

    private CameraReq cameraReq;

    public Object getParams() {
        return params;
    }

    /**
     * Only a fastjson JSONObject is kept. Any other value, null included, is replaced by a new
     * empty JSONObject, so params is never null once this setter has run.
     */
    public void setParams(Object params) {
        if (params instanceof JSONObject)
            this.params = params;
        else
            this.params = new JSONObject();
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public CameraReq getCameraReq() {
        return cameraReq;
    }

    public void setCameraReq(CameraReq cameraReq) {
        this.cameraReq = cameraReq;
    }
}
