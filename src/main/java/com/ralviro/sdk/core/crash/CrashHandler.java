/*
 * Handles an uncaught exception on a thread by closing the transition page, printing and recording
 * the error against the activity, finishing that activity and then killing the whole process.
 */
package com.ralviro.sdk.core.crash;

import android.app.Activity;

import com.ralviro.sdk.core.BoxTransPageControl;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.interf.IBoxTransPageControl;

/**
 * 异常退出机制必要功能
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Activity context;
    private String action;
    private IBoxTransPageControl boxTransPageControl = new BoxTransPageControl();

    public CrashHandler(Activity context, String action, String action2) {
        this.context = context;
        this.action = action;
        // The second action string goes to the transition page control, and the first is only
        // stored in a field.
        boxTransPageControl.setTranActivityBoardCastAction(action2);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boxTransPageControl.closeTran(context);
        e.printStackTrace();
        YError.trueRecord(e, context);
        context.finish();
        // Killing the process comes last, so the recording and activity finish run first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
