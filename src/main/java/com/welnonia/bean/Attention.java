/*
 * Request payload naming a target user, stamped with its creation time in milliseconds; the
 * no-argument form leaves touser null.
 */
package com.welnonia.bean;

/**
 * Data请求
 */

public class Attention {

    private long generatedTime = System.currentTimeMillis();
    public String touser;

    public Attention(String touser) {
        this.touser = touser;
    }

    public Attention() {
    }
}
