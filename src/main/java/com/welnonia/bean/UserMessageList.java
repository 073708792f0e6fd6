/*
 * Builds a paged user message list request; one constructor takes a ready list of User entries,
 * the other wraps a single touser into a new one-item list.
 */
package com.welnonia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * {"items":[{"touser":""}],"currpage":1,"pagesize":30,"generatedTime":1479516616071}
 */
public class UserMessageList {
    public List<User> items;
    public int currpage;
    public int pagesize;
    private long generatedTime;
    // 1是获取老的
    // -1是获取最新的

    public UserMessageList(List<User> items, int currpage, int pagesize) {
        this.generatedTime = System.currentTimeMillis();;
        // The list is stored as passed, not copied, so later changes by the caller show up here,
        // and null stays null.
        this.items = items;
        this.currpage = currpage;
        this.pagesize = pagesize;
    }

    public UserMessageList(String touser, int currpage, int pagesize) {
        this.generatedTime = System.currentTimeMillis();;
        items = new ArrayList<>();
        User user = new User();
        // touser is stored even when null or empty, so this list always holds exactly one entry.
        user.touser = touser;
        items.add(user);
        this.currpage = currpage;
        this.pagesize = pagesize;

    }

    public static class User {
        public String touser;
    }
}
