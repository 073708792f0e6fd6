/*
 * Wraps each request in one task object and hands it to a single shared TaskQueue: fetching
 * app.json, downloading an image, a jslib or a mini program, installing a jslib from assets, the
 * net or a downloaded zip, installing a mini program from the net or assets, uninstalling, or
 * updating. Callers get the manager from newInstance, which keeps one instance. Every request
 * method goes through addTask, which creates the queue when it is missing. stop shuts the queue
 * down and drops it, so the next request starts a new pool instead of being refused by the
 * shut-down one.
 */
package com.ralviro.sdk.core.task;

import android.app.Activity;
import android.content.Context;

import com.ralviro.sdk.core.interf.IBoxCore;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.taskn.DownloadImage;
import com.ralviro.sdk.core.taskn.DownloadJslibFromNet;
import com.ralviro.sdk.core.taskn.DownloadMiniProgramFromNet;
import com.ralviro.sdk.core.taskn.InstallJslibFromAssets;
import com.ralviro.sdk.core.taskn.InstallJslibFromDownloadZip;
import com.ralviro.sdk.core.taskn.InstallJslibFromNet;
import com.ralviro.sdk.core.taskn.InstallMiniProgramFromAssets;
import com.ralviro.sdk.core.taskn.InstallMiniProgramFromNet;
import com.ralviro.sdk.core.taskn.ReqAppJson;
import com.ralviro.sdk.core.taskn.UnInstallJslib;
import com.ralviro.sdk.core.taskn.UnInstallMiniProgram;
import com.ralviro.sdk.core.taskn.Updata;

import java.util.concurrent.Callable;

/**
 * 任务管理
 */
public class TaskManager {

    /**
     * Held statically and set once by newInstance; the private constructor keeps other code from
     * making a second instance.
     */
    private static TaskManager mDownloadManager;
    /**
     * Static, so it outlives any one caller; it is null before the first constructor run and again
     * after stop, and addTask refills it.
     */
    private static TaskQueue mQueue;

    private TaskManager() {
        initQueue();
    }

    /**
     * Creates the queue only when none exists, so constructing the manager never replaces a pool
     * that is already running tasks.
     */
    private void initQueue() {
        if (mQueue == null) {
            mQueue = new TaskQueue();
        }
    }

    /**
     * The first call builds the manager and its queue, and later calls return the same object;
     * because the method itself is synchronized, concurrent first calls cannot build two managers.
     */
    public synchronized static TaskManager newInstance() {
        if (null == mDownloadManager) {
            synchronized (TaskManager.class) {
                if (null == mDownloadManager) {
                    mDownloadManager = new TaskManager();
                }
            }
        }

        return mDownloadManager;
    }

    /**
     * Every request method follows this pattern: wrap the arguments in a task and return addTask's
     * result. That result is true whenever submission does not throw, because TaskQueue.addTask
     * always returns true; it means the task was queued, and says nothing about whether the work
     * itself succeeded.
     */
    public boolean reqAppJson(Context context, String appId, INetMain net, ReqAppJson.ReqAppJsonListener reqAppJsonListener) {
        ReqAppJson task = new ReqAppJson(context, appId, net, reqAppJsonListener);
        return addTask(task);
    }

    /**
     * Pulls the activity, context, current program's appid and network client from the IBoxCore
     * and delegates to the full overload below.
     */
    public boolean downloadImage(String imageUrl, IBoxCore core, DownloadImage.DownloadImageListener listener) {
        return downloadImage(core.getActivity(), imageUrl, core.getContext(), core.getProgram().getAppid(), core.getNet(), listener);
    }

    public boolean downloadImage(Activity activity, String imageUrl, Context context, String appId, INetMain net, DownloadImage.DownloadImageListener listener) {
        DownloadImage downloadImage = new DownloadImage(imageUrl, context, appId, net, listener);
        return addTask(downloadImage);
    }

    public boolean unInstallJslib(Context context, String jsLibVersion, UnInstallJslib.UnInstallJslibListener unInstallJslibListener) {
        UnInstallJslib unInstallJslib = new UnInstallJslib(context, jsLibVersion, unInstallJslibListener);
        return addTask(unInstallJslib);
    }

    public boolean unInstallMiniProgram(Context context, String appid, UnInstallMiniProgram.UnInstallMiniProgramListener unInstallMiniProgramListener) {
        UnInstallMiniProgram unInstallMiniProgram = new UnInstallMiniProgram(context, appid, unInstallMiniProgramListener);
        return addTask(unInstallMiniProgram);
    }

