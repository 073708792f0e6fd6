/*
 * Installs, checks and launches a mini program inside this activity, and applies server-side
 * updates to it. initProgram(Program) is the launch entry point. It walks the package state
 * through the Storage status checks, installing the mini program and then its jslib, from the net
 * or from assets, and retries up to MAX_REPEAT_COUNT times. When both are in place it calls
 * InitMiniProgramListener.onSuccess, which loads the index page and arms a 10-second load-fail
 * timer. updataNewVersion() asks the server for the update status, waits for the user to dismiss a
 * dialog, and then reruns the same install chain. The fields isRunEventOnAppLaunched, isUpdate and
 * isFromAssets_ are shared across these callbacks.
 */
package com.ralviro.sdk.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralviro.sdk.LogWriter;
import com.ralviro.sdk.core.cmd.CTM_MethodCMC;
import com.ralviro.sdk.core.dialog.LodingDialog;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.entity.weiget.ShowLoadingReq;
import com.ralviro.sdk.core.net.NetworkUtils;
import com.ralviro.sdk.core.task.TaskManager;
import com.ralviro.sdk.core.taskn.DownloadJslibFromNet;
import com.ralviro.sdk.core.taskn.DownloadMiniProgramFromNet;
import com.ralviro.sdk.core.taskn.InstallJslibFromNet;
import com.ralviro.sdk.core.taskn.InstallMiniProgramFromNet;
import com.ralviro.sdk.core.taskn.ReqAppJson;
import com.ralviro.sdk.core.taskn.UnInstallJslib;
import com.ralviro.sdk.core.taskn.UnInstallMiniProgram;
import com.ralviro.sdk.core.taskn.Updata;
import com.ralviro.sdk.core.utils.FileUtils;

import java.nio.charset.Charset;

public abstract class BoxProgramInit extends BoxCore {
    /**
     * Every launch and update path posts this runnable with a 10000 ms delay, and when it fires it
     * calls onLoadFail. It is held in one field so every postDelayed in this class schedules the
     * same instance.
     */
    protected Runnable miniProgramLoadFailRunnable = () -> {
        onLoadFail();
    };
    /**
     * Read only by the one-argument initProgram, which passes it down as the isFromAssets flag to
     * the Storage status lookups.
     */
    protected boolean isFromAssets_;

