/*
 * Describes the host app in a request.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import com.android.dazhihui.ui.widget.adv.ssp.config.AppConstants;

public class App {
    //应用包名
    public String package_name;
    //渠道号
    public String channel_id;
    //应用版本
    public Version app_version;

    /**
     * Reading AppConstants here triggers its static initialization on the first App built.
     * channel_id and app_version stay null until the caller fills them.
     */
    public App() {
        this.package_name = AppConstants.packageName;
    }
}
