/*
 * Request carrying one account for the user-expert session query.
 */
package com.welnonia.bean;

/**
 * Function : [查询用户-专家会话信息]
 */

public class BirdRequest2001 {

    public String account;

    public BirdRequest2001() {
    }

    public BirdRequest2001(String account) {
        this.account = account;
    }
}