    /**
     * Branches on the status that the server check returns. The two NEED cases act only after the
     * user dismisses the update dialog. The NO_NEED and FAIL cases just hide the loading dialog
     * and arm the load-fail timer if onAppLaunched has not arrived yet.
     */
    protected void updataNewVersion() {
        updataNewVersion(getProgram(), (status, program) -> {
            switch (status) {
                case MINIPROGRAM_NEED_UPDATA:
                    showUpDataReadyDialog(() -> {
                        showLoading("updataNewVersion", getProgram());
                        isUpdate = true;
                        LogWriter.D("MINIPROGRAM_NEED_UPDATA");
                        /**
                         * 先把同名的小程序卸载了
                         */
                        LogWriter.D("unInstallMiniProgram");
                        // The uninstall uses getProgram(), which is still the old version at this
                        // point. The new Program from the server is applied only inside the
                        // callback.
                        unInstallMiniProgram(getProgram(), status1 -> {
                            // This runs before the status switch, so the new program is set even
                            // when the uninstall fails.
                            setProgram(program);//先设置为新版
                            switch (status1) {
                                case ALL_SUCCESS:
                                    LogWriter.D("ALL_SUCCESS");
                                    LogWriter.D("initProgram");
                                    // repeatCount starts at 0 and finishOnFail is false, so after
                                    // five failed attempts the user sees a toast and the activity
                                    // stays open rather than being finished.
                                    initProgram(getProgram(), () -> {
                                        LodingDialog.hidee();
                                        LogWriter.D("showUpDataReadyDialog");
                                        LogWriter.D("onClick");
                                        // The H5 status is reset and the launch flag is cleared so
                                        // that the timer armed next waits for a fresh
                                        // onAppLaunched from the reloaded page.
                                        getBoxMsgToH5().resetStatus();
                                        isRunEventOnAppLaunched = false;

                                        //如果超过10秒没有发送onAppLaunched事件
                                        if (!isRunEventOnAppLaunched) {
                                            LogWriter.D("handler.postDelayed(miniProgramLoadFailRunnable, 10000);");
                                            handler.postDelayed(miniProgramLoadFailRunnable, 10000);
                                        }
                                        // The containers are initialised again before the new
                                        // program's index page is loaded with the path and query
                                        // held by the system manager.
                                        getWebViewContainers().findViewById_init(BoxProgramInit.this);
                                        getWebViewContainers().loadIndexHtml(BoxProgramInit.this, getProgram().getIndex(BoxProgramInit.this), getSystemManager().getPath(), getSystemManager().getQuery());


                                    }, 0, false, false);
                                    break;
                                case UNINSTALL_FAIL:
                                    LogWriter.D("UNINSTALL_FAIL");
                                    LodingDialog.hidee();
                                    break;
                            }
                        });
                    });
                    break;
                case MINIPROGRAM_NO_NEED_UPDATA:
                    LogWriter.D("MINIPROGRAM_NO_NEED_UPDATA");
                    LogWriter.D("LodingDialog.hidee()");
                    LodingDialog.hidee();

                    LogWriter.D("MINIPROGRAM_NO_NEED_UPDATA:isRunEventOnAppLaunched" + isRunEventOnAppLaunched);
                    if (!isRunEventOnAppLaunched) {
                        LogWriter.D("handler.postDelayed(miniProgramLoadFailRunnable, 10000);");
                        handler.postDelayed(miniProgramLoadFailRunnable, 10000);
                    }
                    break;
                case UPDATA_FAIL:
                    LogWriter.D("UPDATA_FAIL");
                    LogWriter.D("LodingDialog.hidee()");
                    LodingDialog.hidee();

                    LogWriter.D("UPDATA_FAIL:isRunEventOnAppLaunched" + isRunEventOnAppLaunched);
                    if (!isRunEventOnAppLaunched) {
                        LogWriter.D("handler.postDelayed(miniProgramLoadFailRunnable, 10000);");
                        handler.postDelayed(miniProgramLoadFailRunnable, 10000);
                    }
                    break;
                // A jslib-only update fetches app.json again. It saves the copy to disk, ignoring
                // the boolean result, and makes it the current program. initProgram then finds the
                // jslib for the new jslib version missing and installs it.
                case JSLIB_NEED_UPDATA:
                    showUpDataReadyDialog(() -> {
                        showLoading("updataNewVersion", getProgram());
                        isUpdate = true;
                        reqAppJson(getProgram(), new ReqAppJson.ReqAppJsonListener() {
                            @Override
                            public void success(Program p) {
                                saveNetProgram(p);
                                setProgram(p);
                                initProgram(getProgram(), () -> {
                                    LodingDialog.hidee();
                                    LogWriter.D("showUpDataReadyDialog");
                                    LogWriter.D("onClick");
                                    getBoxMsgToH5().resetStatus();
                                    isRunEventOnAppLaunched = false;

                                    //如果超过10秒没有发送onAppLaunched事件
                                    if (!isRunEventOnAppLaunched) {
                                        LogWriter.D("handler.postDelayed(miniProgramLoadFailRunnable, 10000);");
                                        handler.postDelayed(miniProgramLoadFailRunnable, 10000);
                                    }
                                    getBoxMsgToH5().resetStatus();
                                    getWebViewContainers().findViewById_init(BoxProgramInit.this);
                                    getWebViewContainers().loadIndexHtml(BoxProgramInit.this, getProgram().getIndex(BoxProgramInit.this), getSystemManager().getPath(), getSystemManager().getQuery());

                                }, 0, false, false);


                            }

                            // On a network error or timeout the loading dialog is hidden and the
                            // program already running stays loaded.
                            @Override
                            public void netError(Exception e) {
                                e.printStackTrace();
                                LodingDialog.hidee();
                            }

                            @Override
                            public void timeOut(Exception e) {
                                e.printStackTrace();
                                LodingDialog.hidee();
                            }
                        });
                    });
                    break;
            }
        });
    }

    /**
     * Set to true each time the user starts an update from the dialog.
     */
    private boolean isUpdate = false;

    /**
     * Shows a masked, modal loading dialog titled for update checking.
     */
    private void showUpdataLoading() {
        ShowLoadingReq showLoadingReq = new ShowLoadingReq();
        showLoadingReq.setMask(true);
        showLoadingReq.setTitle("检测更新");
        LodingDialog.show(BoxProgramInit.this, showLoadingReq);
    }

