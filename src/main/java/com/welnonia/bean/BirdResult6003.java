/*
 * Same four fields as BirdResult6001: name, head image, time and session id.
 */
package com.welnonia.bean;

public class BirdResult6003 {


    public String name;
    public String headimg;
    public String time;
    public String sessionid;
}
