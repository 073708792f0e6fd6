/*
 * Runs a three-step video connection through the AnyChat core SDK: connect to a stream server, log
 * in, then enter a room. Each step after the first starts from the SDK callback of the step before
 * it. start() stores the context, video info and session id, resets the per-session flags and sets
 * up the SDK, and then connect() begins the chain. All three steps share one attempt counter that
 * resets on success, so each step gets two tries before the listener's onConnectError receives the
 * step's name. A successful room entry, or the configured remote user arriving, leads to at most
 * one doEnterVideo call per start().
 */
package com.solrador.ztb.video.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.solrador.ztb.video.api.VideoLogApi;
import com.solrador.ztb.video.bean.VideoInfo;
import com.solrador.ztb.video.config.VideoConfig;
import com.solrador.ztb.video.util.HandlerUtils;
import com.solrador.ztb.video.util.JsonUtils;

/**
 * Registers itself as the SDK's base event handler in connect(), so the SDK's connect, login, room
 * and link callbacks arrive in the On* methods below.
 */
public class VideoConnector implements AnyChatBaseEvent {
    protected AnyChatCoreSDK sdk;
    protected Context context;
    private VideoEventListener listener;
    private VideoInfo videoInfo;
    private boolean enterVideoStarted;
    /**
     * 15000 ms, so timeoutTask runs 15 seconds after the first connect attempt.
     */
    private final long timeoutMillis = 15000; //超时时长
    /**
     * Compared with attemptCount after a failure: the first try leaves the count at 1, so the step
     * is retried; the second leaves it at 2, so the listener gets the error.
     */
    private final int maxRetries = 2; //重试次数
    /**
     * Shared by connect, login and enterRoom, each of which increments it before calling the SDK;
     * each success callback sets it back to 0 so the next step counts from scratch.
     */
    private int attemptCount = 0;  //尝试计数
    private String sessionId;
    /**
     * Holds the user id from the latest login callback, and is set even when that login failed.
     */
    int loginCode;
    private final String cacheKey = "connect_video_info";
    /**
     * While false, showToast drops the attempt and progress messages, but the validation toasts
     * are still shown.
     */
    private boolean toastEnabled = false;
    /**
     * Set by the room callback and read, then cleared, by timeoutTask.
     */
    private boolean enterRoomDone = false;

