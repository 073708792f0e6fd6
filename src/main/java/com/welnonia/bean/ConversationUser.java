/*
 * Peer profile inside a conversation result: name, icon id, online state, level, session, picture,
 * chatttl value and subscription flag.
 */
package com.welnonia.bean;

/**
 * 专家会话的用户信息
 */

@SuppressWarnings("unused")
public class ConversationUser {

    public String username;
    public String usericcid;
    public String useronline;
    public String userlevel;
    public String sessionid;
    public String userpic;
    public int chatttl;
    public boolean issub;
}
