/*
 * Transfer-button request with channel, type, status, session, user and accid fields.
 */
package com.welnonia.bean;

/**
 * Function : [点击转接按钮]
 */

public class BirdRequest5002 {

    public long channelid;
    /**
     * 转接类型
     */
    public int type;
    public String sessionid;
    /**
     * 发起转接的用户id
     */
    public String user;

    public int status;

    public String accid;
    /**
     * Whole seconds since the epoch as a string, fixed at construction; for example, 12,345 ms
     * becomes "12".
     */
    public String time =""+System.currentTimeMillis()/1000;


    public BirdRequest5002() {
    }

    public BirdRequest5002(int type, int status, String sessionid,
                           String user,String accid) {
        this.type = type;
        this.status = status;
        this.sessionid = sessionid;
        this.user = user;
        this.accid = accid;
    }
}
