/*
 * Holds group message text, a creation timestamp and a show-all flag that starts false.
 */
package com.welnonia.bean;

public class MsgGroupData {
    public String content;
    private long generatedTime;
    public boolean isShowAll;
    public MsgGroupData(){
        this.generatedTime = System.currentTimeMillis();
        this.isShowAll= false;
    }


}
