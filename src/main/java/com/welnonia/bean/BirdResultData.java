/*
 * Generic result: an error code, an untyped data object and a description that defaults to empty.
 */
package com.welnonia.bean;

@SuppressWarnings("all")
public class BirdResultData {

    public int mErr;
    public Object mDataObj;
    public String mDesc = "";

}
