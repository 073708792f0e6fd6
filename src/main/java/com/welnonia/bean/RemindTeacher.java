/*
 * Holds an amount sent between two accounts for a message, with source defaulting to 34 and a
 * creation timestamp.
 */
package com.welnonia.bean;

public class RemindTeacher {
    public String fromaccount;
    public String toaccount;
    public String msgid;
    public int money;
    public int source = 34;// 33:悟空赠送 34:提示老师
    private long generatedTime = System.currentTimeMillis();
}
