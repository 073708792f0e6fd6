/*
 * Generic base for picker requests: mode defaults to "selector", and DateReq, TimeReq and
 * RegionReq in this package extend it.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

import com.ralviro.sdk.core.entity.BaseEntity;

public class BasePicker<T> extends BaseEntity<T> {

    private String mode = "selector";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
