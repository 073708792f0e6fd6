/*
 * Carries the last login's user name, phone and login type so they can be persisted, and
 * serializes itself to JSON with Gson. Apart from getJsonString, its members are plain getters and
 * setters.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * 用于持久化保存部分用户信息
 */
public class SaveDiskUserInfo {

    private String lastLoginUserName;
    private String lastLoginUserPhone;
    private int lastLoginType;

    public SaveDiskUserInfo(String lastLoginUserName, String lastLoginUserPhone, int lastLoginType) {
        this.lastLoginUserName = lastLoginUserName;
        this.lastLoginUserPhone = lastLoginUserPhone;
        this.lastLoginType = lastLoginType;
    }


    public String getLastLoginUserName() {
        return lastLoginUserName;
    }

    public void setLastLoginUserName(String lastLoginUserName) {
        this.lastLoginUserName = lastLoginUserName;
    }

    public String getLastLoginUserPhone() {
        return lastLoginUserPhone;
    }

    public void setLastLoginUserPhone(String lastLoginUserPhone) {
        this.lastLoginUserPhone = lastLoginUserPhone;
    }

    public int getLastLoginType() {
        return lastLoginType;
    }

    public void setLastLoginType(int lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    /**
     * 对象序列化
     */
    public String getJsonString() {

        // Builds a new Gson on each call. The TypeToken pins the declared type to
        // SaveDiskUserInfo. The class has no map fields, so enableComplexMapKeySerialization
        // changes nothing in the output.
        return new GsonBuilder().enableComplexMapKeySerialization().create().toJson(this, new TypeToken<SaveDiskUserInfo>() {
        }.getType());
    }
}
