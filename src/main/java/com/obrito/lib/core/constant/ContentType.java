/*
 * Gives each content kind a short string key; equals(String) compares a raw name with that key,
 * and a null name never matches.
 */
package com.obrito.lib.core.constant;

import android.text.TextUtils;

public enum ContentType {

    REGISTER_ACCOUNT("kh"), ONLINE_BUSINESS("zt"), MALL("malls"), DEFAULT("default");


    private String key;

    public String getKey() {
        return key;
    }

    ContentType(String key) {
        this.key = key;
    }

    public boolean equals(String name) {
        return TextUtils.equals(name, getKey());
    }

}
