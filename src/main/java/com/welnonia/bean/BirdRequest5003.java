/*
 * Request naming a session, message, title and share flag, with a timestamp in seconds kept as
 * text.
 */
package com.welnonia.bean;

public class BirdRequest5003 {

    public String sessionid;
    public String msgid;
    /**
     * 问答标题
     */
    public String title;
    public String time =""+System.currentTimeMillis()/1000;
    public int share;

}
