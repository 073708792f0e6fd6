/*
 * Connection result with the peer's name, head image, time and session id.
 */
package com.welnonia.bean;

public class BirdResult6001 {

    public String name;
    public String headimg;
    public String time;
    public String sessionid;
}
