/*
 * Describes one kind of group binding by a name, a code, an int type and a link.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class GroupBindTypeBean implements Serializable {
    private String name;
    private String code;
    private int type;
    /**
     * Unlike the other three fields, link has no setter here, so a new object returns null from
     * getLink().
     */
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }
}
