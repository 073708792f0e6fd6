/*
 * Stores the default uncaught exception handler once per process and offers a wakeup helper that
 * schedules a PendingIntent through AlarmManager after a delay. The isInit flag makes every later
 * call keep the first handler captured.
 */
package com.ralviro.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class Tombstone {
    private static Thread.UncaughtExceptionHandler originalExceptionHandler;
    private static boolean isInit;
    /**
     * Whatever handler is the default at the first call is kept. Later calls return early even if
     * the default has changed since.
     */
    private static void initOriginalExceptionHandler(){
        if (isInit){
            return;
        }
        originalExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        isInit=true;
    }

    /**
     * @param pendingIntent 表示通过Intent打开一个Service或者Activity
     */
    public static void setPendingIntentWhenCrashUsed(final Context context, final PendingIntent pendingIntent, final long timeSpan) {
        initOriginalExceptionHandler();
        Thread.UncaughtExceptionHandler originalExceptionHandler1 = originalExceptionHandler;
    }

    /**
     * 建立唤醒任务
     */
    private static void wakeup(Context context, PendingIntent pendingIntent, long timeSpan){
        // RTC uses wall-clock time, so a timeSpan of 5000 fires about five seconds after this
        // call. An RTC alarm does not wake a sleeping device; it is delivered when the device next
        // wakes.
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //设定了任务到点时处理的事件pendingIntent，及到点的时间System.currentTimeMillis() + timeSpan
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + timeSpan, pendingIntent);
    }
}
