/*
 * Request pairing a view id (nid) with a type string; both start null, and no set of allowed types
 * is checked here.
 */
package com.ralviro.sdk.core.entity.hybirdview;

import com.ralviro.sdk.core.entity.BaseEntity;

public class CreateNativeViewReq extends BaseEntity<CreateNativeViewReq> {

    private String nid;
    private String type;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