    /**
     * 下载一个小程序包
     */
    private void downloadMiniProgramFromNet(Program program, DownloadMiniProgramFromNet.DownloadMiniProgramFromNetListener listener) {
        // Each helper below hands its work to TaskManager, passing this activity, the program's
        // appid or jslib version, and getNet() where needed. The outcome is delivered to the given
        // listener.
        TaskManager.newInstance().downloadMiniProgramFromNet(BoxProgramInit.this, program.getAppid(), program.getVersion(), getNet(), listener);
    }

    /**
     * 下载jslib
     *
     * @param program
     * @param listener
     */
    private void downloadJslibFromNet(Program program, DownloadJslibFromNet.DownloadJslibFromNetListener listener) {
        TaskManager.newInstance().downloadJslibFromNet(BoxProgramInit.this, program.getJslibVersion(), getNet(), listener);
    }

    /**
     * 请求服务器上的appjson
     */
    protected void reqAppJson(Program program, ReqAppJson.ReqAppJsonListener listener) {
        TaskManager.newInstance().reqAppJson(BoxProgramInit.this, program.getAppid(), getNet(), listener);
    }


    /**
     * 安装一个小程序包
     */
    private void installMiniProgramFromNet(Program program, InstallMiniProgramFromNet.InstallMiniProgramListener listener) {
        TaskManager.newInstance().installMiniProgramFromNet(BoxProgramInit.this, program.getAppid(), program.getVersion(), getNet(), listener);
    }

    /**
     * 安装一个内置小程序包
     */
    private void installMiniProgramFromAssets(Program program, InstallMiniProgramFromNet.InstallMiniProgramListener listener) {
        // Assets installs take their source path from CTM_MethodCMC instead of the network object.
        TaskManager.newInstance().installMiniProgramFromAssets(BoxProgramInit.this, program.getAppid(), getCMRunner().getCMC(CTM_MethodCMC.class).getLocalAssetsPath(), listener);
    }

    /**
     * 卸载一个小程序包
     */
    private void unInstallMiniProgram(Program program, UnInstallMiniProgram.UnInstallMiniProgramListener listener) {
        TaskManager.newInstance().unInstallMiniProgram(BoxProgramInit.this, program.getAppid(), listener);
    }

    /**
     * 安装一个jslib
     */
    private void installJslibFromNet(Program program, InstallJslibFromNet.InstallJslibListener listener) {
        TaskManager.newInstance().installJslibFromNet(BoxProgramInit.this, program.getJslibVersion(), getNet(), listener);
    }

    /**
     * 安装一个内置jslib
     */
    private void installJslibFromAssets(Program program, InstallJslibFromNet.InstallJslibListener listener) {
        TaskManager.newInstance().installJslibFromAssets(BoxProgramInit.this, program.getJslibVersion(), getCMRunner().getCMC(CTM_MethodCMC.class).getLocalAssetsPath(), listener);
    }

    /**
     * 卸载一个jslib
     */
    private void unInstallJslib(Program program, UnInstallJslib.UnInstallJslibListener listener) {
        // The jslib is identified by its version, not by the mini program's appid.
        TaskManager.newInstance().unInstallJslib(BoxProgramInit.this, program.getJslibVersion(), listener);
    }

    /**
     * 检查小程序包是否有更新
     */
    private void updataNewVersion(Program program, Updata.UpdataListener listener) {
        // The server check is keyed only by appid. The listener gets a status and, for updates,
        // the new Program used by updataNewVersion().
        TaskManager.newInstance().updata(BoxProgramInit.this, program.getAppid(), getNet(), listener);
    }


