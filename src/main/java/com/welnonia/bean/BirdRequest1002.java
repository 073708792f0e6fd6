/*
 * Paging request for ordinary news: user id, starting item id, page size and a top value, all set
 * through the full constructor.
 */
package com.welnonia.bean;

/**
 * 普通资讯请求参数
 */

public class BirdRequest1002 {

    public String curruser;
    public String startid;
    public int pagesize;
    public int top;

    public BirdRequest1002() {
    }

    public BirdRequest1002(String curruser, String startid, int pagesize, int top) {
        this.curruser = curruser;
        this.startid = startid;
        this.pagesize = pagesize;
        this.top = top;
    }
}
