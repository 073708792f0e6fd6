package com.android.dazhihui.ui.model.stock;

/**
 * One new share issue (新股发行) of the news list: name, subscription date and listing date.
 */
public class NewsXgfxVo {

    private String gpmc;
    private String oipsdate;
    private String ldate;

    public String getGpmc() {
        return gpmc;
    }

    public String getOipsdate() {
        return oipsdate;
    }

    public String getLdate() {
        return ldate;
    }
}
