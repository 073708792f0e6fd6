/*
 * Crash record for a page error whose text is logged unchanged.
 */
package com.ralviro.sdk.crash.entity;

public class H5Crash extends Crash {

    public H5Crash(String err) {
        this.type = Type.js;
        this.err = err;
    }

    private String err;

    @Override
    public String getCrashMsg() {
        return err;
    }
}
