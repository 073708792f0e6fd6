/*
 * Exposes a fixed SDK version string and a timestamp that getBuildTime formats from the current
 * clock on every call, as yyyy_MM_dd_HH_mm_ss.
 */
package com.evtanix.plat.kaihu.pa.activity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PAKHSdkManager {

    private static final String SDK_VERSION = "5.2.0";

    private static final String BUILD_TIME_FORMAT = "yyyy_MM_dd_HH_mm_ss";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getBuildTime() {
        return new SimpleDateFormat(BUILD_TIME_FORMAT).format(new Date());
    }

}
