/*
 * A LinearLayout that runs a two-party AnyChat video call. Construction sets the music stream to
 * half volume, registers this view as the SDK event receiver, inflates the layout, opens local and
 * remote camera and audio, and prefers the front camera. It also posts a refreshAV one second
 * later and starts a 200 ms loop that polls the remote user's bitrates. SDK callbacks drive the
 * chain login, enter room, remote user joins, refreshAV, and a dropped link is followed by a new
 * login. The host must call onPause, onRestart and onDestoty. onDestoty stops the posted runnables
 * through isDestory.
 */
package com.solrador.ztb.video.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.solrador.ztb.video.bean.VideoInfo;

import ztb.shhxzq.com.videolibrary.R;

public class HxVideoChatView extends LinearLayout implements AnyChatBaseEvent {

    /**
     * The delay in milliseconds between bitrate polls.
     */
    private final int UPDATEVIDEOBITDELAYMILLIS = 200;

    boolean bOnPaused = false;

    // 音视频参数
    private AnyChatCoreSDK anychatSDK;

    /**
     * 视频状态
     */
    private boolean bSelfVideoOpened = false, bOtherVideoOpened = false;
    /**
     * 自己的视频窗口
     */
    private SurfaceView mMyView;
    /**
     * 对方的视频窗口
     */
    private SurfaceView mOtherView;

    /**
     * 视频通话关系人
     */
    private VideoInfo videoInfo;
    /**
     * Notified when camera and audio open, on leave and logout, and when the remote user exits or
     * the link closes. Only the last two paths check it for null.
     */
    private RoomActionListener hxVideoChatCallback;

    /**
     * 是否销毁
     */
    private boolean isDestory;

