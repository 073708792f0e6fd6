/*
 * Request naming one image source string, src, which is null until set.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;

public class GetImageInfoReq extends BaseEntity<GetImageInfoReq> {

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
