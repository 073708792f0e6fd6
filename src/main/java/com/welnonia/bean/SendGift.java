/*
 * Holds a gift sent between two accounts with a present name and id, source defaulting to 33, and
 * a creation timestamp.
 */
package com.welnonia.bean;

public class SendGift {
    public int money;
    public String fromaccount;
    public String toaccount;
    public String presentname;
    public int presentid;
    public int source = 33;// 33:悟空赠送 34:提示老师
    private long generatedTime = System.currentTimeMillis();;

}
