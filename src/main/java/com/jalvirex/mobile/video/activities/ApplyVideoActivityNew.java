/*
 * Runs a video-witness queue screen. On create it sets up the AnyChat SDK, reads user, branch and
 * business details from the launching intent, and starts a timer that every four seconds posts a
 * message to a main-thread handler, which sends an apply request. Each reply updates the queue
 * notice until the server reports position zero with a host:port:room string. The screen then
 * stops polling, connects, logs in and enters that room, and the enter-room callback hands the
 * seat's id to VideoActivityNew. The back key and the hold-down view cancel the queue on the
 * server before finishing.
 */
package com.jalvirex.mobile.video.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.ResourceUtil;
import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.config.ConfigEntity;
import com.soltetra.config.ConfigService;
import com.jalvirex.android.common.Constant;
import com.jalvirex.android.ui.OpenAcBaseActivity;
import com.jalvirex.android.widget.OpenPhotoView;
import com.jalvirex.mobile.video.requests.ApplyVideoRequestNew;
import com.jalvirex.mobile.video.requests.CancelQueueRequestNew;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyVideoActivityNew extends OpenAcBaseActivity implements
        AnyChatBaseEvent {

    /**
     * Handler message code that triggers one apply request; the timer task sends it.
     */
    public static final int MSG_POLLING = 2;

    /**
     * Read from the intent and only forwarded to VideoActivityNew, as is isRejectToH5.
     */
    private String moduleName;
    private String isRejectToH5;

    /**
     * The default is replaced in onCreate by the biz_type extra, which is null if the intent lacks
     * it.
     */
    private String bizType = "1";//请求类型

    /**
     * Also serves as the cookie URL through getCookieUrl, and goes into every apply and cancel
     * request.
     */
    private String url;//接口的url
    private String jsessionid;

    /**
     * These defaults are overwritten in onCreate by intent extras, so a missing extra leaves null.
     * mUserId also forms the video login name "user" + id.
     */
    private String mUserId = "0";
    // 员工id
    private int mSeatId = 0;
    /**
     * Set to the room number in enterRoom and forwarded to VideoActivityNew as custId.
     */
    private String custId;
    private String netWorkStatus;
    // 营业部id
    private String mOrgId = "0";
    private String mOrigin = "1";
    private String mUserName = "";//客户名称

    private AnyChatCoreSDK mVideoSDK;
    /**
     * A daemon timer, so it does not keep the process's threads alive. Once cancelled it cannot be
     * scheduled again, so polling stops for good.
     */
    private Timer mTimer = new Timer(true);
    /**
     * Created on the main thread in onCreate, so sendApplyRequest and its view updates run on the
     * UI thread rather than on the timer thread.
     */
    private Handler mHandler;
    private TimerTask mTimerTask;
    public TextView seatStateNotice;
    /**
     * All extras the caller passed. They are copied into each apply and cancel request first, so
     * the explicit keys put afterwards win on a clash.
     */
    private HashMap<String, String> queueParams;

    /**
     * Queue-position notice; for example, a position of 3 is formatted into the %s slot.
     */
    private static String NOTICE_APPLY_POSITION = "您当前排在第%s位";
    /**
     * Keeps the screen bright while waiting. It is acquired in onResume and released in onStop.
     */
    PowerManager.WakeLock wakeLock = null;

    private TextView tv_securitiesName;
    private TextView holdDown;
    private OpenPhotoView photoView;

    /**
     * Order matters here: the handler must exist before the timer is scheduled, because the first
     * tick fires after only 100 ms.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime through ResourceUtil instead of
        // generated R constants.
        setContentView(ResourceUtil.getResourceID(this, "layout", "fxc_kh_activity_apply_witness_video"));
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ApplyVideoActivity");

        initSDK();

        mUserId = getIntent().getStringExtra("user_id");
        mOrgId = getIntent().getStringExtra("org_id");
        bizType = getIntent().getStringExtra("biz_type");
        mOrigin = getIntent().getStringExtra("origin");
        mUserName = getIntent().getStringExtra("user_name");
        jsessionid = getIntent().getStringExtra("jsessionid");
        url = getIntent().getStringExtra("url");
        moduleName = getIntent().getStringExtra("moduleName");
        isRejectToH5 = getIntent().getStringExtra("isRejectToH5");

        netWorkStatus = getIntent().getStringExtra("netWorkStatus");
        // Unchecked cast of the extra. It is null when the caller passed none, and both request
        // builders check for that.
        queueParams = (HashMap<String, String>) getIntent().getSerializableExtra("intent_all_params");

        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_POLLING:
                        sendApplyRequest();
                        break;
                }
            }
        };

        holdDown = (TextView) this.findViewById(ResourceUtil.getResourceID(this, "id", "fxc_kh_two_way_hold_down"));
        seatStateNotice = (TextView) this.findViewById(ResourceUtil.getResourceID(this,"id","fxc_kh_two_way_video_notice"));
        photoView = (OpenPhotoView) this.findViewById(ResourceUtil.getResourceID(this, "id", "fxc_kh_apply_surface"));
        tv_securitiesName = (TextView) findViewById(ResourceUtil.getResourceID(this, "id", "fxc_kh_apply_cs_name"));
        // Front camera, so the customer sees their own preview while queuing.
        photoView.setCamera_Orientation(OpenPhotoView.FRONT_CAMERA);
        seatStateNotice.setText("坐席可能不在线上，建议稍后尝试");
        setListeners();
        // Runs on the timer's background thread, so it only posts a message rather than touching
        // views or starting requests itself.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_POLLING);
            }
        };
        //设置定时器
        mTimer.schedule(mTimerTask, 100, 4*1000);
    }

    @Override
    protected String getCookieUrl() {
        return url;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {
        // A user-initiated leave sends abnormal_exit "0", the same as the back key.
        holdDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelQueueRequest("0");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks are reference-counted by default, so this check keeps repeated resumes from
        // stacking acquisitions.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        photoView.startPreView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the camera each time the screen leaves view; onResume restarts the preview.
        photoView.close();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * 初始化AnyChat
     */
    private void initSDK() {
        // Registers this activity to receive the connect, login and room callbacks below.
        mVideoSDK = AnyChatCoreSDK.getInstance(this);
        mVideoSDK.SetBaseEvent(this);
        mVideoSDK.mSensorHelper.InitSensor(this);
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        // This extra SDK option is applied only when the loaded config's useARMv6Lib is nonzero,
        // and it is set before InitSDK runs.
        if (configEntity.useARMv6Lib != 0)
            AnyChatCoreSDK.SetSDKOptionInt(17, 1);

        mVideoSDK.InitSDK(Build.VERSION.SDK_INT, 0);
        // The appId option is set only when the intent carries an appId extra.
        if (getIntent().hasExtra("appId")) {
            AnyChatCoreSDK.SetSDKOptionString(
                    300,
                    getIntent().getStringExtra("appId"));
        }

        // Config options are applied after InitSDK.
        applyVideoConfig();
    }

    /**
     * 应用参数配置
     */
    private void applyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        // Custom encoding values apply only in configMode 1. The key-frame interval is derived as
        // four times the frame rate, so 15 fps gives one key frame every 60 frames.
        if (configEntity.configMode == 1) {
            // 自定义音视频参数配置
            // 设置本地视频编码的码率
            AnyChatCoreSDK.SetSDKOptionInt(
                    30,
                    configEntity.videoBitrate);
            // 设置本地视频编码的质量
            AnyChatCoreSDK.SetSDKOptionInt(
                    31,
                    configEntity.videoQuality);
            // 设置本地视频编码的帧率
            AnyChatCoreSDK.SetSDKOptionInt(
                    33,
                    configEntity.videoFps);
            // 设置本地视频编码的关键帧间隔
            AnyChatCoreSDK.SetSDKOptionInt(
                    32,
                    configEntity.videoFps * 4);
            // 设置本地视频采集分辨率
            AnyChatCoreSDK.SetSDKOptionInt(
                    38,
                    configEntity.resolution_width);
            AnyChatCoreSDK.SetSDKOptionInt(
                    39,
                    configEntity.resolution_height);
            // 设置视频编码预设参数
            AnyChatCoreSDK.SetSDKOptionInt(
                    34,
                    configEntity.videoPreset);
        }

        // This and the options below are applied whatever configMode is.
        AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);

        AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
        AnyChatCoreSDK.SetSDKOptionInt(3,configEntity.enableAEC);

        // 设置是否启用平台硬件编码
        AnyChatCoreSDK.SetSDKOptionInt(
                18,
                configEntity.useHWCodec);
        AnyChatCoreSDK.SetSDKOptionInt(
                94,
                configEntity.videorotatemode);

        // 设置视频采集驱动
        AnyChatCoreSDK.SetSDKOptionInt(
                95,
                configEntity.videoCapDriver);
        AnyChatCoreSDK.SetSDKOptionInt(
                96,
                configEntity.fixcolordeviation);
        AnyChatCoreSDK.SetSDKOptionInt(
                83,
                configEntity.videoShowDriver);
        // 设置音频播放驱动
        AnyChatCoreSDK.SetSDKOptionInt(
                70,
                configEntity.audioPlayDriver);
        AnyChatCoreSDK.SetSDKOptionInt(
                74,
                configEntity.audioRecordDriver);
        // 允许硬件渲染
        AnyChatCoreSDK.SetSDKOptionInt(
                84,
                configEntity.videoShowGPURender);
        // 允许自动旋转
        AnyChatCoreSDK.SetSDKOptionInt(
                98,
                configEntity.videoAutoRotation);

        // configMode itself is passed to the SDK as the last option.
        AnyChatCoreSDK.SetSDKOptionInt(
                35,
                configEntity.configMode);

    }


    /**
     * Called on every timer tick. Server replies branch on error_no: 0 goes to onSendApplyResult;
     * -999 shows the re-login dialog without stopping the timer; any other value shows error_info,
     * cancels the queue with abnormal_exit "1" and finishes. A network failure finishes the screen
     * without a cancel request.
     */
    public void sendApplyRequest() {
        Log.e("asos", "发送见证请求");
        HashMap<String, String> params = new HashMap<>();
        if (queueParams != null) {
            params.putAll(queueParams);
        }

        params.put("user_id", mUserId);
        params.put("user_name", mUserName);
        params.put("branch_id", mOrgId);
        // Fixed fields sent on every apply; they override any same-named keys from queueParams.
        params.put("level", "0");
        params.put("origin", mOrigin);
        params.put("biz_type", bizType);
        params.put("url", url);
        startTask(new ApplyVideoRequestNew(params, new ResponseListener<JSONObject>() {

            @Override
            public void onErrorResponse(Exception exception) {
                Toast.makeText(ApplyVideoActivityNew.this, "网络异常了，请检查网络后重试！",
                        Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onResponse(JSONObject json) {
                Log.e("asos", json.toString());
                // A reply without error_no defaults to -1 and so takes the error branch, showing
                // the fallback message unless error_info is present.
                int errorNo = json.optInt("error_no", -1);
                String errorInfo = json.optString("error_info", "501301:服务器异常了，请稍后重试！");

                if (errorNo == 0) {
                    onSendApplyResult(json);
                } else if (errorNo == -999) {
                    showNoticeDialog(errorInfo);
                } else {
                    Toast.makeText(ApplyVideoActivityNew.this, errorInfo,
                            Toast.LENGTH_SHORT).show();
                    cancelQueueRequest("1");
                    finish();
                }
            }

        }));
    }

    /**
     * Needs staff_exist to be the string "true". queue_location then picks the notice: empty
     * becomes -999 (seats busy), -1 means waiting for the seat to confirm, 0 means a room is
     * ready, and any other number is shown as the queue position. Only the zero case stops
     * polling; all others wait for the next tick.
     */
    private void onSendApplyResult(JSONObject json) {
        try {
            JSONObject result = json.getJSONArray("results").getJSONObject(0);
            String staffExist = result.optString("staff_exist","false");
            if(staffExist.equals("true")){
                String queueLocation = result.optString("queue_location");
                Log.e("asos",queueLocation);

                int seatsFlag = -999;
                if(!TextUtils.isEmpty(queueLocation)){
                    seatsFlag = Integer.parseInt(queueLocation);
                }

                if(seatsFlag == -1){
                    seatStateNotice.setText("正在等待坐席确认,请稍后...");
                    return;
                }else if(seatsFlag == -999){
                    seatStateNotice.setText("坐席繁忙,请稍后...");
                    return;
                }

                if(seatsFlag == 0){
                    // With the default "0", split yields one element and the else branch toasts
                    // and finishes. An example like "host:8906:42" gives host "host", port 8906
                    // and room 42.
                    String server_roomNo = result.optString("server_roomNo","0");
                    // 格式为 地址:端口:房间号
                    String[] server_roomNos = server_roomNo.split(":");
                    if (server_roomNos != null && server_roomNos.length>=3){
                        connectServer(server_roomNos[0], Integer.valueOf(server_roomNos[1]),Integer.valueOf(server_roomNos[2]));
                        seatStateNotice.setText("正在进入视频房间，请稍候~.~");
                        // Stops polling so no further apply request goes out while the video
                        // connection is being set up.
                        timerCancel();
                    }else{
                        Toast.makeText(ApplyVideoActivityNew.this,"获取房间号异常,请重试!",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else{
                    seatStateNotice.setText(String.format(NOTICE_APPLY_POSITION, seatsFlag));
                }

            }else{
                seatStateNotice.setText("坐席可能不在线上，建议稍后尝试");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connect, login and enter-room are issued back to back. Their outcomes arrive later through
     * the OnAnyChat callbacks, any of which may finish the screen.
     */
    public void connectServer(String ip, int port, int roomId) {
        mVideoSDK.Connect(ip, port);
        mVideoSDK.Login("user" + mUserId, "123456");

        enterRoom(roomId);
    }

    /**
     * 进入房间
     * @param roomId 房间ID
     */
    private void enterRoom(int roomId) {
        // A room id of 0 only shows a toast and no room is entered. Polling was already cancelled
        // by the caller.
        if (roomId == 0) {
            Toast.makeText(this, "房间号为空", Toast.LENGTH_SHORT).show();
        } else {
            custId = String.valueOf(roomId);
            mVideoSDK.EnterRoom(roomId, "0");
        }
    }

    /**
     * Takes the last id in the online-user list as the seat, so [101, 205] gives 205. An empty
     * list leaves mSeatId at its previous value, 0 at first. It then hands off to VideoActivityNew
     * and finishes. It always returns false, and its caller ignores the result.
     */
    private boolean checkIfSeatEntered() {
        int[] userLists = mVideoSDK.GetOnlineUser();
        for (int i = 0; i < userLists.length; i++) {
            int userId = userLists[i];
            mSeatId = userId;
        }

        Intent intent = new Intent(this, VideoActivityNew.class);
        intent.putExtra("user_id", mSeatId);//坐席id
        intent.putExtra("mUserId", mUserId);//客户id
        intent.putExtra("netWorkStatus", netWorkStatus);
        intent.putExtra("custId", custId);//房间号
        intent.putExtra("url", url);
        intent.putExtra("orgId", mOrgId);//营业部id
        intent.putExtra("jsessionid", jsessionid);
        intent.putExtra("bizType", bizType);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("isRejectToH5", isRejectToH5);
        startActivity(intent);
        finish();

        return false;
    }


    @Override
    public void OnAnyChatConnectMessage(boolean paramBoolean) {
        // A failed connection ends the screen; a success needs no action here because login and
        // enter-room were already requested.
        if (!paramBoolean) {
            Toast.makeText(this, "视频服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int userId, int dwErrorCode) {
        // Success needs no action; the flow continues in the enter-room callback.
        if (dwErrorCode == 0) {
        } else {
            Toast.makeText(this, "登录视频服务器失败" , Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            // An SDK option is set once the room is joined, before the handoff.
            AnyChatCoreSDK.SetSDKOptionInt(1, 0);
            checkIfSeatEntered();
        } else {
            Toast.makeText(
                    this,
                    "进入视频房间失败,请稍后重试! "
                            + "dwErrorCode = " + dwErrorCode, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no apply request is sent after the activity is gone.
        timerCancel();
    }

    /**
     * Called from several paths (room found, cancel, destroy). Repeated calls are harmless because
     * cancelling a Timer or TimerTask twice has no further effect.
     */
    public void timerCancel() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimerTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back sends a normal-exit cancel and finishes. Returning true consumes the key, so
            // the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                cancelQueueRequest("0");
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消排队
     *
     * @param flag 是否异常退出
     */
    public void cancelQueueRequest(String flag) {
        Log.e("asos", "取消排队");
        timerCancel();
        HashMap<String, String> params = new HashMap<>();
        if(queueParams!=null){
            params.putAll(queueParams);
        }
        params.put("user_id", mUserId);
        params.put("branch_id", mOrgId);
        params.put("biz_type", bizType);
        params.put("url", url);
        params.put("abnormal_exit", flag);
        startTask(new CancelQueueRequestNew(params, new ResponseListener<JSONObject>() {
            @Override
            public void onErrorResponse(Exception exception) {
            }

            @Override
            public void onResponse(JSONObject json) {

            }
        }));
    }

    /**
     * Room user-list, link-close and user-in-room events are ignored; the seat is read once on
     * room entry instead.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int userId, boolean enter) {

    }
    /**
     * Once created it is never cleared, so at most one dialog is shown per activity, and later
     * -999 replies from ongoing polling return early.
     */
    private Dialog noticeDialog;
    public void showNoticeDialog(final String errorInfo) {
        if (noticeDialog != null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // The body text is fixed; the server's errorInfo is not displayed but is passed on in the
        // app message.
        builder.setMessage("因为客户端长时间没有操作，您需要重新登陆！");
        // Neither back nor an outside touch closes the dialog; only the confirm button does.
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, tells the hosting framework, via function FUNCTION_60051,
                        // that the session needs a new login. The message carries -999 flags and
                        // the server's error text, and then the screen finishes.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("errorNo", "-999");
                            json.put("videoFlag","-999");
                            json.put("errorInfo", errorInfo);
                            AppMessage message = new AppMessage("open",
                                    Constant.FUNCTION_60051, json);
                            MessageManager
                                    .getInstance(ApplyVideoActivityNew.this)
                                    .sendMessage(message);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();

    }
}
