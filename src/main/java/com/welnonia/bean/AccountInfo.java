/*
 * Request payload holding one account string and the millisecond time at which the instance was
 * created.
 */
package com.welnonia.bean;

/**
 * 账号信息请求bean
 */

public class AccountInfo {

    private long generatedTime = System.currentTimeMillis();
    public String account;

    public AccountInfo(String account) {
        this.account = account;
    }
}
