/*
 * Records an account's online flag as the integer 1 or 0, with a construction timestamp.
 */
package com.welnonia.bean;

public class OnlineState {
    private long generatedTime;
    public String account;
    public int online;

    public OnlineState(String account, boolean flag){
        this.generatedTime = System.currentTimeMillis();
        this.account = account;
        this.online = flag?1:0;
    }

}