    /**
     * Protected so subclasses can post their own runnables. handler is null until init has
     * finished initView.
     */
    protected Context context;
    protected Handler handler;
    /**
     * Set once a video bitrate above 120 (or any positive audio bitrate) is seen and cleared when
     * it drops to 120 or less, so the
     * unstable-network toast fires once per drop rather than every poll.
     */
    private Boolean mFirstGetVideoBitrate = false, mFirstGetAudioBitrate = false;
    /**
     * Set when the link closes, so only a reconnect after a drop starts a new Login.
     */
    private boolean isNetworkError;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HxVideoChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, videoInfo, callback);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HxVideoChatView(Context context, AttributeSet attrs, int defStyleAttr, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, attrs, defStyleAttr);
        init(context, videoInfo, callback);
    }

    public HxVideoChatView(Context context, AttributeSet attrs, VideoInfo videoInfo, RoomActionListener callback) {
        super(context, attrs);
        init(context, videoInfo, callback);
    }

    public HxVideoChatView(Context context, VideoInfo videoInfo, RoomActionListener callback) {
        super(context);
        init(context, videoInfo, callback);
    }

    /**
     * Every constructor calls this overridable method. A subclass override therefore runs before
     * that subclass's field initializers, which reassign their fields afterwards. callback must
     * not be null, because initView calls it directly.
     */
    protected void init(Context context, VideoInfo videoInfo, RoomActionListener callback) {
        this.context = context;
        this.videoInfo = videoInfo;
        this.hxVideoChatCallback = callback;
        // Sets the music stream to half its maximum, rounded down; a maximum of 15 gives 7.
        AudioManager audioM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioM.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, AudioManager.FLAG_PLAY_SOUND);

        // initSDK must come before initView, which uses anychatSDK at once.
        initSDK();
        initView();
        // The Handler binds to the calling thread's Looper, so construction has to happen on a
        // thread that has one.
        handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isDestory) {
                            return;
                        }
                        refreshAV();
                    }
                }, 1000);
        handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
    }

    /**
     * Makes this view the receiver of AnyChat base events and gives the context to the sensor and
     * camera helpers. onDestoty undoes the event receiver and the sensor.
     */
    private void initSDK() {
        anychatSDK = AnyChatCoreSDK.getInstance(context);
        anychatSDK.SetBaseEvent(this);
        anychatSDK.mSensorHelper.InitSensor(context);
        AnyChatCoreSDK.mCameraHelper.SetContext(context);
    }

    /**
     * A subclass may return another layout. It must still contain surface_local and
     * surface_remote, and the remote one must sit in a FrameLayout, because adjustVideo casts its
     * layout params.
     */
    protected int getLayoutId() {
        return R.layout.view_hx_video_frame;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        // 初始化Surface
        mMyView = findViewById(R.id.surface_local);
        mOtherView = findViewById(R.id.surface_remote);

        // 95: 本地视频采集驱动, 3: Java采集
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            // With Java capture, the camera helper receives the local surface's lifecycle
            // callbacks.
            mMyView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }
        // -1 is the local user in these control calls. Each open is reported to the callback right
        // after it.
        anychatSDK.UserCameraControl(-1, 1);// 打开自己的摄像头
        hxVideoChatCallback.onOpenLocalCamera();
        anychatSDK.UserSpeakControl(-1, 1);// 打开自己的麦克风
        hxVideoChatCallback.onOpenLocalAudio();

        // Only in this mode is the remote surface bound during setup; refreshAV binds it every
        // time.
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {// 判断SDK是否支持YUV显示方式
            // 创建OpenGL显示窗口
            int index = anychatSDK.mVideoHelper.bindVideo(mOtherView.getHolder());

            // 设置显示用户
            anychatSDK.mVideoHelper.SetVideoUser(
                    index, videoInfo.getRemoteId());

        }
        // Draws the remote surface, which adjustVideo shrinks to a quarter of the width, above the
        // local one.
        mOtherView.setZOrderOnTop(true);
        anychatSDK.UserCameraControl(videoInfo.getRemoteId(),
                1);// 打开对方的摄像头
        hxVideoChatCallback.onOpenRemoteCamera();

        anychatSDK.UserSpeakControl(videoInfo.getRemoteId(),
                1);// 打开对方的麦克风
        hxVideoChatCallback.onOpenRemoteAudio();

        // Front-camera choice: with Java capture, index 1 when there is more than one camera.
        // Otherwise the first listed name that contains Front, and only when at least two devices
        // are listed.
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 默认打开前置
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            String[] strVideoCaptures = anychatSDK
                    .EnumVideoCapture();
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                // 默认打开前置摄像头
                for (int i = 0; i < strVideoCaptures.length; i++) {
                    String strVideoCapture = strVideoCaptures[i];
                    if (strVideoCapture.indexOf("Front") >= 0) {
                        anychatSDK.SelectVideoCapture(strVideoCapture);
                        break;
                    }
                }
            }
        }

        // Any orientation other than landscape or portrait leaves the remote view at its layout
        // size.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustVideo(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustVideo(false);
        }
    }

    /**
     * Binds the remote surface to the remote user, reopens camera and audio in both directions,
     * and clears both opened flags. It runs after start-up, on restart and when the remote user
     * enters.
     */
    private void refreshAV() {
        int index = anychatSDK.mVideoHelper
                .bindVideo(mOtherView
                        .getHolder());
        anychatSDK.mVideoHelper.SetVideoUser(index,
                videoInfo.getRemoteId());

        anychatSDK.UserCameraControl(videoInfo.getRemoteId(),
                1);// 打开对方视频
        anychatSDK.UserSpeakControl(videoInfo.getRemoteId(),
                1);// 打开对方声音
        anychatSDK.UserCameraControl(-1, 1);// 打开自己的视频
        anychatSDK.UserSpeakControl(-1, 1);// 打开自己的声音
        bOtherVideoOpened = false;
        bSelfVideoOpened = false;
    }

    /**
     * Sets the remote view's width to a quarter of the screen width. Its height follows options 38
     * and 39, plus 5 px. Example: on a 1080 px screen with 640x480 values, landscape gives w = 270
     * and h = 270*480/640+5 = 207 after truncation, and portrait gives 270*640/480+5 = 365. A zero
     * divisor falls back to 4:3 proportions. context must be an Activity.
     */
    public void adjustVideo(boolean isFullScreen) {
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dMetrics);
        int iWidth = dMetrics.widthPixels;

        boolean mbLandscape = false;
        float rate = 0;
        mbLandscape = isFullScreen;
        float fWidth = iWidth / 4.0f;
        // 38: 本地视频宽度, 39: 本地视频高度
        if (mbLandscape) {
            if (AnyChatCoreSDK.GetSDKOptionInt(38) != 0)
                rate = fWidth
                        * AnyChatCoreSDK.GetSDKOptionInt(39)
                        / AnyChatCoreSDK.GetSDKOptionInt(38)
                    + 5;
            else
                rate = fWidth * 3.0f / 4 + 5;
        } else {
            if (AnyChatCoreSDK.GetSDKOptionInt(39) != 0)
                rate = fWidth
                    * AnyChatCoreSDK.GetSDKOptionInt(38)
                    / AnyChatCoreSDK.GetSDKOptionInt(39)
                    + 5;
            else
                rate = fWidth * 4.0f / 3 + 5;
        }

        int w = (int) fWidth;
        int h = (int) rate;

        // 计算本地摄像头的显示宽高
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mOtherView
                .getLayoutParams();

        params.width = w;
        params.height = h;
        mOtherView.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every non-landscape orientation is handled as portrait, and the camera display
        // orientation is reset in both cases.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustVideo(true);
            AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
        } else {

            adjustVideo(false);
            AnyChatCoreSDK.mCameraHelper.setCameraDisplayOrientation();
        }
    }

    public void onRestart() {
        refreshAV();
        bOnPaused = false;
    }

    /**
     * isDestory is set first, so pending refresh and polling runnables return without touching the
     * SDK. The callback hears of leave and logout right after each call, and the event receiver is
     * detached last.
     */
    public void onDestoty() {
        isDestory = true;
        anychatSDK.LeaveRoom(-1);
        hxVideoChatCallback.onLeaveRoom();
        anychatSDK.Logout();
        hxVideoChatCallback.onLogout();
        anychatSDK.mSensorHelper.DestroySensor();
        anychatSDK.SetBaseEvent(null);
    }

    /**
     * Resets both bitrate flags and closes only the remote camera and audio; local capture stays
     * open.
     */
    public void onPause() {
        bOnPaused = true;
        mFirstGetVideoBitrate = false;
        mFirstGetAudioBitrate = false;
        anychatSDK.UserCameraControl(videoInfo.getRemoteId(),
                0);
        anychatSDK.UserSpeakControl(videoInfo.getRemoteId(),
                0);
    }

    /**
     * Any positive remote video bitrate makes the remote view's background transparent. Example:
     * for the sequence 300, 300, 80, 80, 200, the flag sets at 300, the toast shows once at the
     * first 80, and the flag sets again at 200. The audio flag follows the same pattern but shows
     * no toast.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isDestory) {
                return;
            }
            try {
                // 9: 视频码率, 10: 音频码率
                int mBitrate = anychatSDK.QueryUserStateInt(
                        videoInfo.getRemoteId(),
                        9);
                int mBitrate2 = anychatSDK.QueryUserStateInt(
                        videoInfo.getRemoteId(),
                        10);

                if (mBitrate > 0) {
                    if (mBitrate > 120) {
                        mFirstGetVideoBitrate = true;
                    }
                    mOtherView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (mBitrate2 > 0) {
                    mFirstGetAudioBitrate = true;

                }
                if (mFirstGetVideoBitrate) {
                    if (mBitrate <= 120) {
                        Toast.makeText(context, "\u5f53\u524d\u7f51\u7edc\u4e0d\u7a33\u5b9a", Toast.LENGTH_SHORT).show();
                        mFirstGetVideoBitrate = false;
                    }
                }
                if (mFirstGetAudioBitrate) {
                    if (mBitrate2 <= 120) {
                        mFirstGetAudioBitrate = false;
                    }
                }

                // The repost sits inside the try, so an exception anywhere above ends the polling
                // loop.
                handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
/******************************************** 视频SDK回调  ********************************************/

    @Override
    public void OnAnyChatLoginMessage(int userId, int errorCode) {
        // Runs for every login result, without checking errorCode, and enters the room with
        // videoInfo's id and password. This is also the route after a reconnect Login.
        anychatSDK.EnterRoom(
                videoInfo.getRoomId(),
                videoInfo.getRoomPwd());
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int roomId, int errorCode) {

    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // Only the remote user counts: its exit goes to the callback, and its entry schedules
        // refreshAV one second later unless the view is destroyed. Other users are ignored.
        if (!bEnter) {
            if (dwUserId == videoInfo.getRemoteId()) {
                // 远程用户退出
                if (hxVideoChatCallback != null) {
                    hxVideoChatCallback.onRemoteUserExitRoomMessage();
                }
            }
            return;
        }
        if (dwUserId == videoInfo.getRemoteId()) {
            // 远程用户进入
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isDestory) {
                        return;
                    }
                    refreshAV();
                }
            }, 1000);
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        isNetworkError = true;
        if (hxVideoChatCallback != null) {
            hxVideoChatCallback.onLinkCloseMessage();
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        Log.i("","anychat:bSuccess"+bSuccess);
        // A successful connect with no earlier link close does nothing here.
        if (bSuccess && isNetworkError) {
            isNetworkError = false;
            anychatSDK.Login(videoInfo.getUserName(), videoInfo.getLoginPwd());
        }
    }

}
