package com.tencent.im.model;

import java.io.Serializable;

/**
 * Has getters only, so its values come from deserialization or reflection; otherwise they stay
 * null and 0.
 */
public class SystemUserVo implements Serializable {
    private String accid;
    private String name;
    private String icon;
    private String label;
    private String productId;
    private String classId;
    private String display;
    /**
     * isPaid is a String while isDefault, role and level are ints, so callers must compare each by
     * its type.
     */
    private String isPaid;
    private String androidUrl;
    private int isDefault;
    private int role;
    private int level;

    public String getAccid() {
        return accid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getProductId() {
        return productId;
    }

    public String getClassId() {
        return classId;
    }

    public String getDisplay() {
        return display;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }
}
