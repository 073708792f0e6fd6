/*
 * Runs the customer side of a two-way video session with a remote agent through the video SDK. It
 * reads session parameters from the launching intent, binds the local and remote surfaces, and
 * then polls on two timers: one attaches video once cameras are ready, the other refreshes the
 * bitrate labels. Messages from the agent, hang-up, the back key and lost links all end in
 * finish(), which tears the SDK down, and most also notify the H5 layer or the queue service.
 * Timer ticks are marshalled to the UI thread through mHandler, so all view and SDK work happens
 * on one thread.
 */
package com.jalvirex.mobile.video.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.ResourceUtil;
import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatTextMsgEvent;
import com.soltetra.anychat.AnyChatTransDataEvent;
import com.soltetra.config.ConfigService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalvirex.android.ui.OpenAcBaseActivity;
import com.jalvirex.mobile.video.requests.CancelQueueRequestNew;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the SDK's base, text and transparent-data listener in initSDK, so the SDK's
 * callbacks arrive on these methods.
 */
public class VideoActivityNew extends OpenAcBaseActivity implements View.OnClickListener, AnyChatBaseEvent, AnyChatTextMsgEvent, AnyChatTransDataEvent {

    // 用户ID
    private int mUserID;
    // 用户及业务参数
    private String mUserId, custId, orgId, bizType, netWorkStatus, url, isRejectToH5;
    /**
     * myView shows local capture and otherView shows the remote user; both are bound to the SDK in
     * CheckVideoStatus.
     */
    private SurfaceView myView, otherView;
    /**
     * Set in onPause and cleared in onResume so CheckVideoStatus does not attach surfaces while
     * the activity is in the background.
     */
    boolean isPaused = false;
    /**
     * Once finish() has run, onPause skips the camera and speak calls because finishVideo has
     * already released the SDK.
     */
    boolean isFinish = false;
    private TimerTask mTimerTask;
    private TimerTask netTask;
    private TextView tv_customId, tv_userUp, tv_userDown;
    private Runnable mCleanTextRunnable;
    /**
     * Keeps at most one clear-text task pending, so the notice clears 5 seconds after the first
     * message of a burst, not after the last.
     */
    private boolean isCleanTextPosted = false;
    /**
     * Both open flags mean a surface is already bound for that side; refreshAV clears them so the
     * next tick binds again.
     */
    private boolean isSelfVideoOpened = false;
    private boolean isOtherVideoOpened = false;
    // 计时器
    private Timer mTimer = new Timer(true);
    /**
     * Both timers are daemon timers whose tasks run off the UI thread; they only post to mHandler.
     */
    private Timer netTimer = new Timer(true);
    // 关闭页面
    private TextView holdDown;
    // 底部文字显示
    private TextView textMsg;
    /**
     * Created in onCreate on the UI thread, so messages 0 and 2 run CheckVideoStatus and
     * getNetStaus there.
     */
    private Handler mHandler;
    private String mTextMsgFlag = "";

