/*
 * Always posts tasks to the main Looper's queue, so they run later even when called from the main
 * thread.
 */
package com.solrador.ztb.video.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class UiThread {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
