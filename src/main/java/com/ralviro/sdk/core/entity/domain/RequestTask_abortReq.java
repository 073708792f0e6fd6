/*
 * Request naming one task by its nid string; nid is null until set.
 */
package com.ralviro.sdk.core.entity.domain;

import com.ralviro.sdk.core.entity.BaseEntity;

public class RequestTask_abortReq extends BaseEntity<RequestTask_abortReq> {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
