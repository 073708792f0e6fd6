/*
 * A transparent, full-screen launcher that starts a box for a program and then gets out of the
 * way. onCreate reads the launch parameters from the intent. It then loads the class named by
 * CLASS_NAME_KEY, reads that class's static ACTION and INDEX by reflection, and registers a
 * receiver under a fresh UUID action. onResume looks for a running process for that index, calls
 * YTWSDK.launchBox, and requests parameters when the process already exists. Most failures are
 * caught and end in finish().
 */
package com.ralviro.sdk.box;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.R;
import com.ralviro.sdk.YTWSDK;
import com.ralviro.sdk.core.AppConstant;
import com.ralviro.sdk.core.YError;
import com.ralviro.sdk.core.auto.boardcast.MTC_MRunner;
import com.ralviro.sdk.core.dialog.LodingDialog;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

public class BoxTransparentActivity extends BoxTransparentBase {

    /**
     * The receiver only hears intents whose action equals filterStr. DO_WHAT "CLOSE" finishes the
     * activity and moves taskId's task to the front, and other values are ignored. A missing
     * DO_WHAT makes the switch on a null String throw, and the catch turns that into finish().
     */
    private BroadcastReceiver revicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String what = intent.getStringExtra("DO_WHAT");
                switch (what) {
                    case "CLOSE":
                        LogWriter.D("CLOSE");
                        finish();
                        if (taskId != -1)
                            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(taskId, 0);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    };

    /**
     * Passing 0, 0 right after super.finish() turns off the exit animation.
     */
    @Override
    public void finish() {
        try {
            super.finish();
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private String query;
    private String path;
    private String extraData;
    private boolean isMain;
    private String fromAppId;
    private String fromAction;
    private boolean isJumpFromOther;
    private boolean isFromAssets;
    private int taskId;
    private String filterStr;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            LogWriter.printTime();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.transparent);

            // 获取参数
            Intent intent = getIntent();
            isFromAssets = intent.getBooleanExtra("IS_PROGRAM_FROM_ASSETS", false);
            program = (Program) intent.getSerializableExtra("PROGRAM_KEY");
            taskId = getTaskId();

            // 包名类名
            String className = intent.getStringExtra(AppConstant.CLASS_NAME_KEY);
            isMain = intent.getBooleanExtra("ISMAIN_KEY", false);
            path = intent.getStringExtra("PATH_KEY");
            query = intent.getStringExtra("QUERY_KEY");
            extraData = intent.getStringExtra("EXTRADATA_KEY");
            fromAppId = intent.getStringExtra("FROMAPPID_KEY");
            fromAction = intent.getStringExtra("ACTION_KEY");
            isJumpFromOther = intent.getBooleanExtra("ISJUMP_FROM_OTHER_KEY", false);
            url = intent.getStringExtra("URL_KEY");

            try {
                // Class.forName also initializes the class, which runs a box class's static block
                // that fills the BuildConfig maps. On failure, finish() does not stop execution:
                // pBoxClazz stays null, so the reflection block below throws and also ends in its
                // catch.
                pBoxClazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                finish();
            }

            // The random action string ties close broadcasts to this one activity instance.
            filterStr = UUID.randomUUID().toString();
            LogWriter.D("IntentFilter " + filterStr);
            IntentFilter filter = new IntentFilter(filterStr);
            registerReceiver(revicer, filter);

            // 获取ACTION
            try {
                // getField finds public fields only, and get on a static field ignores its
                // argument. For example, PBox3 yields action "open.box3" and index 3.
                Field field = pBoxClazz.getField("ACTION");
                field.setAccessible(true);
                action = (String) field.get(pBoxClazz);

                field = pBoxClazz.getField("INDEX");
                field.setAccessible(true);
                index = (int) field.get(pBoxClazz);

            } catch (Exception e) {
                e.printStackTrace();
                YError.record(e);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            try {
                // unregisterReceiver throws IllegalArgumentException when onCreate failed before
                // registering. That case is only printed, so super.onDestroy() is still reached.
                if (revicer != null)
                    unregisterReceiver(revicer);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            LodingDialog.hidee();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Includes filterStr, which is the action this activity's receiver listens for.
     */
    private void askBoxParams() {
        try {
            MTC_MRunner.newAppParamsASync(action, isMain, path, query, extraData, fromAppId, fromAction, isJumpFromOther, filterStr);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns the matching process name, null when no process equals Utils.getPBoxName(index), or
     * "" after an exception that has already called finish. Only null counts as absent in
     * onResume.
     */
    private String getProcessName() {
        String pBoxProcessName = null;
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals((Utils.getPBoxName(index)))) {
                    pBoxProcessName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return "";
        }
        return pBoxProcessName;
    }

    /**
     * Stays true until the first launch made while no box process was found.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Example: on the first resume with no process, the box is launched and isFirst is
            // cleared. On a later resume that still finds no process, the activity finishes and
            // fronts its task. When the process exists, the box is launched and parameters are
            // also requested.
            if (getProcessName() == null) {
                if (isFirst) {
                    YTWSDK.launchBox(BoxTransparentActivity.this, pBoxClazz, program, filterStr,
                            isMain, path, query, extraData, fromAppId, fromAction, isJumpFromOther, url, isFromAssets);
                    isFirst = false;
                } else {
                    Log.v("AAAAAAAA", "AAA");
                    finish();
                    if (taskId != -1)
                        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(taskId, 0);
                }
            } else {
                YTWSDK.launchBox(BoxTransparentActivity.this, pBoxClazz, program, filterStr,
                        isMain, path, query, extraData, fromAppId, fromAction, isJumpFromOther, url, isFromAssets);
                askBoxParams();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
