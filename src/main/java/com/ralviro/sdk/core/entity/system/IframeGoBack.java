/*
 * Holds a single nid string, set and read through plain accessors, as a BaseEntity subtype with no
 * other state.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class IframeGoBack extends BaseEntity<IframeGoBack> {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
