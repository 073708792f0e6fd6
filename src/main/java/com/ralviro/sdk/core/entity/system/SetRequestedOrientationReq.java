/*
 * Carries one orientation string as a BaseEntity request; the class checks no value, so any
 * string, null included, passes through unchanged.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SetRequestedOrientationReq extends BaseEntity<SetRequestedOrientationReq> {

    private String orientation;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
