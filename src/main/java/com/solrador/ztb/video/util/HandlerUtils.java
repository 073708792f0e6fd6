/*
 * Runs tasks on the main thread after a delay through one Handler bound to the main Looper, so it
 * can be called from any thread.
 */
package com.solrador.ztb.video.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程上的延时任务
 */
public class HandlerUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
