/*
 * Result with the two users involved and a numeric end time.
 */
package com.welnonia.bean;

public class BirdResult5005 {
    public String fromuser;
    public String touser;
    public long endtime;
}
