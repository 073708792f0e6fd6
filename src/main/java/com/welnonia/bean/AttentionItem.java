/*
 * Reply record that combines sender and message type, expert profile fields, a subscription flag,
 * read state, message content and a list of message ids.
 */
package com.welnonia.bean;

import java.util.ArrayList;

/**
 * Data回复
 */

@SuppressWarnings("all")
public class AttentionItem {

    public String fromuser;
    public String msgtype;
    public String zjxj;
    public String zjpic;

    public String msgt;
    /**
     * zjnm : 专家姓名
     */

    public String zjnm;
    /**
     * zjzc : 专家职称
     */

    public String zjzc;
    /**
     * zjonline : 1
     */

    public String zjonline;
    /**
     * issub : false
     */

    public boolean issub;

    public String readstate;


    public MessageData msg;

    public String touser;

    /**
     * Message ids as a list; it stays null unless a value is assigned.
     */
    public ArrayList<String> mid;
    public String dottype;

}
