/*
 * Maps the device's active connection to a NetWorkState. No active network gives NONE and Wi-Fi
 * gives WIFI. A mobile link is graded by its radio subtype, and any other connection type, such as
 * Ethernet, stays NONE.
 */
package com.ralviro.sdk.core.net.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetStateUtils {


    /**
     * 获取网络类型
     *
     */
    public static NetWorkState getAPNType(Context context) {
        NetWorkState type = NetWorkState.NONE;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return type;
        }
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            type = NetWorkState.WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // 判断2G 3G 4G
            int subType = info.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // LTE counts as G4 only when not roaming; roaming LTE matches no branch above the last
            // and so reports G2.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                type = NetWorkState.G4;
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                type = NetWorkState.G3;
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                type = NetWorkState.G2;
            } else {
                // Every subtype not matched above, including roaming CDMA and roaming EVDO_0, ends
                // as G2, so a mobile link never yields NONE.
                type = NetWorkState.G2;
            }
        }
        return type;
    }

}
