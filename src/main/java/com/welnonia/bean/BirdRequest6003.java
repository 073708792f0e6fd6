/*
 * Request pairing fromuser and touser with the construction time in seconds as text.
 */
package com.welnonia.bean;

public class BirdRequest6003 {
    public String fromuser;
    public String touser;
    public String time =""+System.currentTimeMillis()/1000;

}
