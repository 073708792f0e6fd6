/*
 * Group history entry: message id, type, time, content and a show-all flag.
 */
package com.welnonia.bean;

public class GroupHistoryMsgItem {

    public boolean isShowAll;
    public String mid;
    public String msgtype;
    public Msg msg;
    public String msgt;

    public class Msg {

        public String content;

    }

}
