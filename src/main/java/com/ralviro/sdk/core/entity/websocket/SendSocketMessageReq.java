/*
 * Socket send request pairing a text payload with an nid string. Both are plain fields stored as
 * given, including null.
 */
package com.ralviro.sdk.core.entity.websocket;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SendSocketMessageReq extends BaseEntity<SendSocketMessageReq>{

    private String data;

    private String nid;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
