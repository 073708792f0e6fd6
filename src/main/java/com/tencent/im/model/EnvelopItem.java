package com.tencent.im.model;

import java.io.Serializable;

/**
 * Five public String fields, read and written directly, with no accessors.
 */
public class EnvelopItem implements Serializable {
    public String money;
    public String payee_act;
    public String snatchtime;
    public String nick;
    public String icon;

}
