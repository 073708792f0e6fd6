/*
 * Maps the active network to this module's numeric type codes and closes the live screens through
 * IlvbBaseActivity.finishAll.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.avsdk.activity.IlvbBaseActivity;

/**
 * 直播模块工具
 */
public class Util {

    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 2;
    public static final int NETTYPE_3G = 3;
    public static final int NETTYPE_2G = 4;
    public static final int NETTYPE_4G = 5;

    /**
     * 当前网络类型：0 无网络，2 WIFI，3 3G，4 2G，5 4G（未知移动网络按 4G）
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        // Any other connection type falls through to the subtype check, e.g. ethernet with subtype
        // 0 ends in the default branch and returns 5.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETTYPE_3G;
            default:
                return NETTYPE_4G;
        }
    }

    /**
     * 关闭正在显示的直播界面
     */
    public static void closeILVBVideoScreen(Context context) {
        IlvbBaseActivity.finishAll();
    }
}
