/*
 * Request carrying a message id plus its creation time in milliseconds.
 */
package com.welnonia.bean;

public class Content {
    private long generatedTime = System.currentTimeMillis();
    public String mid;

}
