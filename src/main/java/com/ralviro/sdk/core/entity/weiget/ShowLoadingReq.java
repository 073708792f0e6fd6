/*
 * Holds a title string and a mask flag as a BaseEntity request; mask is a primitive boolean and
 * stays false unless set.
 */
package com.ralviro.sdk.core.entity.weiget;

import com.ralviro.sdk.core.entity.BaseEntity;

public class ShowLoadingReq extends BaseEntity<ShowLoadingReq> {

    private String title;
    private boolean mask;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }
}
