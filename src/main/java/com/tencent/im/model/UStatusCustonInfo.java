package com.tencent.im.model;

import java.io.Serializable;

/**
 * Two String values with getters only, filled by deserialization or reflection.
 */
public class UStatusCustonInfo implements Serializable {
    private String status;
    private String type;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
