/*
 * Request carrying a type string and a URI string; neither has a default, so both read null until
 * assigned.
 */
package com.ralviro.sdk.core.entity.domain;

import com.ralviro.sdk.core.entity.BaseEntity;

public class IsInWhiteListReq extends BaseEntity<IsInWhiteListReq> {

    private String type;
    private String uri;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
