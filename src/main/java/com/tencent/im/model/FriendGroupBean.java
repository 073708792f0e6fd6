package com.tencent.im.model;

import java.io.Serializable;

/**
 * A named entry with a selection flag that starts false.
 */
public class FriendGroupBean implements Serializable {
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
