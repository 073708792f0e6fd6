/*
 * Builds the log header, which is only the device data JSON supplied by the subclass.
 */
package com.ralviro.sdk.crash.entity;

public abstract class CrashHeaderPrint extends BaseCrash {
    public String getLogHeaderMsg() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getPhoneInfoJsonStr());
        return stringBuffer.toString();
    }

    protected abstract String getPhoneInfoJsonStr();
}
