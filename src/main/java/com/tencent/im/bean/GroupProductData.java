/*
 * Serializable, read-only holder of a product's name, icon, link and button text; with no setters,
 * its fields change only through reflection or deserialization.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class GroupProductData implements Serializable {
    private String name;
    private String icon;
    private String url;
    private String btntxt;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getBtntxt() {
        return btntxt;
    }
}