    /**
     * sdk核心类
     */
    public AnyChatCoreSDK mVideoSDK;
    /**
     * Acquired in onResume and released in onPause, so it is held only while the activity is in
     * the foreground.
     */
    PowerManager.WakeLock wakeLock = null;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(ResourceUtil.getResourceID(VideoActivityNew.this, "layout", "fxc_kh_two_way_video"));
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "VideoActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The int id defaults to 0, which CheckVideoStatus treats as no remote user yet.
        mUserID = getIntent().getIntExtra("user_id", 0);
        mUserId = getIntent().getStringExtra("mUserId");
        custId = getIntent().getStringExtra("custId");
        orgId = getIntent().getStringExtra("orgId");
        bizType = getIntent().getStringExtra("bizType");
        netWorkStatus = getIntent().getStringExtra("netWorkStatus");
        url = getIntent().getStringExtra("url");
        isRejectToH5 = getIntent().getStringExtra("isRejectToH5");
        textMsg = (TextView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_tv_notice"));
        holdDown = (TextView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_hold_down"));
        tv_customId = (TextView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_tv_custom_id"));
        holdDown.setOnClickListener(this);
        // Dispatches timer messages: what 0 checks video state every second, what 2 refreshes the
        // bitrate labels every 800 ms.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        CheckVideoStatus();
                        break;
                    case 2:
                        getNetStaus();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // 初始化消息栏隐藏任务
        mCleanTextRunnable = new Runnable() {
            @Override
            public void run() {
                textMsg.setText("");
                isCleanTextPosted = false;
            }
        };
        // 初始化视频SDK
        initSDK();
        // 初始化视频界面
        initVideoLayout();
        // 柜员id赋值
        getCustomServiceId();
        // 启动全局定时器
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mHandler == null)
                    return;
                mHandler.sendEmptyMessage(0);
            }
        };
        // The first check runs after one second, then each second; the network task below starts
        // at once.
        mTimer.schedule(mTimerTask, 1000, 1000);
        // 网络监测,ui刷新
        netTask = new TimerTask() {
            @Override
            public void run() {
                if (mHandler == null)
                    return;
                mHandler.sendEmptyMessage(2);
            }
        };
        netTimer.schedule(netTask, 0, 800);
    }

    @Override
    protected String getCookieUrl() {
        return url;
    }


    /**
     * @return void
     *         检查当前是否应该打开视频画面
     */
    private void CheckVideoStatus() {
        if (isPaused) {
            return;
        }
        // 请求视频
        if (!isOtherVideoOpened && mUserID != 0) {
            // The remote surface is bound only after the SDK reports a nonzero camera state for
            // that user, and only once until a flag reset.
            if (mVideoSDK.GetCameraState(mUserID) != 0) {
                SurfaceHolder holder = otherView.getHolder();
                // 设置视频分辨率
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    // 无操作
                } else {
                    // Sizes the buffer to the remote stream, for example 640 by 480, unless SDK
                    // option 83 equals 5, in which case the video helper bound in initVideoLayout
                    // and onResume handles display.
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(mVideoSDK.GetUserVideoWidth(mUserID),
                            mVideoSDK.GetUserVideoHeight(mUserID));
                }
                Surface surface = holder.getSurface();
                // Passing a zero rectangle lets the surface itself set the drawing area.
                mVideoSDK.SetVideoPos(mUserID, surface, 0, 0, 0, 0);
                isOtherVideoOpened = true;
            }
        }
        // 打开本地视频
        if (!isSelfVideoOpened && mVideoSDK.GetCameraState(-1) == 2 && mVideoSDK.GetUserVideoWidth(-1) != 0) {
            SurfaceHolder holder = myView.getHolder();
            // 设置视频分辨率
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                // 无操作
            } else {
                holder.setFormat(PixelFormat.RGB_565);
                holder.setFixedSize(mVideoSDK.GetUserVideoWidth(-1),
                        mVideoSDK.GetUserVideoHeight(-1));
            }
            Surface surface = holder.getSurface();
            mVideoSDK.SetVideoPos(-1, surface, 0, 0, 0, 0);
            isSelfVideoOpened = true;
        }
        // 清空消息栏
        if (mTextMsgFlag.equals("1")) {
            textMsg.setText("");
        }
    }

    /**
     * @return void
     *         初始化视频sdk
     */
    private void initSDK() {
        // Reuses an existing instance, so a second call only re-registers the listeners below.
        if (mVideoSDK == null) {
            mVideoSDK = AnyChatCoreSDK.getInstance(this);
        }
        // 设置回调监听
        mVideoSDK.SetBaseEvent(this);
        //使用传感器
        mVideoSDK.mSensorHelper.InitSensor(this);
        // 设置文本监听
        mVideoSDK.SetTextMessageEvent(this);
        // 设置数据透传监听
        mVideoSDK.SetTransDataEvent(this);
    }

    /**
     * @return void
     *         初始化视频界面
     */
    private void initVideoLayout() {
        // 通过透明通道将手机型号和网络状态发送到座席端
        String model = Build.MODEL; // 手机型号
        String brand = Build.MANUFACTURER; // 手机厂商
        String msgNetWorkStatus = null;
        if (netWorkStatus != null) {
            // For a brand "Acme", model "X1" and status "wifi" this sends "SYS:10010|Acme
            // X1|wifi"; nothing is sent when the intent carried no status.
            msgNetWorkStatus = "SYS:10010|" + brand + " " + model + "|" + netWorkStatus;
            mVideoSDK.TransBuffer(-1, msgNetWorkStatus.getBytes(), msgNetWorkStatus.getBytes().length);
        }
        // 获取窗口句柄
        myView = (SurfaceView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_sv_local"));
        otherView = (SurfaceView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_sv_remote"));
        // 注意：表面视频应设置为最顶层，否则会被Zorder最高的窗口覆盖而看不到
        otherView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Placing the remote view on top with a transparent format keeps it visible over the local
        // preview.
        otherView.setZOrderOnTop(true);
        // 按视频采集方式注册本地视频回调
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            // When SDK option 95 equals 3, the camera helper follows the local surface's lifecycle
            // through this callback.
            myView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }
        // 设置视频显示回调
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            // The returned index ties the remote holder to mUserID inside the helper; onResume and
            // the room-entry callback repeat this binding.
            int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
            mVideoSDK.mVideoHelper.SetVideoUser(index, mUserID);
        }
        otherView.getHolder().setKeepScreenOn(true);
        // 为视频显示窗口注册事件监听器
        myView.setOnClickListener(this);
        // 获取自定义配置
        if (ConfigService.LoadConfig(this).videoOverlay != 0) {
            // 打开悬浮
            myView.getHolder().setType(
                    SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // 尝试打开前置摄像头
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            // In camera-helper mode, index 1 is chosen only when more than one camera exists;
            // otherwise the default stays.
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 1:前置摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            // 如果摄像头数量大于1则尝试选择前置摄像头
            String[] strVideoCaptures = mVideoSDK.EnumVideoCapture();
            // With two or more devices, the first name containing "Front" is selected; if none
            // matches, the SDK's default device is kept.
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                for (String strVideoCapture : strVideoCaptures) {
                    if (strVideoCapture.toString().indexOf("Front") >= 0) {
                        mVideoSDK.SelectVideoCapture(strVideoCapture);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 实时获取网络状态
     */
    private void getNetStaus() {
        // The division is done on ints before widening, so a reading of 2599 shows as "2.0KB/S".
        float userSpeedValue = mVideoSDK
                .QueryUserStateInt(-1, 9) / 1000;
        float otherSpeedValue = mVideoSDK
                .QueryUserStateInt(mUserID, 9) / 1000;
        // Both labels are looked up again on every 800 ms tick.
        tv_userUp = (TextView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_user_up_text"));
        tv_userDown = (TextView) findViewById(ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_user_down_text"));
        tv_userUp.setText("上行：" + userSpeedValue + "KB/S");
        tv_userDown.setText("下行：" + otherSpeedValue + "KB/S");
    }

    /**
     * @return void
     *         显示客服号
     */
    private void getCustomServiceId() {
        // Replaces the custId taken from the intent with the SDK user name for mUserID, so the
        // label shows the agent's name as the SDK knows it.
        custId = mVideoSDK.GetUserName(mUserID);
        tv_customId.setText("客服号:" + custId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * @return void
     *         刷新音视频状态
     */
    private void refreshAV() {
        // Requests the remote and local camera and audio again, then clears both open flags so the
        // next one-second tick binds the surfaces again.
        mVideoSDK.UserCameraControl(mUserID, 1);
        mVideoSDK.UserSpeakControl(mUserID, 1);
        // 本地音视频
        mVideoSDK.UserCameraControl(-1, 1);
        mVideoSDK.UserSpeakControl(-1, 1);
        isOtherVideoOpened = false;
        isSelfVideoOpened = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
            mVideoSDK.mVideoHelper.SetVideoUser(index, mUserID);
        }
        // Resuming re-binds the helper when option 83 equals 5 and then reopens audio and video,
        // since onPause closed them.
        refreshAV();
        isPaused = false;
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Skipped after finish(), because finishVideo has already released the SDK.
        if (!isFinish) {
            mVideoSDK.UserCameraControl(mUserID, 0);
            mVideoSDK.UserSpeakControl(mUserID, 0);
            // 本地音视频
            mVideoSDK.UserCameraControl(-1, 0);
            mVideoSDK.UserSpeakControl(-1, 0);
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 以下是视频回调方法
     */

    // 保证网络异常只提示一次
    private boolean ifShow = false;

    @Override
    public void OnAnyChatLinkCloseMessage(int errorcode) {
        // ifShow makes the toast and the abnormal-exit cancel ("1") happen only on the first
        // link-close event; later events only close the streams that are still open.
        if (!ifShow) {
            Toast.makeText(VideoActivityNew.this, "网络连接异常", Toast.LENGTH_LONG).show();
            cancelQueueRequest("1");
            ifShow = true;
        }
        if (isOtherVideoOpened) {
            mVideoSDK.UserCameraControl(mUserID, 0);
            mVideoSDK.UserSpeakControl(mUserID, 0);
            isOtherVideoOpened = false;
        }
        if (isSelfVideoOpened) {
            // 本地音视频
            mVideoSDK.UserCameraControl(-1, 0);
            mVideoSDK.UserSpeakControl(-1, 0);
            isSelfVideoOpened = false;
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // Any change in the online user list reopens audio and video through refreshAV.
        refreshAV();
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        // Adopts the user id from the event as the remote peer, whether it entered or left.
        mUserID = dwUserId;
        // When the peer leaves, the remote streams are closed, the queue is cancelled as abnormal
        // ("1") and the activity finishes.
        if (!bEnter) {
            mVideoSDK.UserCameraControl(mUserID, 0);
            mVideoSDK.UserSpeakControl(mUserID, 0);
            isOtherVideoOpened = false;
            // 弹窗提示
            Toast.makeText(VideoActivityNew.this, "座席端网络连接异常", Toast.LENGTH_LONG).show();
            cancelQueueRequest("1");
            finish();
        } else {
            mUserID = dwUserId;
            mVideoSDK.UserCameraControl(mUserID, 1);
            mVideoSDK.UserSpeakControl(mUserID, 1);
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
                mVideoSDK.mVideoHelper.SetVideoUser(index, mUserID);
            }
            // refreshAV repeats the camera and speak requests and clears the open flags, so the
            // surfaces are bound again on the next tick.
            refreshAV();
        }
    }

    /**
     * 挂断按钮点击,退出房间
     *
     * @param view
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View
                                view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Only the hang-up view matches; clicks on the local preview are tracked but take no
        // action here.
        if (view.getId() == ResourceUtil.getResourceID(VideoActivityNew.this, "id", "fxc_kh_two_way_hold_down")) {
            String msg = ConfigManager.getInstance(VideoActivityNew.this)
                    .getSystemConfigValue("USER_LEAVE_ROOM");
            // The configured leave text is sent to the agent over the transparent channel before
            // finish() releases the SDK.
            mVideoSDK.TransBuffer(-1, msg.getBytes(), msg.getBytes().length);
            // Type "0" marks a user-initiated exit; the link-loss paths pass "1".
            cancelQueueRequest("0");
            finish();
        }
    }

    /**
     * 监听返回键,退出房间,发送离开房间
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same leave path as the hang-up button and consumes the event, so
        // the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String msg = ConfigManager.getInstance(VideoActivityNew.this)
                    .getSystemConfigValue("USER_LEAVE_ROOM");
            mVideoSDK.TransBuffer(-1, msg.getBytes(), msg.getBytes().length);
            cancelQueueRequest("0");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void cancelQueueRequest(String type) {
        Log.e("asos", "退出房间");
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mUserId);
        params.put("branch_id", orgId);
        params.put("biz_type", bizType);
        params.put("url", url);
        params.put("abnormal_exit", type);
        // Both response callbacks are empty, so the outcome of the cancel request does not change
        // what the activity does.
        startTask(new CancelQueueRequestNew(params, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        }));
    }

    private void finishVideo() {
        try {
            // Timers are cancelled first so no queued tick calls into the SDK after Release.
            mTimer.cancel();
            netTimer.cancel();
            // 按顺序退出视频,logout,释放sdk
            mVideoSDK.LeaveRoom(-1);
            mVideoSDK.Logout();
            mVideoSDK.Release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId, boolean bSecret, String message) {
        // Messages without the configured prefix are ignored; replace removes every occurrence of
        // the prefix, so for a prefix P the message "PabcPd" shows as "abcd".
        if (message.startsWith(ConfigManager.getInstance(VideoActivityNew.this).getSystemConfigValue("TEXT_MSG"))) {
            String textMsgValue = message.replace(ConfigManager.getInstance(VideoActivityNew.this).getSystemConfigValue("TEXT_MSG"), "");
            textMsg.setText(textMsgValue);
            if (!isCleanTextPosted) {
                // 设置清空消息栏任务
                mHandler.postDelayed(mCleanTextRunnable, 5000);
                isCleanTextPosted = true;
            }
        }
    }

    /**
     * 将见证结果通知给H5
     */
    private void postWitnessResultToH5(final String code, final String result) {
        ThinkiveInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject backData = new JSONObject();
                // The message wraps backData and is sent only after the fields below are filled
                // in.
                AppMessage message = new AppMessage("open", 60051, backData);
                try {
                    // Nothing is sent when code is empty; when it is sent, result is used for both
                    // message and rejectReason.
                    if (!TextUtils.isEmpty(code)) {
                        backData.put("videoFlag", code);
                        backData.put("message", result);
                        backData.put("rejectReason", result);
                        MessageManager.getInstance(VideoActivityNew.this).sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 接收座席端传来的消息的监听
     */
    @Override
    public void OnAnyChatTransBuffer(int dwUserid, byte[] bufData, int dwLen) {
        // Decodes the bytes with the platform default charset and then URL-decodes them. If the
        // charset is unsupported, or a percent escape is malformed, the raw text is kept.
        String message = new String(bufData);
        Log.e("asos", "收到透明通道消息：" + message);
        try {
            // URLDecoder also turns "+" into a space, so "a+b%3Ac" becomes "a b:c".
            message = URLDecoder.decode(message, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.e("asos", "收到透明通道消息2：" + message);

        // When the intent flag is "1", the decoded text is passed to H5 as both code and result,
        // and the text checks below are skipped.
        if (!TextUtils.isEmpty(isRejectToH5) && isRejectToH5.equals("1")) {
            postWitnessResultToH5(message, message);
            isFinish = true;
            finish();
            return;
        }

        // Only the exact text "SYS:10000" counts as success and is reported as code "0"; any other
        // text goes to onResultReject.
        if (message.equals("SYS:10000")) {
            postWitnessResultToH5("0", "视频见证成功");
            finish();
        } else {
            onResultReject(message);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is set after super.finish() but before the onPause that follows, so that
        // onPause skips SDK calls.
        isFinish = true;
        finishVideo();
    }

    /**
     * Expects a message of the form "prefix:text" and forwards only the part after the first
     * colon. Text after a second colon is dropped. A message with no colon, or with nothing
     * after it, is forwarded with empty text.
     */
    private void onResultReject(String message) {
        String[] sms = message.split(":");
        // For "R:bad photo" the forwarded text is "bad photo"; for "R:" split drops the trailing
        // empty string, leaving one element.
        String message2 = sms.length > 1 ? sms[1] : "";
        Log.e("asos", "code == " + message + "message == " + message2);
        if (!message2.isEmpty())
            Log.e("asos", String.valueOf(message2.charAt(message2.length() - 1)));
        // The reject is reported as code "2", and the text is echoed back to the agent before
        // finish() releases the SDK.
        postWitnessResultToH5("2", message2);
        mVideoSDK.TransBuffer(-1, message2.getBytes(), message2.getBytes().length);
        finish();
    }

    @Override
    public void OnAnyChatTransBufferEx(int dwUserid, byte[] bufData, int dwLen, int reserved1, int reserved2, int reserved3) {
        Log.e("asos", "收到透明通道消息：OnAnyChatTransBufferEx");
        // The three reserved values are ignored; the data is handled exactly like a plain
        // transparent buffer.
        OnAnyChatTransBuffer(dwUserid, bufData, dwLen);
    }

    /**
     * These callbacks are required by the listener interfaces and have empty bodies, so file,
     * filter, connect, enter-room and login events cause no action here.
     */
    @Override
    public void OnAnyChatTransFile(int i, String s, String s1, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] bytes, int i) {

    }


    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    @Override
    public void OnAnyChatEnterRoomMessage(int i, int i1) {

    }

    @Override
    public void OnAnyChatLoginMessage(int i, int i1) {

    }


}
