/*
 * Crash record for a Java throwable, whose text is the full stack trace from CrashUtils.
 */
package com.ralviro.sdk.crash.entity;

import com.ralviro.sdk.crash.CrashUtils;

public class AndroidCrash extends Crash {

    public AndroidCrash() {
        this.type = Type.android;
    }

    private Throwable err;

    public void setErr(Throwable err) {
        this.err = err;
    }

    @Override
    public String getCrashMsg() {
        return CrashUtils.getErrMsg(err);
    }
}
