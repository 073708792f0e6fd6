package com.android.dazhihui.ui.model.stock;

/**
 * The header of a news server reply (JSON): the service, the error text, and the previous and
 * next page addresses.
 */
public class JsonHeader {

    private String service;
    private String type;
    private String error;
    private String msg;
    private String prev;
    private String next;

    public String getService() {
        return service;
    }

    public String getType() {
        return type;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getPrev() {
        return prev;
    }

    public String getNext() {
        return next;
    }
}
