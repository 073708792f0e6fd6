package com.android.dazhihui.ui.model.stock;

/**
 * A public wisdom-number message shown in the main header.
 */
public class PublicWidomMessageVo {

    public String title;
    public String url;
}