    /**
     * Takes InstallJslibFromNet's listener type, the same one installJslibFromNet takes, so one
     * listener implementation can serve both install paths.
     */
    public boolean installJslibFromAssets(Context context, String jsLibVersion, String localAssetPath, InstallJslibFromNet.InstallJslibListener installJslibListener) {
        InstallJslibFromAssets installJslibFromAssets = new InstallJslibFromAssets(context, jsLibVersion, localAssetPath, installJslibListener);
        return addTask(installJslibFromAssets);
    }

    public boolean installJslibFromNet(Context context, String jsLibVersion, INetMain net, InstallJslibFromNet.InstallJslibListener installJslibFromNetListener) {
        InstallJslibFromNet installJslibFromNet = new InstallJslibFromNet(context, jsLibVersion, net, installJslibFromNetListener);
        return addTask(installJslibFromNet);
    }

    public boolean downloadJslibFromNet(Context context, String jsLibVersion, INetMain net, DownloadJslibFromNet.DownloadJslibFromNetListener downloadJslibFromNetListener) {
        DownloadJslibFromNet downloadJslibFromNet = new DownloadJslibFromNet(context, jsLibVersion, net, downloadJslibFromNetListener);
        return addTask(downloadJslibFromNet);
    }

    public boolean downloadMiniProgramFromNet(Context context, String appId, String appVersion, INetMain net, DownloadMiniProgramFromNet.DownloadMiniProgramFromNetListener downloadMiniProgramFromNetListener) {
        DownloadMiniProgramFromNet downloadMiniProgramFromNet = new DownloadMiniProgramFromNet(context, appId, appVersion, net, downloadMiniProgramFromNetListener);
        return addTask(downloadMiniProgramFromNet);
    }

    /**
     * Unlike the two other jslib installs, the listener here receives
     * InstallJslibFromDownloadZip.InstallJslibStatus, a separate enum from
     * InstallJslibFromNet.InstallJslibStatus.
     */
    public boolean installJslibFromDownloadZip(Context context, String jsLibVersion, String jslibZipPath, InstallJslibFromDownloadZip.InstallJslibFromDownloadZipListener installJslibFromDownloadZipListener) {
        InstallJslibFromDownloadZip installJslibFromDownloadZip = new InstallJslibFromDownloadZip(context, jsLibVersion, jslibZipPath, installJslibFromDownloadZipListener);
        return addTask(installJslibFromDownloadZip);
    }

    public boolean installMiniProgramFromNet(Context context, String appId, String appVersion, INetMain net, InstallMiniProgramFromNet.InstallMiniProgramListener installMiniProgramListener) {
        InstallMiniProgramFromNet installMiniProgramFromNet = new InstallMiniProgramFromNet(context, appId, appVersion, net, installMiniProgramListener);
        return addTask(installMiniProgramFromNet);
    }

    /**
     * Shares InstallMiniProgramFromNet's listener type with installMiniProgramFromNet.
     */
    public boolean installMiniProgramFromAssets(Context context, String appId, String localAssetPath, InstallMiniProgramFromNet.InstallMiniProgramListener installMiniProgramListener) {
        InstallMiniProgramFromAssets installMiniProgramFromAssets = new InstallMiniProgramFromAssets(context, appId, localAssetPath, installMiniProgramListener);
        return addTask(installMiniProgramFromAssets);
    }

    public boolean updata(Context context, String appId, INetMain net, Updata.UpdataListener updataListener) {
        Updata updata = new Updata(context, appId, net, updataListener);
        return addTask(updata);
    }

    /**
     * Rebuilds the queue if it is missing, so tasks submitted after a null queue still run. After
     * stop() the queue is null, so the next task gets a fresh queue.
     */
    private <T extends Callable<Boolean>> boolean addTask(T t) {
        if (mQueue == null) {
            mQueue = new TaskQueue();
        }
        return mQueue.addTask(t);
    }

    /**
     * Stopping shuts down the shared queue for every caller and clears it, so addTask rebuilds it
     * when the next task arrives.
     */
    public void stop() {
        if (mQueue != null) {
            // ExecutorService.shutdown still runs tasks already submitted, including queued ones,
            // and refuses only new submissions, which is why the field is cleared next.
            mQueue.stop();
            mQueue = null;
        }
    }

}
