/*
 * Transfer result that returns status, type, session, user and time, plus the peer's accid, name
 * and head image.
 */
package com.welnonia.bean;

/**
 * Function : [返回success]
 */

@SuppressWarnings("all")
public class BirdResult5002 {

    public int status;

    public String accid;
    public String name;
    public String headimg;
    public String sessionid;
    public String time;
    public String user;
    public int type;
}
