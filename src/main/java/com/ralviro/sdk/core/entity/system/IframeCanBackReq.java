/*
 * Carries one string, nid, as a request entity built on BaseEntity with its own type as the
 * parameter.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class IframeCanBackReq extends BaseEntity<IframeCanBackReq> {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
