package com.tencent.im.model;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * Serializable holder of one contact row's values, each set and read through a plain accessor with
 * no checks.
 */
public class SortModel implements Serializable {
    private String name;
    private String mobile;
    /**
     * Stored as given; nothing here derives it from name or nick.
     */
    private String sortLetters;
    private String account;
    private String nick;
    private String iconUrl;
    /**
     * Has a getter but no setter, so it stays null unless it is set by reflection or
     * deserialization.
     */
    private Bitmap headBmp;
    /**
     * All four flags start false.
     */
    private boolean added;
    private boolean invited;
    private boolean dzhUser;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Bitmap getHeadBmp() {
        return headBmp;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean isDzhUser() {
        return dzhUser;
    }

    /**
     * Named setIsDzhUser rather than setDzhUser, so tools that look up setters from the property
     * name will not find it for dzhUser.
     */
    public void setIsDzhUser(boolean dzhUser) {
        this.dzhUser = dzhUser;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
