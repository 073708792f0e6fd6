/*
 * Builds an unlock entry from an account, an amount and a message id, stamping the creation time
 * in the constructor.
 */
package com.welnonia.bean;

public class UnlockItem2005 {
    public String account;
    public int money;
    public String msgid;
    private long generatedTime;

    public UnlockItem2005(String account, int money, String msgid) {
        this.generatedTime = System.currentTimeMillis();
        this.account = account;
        this.money = money;
        this.msgid = msgid;
    }
}
