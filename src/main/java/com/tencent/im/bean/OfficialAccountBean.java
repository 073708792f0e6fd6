/*
 * Serializable holder of one official account's account ids, name, first letter, icon and page
 * link, each read and written through a plain getter and setter with no checks.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class OfficialAccountBean implements Serializable {
    private String accid;
    /**
     * A second account id, kept apart from accid.
     */
    private String dzhac;
    private String name;
    /**
     * Held as a String, not a char, so it may contain any text.
     */
    private String firstLetter;
    private String icon;
    private String url;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getDzhac() {
        return dzhac;
    }

    public void setDzhac(String dzhac) {
        this.dzhac = dzhac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
