/*
 * Request naming one task by its nid string, which stays null until setNid is called.
 */
package com.ralviro.sdk.core.entity.download;

import com.ralviro.sdk.core.entity.BaseEntity;

public class DownloadTask_abortReq extends BaseEntity<DownloadTask_abortReq> {

    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
