/*
 * Serializable tag with a numeric code, a display name and a selected flag, all read and set
 * through plain accessors.
 */
package com.tencent.im.live.model;

import java.io.Serializable;

public class LiveTagBean implements Serializable {
    private int code;
    private String name;
    private boolean sel;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
