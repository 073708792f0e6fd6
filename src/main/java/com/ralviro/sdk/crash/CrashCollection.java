/*
 * Handles uncaught exceptions: it tells the listener, appends the trace and device data to the
 * crash log through CrashWriter, finishes the activity and kills the process. The record is built
 * once in the constructor, so its device data is from that moment.
 */
package com.ralviro.sdk.crash;

import android.app.Activity;

import com.ralviro.sdk.crash.entity.AndroidCrash;
import com.ralviro.sdk.crash.intef.CrashListener;

import java.io.IOException;

//发生crash时回调监听器，写入crash日志并结束进程。
public class CrashCollection implements Thread.UncaughtExceptionHandler {

    private CrashListener crashListener;

    private Activity context;

    /**
     * Reused for every crash; only its error is replaced before each write.
     */
    private AndroidCrash crash;

    public CrashCollection(CrashListener crashListener, Activity context, String otherInfo) {
        this.crashListener = crashListener;
        this.context = context;
        this.crash = new AndroidCrash();
        this.crash.setContext(context);
        this.crash.setOtherInfo(otherInfo);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The listener runs first; if it throws, no log is written and the process is not killed
        // here.
        crashListener.whenCrash(e);
        crash.setErr(e);
        try {
            CrashWriter.writeCrashToFile(crash);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        context.finish();
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
