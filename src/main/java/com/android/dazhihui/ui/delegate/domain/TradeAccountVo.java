/*
 * Mutable holder for one trade account's number, type, entrust name and mode, all strings that
 * start null. MySwitchAccountAdapter reads every field: mode "1" marks a margin row, the entrust
 * name picks the logo, and the type and number form the row's second line.
 */
package com.android.dazhihui.ui.delegate.domain;

public class TradeAccountVo {
    private String mAccount;
    private String mAccountType;
    private String mEntrustName;
    private String mMode;

    public void setAccountType(String type) {
        this.mAccountType = type;
    }

    public String getAccountType() {
        return this.mAccountType;
    }

    public void setEntrustName(String name) {
        this.mEntrustName = name;
    }

    public String getEntrustName() {
        return this.mEntrustName;
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    public String getAccount() {
        return this.mAccount;
    }

    /**
     * MySwitchAccountAdapter calls equals on this value, so accounts shown there need a non-null
     * mode.
     */
    public void setMode(String mode) {
        this.mMode = mode;
    }

    public String getMode() {
        return this.mMode;
    }
}
