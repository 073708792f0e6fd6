/*
 * Holds one style string for the status bar as a BaseEntity request, with no checking of its value
 * here.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class SetStatusBarStyleReq extends BaseEntity<SetStatusBarStyleReq> {

    private String style;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
