/*
 * Keeps a static registry of open live-video activities. Each instance adds itself in onCreate and
 * removes itself in onDestroy, and finishAll finishes every instance registered at the moment of
 * the call.
 */
package com.tencent.avsdk.activity;

import android.os.Bundle;

import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播（视频）界面的基类：打开着的直播界面可一并关闭
 */
public class IlvbBaseActivity extends BaseActivity {

    /**
     * Shared by all subclasses and guarded by synchronizing on the list itself.
     */
    private static final List<IlvbBaseActivity> OPENED = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPENED) {
            OPENED.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (OPENED) {
            OPENED.remove(this);
        }
        super.onDestroy();
    }

    /**
     * 关闭所有打开着的直播界面
     */
    public static void finishAll() {
        List<IlvbBaseActivity> opened;
        synchronized (OPENED) {
            // Copying under the lock lets finish() run outside it, and keeps removals made in
            // onDestroy from changing the list being iterated.
            opened = new ArrayList<>(OPENED);
        }
        for (IlvbBaseActivity activity : opened) {
            activity.finish();
        }
    }
}
