/*
 * Carries two account strings and a message id, stamped with its creation time.
 */
package com.welnonia.bean;

public class Remind {
    public String un;
    public String toun;
    public String mid;
    private long generatedTime = System.currentTimeMillis();
}