    /**
     * Posted once per session, on the first connect() attempt, and never cancelled. If the room
     * callback has not come by the time
     * it runs, it logs code "110". Otherwise it only clears enterRoomDone, so a later attempt
     * starts unmarked.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (!enterRoomDone && context != null) {
                VideoLogApi.getInstance().addVideoLog(context, sessionId, "110", 1, JsonUtils.toJson2(videoInfo));
            } else {
                enterRoomDone = false;
            }
        }
    };

    /**
     * 开启视频
     *
     * @param videoInfo
     */
    public void start(Context context, VideoInfo videoInfo, String sessionId) {
        this.context = context;
        this.videoInfo = videoInfo;
        this.sessionId = sessionId;
        // Resetting these lets a new session fire doEnterVideo again and start its retry count at
        // zero.
        this.enterVideoStarted = false;
        this.attemptCount = 0;
        // Must run before connect(), which calls methods on sdk.
        initSdk();
        applySdkOptions();
    }


    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    //开启连接
    public void connect() {
        // If the host is empty or the port is zero or less, it returns before any SDK call, so no
        // connect callback follows and no timeout is posted.
        if (videoInfo == null
                || TextUtils.isEmpty(videoInfo.getAnyChatStreamIpOut())
                || videoInfo.getAnyChatStreamPort() <= 0) {
            Toast.makeText(context, "必须传ip和端口号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows the 1-based attempt number, so it reads the count before it is incremented.
        showToast("尝试第" + (attemptCount + 1) + "次连接");
        attemptCount++;
        sdk.SetBaseEvent(this);
        sdk.Connect(videoInfo.getAnyChatStreamIpOut(), videoInfo.getAnyChatStreamPort());
        // A retry leaves attemptCount at 2 here, so only the first attempt posts the timer.
        if (attemptCount == 1) {
            HandlerUtils.postDelayed(timeoutTask, timeoutMillis);
        }
        // Status 2 marks an attempt under a step code, and the callbacks log 1 for success and 0
        // for failure under the same code.
        VideoLogApi.getInstance().addVideoLog(context, sessionId, "100", 2, JsonUtils.toJson2(videoInfo));
    }

    //登录
    private void login() {
        if (TextUtils.isEmpty(videoInfo.getUserName())
                || TextUtils.isEmpty(videoInfo.getLoginPwd())) {
            Toast.makeText(context, "必须传用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        showToast("尝试第" + (attemptCount + 1) + "次登录");
        attemptCount++;
        sdk.Login(videoInfo.getUserName(), videoInfo.getLoginPwd());
        VideoLogApi.getInstance().addVideoLog(context, sessionId, "101", 2, null);
    }

    //进入房间
    private void enterRoom() {
        // The room id must be positive and the room password non-empty.
        if (videoInfo.getRoomId() <= 0 || TextUtils.isEmpty(videoInfo.getRoomPwd())) {
            Toast.makeText(context, "必须传房间号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        showToast("尝试第" + (attemptCount + 1) + "次进入房间");
        attemptCount++;
        this.sdk.EnterRoom(videoInfo.getRoomId(), videoInfo.getRoomPwd());
        VideoLogApi.getInstance().addVideoLog(context, sessionId, "102", 2, JsonUtils.toJson2(videoInfo));
    }

    private void showToast(String msg) {
        if (toastEnabled) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    //初始化SDK
    protected void initSdk() {
        sdk = AnyChatCoreSDK.getInstance(context);
        sdk.InitSDK(Build.VERSION.SDK_INT, 0);
    }

    /**
     * 应用SDK选项
     */
    private void applySdkOptions() {
        // Option ids are passed as raw integers, and the values come from VideoConfig except for
        // two fixed literals.
        AnyChatCoreSDK.SetSDKOptionInt(30, VideoConfig.timeoutMillis);
        AnyChatCoreSDK.SetSDKOptionInt(31, VideoConfig.bitrateLevel);
        AnyChatCoreSDK.SetSDKOptionInt(33, VideoConfig.heartbeatIntervalSec);
        // Set to four times the heartbeat value: for example, a heartbeat of 10 gives 40.
        AnyChatCoreSDK.SetSDKOptionInt(32, 4 * VideoConfig.heartbeatIntervalSec);
        AnyChatCoreSDK.SetSDKOptionInt(38, 352);
        AnyChatCoreSDK.SetSDKOptionInt(39, 288);
        AnyChatCoreSDK.SetSDKOptionInt(34, VideoConfig.retryLimit);
        AnyChatCoreSDK.SetSDKOptionInt(35, VideoConfig.videoMode);
        AnyChatCoreSDK.SetSDKOptionInt(40, VideoConfig.networkType);
        AnyChatCoreSDK.SetSDKOptionInt(92, VideoConfig.audioEnabled);
        AnyChatCoreSDK.SetSDKOptionInt(3, VideoConfig.logLevel);
        AnyChatCoreSDK.SetSDKOptionInt(18, VideoConfig.pageIndex);
        AnyChatCoreSDK.SetSDKOptionInt(94, VideoConfig.frameWidth);
        AnyChatCoreSDK.SetSDKOptionInt(96, VideoConfig.frameHeight);
        AnyChatCoreSDK.SetSDKOptionInt(84, VideoConfig.sampleRate);
        AnyChatCoreSDK.SetSDKOptionInt(98, VideoConfig.cameraFacing);
    }

    @Override
    public void OnAnyChatConnectMessage(boolean connected) {
        if (connected) {
            VideoLogApi.getInstance().addVideoLog(context, sessionId, "100", 1, null);
            // Reset before login() so the login step starts its own count at zero.
            attemptCount = 0;
            login();
        } else {
            VideoLogApi.getInstance().addVideoLog(context, sessionId, "100", 0, null);
            // After a first failed connect attemptCount is 1, so connect() runs again; after a
            // second failure it is 2, and the listener receives "connect error".
            if (attemptCount < maxRetries) {
                connect();
            } else {
                if (listener != null) {
                    listener.onConnectError("connect error");
                }
            }
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserid, int dwErrorCode) {
        //暂存登录返回的用户id
        loginCode = dwUserid;
        // An error code of 0 means success; any other value counts as a failed login attempt.
        if (dwErrorCode == 0) {
            VideoLogApi.getInstance().addVideoLog(context, sessionId, "101", 1, null);
            attemptCount = 0;
            enterRoom();
        } else {
            VideoLogApi.getInstance().addVideoLog(context, sessionId, "101", 0, null);
            if (attemptCount < maxRetries) {
                login();
            } else {
                if (listener != null) {
                    listener.onConnectError("login error");
                }
            }
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        //仅供记录进房执行完毕
        enterRoomDone = true;
        if (dwErrorCode == 0) {
            VideoLogApi.getInstance().addVideoLog(context, sessionId, "102", 1, JsonUtils.toJson2(videoInfo));
            attemptCount = 0;
            // true marks that this device entered the room itself rather than seeing the remote
            // user arrive.
            onVideoEntered(true);
        } else {
            VideoLogApi.getInstance().addVideoLog(context, sessionId, "102", 0, JsonUtils.toJson2(videoInfo));
            if (attemptCount < maxRetries) {
                enterRoom();
            } else {
                if (listener != null) {
                    listener.onConnectError("enterRoom error");
                }
            }

        }
    }


    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserid, boolean bInEnter) {
        //进入
        if (bInEnter && dwUserid == videoInfo.getRemoteId()) {
            onVideoEntered(false);
        }
    }

    /**
     * Online user counts are not used.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    //用户主动进入视频或者接通
    private void onVideoEntered(boolean doit) {
        // The log entry is written on every call, even after doEnterVideo has already fired.
        VideoLogApi.getInstance().addVideoLog(context, sessionId, "103", 1, JsonUtils.toJson2(videoInfo) + (doit ? "客户主动进视频" : "监听到坐席进房间触发客户进视频"));
        if (doit) {
            showToast("客户主动打开视频");
        } else {
            showToast("坐席触发打开视频");
        }
        // Own room entry and remote-user arrival can both happen, so this flag keeps doEnterVideo
        // to one call per start().
        if (!enterVideoStarted) {
            enterVideoStarted = true;
            if (listener != null) {
                listener.doEnterVideo();
            }
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        //连接断开
        sdk.LeaveRoom(-1);
        sdk.Logout();
        if (listener != null) {
            listener.onLinkCloseMessage();
        }
    }
}
