/*
 * Holds one url string as a plain result object, not a BaseEntity.
 */
package com.ralviro.sdk.core.entity.system;

public class TransWxUrlToLocalUrlResp {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
