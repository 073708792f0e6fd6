/*
 * Page of conversation messages with an action, paging numbers and the peer user's profile.
 */
package com.welnonia.bean;

import java.util.List;

/**
 * 专家会话返回bean
 */

@SuppressWarnings("all")
public class ContentListResult {
    public String action;
    public int currpage;
    public int pagesize;
    public ConversationUser touser;
    public List<MessageContent> items;

}
