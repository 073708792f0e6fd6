/*
 * Site description holding the domain, URL, title and keywords.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import java.util.List;

public class Site {
    public String domain;
    public String url;
    public String title;
    public List<String> keywords;
}
