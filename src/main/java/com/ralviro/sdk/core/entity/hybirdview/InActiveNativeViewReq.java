/*
 * Request naming one native view by its nid string, which is null until set.
 */
package com.ralviro.sdk.core.entity.hybirdview;

import com.ralviro.sdk.core.entity.BaseEntity;

public class InActiveNativeViewReq extends BaseEntity<InActiveNativeViewReq> {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
