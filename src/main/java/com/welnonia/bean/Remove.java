/*
 * Carries one message id plus a timestamp taken when the object is created.
 */
package com.welnonia.bean;

/**
 * {"mid":"16D868BBFECD1BC73FD60A3EC1A120DB","generatedTime":1479460885234}
 */
public class Remove {
    public String mid;
    private long generatedTime = System.currentTimeMillis();
}