    /**
     * 保存网络获取到的appjson到本地
     */
    protected boolean saveNetProgram(Program netProgram) {
        // The program is serialised with fastjson and written as UTF-8 to app.json in the appid's
        // storage directory. It returns false on any exception and true otherwise.
        String json = JSON.toJSONString(netProgram);
        try {
            FileUtils.writeFile(Storage.getLocalFilePath(Storage.getAppIdPath(BoxProgramInit.this, netProgram.getAppid()), "app.json"), json, Charset.forName("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //是否已发送onAppLaunched事件,超过10秒没有发送则视为加载失败
    protected boolean isRunEventOnAppLaunched = false;

    /**
     * This is the normal launch path. It starts at repeatCount 0 with finishOnFail true, so five
     * failed attempts end in removeAndFinish.
     */
    @Override
    public void initProgram(Program program) {
        Log.v("timePrint", "initProgram:" + System.currentTimeMillis());
        /**
         * 运行小程序
         */
        initProgram(program, () -> {
            isRunEventOnAppLaunched = false;
            // Landscape is used only when the app json, its orientation and the exact string
            // "landscape" are all present. Any null or other value gives portrait.
            if (getProgram().getMiniGameAppJson() != null && getProgram().getMiniGameAppJson().getDeviceOrientation() != null && getProgram().getMiniGameAppJson().getDeviceOrientation().equals("landscape")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getBoxMsgToH5().resetStatus();

            //如果超过10秒没有发送onAppLaunched事件
            if (!isRunEventOnAppLaunched) {
                handler.postDelayed(miniProgramLoadFailRunnable, 10000);
            }
            // The index is taken from the parameter program. After a net or assets install,
            // getProgram() holds the installed copy set by setProgram(p), which may differ from
            // this parameter.
            getWebViewContainers().loadIndexHtml(BoxProgramInit.this, program.getIndex(BoxProgramInit.this), getSystemManager().getPath(), getSystemManager().getQuery());

            /**
             * 检查版本
             */
            if (NetworkUtils.isNetWorkAvailable(BoxProgramInit.this)) {
                // This is a background version check while the program runs. A success result is
                // discarded, a timeout shows a long toast, and a network error is only printed.
                TaskManager.newInstance().reqAppJson(BoxProgramInit.this, getProgram().getAppid(), getNet(), new ReqAppJson.ReqAppJsonListener(){
                    @Override
                    public void netError(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void timeOut(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(BoxProgramInit.this, "网络不太好", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void success(Program program) {

                    }
                });
            }
        }, 0, true, isFromAssets_);
        //下次运行的时候,就不从assets获取包了,从本地获取
        isFromAssets_ = false;
    }

    /**
     * Counts start at 0, so attempts 0 to 4 run and the call made with count 5 stops. For example,
     * five failed net installs in a row give the counts 0, 1, 2, 3, 4, and the sixth call hits the
     * limit.
     */
    private final int MAX_REPEAT_COUNT = 5;

    /**
     * 初始化用户小程序
     *
     * @param onLaunched
     * @param repeatCount   重复执行的次数,只能有限重复
     * @param finishOnFail  超过重复次数时是否结束运行
     * @param isFromAssets
     */
    protected void initProgram(Program program, InitMiniProgramListener onLaunched, int repeatCount, boolean finishOnFail, boolean isFromAssets) {
        // With finishOnFail true, removeAndFinish is called; either way the method returns.
        if (repeatCount >= MAX_REPEAT_COUNT) {
            if (finishOnFail) {
                removeAndFinish(program);
            } else {
                LodingDialog.hidee();
                Toast.makeText(BoxProgramInit.this, "更新失败", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Each case either installs and then moves on to the jslib, goes straight to the jslib, or
        // clears a broken package and retries. A failed step raises the count by one.
        switch (Storage.miniProgramStatus(BoxProgramInit.this, program.getAppid(), isFromAssets)) {
            case noProgram:
                // On success the installed Program p replaces the current one, and the jslib step
                // continues at the same count. Only INSTALL_FAIL uses up an attempt.
                installMiniProgramFromNet(program, (status, p) -> {
                    switch (status) {
                        case ALL_SUCCESS:
                            setProgram(p);
                            initJslib(p, onLaunched, repeatCount, finishOnFail, isFromAssets);
                            break;
                        case INSTALL_FAIL:
                            initProgram(program, onLaunched, (repeatCount + 1), finishOnFail, isFromAssets);
                            break;
                    }
                });
                break;
            case isFromAssets:
                installMiniProgramFromAssets(program, (status, p) -> {
                    switch (status) {
                        case ALL_SUCCESS:
                            setProgram(p);
                            initJslib(p, onLaunched, repeatCount, finishOnFail, isFromAssets);
                            break;
                        case INSTALL_FAIL:
                            initProgram(program, onLaunched, (repeatCount + 1), finishOnFail, isFromAssets);
                            break;
                    }
                });
                break;
            case hasProgram:
                initJslib(program, onLaunched, repeatCount, finishOnFail, isFromAssets);
                break;
            // A successful uninstall retries at the same count, while a failed uninstall uses up
            // one attempt.
            case ProgramBroken://本地小程序包破损,先卸载再重新初始化
                unInstallMiniProgram(program, status -> {
                    switch (status) {
                        case ALL_SUCCESS:
                            initProgram(program, onLaunched, repeatCount, finishOnFail, isFromAssets);
                            break;
                        case UNINSTALL_FAIL:
                            initProgram(program, onLaunched, repeatCount + 1, finishOnFail, isFromAssets);
                            break;
                    }
                });
                break;
        }
    }

    /**
     * The attempt limit is the same as in initProgram. When finishOnFail is false this method
     * returns without hiding the loading dialog or showing a toast.
     */
    private void initJslib(Program program, InitMiniProgramListener onLaunched, int repeatCount, boolean finishOnFail, boolean isFromAssets) {
        if (repeatCount >= MAX_REPEAT_COUNT) {
            if (finishOnFail) {
                removeAndFinish(program);
                return;
            } else {
                return;
            }

        }
        switch (Storage.getJsLibStatus(BoxProgramInit.this, program.getJslibVersion(), isFromAssets)) {
            case noJslib:
                installJslibFromNet(program, status -> {
                    switch (status) {
                        case ALL_SUCCESS:
                            onLaunched.onSuccess();
                            break;
                        // A jslib install failure removes the mini program too and restarts the
                        // whole chain through initProgram with count plus one. This happens
                        // whether or not the uninstall succeeds.
                        case INSTALL_FAIL:
                            unInstallMiniProgram(program, status1 -> {
                                switch (status1) {
                                    case ALL_SUCCESS:
                                        initProgram(program, onLaunched, repeatCount + 1, finishOnFail, isFromAssets);
                                        break;
                                    case UNINSTALL_FAIL:
                                        initProgram(program, onLaunched, repeatCount + 1, finishOnFail, isFromAssets);
                                        break;
                                }
                            });
                            break;
                    }
                });
                break;
            case isFromAssets:
                installJslibFromAssets(program, status -> {
                    switch (status) {
                        case ALL_SUCCESS:
                            onLaunched.onSuccess();
                            break;
                        case INSTALL_FAIL:
                            unInstallMiniProgram(program, status1 -> {
                                switch (status1) {
                                    case ALL_SUCCESS:
                                        initProgram(program, onLaunched, repeatCount + 1, finishOnFail, isFromAssets);
                                        break;
                                    case UNINSTALL_FAIL:
                                        initProgram(program, onLaunched, repeatCount + 1, finishOnFail, isFromAssets);
                                        break;
                                }
                            });
                            break;
                    }

                });
                break;
            // The jslib is already in place, so the launch listener runs at once.
            case hasJslib:
                onLaunched.onSuccess();
                break;
            case jslibbroken:
                // A broken jslib is uninstalled and its status is checked again. Only a failed
                // uninstall raises the count.
                unInstallJslib(program, status -> {
                    switch (status) {
                        case ALL_SUCCESS:
                            initJslib(program, onLaunched, repeatCount, finishOnFail, isFromAssets);
                            break;
                        case UNINSTALL_FAIL:
                            initJslib(program, onLaunched, repeatCount + 1, finishOnFail, isFromAssets);
                            break;
                    }
                });
                break;
        }

    }

    public interface ClickUpdataListener {
        void onClick();
    }

    /**
     * The positive button has no listener of its own, so pressing it simply dismisses the dialog.
     * listener.onClick is tied to dismissal, so closing the dialog by any means starts the update.
     * Below API 17 no dismiss listener is set, so onClick is never called.
     */
    protected void showUpDataReadyDialog(final ClickUpdataListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BoxProgramInit.this);
        builder.setTitle("发现新版本的小程序");
        builder.setMessage("请点击确定下载更新");
        builder.setPositiveButton("确定", null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onClick();
                }
            });
        }
        builder.show();
    }

    /**
     * Called once both the mini program package and its jslib are in place.
     */
    public interface InitMiniProgramListener {
        void onSuccess();
    }

}
