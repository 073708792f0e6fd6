/*
 * Holds one saved trade login as five strings (qsid, account, password, type and keyinservice),
 * filled either all at once by the full constructor or one by one through setters.
 */
package com.android.dazhihui.ui.delegate.domain;

public class AccountBaseInfo {
    private String act;
    private String keyinservice;
    private String psw;
    private String qsid;
    private String type;

    /**
     * All five parameters are Strings, so the compiler cannot catch a swap; callers must pass them
     * in the order qsid, act, psw, type, keyinService.
     */
    public AccountBaseInfo(String qsid, String act, String psw, String type, String keyinService) {
        this.qsid = qsid;
        this.act = act;
        this.psw = psw;
        this.type = type;
        this.keyinservice = keyinService;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public AccountBaseInfo() {
    }

    public String getQsid() {
        return this.qsid;
    }

    public String getAct() {
        return this.act;
    }

    public String getPsw() {
        return this.psw;
    }

    public String getType() {
        return this.type;
    }

    public String getKeyinservice() {
        return this.keyinservice;
    }

    public void setQsid(String qsid) {
        this.qsid = qsid;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKeyinservice(String keyinservice) {
        this.keyinservice = keyinservice;
    }
}
