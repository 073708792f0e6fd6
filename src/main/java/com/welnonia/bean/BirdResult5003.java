/*
 * Result whose single field is the session id.
 */
package com.welnonia.bean;

public class BirdResult5003 {

    public String sessionid;

}
