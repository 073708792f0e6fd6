/*
 * Serializable, read-only holder of a related group's id, name, message text and time; it has no
 * setters.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class RelatedGroupBean implements Serializable {
    private String id;
    private String name;
    private String msg;
    /**
     * Held as a long, 0 until filled.
     */
    private long time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }
}
