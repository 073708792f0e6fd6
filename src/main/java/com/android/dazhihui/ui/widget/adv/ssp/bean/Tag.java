/*
 * One media-defined request parameter, a string key with an integer value.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class Tag {
    public String key;
    public int val;
}
