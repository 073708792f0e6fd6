/*
 * Message result with text, message id, a time string and two names.
 */
package com.welnonia.bean;

public class ContentResult {
    public String msg;
    public String mid;
    public String msgt;
    public String un;
    public String toun;
}
