/*
 * Result with an integer Code and an ordert string.
 */
package com.welnonia.bean;

public class BirdResult1009 {


    public int Code;

    public String ordert;
}
