/*
 * Runs a video witness session. onCreate colours the title bar, hang-up button and status bar from
 * intent extras, builds a query string, sets up the AnyChat SDK and local camera, and starts a
 * VideoThread that reports queue progress to MyHander. When the queue count reaches zero, MyHander
 * fills mVideoParams, connects and logs in, and starts a 100 ms timer that polls CheckVideoStatus
 * to bind each stream to its SurfaceView. SDK callbacks then enter the room, pick the remote user
 * and decide the outcome: a "verified"/"unverified" text message or a transparent buffer.
 * release() stops the timer, handler and SDK and starts a HungupThread, and most exit paths call
 * it before finish().
 */
package com.evtanix.plat.kaihu.pa.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatTextMsgEvent;
import com.soltetra.anychat.AnyChatTransDataEvent;
import com.soltetra.anychat.ConfigEntity;
import com.soltetra.anychat.ConfigService;
import com.solvator.app.sdk.R;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 视频见证界面
 */

public class VideoActivity extends DLBasePluginActivity implements
        AnyChatBaseEvent, AnyChatTextMsgEvent, AnyChatTransDataEvent {
    /**
     * Extra key under which getIntent stores a Serializable VideoParams.
     */
    protected static final String VIDEO_PARAMS = "videoParams";
    private static final String TAG = "VideoActivity";

    private static final int STOP_SELF_TIME = 60 * 1000;
    /**
     * Exact text-message payloads compared in OnAnyChatTextMessage; any other text goes to
     * showMidInfo instead.
     */
    private static final String VERIFIED = "verified";
    private static final String UNVERIFIED = "unverified";
    /**
     * Copied from mVideoParams.roomId in MyHander; if still 0 when the enter-room callback
     * arrives, it adopts the room id the SDK reports, and release() leaves this room.
     */
    protected int mRoomId;
    /**
     * 接收方
     */
    protected int mRemoteUserID = 0;
    /**
     * Set only on a successful login callback and handed to enterRoom.
     */
    private int mLocalUserId = 0;
    private SurfaceView mRemoteView;
    private SurfaceView mLocalView;
    private VideoParams mVideoParams;
    private Button btnHangup;
    private TextView tvQueue;
    private Handler handler;
    /**
     * True between onStop and onStart; CheckVideoStatus returns at once while it is set, so no
     * surface is bound in the background.
     */
    private boolean bOnPaused = false;
    /**
     * Both flags are cleared by refreshAV, so the next timer tick binds the surfaces again after a
     * pause or a change in online users.
     */
    private boolean bSelfVideoOpened = false; // 本地视频是否已打开
    private boolean bOtherVideoOpened = false; // 对方视频是否已打开
    private TimerTask mTimerTask; // 定时检测
    /**
     * Created as a daemon timer; release() cancels it and sets it to null.
     */
    private Timer mTimer = new Timer(true);
    private String channelId;
    private String branchNo;
    private String userId;
    private String nickName;

    private ConfigEntity mConfigEntity;
    private VideoThread videoThread;
    /**
     * Query string built in onCreate and handed to VideoThread.
     */
    private String urlArgs;
    private AnyChatCoreSDK mAnyChat;

    /**
     * Event name mapped to its outcome plus a "|HHmmss" stamp from getCurrTime; a repeated event
     * overwrites the value but keeps its first insertion position in this LinkedHashMap.
     */
    Map<String,String> logMap = new LinkedHashMap<String,String>();
    /**
     * The formatter and Date are reused by every getCurrTime call instead of being allocated per
     * call.
     */
    DateFormat df = new SimpleDateFormat("HHmmss");
    Date date = new Date();
    /**
     * Stamped when the queue count reaches zero in MyHander.
     */
    private long onQueueFinishedTime = 0;
    /**
     * Stamped on each online-user callback.
     */
    private long onlineUserMessageTime = 0;
    private ImageView ivLoading = null;

    /**
     * Builds an Intent that targets this activity and carries params as a Serializable extra under
     * VIDEO_PARAMS.
     */
    public static Intent getIntent(Context context, VideoParams params) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_PARAMS, params);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup, such as IllegalArgumentException from Color.parseColor on a
        // malformed colour, is printed and the activity finishes.
        try {
            // 设置当前窗口一直亮着--------------------------------------------
            that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //设置竖屏
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //加载布局--------------------------------------------

            that.setContentView(R.layout.activity_pakh_video);

            //加载视频任务的参数-------------------------------
            Intent intent = that.getIntent();
            // Session extras read from the launching intent; each one may be absent, giving null.
            channelId = intent.getStringExtra("channelId");
            branchNo   = intent.getStringExtra("branchNo");
            userId = intent.getStringExtra("userId");
            nickName = intent.getStringExtra("nickName");
            String startColor = intent.getStringExtra("startColor");
            String endColor = intent.getStringExtra("endColor");
            String btnColor = intent.getStringExtra("btnColor");
            // Gets the raw startColor, before any '#' is added below; setStatusColor adds the
            // prefix itself.
            setStatusColor(startColor);
            PLogger.i(TAG,"##############nickName=" + nickName + "##############");
            // UTF-8 URL encoding turns spaces into '+' and non-ASCII characters into %XX bytes, so
            // "a b" becomes "a+b" and can sit in the query string.
            try {
                // 进行url编码
                nickName = URLEncoder.encode(nickName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Only nickName is encoded; a null extra is concatenated as the text "null", e.g.
            // "channelId=null&branchNo=...".
            urlArgs = "channelId="+channelId+"&branchNo="+branchNo+"&userId="+userId+"&nickName="+nickName;

            //加载标题栏-----------------------------------------
            TextView tvTitle = (TextView) that.findViewById(R.id.tv_pakh_title);
            // With both colours present the title gets a left-to-right gradient; a value such as
            // "ff0000" becomes "#ff0000" before parsing.
            if (!TextUtils.isEmpty(startColor) &&!TextUtils.isEmpty(endColor)){
                if (!startColor.startsWith("#")) {
                    startColor = "#" + startColor;
                }
                if (!endColor.startsWith("#")) {
                    endColor = "#" + endColor;
                }
                Drawable background = tvTitle.getBackground();
                if (background instanceof GradientDrawable){
                    GradientDrawable gd = (GradientDrawable) background;
                    // setOrientation and setColors on GradientDrawable need API 16; older systems
                    // fall back to the solid start colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        //16版本以上才有这个方法
                        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        gd.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
                    }else{
                        PLogger.i(TAG,"系统版本：" + Build.VERSION.SDK_INT);
                        tvTitle.setBackgroundColor(Color.parseColor(startColor));
                    }
                }else{
                    tvTitle.setBackgroundColor(Color.parseColor(startColor));
                }
            }else{

                // With one colour or none, the end colour is ignored and the start colour falls
                // back to "af292e"; a solid fill is used.
                if (TextUtils.isEmpty(startColor)){
                    startColor = "af292e";
                }

                if (!startColor.startsWith("#")) {
                    startColor = "#" + startColor;
                }

                Drawable background = tvTitle.getBackground();
                if (background instanceof GradientDrawable){
                    GradientDrawable gd = (GradientDrawable) background;
                    gd.setColor(Color.parseColor(startColor));
                }else{

                    tvTitle.setBackgroundColor(Color.parseColor(startColor));
                }
            }
            btnHangup = (Button) that.findViewById(R.id.btn_pakh_hangup);
            // Hang-up runs the full teardown, including the hang-up request, before closing the
            // screen.
            btnHangup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    release();
                    finish();
                }
            });
            // startColor already carries '#' on both branches above, so the prefix check below
            // does not double it when the button inherits it.
            if (TextUtils.isEmpty(btnColor)){
                btnColor = startColor;
            }
            if (!btnColor.startsWith("#")){
                btnColor = "#" + btnColor;
            }

            Drawable background = btnHangup.getBackground();
            if (background instanceof GradientDrawable){
                GradientDrawable gd = (GradientDrawable) background;
                gd.setColor(Color.parseColor(btnColor));
            }else{
                btnHangup.setBackgroundColor(Color.parseColor(btnColor));
            }


            // Shows a connecting hint; MyHander replaces it with the queue count, and
            // CheckVideoStatus hides it once the remote video has a size.
            tvQueue = (TextView) that.findViewById(R.id.tv_pakh_queue);
            tvQueue.setText("正在为您连接坐席...");

            // 加载动画效果
            ivLoading = (ImageView) that.findViewById(R.id.trade_paaccount_loading_iv);
            // The spinner is optional in the layout; a LinearInterpolator keeps its rotation at
            // constant speed.
            if (ivLoading != null) {
                Animation rotate = AnimationUtils.loadAnimation(that, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);
                ivLoading.startAnimation(rotate);
            }

            // The SDK must exist before initView and initCamera, which read mConfigEntity and
            // mAnyChat. setRemoteHolder does nothing here because mRemoteUserID is still 0.
            initAnyChatSdk();

            //显示视频View的映射--------------------------------
            initView();
            setRemoteHolder();
            initCamera();

            //启动线程，开启业务交互过程----------------------
            WeakReference<Context> contextWeakReference = new WeakReference<Context>(that);
            // MyHander acts on the message codes 1 to 4 that VideoThread sends while it works on
            // urlArgs.
            videoThread = new VideoThread(contextWeakReference.get(), urlArgs, new MyHander(this));
            videoThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onStop() {
        // Turns off remote and local (-1) camera and audio and sets bOnPaused so the polling tick
        // skips binding. mRemoteUserID is passed as is, even when it is 0.
        super.onStop();
        PLogger.d(TAG, "VideoActivity onStop");
        if (mAnyChat != null) {
            bOnPaused = true;
            mAnyChat.UserCameraControl(mRemoteUserID, 0);
            mAnyChat.UserSpeakControl(mRemoteUserID, 0);
            mAnyChat.UserCameraControl(-1, 0);
            mAnyChat.UserSpeakControl(-1, 0);
        }
    }

    @Override
    public void onStart() {
        // Runs after onCreate as well as after each stop. On the first start mRemoteUserID is 0,
        // so only local capture is reopened.
        super.onStart();
        PLogger.d(TAG, "VideoActivity onStart");
        setRemoteHolder();
        refreshAV();
        bOnPaused = false;
    }

    /**
     * Reopens remote audio/video when a remote user is known and always reopens local (-1)
     * capture, the id that CheckVideoStatus binds to mLocalView.
     */
    private void refreshAV() {
        if (mAnyChat == null) {
            PLogger.w(TAG, "unexpected for refreshAV, mAnyChat is null");
            return;
        }

        // 布局切换或暂停后再返回执行刷新界面
        if (mRemoteUserID != 0) {
            mAnyChat.UserCameraControl(mRemoteUserID, 1);
            mAnyChat.UserSpeakControl(mRemoteUserID, 1);
        }
        mAnyChat.UserCameraControl(-1, 1);
        mAnyChat.UserSpeakControl(-1, 1);
        // Clearing both flags makes the next CheckVideoStatus tick call SetVideoPos again for each
        // stream.
        bOtherVideoOpened = false;
        bSelfVideoOpened = false;
    }

    /**
     * setZOrderOnTop puts the small local view above the remote view; both holders use a
     * transparent format.
     */
    private void initView() {
        mRemoteView = (SurfaceView) that.findViewById(R.id.sv_pakh_video_remote);
        mLocalView = (SurfaceView) that.findViewById(R.id.sv_pakh_video_local);
        mLocalView.setZOrderOnTop(true);
        mLocalView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mRemoteView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // 由CameraHelper采集本地视频时，需要监听本地SurfaceView
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            mLocalView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }
    }

    /**
     * Binds the remote holder through mVideoHelper only when a remote user is known and SDK option
     * 83 equals 5; CheckVideoStatus skips its own format and size setup under the same condition.
     */
    private void setRemoteHolder(){
        if (mAnyChat != null){
            if (mRemoteUserID != 0) {
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    int index = mAnyChat.mVideoHelper.bindVideo(mRemoteView.getHolder());
                    mAnyChat.mVideoHelper.SetVideoUser(index, mRemoteUserID);
                }
            }
        }
    }

    /**
     * Registers this activity for base, text and transfer events, loads the saved config, calls
     * InitSDK, and only then applies the config through initVideoConfig.
     */
    private void initAnyChatSdk() {
        mAnyChat = AnyChatCoreSDK.getInstance(that);
        mAnyChat.SetBaseEvent(this);
        mAnyChat.SetTextMessageEvent(this);
        mAnyChat.SetTransDataEvent(this);
        PLogger.i(TAG, "initAnyChatSdk, anychat - mainVersin:" + mAnyChat.GetSDKMainVersion()
                        + ", subVersion:" + mAnyChat.GetSDKSubVersion()
                        + ", buildTime:" + mAnyChat.GetSDKBuildTime());
        mConfigEntity = ConfigService.LoadConfig(that);
        mAnyChat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
        initVideoConfig(mConfigEntity);
        mAnyChat.mSensorHelper.InitSensor(that.getApplicationContext());
        AnyChatCoreSDK.mCameraHelper.SetContext(that);
        // Runs after initVideoConfig, so on this model option 98 is forced to 0 whatever
        // mVideoAutoRotation set.
        if (TextUtils.equals(Build.MODEL, "Nexus 6")) {
            AnyChatCoreSDK.SetSDKOptionInt(98, 0);
            mAnyChat.UserInfoControl(-1, 8, 8192, 0, "");
        }
    }

    /**
     * Needs mVideoParams, which MyHander sets when the queue reaches zero. Connect and login
     * results come back through OnAnyChatConnectMessage and OnAnyChatLoginMessage.
     */
    private void connectAndLoginAnyChat() {
        //连接------------------------------
        final String ip = mVideoParams.ip;
        final int port = mVideoParams.port;
        PLogger.d(TAG, "Connect ip " + ip + " port " + port);
        mAnyChat.Connect(ip, port);
        //登录------------------------------
        final String loginUserName = mVideoParams.loginUserName;
        final String loginPassword = mVideoParams.loginPassword;
        PLogger.d(TAG, "Login userName " + loginUserName);
        mAnyChat.Login(loginUserName, loginPassword);
    }

    /**
     * The first tick comes after 1000 ms, then every 100 ms. Each tick posts an empty Message, so
     * CheckVideoStatus runs on the looper thread that created the handler.
     */
    private void startTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Locking on the same object as release() means no message is posted once
                // release() has set the handler to null.
                synchronized (that) {
                    if (handler == null) {
                        return;
                    }
                    Message message = new Message();
                    handler.sendMessage(message);
                }
            }
        };
        mTimer.schedule(mTimerTask, 1000, 100);
        // Created after scheduling; a tick that runs before this assignment sees null and returns.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CheckVideoStatus();
                super.handleMessage(msg);
            }
        };
    }

    /**
     * A non-zero overlay setting switches the local holder to push buffers. With more than one
     * camera it selects the front one, through CAMERA_FACING_FRONT on the helper path or otherwise
     * the first enumerated name containing "Front" (case-sensitive). Finally it opens local camera
     * and audio.
     */
    private void initCamera() {
        if (mConfigEntity.mVideoOverlay != 0) {
            mLocalView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            PLogger.d(TAG, "openCamera");
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                PLogger.d(TAG, "openCamera > 1");
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
            }
        } else {
            String[] videoCaptures = mAnyChat.EnumVideoCapture();
            if (videoCaptures != null && videoCaptures.length > 1) {
                for (int i = 0; i < videoCaptures.length; i++) {
                    String temp = videoCaptures[i];
                    if (temp.indexOf("Front") >= 0) {
                        mAnyChat.SelectVideoCapture(temp);
                        break;
                    }
                }
            }
        }
        mAnyChat.UserCameraControl(-1, 1);
        mAnyChat.UserSpeakControl(-1, 1);
    }

    private void release() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Uses the same lock as the TimerTask so that nulling the handler cannot race a tick
        // posting to it.
        synchronized (that) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        // Closes remote and local streams, leaves mRoomId and detaches this activity as listener
        // before Logout and Release. Setting mAnyChat to null makes a later call skip this block.
        if (mAnyChat != null) {
            PLogger.d(TAG, "anychat release");
            mAnyChat.mSensorHelper.DestroySensor();
            if (mRemoteUserID != 0) {
                mAnyChat.UserCameraControl(mRemoteUserID, 0);
                mAnyChat.UserSpeakControl(mRemoteUserID, 0);
            }
            mAnyChat.UserCameraControl(-1, 0);
            mAnyChat.UserSpeakControl(-1, 0);
            mAnyChat.LeaveRoom(mRoomId);
            mAnyChat.SetBaseEvent(null);
            mAnyChat.SetTextMessageEvent(null);
            mAnyChat.SetTransDataEvent(null);
            mAnyChat.Logout();
            mAnyChat.Release();
            mAnyChat = null;
        }
        // videoThread is null when onCreate failed before creating it. release() can run more than once
        // (hang-up, dialogs, callbacks), and each run starts another hang-up request.
        if (videoThread != null) {
            videoThread.isFinished = true;  //结束视频业务线程
        }
        // Requests VideoThread.url3 on a background thread.
        new HungupThread().start();//通知后台挂断
    }


    /**
     * Tears down only when no earlier path has already released the SDK; the camera and audio
     * helper contexts are cleared in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁数据
        if (mAnyChat != null) {
            release();
        }
        AnyChatCoreSDK.mCameraHelper.SetContext(null);
        AnyChatCoreSDK.mAudioHelper.SetContext(null);
    }

    /**
     * CheckVideoStatus:(检测本地视频或者远程视频是否已经打开). <br/>
     */
    private void CheckVideoStatus() {
        // Called on each timer tick. A stream is bound once, when its camera state equals 2 and
        // its video width is non-zero. For a 640x480 remote stream the holder is fixed at 640x480
        // in RGB_565 before SetVideoPos.
        if (bOnPaused) {
            return;
        }

        if (mAnyChat == null) {
            return;
        }

        //远程视频-------------------------------------------------------------------------------
        if (!bOtherVideoOpened) {
            if (mAnyChat.GetCameraState(mRemoteUserID) == 2) {
                // 判断视频宽度是否为0
                if (mAnyChat.GetUserVideoWidth(mRemoteUserID) != 0) {
                    // 点开视频，去除中间loading提示
                    if (tvQueue != null) {
                        tvQueue.setVisibility(View.GONE);
                    }
                    if (ivLoading != null) {
                        ivLoading.setVisibility(View.GONE);
                    }

                    SurfaceHolder holder = mRemoteView.getHolder();
                    // When option 83 equals 5, setRemoteHolder has already bound this holder
                    // through mVideoHelper, so format and size are left alone.
                    if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                        holder.setFormat(PixelFormat.RGB_565);
                        holder.setFixedSize(mAnyChat.GetUserVideoWidth(mRemoteUserID),
                                mAnyChat.GetUserVideoHeight(mRemoteUserID));
                    }
                    Surface surface = holder.getSurface();
                    mAnyChat.SetVideoPos(mRemoteUserID, surface, 0, 0, 0, 0);
                    bOtherVideoOpened = true;
                }
            }
        }

        //本地视频------------------------------------------------------------------------------
        if (!bSelfVideoOpened) {
            if (mAnyChat.GetCameraState(-1) == 2) {
                // 判断视频宽度是否为0
                if (mAnyChat.GetUserVideoWidth(-1) != 0) {
                    SurfaceHolder holder = mLocalView.getHolder();
                    if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                        holder.setFormat(PixelFormat.RGB_565);
                        holder.setFixedSize(mAnyChat.GetUserVideoWidth(-1),
                                mAnyChat.GetUserVideoHeight(-1));
                    }
                    Surface surface = holder.getSurface();
                    mAnyChat.SetVideoPos(-1, surface, 0, 0, 0, 0);
                    bSelfVideoOpened = true;
                }
            }
        }
    }

    /**
     * 初始化视频配置参数
     */
    private void initVideoConfig(ConfigEntity configEntity) {
        // Mode 1 writes custom encoding values. Quality is applied only when bitrate is 0, and
        // option 32 gets four times the frame rate, e.g. 15 fps gives 60. The settings after this
        // block apply in every mode.
        if (configEntity.mConfigMode == 1) {
            // 自定义视频编码参数
            AnyChatCoreSDK.SetSDKOptionInt(
                    30,
                    configEntity.mVideoBitrate);
            if (configEntity.mVideoBitrate == 0) {
                AnyChatCoreSDK.SetSDKOptionInt(
                        31,
                        configEntity.mVideoQuality);
            }
            AnyChatCoreSDK
                    .SetSDKOptionInt(33,
                            configEntity.mVideoFps);
            AnyChatCoreSDK.SetSDKOptionInt(
                    32,
                    configEntity.mVideoFps * 4);
            AnyChatCoreSDK.SetSDKOptionInt(
                    38,
                    configEntity.mResolutionWidth);
            AnyChatCoreSDK.SetSDKOptionInt(
                    39,
                    configEntity.mResolutionHeight);
            AnyChatCoreSDK
                    .SetSDKOptionInt(34,
                            configEntity.mVideoPreset);
        }
        // 设置视频编码参数控制模式
        AnyChatCoreSDK.SetSDKOptionInt(35,
                configEntity.mConfigMode);
        // P2P设置
        AnyChatCoreSDK.SetSDKOptionInt(40,
                configEntity.mEnableP2P);
        // 视频OverLay模式
        AnyChatCoreSDK.SetSDKOptionInt(92,
                configEntity.mVideoOverlay);
        // 回音消除
        AnyChatCoreSDK.SetSDKOptionInt(3,
                configEntity.mEnableAEC);
        // 视频硬编码
        AnyChatCoreSDK.SetSDKOptionInt(18,
                configEntity.mUseHWCodec);
        // 视频旋转模式
        AnyChatCoreSDK.SetSDKOptionInt(
                94,
                configEntity.mVideoRotateMode);
        AnyChatCoreSDK.SetSDKOptionInt(
                96,
                configEntity.mFixColorDeviation);
        AnyChatCoreSDK.SetSDKOptionInt(
                84,
                configEntity.mVideoShowGPURender);
        AnyChatCoreSDK.SetSDKOptionInt(
                98,
                configEntity.mVideoAutoRotation);
    }

    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid,
                                     boolean bSecret, String message) {
        // "verified" stores e.g. "passed|140509" and releases through succ() before the toast and
        // finish(); "unverified" does the same through fail().
        PLogger.d(TAG, "OnAnyChatTextMessage - dwFromUserid:" + dwFromUserid
                + ", dwToUserid:" + dwToUserid + ", message:" + message);
            if (VERIFIED.equals(message)){
                logMap.put("result","passed"+getCurrTime());
                succ();
                Toast.makeText(that,"见证通过",Toast.LENGTH_SHORT).show();
                finish();
            }else if (UNVERIFIED.equals(message)){
                logMap.put("result","unPassed"+getCurrTime());
                fail();
                Toast.makeText(that,"被驳回",Toast.LENGTH_SHORT).show();
                finish();
            }else{
                showMidInfo(message);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        PLogger.i(TAG,"onUserLeaveHint");
        // Records when the user sends the app to the background, e.g. "userLeave|093012".
        logMap.put("userAction","userLeave"+getCurrTime());
    }


    /**
     * At 14:05:09 this returns "|140509", a suffix appended to logMap values.
     */
    private String getCurrTime(){
        date.setTime(System.currentTimeMillis());
        return "|" + df.format(date);
    }

    private void showMidInfo(String message){

        if (!TextUtils.isEmpty(message)){
            if (message.contains("USR:0:")){
                String replace = message.replace("USR:0:", "");

            }
        }
    }

    /**
     * 见证通过，释放视频资源
     */
    private void succ(){
        // Only releases; the caller shows the toast and finishes.
        release();
    }

    /**
     * 见证被驳回，释放视频资源
     */
    private void fail(){
        release();
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        PLogger.d(TAG, "OnAnyChatConnectMessage " + bSuccess);
        logMap.put("OnAnyChatConnectMessage",bSuccess+getCurrTime());
        // A failed connect shows the blocking error dialog; teardown waits until its OK button is
        // pressed.
        if (!bSuccess) {
            showVideoInterceptDialog();
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // Stores "true" or "false" for error code 0 plus the time stamp; on success the SDK user
        // id is kept and room entry begins.
        logMap.put("OnAnyChatLoginMessage",(dwErrorCode == 0)+getCurrTime());
        PLogger.d(TAG, String.format("OnAnyChatLoginMessage dwUserId=%d dwErrorCode=%d", dwUserId, dwErrorCode));
        if (dwErrorCode == 0) {
            mLocalUserId = dwUserId;
            enterRoom(mLocalUserId);
        }else{
            showVideoInterceptDialog();
        }
    }

    /**
     * Enters by name when roomName is non-empty, otherwise by numeric mRoomId. MyHander always
     * supplies a name from the bundle and leaves roomId at 0.
     */
    private void enterRoom(final int dwUserId) {
        final String roomPassword = mVideoParams.roomPassword;
        final String roomName = mVideoParams.roomName;
        if (!TextUtils.isEmpty(roomName)) {
            mAnyChat.EnterRoomEx(roomName, roomPassword);
            PLogger.d(TAG, "EnterRoom roomName " + roomName);
        } else {
            mAnyChat.EnterRoom(mRoomId, roomPassword);
            PLogger.d(TAG, "EnterRoom roomId " + mRoomId);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        logMap.put("OnAnyChatEnterRoomMessage",(dwErrorCode == 0)+getCurrTime());
        PLogger.d(TAG, "OnAnyChatEnterRoomMessage dwRoomId " + dwRoomId
                + " dwErrorCode " + dwErrorCode);
        // With mRoomId 0, the reported room id is adopted, so the comparison below passes for a
        // room entered by name.
        if (mRoomId == 0) {
            mRoomId = dwRoomId;
        }
        if (dwErrorCode == 0) {
            if (dwRoomId == mRoomId) {
                // Opens the remote user's camera and audio as soon as one can be identified; if
                // none is online yet, OnAnyChatUserAtRoomMessage handles it later.
                mRemoteUserID = getRemoteUserID();
                if (mRemoteUserID != 0) {
                    setRemoteHolder();
                    mAnyChat.UserCameraControl(mRemoteUserID, 1);
                    mAnyChat.UserSpeakControl(mRemoteUserID, 1);
                }
            }
        }
        // Any room-entry error ends the session at once, without a dialog.
        if (dwErrorCode != 0) {
            release();
            finish();
        }
    }

    /**
     * Prefers remoteId from mVideoParams. When it is 0, as MyHander leaves it, the first id from
     * GetOnlineUser is used; with nobody online the result stays 0.
     */
    private int getRemoteUserID() {
        int remoteUserId = mVideoParams.remoteId;
        if (remoteUserId == 0) {
            int[] userIds = mAnyChat.GetOnlineUser();
            if (userIds != null && userIds.length != 0) {
                remoteUserId = userIds[0];
                PLogger.d(TAG, "remote userId " + remoteUserId);
            }
        }
        return remoteUserId;
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        logMap.put("OnAnyChatOnlineUserMessage",dwUserNum+getCurrTime());
        onlineUserMessageTime = System.currentTimeMillis();
        PLogger.d(TAG, "OnAnyChatOnlineUserMessage userNum " + dwUserNum
                + " roomId " + dwRoomId);
        // Reopens streams and clears the opened flags so the timer binds the surfaces again.
        refreshAV();
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        logMap.put("OnAnyChatUserAtRoomMessage",bEnter+getCurrTime());
        PLogger.d(TAG, "OnAnyChatUserAtRoomMessage " + dwUserId + " bEnter "
                + bEnter);

        // Resolves the remote user lazily; events for other users are ignored.
        if (mRemoteUserID == 0) {
            mRemoteUserID = getRemoteUserID();
        }
        if (dwUserId == mRemoteUserID) {
            if (bEnter) {
                setRemoteHolder();
                mAnyChat.UserCameraControl(dwUserId, 1);
                mAnyChat.UserSpeakControl(dwUserId, 1);
            } else {
                // The remote user leaving ends the session: streams close, the flag resets, and
                // release() and finish() follow.
                mAnyChat.UserCameraControl(dwUserId, 0);
                mAnyChat.UserSpeakControl(dwUserId, 0);
                bOtherVideoOpened = false;

                release();
                finish();
            }
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // Unlike the other entries, this value has no time stamp.
        logMap.put("OnAnyChatLinkCloseMessage",(dwErrorCode == 0)+"");
        PLogger.d(TAG, "OnAnyChatLinkCloseMessage " + dwErrorCode);
        // The dialog is shown first; streams are closed only for sides already marked opened.
        showVideoInterceptDialog();
        if (bOtherVideoOpened && mAnyChat != null) {
            mAnyChat.UserCameraControl(mRemoteUserID, 0);
            mAnyChat.UserSpeakControl(mRemoteUserID, 0);
            bOtherVideoOpened = false;
        }
        if (bSelfVideoOpened && mAnyChat != null) {
            mAnyChat.UserCameraControl(-1, 0);
            mAnyChat.UserSpeakControl(-1, 0);
            bSelfVideoOpened = false;
        }
    }

    private void showVideoInterceptDialog() {
        showErrorDialog();
    }

    @Override
    public void OnAnyChatTransFile(int dwUserid, String FileName,
                                   String TempFilePath, int dwFileLength, int wParam, int lParam,
                                   int dwTaskId) {

        PLogger.i(TAG, "OnAnyChatTransFile: dwUserid:" + dwUserid + ", FileName:" + FileName + ", TempFilePath:" + TempFilePath
                + ", dwFileLength:" + dwFileLength + ", wParam:" + wParam + ", lParam:" + lParam + ", dwTaskId:" + dwTaskId);
    }

    @Override
    public void OnAnyChatTransBuffer(int dwUserid, byte[] buf, int len) {
        // The bytes are decoded with the platform default charset and returned as the "result"
        // extra with result code 0, which equals Activity.RESULT_CANCELED.
        String message = new String(buf, 0, len);
        logMap.put("OnAnyChatTransBuffer",message+getCurrTime());
        PLogger.i(TAG, "OnAnyChatTransBuffer: " + message);

        Intent intent = new Intent();
        intent.putExtra("result",message);
        that.setResult(0,intent);
        release();
        finish();
    }

    @Override
    public void OnAnyChatTransBufferEx(int dwUserid, byte[] buf, int len, int wParam, int lParam, int dwTaskId) {
        PLogger.i(TAG, "action - OnAnyChatTransBufferEx");
    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] buf, int len) {
        PLogger.i(TAG, "action - OnAnyChatSDKFilterData");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_BACK:
                showReturnDialog();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Consumes Home and Back; Back asks for confirmation instead of closing.
        return true;
    }

    /**
     * The dialog is shown before its content view is set. OK releases and finishes; Cancel only
     * dismisses and the session continues.
     */
    protected void showReturnDialog() {
            View contentView = LayoutInflater.from(that).inflate(R.layout.pakh_video_dialog_1,  null);
            final Dialog dialog = new Dialog(that, R.style.pakh_video_dialog);
            dialog.show();
            dialog.setContentView(contentView);

            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_pakh_dialog_content);
            Button btnOk = (Button) contentView.findViewById(R.id.btn_pakh_dialog_ok);
            Button btnCancel = (Button) contentView.findViewById(R.id.btn_pakh_dialog_cancel);
            tvContent.setText("您确定要退出开户流程吗？");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    release();
                    finish();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

    }


    /**
     * Skipped while the activity is finishing. The dialog cannot be cancelled, so only OK, which
     * releases and finishes, closes it. Each call inflates a new dialog, so two failure callbacks
     * show two stacked dialogs.
     */
    protected void showErrorDialog() {
        View contentView = LayoutInflater.from(that).inflate(R.layout.pakh_video_dialog_2,  null);
        final Dialog dialog = new Dialog(that, R.style.pakh_video_dialog);
        if(!that.isFinishing()){
            dialog.show();
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            TextView tvContent = (TextView) contentView.findViewById(R.id.tv_pakh_dialog_content);
            Button btnOk = (Button) contentView.findViewById(R.id.btn_pakh_dialog_ok);
            tvContent.setText("您的网络中断,请重新连接");
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    release();
                    finish();
                }
            });
        }else {
            PLogger.i(TAG,"VideoActivity is finishing");
        }
    }

    /**
     * Static, so it holds no activity reference; it fetches VideoThread.url3 through NetworkUtils
     * and only logs the response.
     */
    private static class HungupThread extends Thread{
        @Override
        public void run() {
            super.run();
            String url3 = VideoThread.url3;
            String hungupResponse = NetworkUtils.getResponse(url3);
            PLogger.i(TAG,"OnHungupThread, url3:" + url3 + ", hungupResponse:" + hungupResponse);
        }
    }

    /**
     * Handles the codes VideoThread sends: 3 is queue progress, 4 and 2 show the error dialog, and
     * 1 is only logged.
     */
    private static class MyHander extends Handler{
        private VideoActivity videoActivity;

        public MyHander(VideoActivity videoActivity) {
            super();
            WeakReference<VideoActivity> weakReference = new WeakReference<VideoActivity>(videoActivity);
            this.videoActivity = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3: // 排队信息
                    Bundle bundle = msg.getData();
                    int count = bundle.getInt("count");
                    PLogger.i(TAG, "MSG_QUEUE！！！！！, count:" + count);
                    // A non-zero count shows the user's place in the queue, e.g. 3 gives
                    // "您的前面还有3位客户在等待，请稍后...".
                    if (count != 0){
                        if (videoActivity.tvQueue != null) {
                            videoActivity.tvQueue.setText("您的前面还有" + count + "位客户在等待，请稍后...");
                        }
                    }else{
                        // A zero count means it is this user's turn. Room address and name come
                        // from the bundle, and roomId is not read, so mRoomId becomes 0. The login
                        // name is "user" plus userId, e.g. "user123".
                        videoActivity.mVideoParams = new VideoParams();
                        videoActivity.mVideoParams.ip = bundle.getString("roomIp");
                        videoActivity.mVideoParams.port = bundle.getInt("roomPort");
                        videoActivity.mVideoParams.roomName = bundle.getString("roomName");
                        videoActivity.mVideoParams.loginUserName = "user" + videoActivity.userId;
                        videoActivity.mVideoParams.loginPassword = "LOGIN_PASSWORD";
                        videoActivity.mVideoParams.roomPassword = "0";
                        videoActivity.mRoomId = videoActivity.mVideoParams.roomId;

                        PLogger.i(TAG, "mVideoParams:" + videoActivity.mVideoParams.toString());

                        if (videoActivity.mAnyChat == null){
                            PLogger.e(TAG, "mAnyChat实例为null，退出！！！！！");
                            videoActivity.showErrorDialog();
                            break;
                        }

                        // Connect and log in, then start polling, so the timer only begins once a
                        // session is under way.
                        videoActivity.connectAndLoginAnyChat();
                        videoActivity.startTimerTask();

                        videoActivity.onQueueFinishedTime = System.currentTimeMillis();


                    }
                    break;
                case 4: // 网络异常
                    PLogger.i(TAG, "网络异常，请求失败，退出！！！！！");
                    videoActivity.showErrorDialog();
                    break;
                case 2: // 无坐席在线
                    //此处显示无坐席界面
                    PLogger.i(TAG, "没有坐席在线，退出！！！！！");
                    videoActivity.showErrorDialog();
                    break;
                case 1: // 分配坐席成功
                    PLogger.i(TAG, "MSG_SEAT_SUCCESS！！！！！");
                    break;
            }
        }
    }

    /**
     * Serializable so getIntent can put it in an Intent extra.
     */
    public static class VideoParams implements Serializable {
        public String ip;
        public int port;
        public String loginUserName;
        public String loginPassword;

        public int roomId;
        public String roomName;
        public String roomPassword;
        public int remoteId;

        /**
         * org.json's opt methods give "" for a missing string and 0 for a missing int, so a
         * missing roomId or remoteId leaves 0 and the fallbacks in onEnterRoom and getRemoteUserID
         * apply.
         */
        public void parseJson(JSONObject json) {
            loginUserName = json.optString("userName");
            loginPassword = json.optString("loginPwd");

            roomName = json.optString("roomName");
            roomId = json.optInt("roomId");
            roomPassword = json.optString("roomPwd");

            ip = json.optString("anyChatStreamIpOut");
            port = json.optInt("anyChatStreamPort");

            remoteId = json.optInt("remoteId");
        }

        /**
         * Safe for logging: both passwords are printed as "***".
         */
        @Override
        public String toString() {
            // 密码不输出明文
            return "VideoParams{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", loginUserName='" + loginUserName + '\'' +
                    ", loginPassword='***'" +
                    ", roomId=" + roomId +
                    ", roomName='" + roomName + '\'' +
                    ", roomPassword='***'" +
                    ", remoteId=" + remoteId +
                    '}';
        }
    }

    /**
     * 更改状态栏颜色
     * @param color 16进制颜色
     */
    public void setStatusColor(String color){
        // Empty or null leaves the status bar unchanged. A malformed value throws from
        // Color.parseColor, which the catch in onCreate turns into finish().
        if (TextUtils.isEmpty(color)){
            return;
        }
        if (!color.startsWith("#")){
            color = "#" + color;
        }

        // setStatusBarColor needs API 21 and only takes effect with the translucent flag cleared
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = that.getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

}
