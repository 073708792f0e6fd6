/*
 * Static helpers for a live room: checking whether a post is over 30 seconds old, building a
 * header image URL, and rejecting clicks less than a second apart.
 */
package com.android.dazhihui.util;

import android.os.SystemClock;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;

public class LivePolManager{
    public static final String TAG = "LivePolManager";

    public static LivePolManager s_Instance = null;
    public static final int LIVEPOL_TIME_GAP	= 30;
    public static long mLastSwitchTime = SystemClock.uptimeMillis();
    public static LivePolManager getInstace(){
        if(s_Instance == null){
            s_Instance = new LivePolManager();
        }
        return s_Instance;
    }

    public static boolean beyondLivepol(long postTime) {
        // postTime is compared in seconds since the epoch.
        return (System.currentTimeMillis()/1000-postTime) > LIVEPOL_TIME_GAP;
    }

    public static String getHeaderImgUrl(String mcode) {
        String hex = UserManager.getInstance().getHeaderId(mcode);
        return String.format(NetworkConfig.HEADER_IMG_URL_FORMAT, hex);
    }

    /**
     * 直播间防抖动当按钮点击时间小于1秒时点击按钮无效
     *
     * @return true 点击有效，false 点击无效
     */
    public static boolean isClickAllow() {
        long timeTemp = SystemClock.uptimeMillis();
        long timeInterval = timeTemp - mLastSwitchTime;
        // Stored even for rejected clicks, so tapping under a second apart keeps being rejected,
        // as is a first click within a second of class loading.
        mLastSwitchTime = timeTemp;

        return Math.abs(timeInterval) > 1000;
    }

}
