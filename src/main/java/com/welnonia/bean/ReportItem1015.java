/*
 * Builds a report entry for one message id and the current user, stamping the creation time in the
 * constructor.
 */
package com.welnonia.bean;

public class ReportItem1015 {
//    {"curruser":"[用户账户]","mid":"[消息id]","generatedTime":1478148049902}
    public String curruser;
    public String mid;
    private long generatedTime;

    public ReportItem1015(String curruser, String mid) {
        this.generatedTime = System.currentTimeMillis();
        this.curruser = curruser;
        this.mid = mid;
    }
}
