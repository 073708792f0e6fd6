/*
 * Holds one gift entry's time, price and message id, plus a selection flag starting false.
 */
package com.welnonia.bean;

public class RemindGift {
    public String time;
    public int price;
    public String msgid;
    public boolean select = false;
}
