/*
 * Base activity that runs request tasks off the UI thread. Subclasses supply a cookie URL and may
 * override the empty view and listener hooks.
 */
package com.jalvirex.android.ui;

import android.app.Activity;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;

/**
 * 开户视频页面的基类：请求在后台线程执行；子类给出接口地址（其会话 cookie 所属）、查找控件和设置监听
 */
public abstract class OpenAcBaseActivity extends Activity {

    /** 在后台线程执行请求，结果由请求自己的监听回调 */
    public void startTask(final CallBack.SchedulerCallBack task) {
        // Each call starts a new thread with a fresh MessageAction and returns nothing, so results
        // arrive only through the task's own listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.handler(new MessageAction());
            }
        }).start();
    }

    protected abstract String getCookieUrl();

    protected void findViews() {
    }

    protected void setListeners() {
    }
}
