/*
 * Result with an order number, an integer timestamp and an account.
 */
package com.welnonia.bean;

public class BirdResult6006 {


    public String orderno;
    /**
     * 时间戳
     */
    public int times;
    public String account;
}
