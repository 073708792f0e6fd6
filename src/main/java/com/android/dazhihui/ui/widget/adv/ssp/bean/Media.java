package com.android.dazhihui.ui.widget.adv.ssp.bean;

/**媒介
 * (App 与  Site 为互斥字段)
 */
public class Media {

    // 1 - 应用（App）
    // 2 - 媒体网站（Site）
    public static final int TYPE_APP = 1;
    /**
     * Values for type; app is used with TYPE_APP and site with TYPE_WAP, never both.
     */
    public static final int TYPE_WAP = 2;

    /**
     * 1-APP ； 2-WAP
     */
    public int type;

    /**
     * 应用
     */
    public App app;
    /**
     * 媒体网站
     */
    public Site site;
}
