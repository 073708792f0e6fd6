/*
 * Describes closing a socket as a BaseEntity request: an nid, a numeric close code and a reason
 * string.
 */
package com.ralviro.sdk.core.entity.websocket;

import com.ralviro.sdk.core.entity.BaseEntity;

public class CloseSocketReq extends BaseEntity<CloseSocketReq> {

    private String nid;
    /**
     * Defaults to 1000 and, on the next line, an empty reason, so a request sent without calling
     * the setters still carries both values.
     */
    private int code = 1000;
    private String reason = "";

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
