/*
 * Request carrying a single account string.
 */
package com.welnonia.bean;

public class BirdRequest6006 {

    public String account;

}
