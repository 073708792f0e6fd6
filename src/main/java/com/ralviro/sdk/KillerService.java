/*
 * Tears down the app's processes once the main process reaches a given state, finding the main
 * name by stripping ":killer" from a running process's name. onCreate starts a thread that polls
 * getRunningAppProcesses every second and reads each entry's flags and processState by reflection.
 * When the main process reports flags 0 and processState 9, the loop ends and kill() runs. kill()
 * then ends every ":pbox" process, then the main process, and finally the ":killer" process.
 */
package com.ralviro.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class KillerService extends Service {
    private ActivityManager activityManager;
    private String _mainProcessName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        new Thread(() -> {
            // Becomes true only inside the loop, and there is no timeout, so the thread keeps
            // polling until the condition is met.
            boolean isCanDestroy = false;
            String appProcess = getMainProcessName();
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo proc : procList) {
                    // -9999 marks a failed read; it never equals 0 or 9, so a process whose fields
                    // cannot be read never ends the loop.
                    int flags = -9999;
                    int processState = -9999;
                    try {
                        // getField finds only public fields; a missing field throws and is logged,
                        // leaving the -9999 default.
                        Field field = proc.getClass().getField("flags");
                        field.setAccessible(true);
                        flags = field.getInt(proc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Field field = proc.getClass().getField("processState");
                        field.setAccessible(true);
                        processState = field.getInt(proc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (proc.processName.equals(appProcess) && flags == 0 && processState == 9) {
                        isCanDestroy = true;
                    }
                }
            } while (!isCanDestroy);
            kill();
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String getMainProcessName() {
        // The name is cached only once found. While no ":killer" process is listed it stays empty,
        // every call rescans the list, and the main-process check in the loop cannot match.
        if (TextUtils.isEmpty(_mainProcessName)) {
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : procList) {
                if (app.processName.endsWith(":killer")) {
                    _mainProcessName = app.processName.replace(":killer", "");
                    break;
                }
            }
        }
        return _mainProcessName;
    }

    private void kill() {
        //先杀掉pbox进程,然后再杀掉主进程,最后自杀
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : procList) {
            if (app.processName.contains(":pbox")) {
                Log.v("--|Process|--", app.processName);
                android.os.Process.killProcess(app.pid);
            }
        }

        procList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo :
                procList) {
            if (procInfo.processName.equals(getMainProcessName())) {
                Log.v("--|Process|--", procInfo.processName);
                android.os.Process.killProcess(procInfo.pid);
            }
        }

        procList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo :
                procList) {
            if (procInfo.processName.endsWith(":killer")) {
                Log.v("--|Process|--", procInfo.processName);
                android.os.Process.killProcess(procInfo.pid);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the service also kills its own process outright.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
