/*
 * Holds the app Context and a Handler on the main looper, so any thread can read the context or
 * post work to the UI thread.
 */
package com.obrito.lib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrito.lib.core.uti.SettingProperties;

public class CRHAppCore {

    private static Context mApplication;

    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化Application
     *
     * @param application
     */
    public static void setApplication(Context application) {
        // Until this runs, get() returns null and the directory classes that call it would fail.
        mApplication = application;
        SettingProperties.init(application.getPackageName());
    }

    public static Context get() {
        return mApplication;
    }

    public static void runUIThread(Runnable runnable, int delay) {
        mUIHandler.postDelayed(runnable, delay);
    }

    public static void runUIThread(Runnable runnable) {
        mUIHandler.post(runnable);
    }
}
