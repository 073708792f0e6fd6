/*
 * Runs a task on the main thread: at once when the caller is already on it, otherwise by posting
 * to a main-Looper Handler, so it runs later.
 */
package com.solrador.ztb.video.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 已在主线程时直接执行，否则投递到主线程 */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }
}
