/*
 * Paged request for a user-expert conversation: both users, message type, starting message id,
 * page number and size, and action and vip values.
 */
package com.welnonia.bean;

/**
 * 请求专家会话bean
 */

@SuppressWarnings("unused")
public class ContentList {

    private long generatedTime = System.currentTimeMillis();
    //用户id
    public String fromuser;
    //专家id
    public String touser;
    public String msgtype;
    public String startmid;
    //第几页
    public int currpage;
    //每页记录数
    public int pagesize;

    public int action;
    public int vip;


}
