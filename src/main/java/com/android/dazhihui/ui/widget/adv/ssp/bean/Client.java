/*
 * Describes the client in a request. type defaults to 3, and client_version points at the shared
 * AppConstants.sdkVersion object rather than at a copy.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

import com.android.dazhihui.ui.widget.adv.ssp.config.AppConstants;

public class Client {
    //客户端类型
    public int type = 3;
    //客户端SDK版本
    public Version client_version;

    public Client() {
        this.client_version = AppConstants.sdkVersion;
    }
}
