/*
 * Pairs a URL string with an integer existence flag; the four string constants are fixed key names
 * kept on the class for callers to share.
 */
package com.android.dazhihui.ui.delegate.domain;

public class OpenUrlInfo {
    public static final String OpenUrlInfo = "OpenUrlInfo";
    public static final String OpenUrlIsExistence = "IsExistence";
    public static final String OpenUrlPage_Url = "page_Url";
    public static final String OpenUrlRefreshTime = "OpenUrlRefreshTime";
    private int isExistence = 0;
    private String openUrl;

    /**
     * This is the only constructor and it takes both values, so the field's initial 0 is always
     * replaced.
     */
    public OpenUrlInfo(String openUrl, int IsExistence) {
        this.openUrl = openUrl;
        this.isExistence = IsExistence;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setIsExistence(int isExistence) {
        this.isExistence = isExistence;
    }

    public String getOpenUrl() {
        return this.openUrl;
    }

    public int getIsExistence() {
        return this.isExistence;
    }
}
