/*
 * Keeps at most max app ids open in launch order, closing the oldest through MPSDK.closeApp when a
 * new launch exceeds the limit.
 */
package com.ralviro.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DefaultWindowManager implements WindowManager {
    private int count = 1;

    private Context context;

    private List<String> appIdList = new ArrayList<>();

    public DefaultWindowManager(int max, Context context) {
        count = max;
        this.context = context;
    }

    @Override
    public void handleLaunch(String appId) {
        // A known id is not moved on relaunch, so eviction follows first launch: with max 2,
        // launching A, B, A, C closes A.
        int index = appIdList.indexOf(appId);
        if (index == -1) {
            appIdList.add(appId);
            if (appIdList.size() > count) {
                MPSDK.closeApp(appIdList.remove(0), context);
            }
        }
    }

    @Override
    public void handleClose(String appId) {
        appIdList.remove(appId);
    }

    @Override
    public void handleShow(String appId) {

    }

    @Override
    public void handleHide(String appId) {

    }
}
