/*
 * Holds one nid string as a BaseEntity request, with no other state or logic.
 */
package com.ralviro.sdk.core.entity.upload;

import com.ralviro.sdk.core.entity.BaseEntity;

public class UploadTask_abortReq extends BaseEntity<UploadTask_abortReq> {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
