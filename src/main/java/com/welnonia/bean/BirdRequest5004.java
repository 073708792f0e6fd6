/*
 * Request whose only field is a session id.
 */
package com.welnonia.bean;

public class BirdRequest5004 {

    public String sessionId;

}
