/*
 * Gives the device id and Android release string for a request header through one shared instance;
 * the id comes from DeviceUtils, so both classes return the same value.
 */
package com.solrador.ztb.video.util;

import android.content.Context;
import android.os.Build;

/**
 * 开户页请求头用的设备信息
 */
public class DeviceUtil {

    private static final DeviceUtil INSTANCE = new DeviceUtil();

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        return DeviceUtils.getInstance().getDeviceId(context);
    }

    /** 系统版本 */
    public String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
