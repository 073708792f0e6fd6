/*
 * Request with touser, fromuser and a time string, all public.
 */
package com.welnonia.bean;

public class CoinInfoRequest {
    public String touser;
    public String fromuser;
    public String time;
}
