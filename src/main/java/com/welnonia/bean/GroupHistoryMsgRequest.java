/*
 * Builds a paged history request for one sender from the current time, a page number, a page size
 * and a nested Info.
 */
package com.welnonia.bean;

public class GroupHistoryMsgRequest {
    private long generatedTime;
    public int currpage;
    public int pagesize;
    public Info info;

    public GroupHistoryMsgRequest(String fromuser, int currpage, int pagesize) {
        this.generatedTime = System.currentTimeMillis();
        // Info is a non-static inner class, so it is created through this request, and it must
        // exist before fromuser is written into it.
        this.info = new Info();
        this.currpage = currpage;
        this.pagesize = pagesize;
        this.info.fromuser = fromuser;
    }

    public class Info {
        public String fromuser;

        public Info() {
        }
    }
}
