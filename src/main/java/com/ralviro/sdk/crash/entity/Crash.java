/*
 * Base crash record: it snapshots the device build data when created, exposes it as JSON for the
 * log header, and carries an optional extra info string; subclasses set the type and supply the
 * crash text.
 */
package com.ralviro.sdk.crash.entity;

import com.ralviro.sdk.crash.CrashUtils;
import com.ralviro.sdk.crash.PrintFormatUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class Crash extends CrashHeaderPrint {

    public enum Type {
        js,
        android;
    }

    /**
     * Set by subclass constructors; left null otherwise.
     */
    protected Type type;

    public Type getType() {
        return type;
    }

    public abstract String getCrashMsg();

    /**
     * Replaced in the constructor with the build data from CrashUtils.
     */
    private Map<String, String> phoneInfo = new HashMap<>();

    public Crash() {
        setPhoneInfo();
    }

    @Override
    protected String getPhoneInfoJsonStr() {
        return PrintFormatUtils.getJsonStr(phoneInfo);
    }

    private void setPhoneInfo() {
        phoneInfo = CrashUtils.getAndroidOSMsg();
    }

    private String otherInfo = "";

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

}
