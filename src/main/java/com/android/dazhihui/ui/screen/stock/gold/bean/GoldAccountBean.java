package com.android.dazhihui.ui.screen.stock.gold.bean;

import java.io.Serializable;

/**
 * One gold account the user opened at an organ: its name and logo, the trade number shown to the
 * user, the account number used in requests, the organ id, and whether it is signed in.
 */
public class GoldAccountBean implements Serializable {

    private String name;
    private String logo;
    private String transNo;
    private String acctNo;
    private int organId;
    private int isOnline;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTransNo() {
        return transNo;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
