// Stands in for the X5 (TBS) core loader. There is no X5 core here: every WebView runs on the
// system web view, so initialisation reports that the view is not an X5 one and the version is 0.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    private static final Map<String, Object> settings = new HashMap<>();
    private static boolean downloadWithoutWifi;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initTbsSettings(Map<String, Object> values) {
        synchronized (settings) {
            settings.putAll(values);
        }
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
        downloadWithoutWifi = enabled;
    }

    /** The X5 core version in use; 0 when none is loaded, as here. */
    public static int getTbsVersion(Context context) {
        return 0;
    }

    /** Reports, on the main thread, that the core is ready and that the views use the system core. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
