/*
 * Request for a number of experts for one user and chat type, leaving out the accounts listed in
 * exceptexpert.
 */
package com.welnonia.bean;

public class BirdRequest1007 {

    /** 用户id */
    public String curruser;
    /** 聊天类型 */
    public int chattype;
    /** 需要查询的专家数量 */
    public int reqnum;
    /** 不查询的老师id */
    public String[] exceptexpert;

    public BirdRequest1007() {}

    /**
     * The array is stored by reference, not copied, so later edits to it show here.
     */
    public BirdRequest1007(String curruser, int chattype, int reqnum, String[] exceptexpert) {
        this.curruser = curruser;
        this.chattype = chattype;
        this.reqnum = reqnum;
        this.exceptexpert = exceptexpert;
    }
}
