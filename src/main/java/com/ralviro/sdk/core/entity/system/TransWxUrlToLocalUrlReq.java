/*
 * Carries one url string as a BaseEntity request; the class itself does no conversion, only
 * storage.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class TransWxUrlToLocalUrlReq extends BaseEntity<TransWxUrlToLocalUrlReq> {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
