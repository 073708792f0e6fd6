/*
 * Request carrying the current user id and the millisecond time it was built.
 */
package com.welnonia.bean;

/**
 * Data请求
 */

public class CurrenUser {

    public CurrenUser(String curruser) {
        this.curruser = curruser;
    }

    private long generatedTime = System.currentTimeMillis();
    public String curruser;
}
