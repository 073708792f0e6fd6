/*
 * Paged conversation-list request; the user id and the sort column and direction sit in a nested
 * Info object.
 */
package com.welnonia.bean;

/**
 * 会话列表请求参数
 */

@SuppressWarnings("all")
public class BirdRequest1006 {

    public int currpage;
    public int pagesize;

    /**
     * Created eagerly so the constructor can assign into it without a null check.
     */
    public Info info = new Info();

    /**
     * Inner class; its instances exist only attached to a BirdRequest1006.
     */
    public class Info {
        /**
         * 用户的id
         */
        public String touser;
        public String orderby;
        public String ordercol;
    }

    public BirdRequest1006(String touser, String ordercol, String orderby, int currpage, int pagesize) {
        this.currpage = currpage;
        this.pagesize = pagesize;
        info.touser = touser;
        info.ordercol = ordercol;
        info.orderby = orderby;
    }
}
