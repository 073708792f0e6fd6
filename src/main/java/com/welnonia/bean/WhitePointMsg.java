/*
 * Builds a message-state request for one user from a msgtype, the current user, a list of message
 * ids and a creation timestamp. The four constructors differ in whether msgtype is given or
 * defaults to "2" and whether one id or a list is passed. Each starts from its own new empty list,
 * so items is never null.
 */
package com.welnonia.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhitePointMsg {
//    {"msgtype":"[消息类型]","curruser":"[当前账號]","items":"[消息id,]","generatedTime":1477462888015}
    public String msgtype;//2已读消息  3删除消息
    public String curruser;
    public List<String> items;
    private long generatedTime;

    public WhitePointMsg(String curruser, String msgid) {
        this.generatedTime = System.currentTimeMillis();
        this.msgtype = "2";
        this.items = new ArrayList<>();
        this.curruser= curruser;
        // TextUtils.isEmpty treats null and "" alike, so either one leaves items empty instead of
        // adding a blank id.
        if (!TextUtils.isEmpty(msgid))
            this.items.add(msgid);
    }

    public WhitePointMsg(String msgtype, String curruser, String msgid) {
        this.generatedTime = System.currentTimeMillis();
        this.msgtype = msgtype;
        this.items = new ArrayList<>();
        this.curruser= curruser;
        if (!TextUtils.isEmpty(msgid))
            this.items.add(msgid);
    }
    public WhitePointMsg(String msgtype, String curruser, List<String> msgids) {
        this.generatedTime = System.currentTimeMillis();
        this.msgtype = msgtype;
        this.items = new ArrayList<>();
        this.curruser= curruser;
        // The ids are copied into the new list, so the caller's list is left unchanged; every null
        // is then removed, while duplicates and empty strings stay.
        if (msgids != null) {
            items.addAll(msgids);
            items.removeAll(Collections.singletonList(null));
        }
    }
    /**
     * Works like the list constructor above with msgtype fixed at "2"; a null list gives an empty
     * items list.
     */
    public WhitePointMsg(String curruser, List<String> msgids) {
        this.generatedTime = System.currentTimeMillis();
        this.msgtype = "2";
        this.items = new ArrayList<>();
        this.curruser= curruser;
        if (msgids != null) {
            items.addAll(msgids);
            items.removeAll(Collections.singletonList(null));
        }
    }
}
