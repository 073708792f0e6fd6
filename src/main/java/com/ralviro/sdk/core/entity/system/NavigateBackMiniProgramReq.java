/*
 * Request carrying extra data as a raw, untyped Map, so keys and values of any type pass through
 * unchecked.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

import java.util.Map;

public class NavigateBackMiniProgramReq extends BaseEntity<NavigateBackMiniProgramReq> {
    private Map extraData;

    public Map getExtraData() {
        return extraData;
    }

    public void setExtraData(Map extraData) {
        this.extraData = extraData;
    }
}
