package com.tencent.im.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

/**
 * The user's chat settings kept between runs.
 */
public class UserPreferences {
    private static final String KEY_EAR_PHONE_MODE = "KEY_EAR_PHONE_MODE";

    /** Voice messages are played through the earpiece rather than the speaker. */
    public static boolean isEarPhoneModeEnable() {
        return getSharedPreferences().getBoolean(KEY_EAR_PHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_EAR_PHONE_MODE, on).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return DzhApplication.getAppInstance().getSharedPreferences("im_user_preferences", Context.MODE_PRIVATE);
    }
}
