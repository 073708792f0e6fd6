/*
 * Runs the screen for a one-to-one audio or video call. The static launchers pack a source code, a
 * call id and a peer id into an intent. init reads them back, checks login, and then either
 * restores the call state through IlvbChatUI or asks it to check the SDK. afterSDKLogin branches
 * on the call id: 0 starts an outgoing call, anything else accepts an incoming one. Around this,
 * onCreate wakes the screen, disables the keyguard and sets up proximity handling. onResume and
 * onPause switch the proximity handling and a repeating quality check on and off, and onDestroy
 * re-enables the keyguard.
 */
package com.tencent.im.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;
import com.tencent.im.control.IlvIncomingManager;
import com.tencent.im.control.IlvbChatHandler;
import com.tencent.im.control.IlvbChatUI;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.List;

public class IlvbChatActivity extends BaseActivity {

    public static final String TAG = "IlvbChatActivity";

    // 音视频接口拉起 intent参数
    public static final String KEY_HOST_ID = "Key_HostId";
    public static final String KEY_GUEST_ID = "Key_GuestId";
    public static final String KEY_CALL_TYEP = "Key_CallType";
    public static final String KEY_CALL_ID = "Key_CallId";
    /**
     * Holds one of the FROM_* codes below; init reads it with FROM_UNKNOWN as the default.
     */
    private static final String KEY_SOURCE = "source";

    /**
     * The FROM_* codes pick the paths taken later. FROM_SMALL_WINDOWS makes init restore state.
     * FROM_SDK with the background flag posts a notification. FROM_IMCOMING_NOTIFICATION triggers
     * the ended-call check. FROM_NOTIFICATION clears push notifications in onNewIntent.
     */
    public static final int FROM_SDK = 0;
    public static final int FROM_INTERNAL = 1;
    public static final int FROM_NOTIFICATION = 2; // 点击 通知栏过来
    public static final int FROM_SMALL_WINDOWS = 3; // 点击 小窗过来
    public static final int FROM_IMCOMING_NOTIFICATION = 4; // 点击 来电通知过来
    public static final int FROM_UNKNOWN = -1;
    private static final String KEY_BACKGROUND = "background";

    /**
     * Used with mCallId as the notification id, so each call gets its own notification under this
     * tag.
     */
    public static final String NOTIFICATION_TAG = "一对一音视频通话";

    private IlvbChatUI chatUI;

    private String mHostId;

    private String mGuestId;

    private String hostName;

    /**
     * 0 means there is no incoming call, and afterSDKLogin then takes the outgoing path. A nonzero
     * id also serves as the PendingIntent request code and the notification id.
     */
    private int mCallId;

    private int mCallType;

    private IlvbChatHandler handler;
    private int mSource;
    /**
     * init resets this to false; onNewIntent finishes the activity while it is true.
     */
    private boolean destoryed;

    /**
     * Passes call id 0 so afterSDKLogin makes an outgoing call, and puts the peer id under
     * KEY_GUEST_ID for init to read into mGuestId. It adds no FLAG_ACTIVITY_NEW_TASK, so the
     * context should be an Activity.
     */
    public static void startVideoChat(Context context, String hostId) {
        Intent intent = new Intent();
        intent.setClass(context, IlvbChatActivity.class);
        intent.putExtra(IlvbChatActivity.KEY_CALL_ID, 0);
        intent.putExtra(IlvbChatActivity.KEY_GUEST_ID, hostId);
        intent.putExtra(IlvbChatActivity.KEY_SOURCE, IlvbChatActivity.FROM_INTERNAL);
        context.startActivity(intent);
    }

    /**
     * Builds exactly the same extras as startVideoChat and sets no call type extra.
     */
    public static void startAudioChat(Context context, String hostId) {
        Intent intent = new Intent();
        intent.setClass(context, IlvbChatActivity.class);
        intent.putExtra(IlvbChatActivity.KEY_CALL_ID, 0);
        intent.putExtra(IlvbChatActivity.KEY_GUEST_ID, hostId);
        intent.putExtra(IlvbChatActivity.KEY_SOURCE, IlvbChatActivity.FROM_INTERNAL);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so it can start from a non-Activity context. Marks the source
     * FROM_SDK, so a true background flag makes afterSDKLogin post a notification.
     */
    public static void receiveChat(Context context, int callId, int callType, String hostId, boolean ack, boolean background) {
        // 接受通话请求
        Intent intent = new Intent();
        intent.setClass(context, IlvbChatActivity.class);
        intent.putExtra(IlvbChatActivity.KEY_HOST_ID, hostId);
        intent.putExtra(IlvbChatActivity.KEY_CALL_TYEP, callType);
        intent.putExtra(IlvbChatActivity.KEY_CALL_ID, callId);
        intent.putExtra(KEY_SOURCE, FROM_SDK);
        intent.putExtra(KEY_BACKGROUND, background);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets KEY_SOURCE to FROM_IMCOMING_NOTIFICATION so the ended-call check in afterSDKLogin
     * applies.
     */
    public static Intent getreceiveChatIntent(Context context, int callId, int callType, String hostId, boolean ack, boolean background) {
        // 接受通话请求
        Intent intent = new Intent();
        intent.setClass(context, IlvbChatActivity.class);
        intent.putExtra(IlvbChatActivity.KEY_SOURCE, FROM_IMCOMING_NOTIFICATION);
        intent.putExtra(IlvbChatActivity.KEY_HOST_ID, hostId);
        intent.putExtra(IlvbChatActivity.KEY_CALL_TYEP, callType);
        intent.putExtra(IlvbChatActivity.KEY_CALL_ID, callId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_BACKGROUND, background);
        // The intent is only returned, not started, so the caller decides how to launch it.
        return intent;
    }

    public boolean isDownHome;
    /**
     * Set true once a call is accepted or restored, and set back to false by onCallEnd.
     */
    boolean transportData = false;
    private boolean background;

    /**
     * Carries only the source code, so init leaves the ids null and mCallId 0 and hands over to
     * chatUI.recover instead of checkSDK.
     */
    public static void recover(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IlvbChatActivity.class);
        intent.putExtra(IlvbChatActivity.KEY_SOURCE, IlvbChatActivity.FROM_SMALL_WINDOWS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Created in openKeyguardLock and kept until releaseWakeLock re-enables the keyguard.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * Proximity wake lock from preventTouch. It stays null when the sensor-listener path is used
     * instead.
     */
    @SuppressWarnings("deprecation")
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager mKeyguardManager;
    private PowerManager mPowerManager;

    /**
     * 根据接近传感器，判断是否拿出手机，贴近耳朵，若贴近耳朵，则让屏幕无效，防止触屏&误操作
     */
    private SensorManager mSensorManager;
    /**
     * The first proximity sensor the device reports; it stays null when there is none.
     */
    private Sensor mProximitySensor;
    /**
     * While true, dispatchTouchEvent swallows every touch.
     */
    private boolean isProximity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 配置当窗口显示时保持屏幕处于点亮的状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 唤醒屏幕 和 解锁屏幕
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Must follow the mPowerManager assignment on the line above, because openKeyguardLock
        // creates its wake lock from it.
        openKeyguardLock();

        // Either holds a proximity wake lock or sets up a sensor listener; onResume and onPause
        // handle whichever was set up, so this must run before them.
        preventTouch();

        super.onCreate(savedInstanceState);
    }



    /**
     * handler and chatUI are created before the login check. onResume, onPause and onBackPressed
     * use them without null checks even when the login dialog returns early.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ilvb_chat);

        handler = new IlvbChatHandler(this);
        View rootView = findViewById(R.id.rootView);
        chatUI = new IlvbChatUI(this, rootView, handler);

        // Without a login it shows the dialog and stops: the intent is not read and neither
        // recover nor checkSDK runs.
        if (!UserManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog(this);
            return;
        }

        Intent intent = getIntent();
        mGuestId = intent.getStringExtra(KEY_GUEST_ID);
        mHostId = intent.getStringExtra(KEY_HOST_ID);
        mCallId = intent.getIntExtra(KEY_CALL_ID, 0);
        mSource = intent.getIntExtra(KEY_SOURCE, FROM_UNKNOWN);
        background = intent.getBooleanExtra(KEY_BACKGROUND, false);

        destoryed = false;

        // hostName becomes the notification title and falls back to the raw id when no display
        // name is found.
        if (!TextUtils.isEmpty(mHostId)) {
            hostName = (UserInfo.getInstance().getName(mHostId));
            if (TextUtils.isEmpty(hostName))
                hostName = mHostId;

        }

        if (mSource == IlvbChatActivity.FROM_SMALL_WINDOWS) {//从小窗点击进入
             transportData = true;
            /**
             * 恢复页面状态
             */
            chatUI.recover();
        } else {
            // Every source other than FROM_SMALL_WINDOWS, FROM_UNKNOWN included, goes through the
            // SDK check.
            chatUI.checkSDK();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not call setIntent, so getIntent still returns the original launch
        // extras; only the source is read from the new intent.
        int source = intent.getIntExtra(KEY_SOURCE, FROM_UNKNOWN);
        if (source == FROM_NOTIFICATION) {
            PushNotificationHelper.getInstance().clearNotification();
        }
        if (destoryed)
            finish();
    }

    private void showNotification() {
        Intent intent = new Intent(this, IlvbChatActivity.class);
        intent.putExtra(KEY_SOURCE, FROM_NOTIFICATION);
        // SINGLE_TOP with CLEAR_TOP brings back the running instance, which receives the tap
        // through onNewIntent with FROM_NOTIFICATION.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mCallId, intent, 0);
        NotificationManager cancelManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification mNotification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, PushNotificationHelper.channelId);
        builder.setContentTitle(hostName).setContentIntent(pendingIntent).setSmallIcon(com.torvora.app.sjkh.R.drawable.icon);
        mNotification = builder.build();
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        cancelManager.notify(NOTIFICATION_TAG, mCallId, mNotification);
    }

    public void afterSDKLogin() {
        if (mCallId == 0) {
            // 发起通话请求
            makeCall();
        } else {
            // Only launches from the incoming-call notification check whether IlvIncomingManager
            // already marked the call as ended. Such a call is closed at once without data
            // transport.
            if (mSource == FROM_IMCOMING_NOTIFICATION && IlvIncomingManager.getInstance().isEnd(mCallId)) {
                // 已经无效了
                chatUI.endCall(mCallId, false);
                return;
            }
            // Posts a notification only for SDK launches flagged as background.
            if (mSource == FROM_SDK && background) {
                showNotification();
            }
            transportData = true;
        }
    }

    public void userAgree() {
    }

    /**
     * Only requests the token here; what follows the request happens outside this class.
     */
    public void loginSDK() {
        HuiXinLoginManager.getInstance().requestHuiXinToken();
    }

    private void makeCall() {
    }

    @Override
    protected void onResume() {
        // Only one of the two proximity mechanisms from preventTouch exists, so each is guarded by
        // its own null check.
        if (mSensorEventListener != null)
            mSensorManager.registerListener(mSensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (mWakeLock != null && !mWakeLock.isHeld())
            mWakeLock.acquire();
        // 定时检查通话质量
        handler.postDelayed(checkLiveQualityRunnable, duration);
        // The quality check is posted first; it runs after duration milliseconds and then reposts
        // itself.
        chatUI.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mSensorEventListener != null)
            mSensorManager.unregisterListener(mSensorEventListener);
        chatUI.onPause();
        // Stops the repeating quality check while paused; onResume posts it again.
        handler.removeCallbacks(checkLiveQualityRunnable);
        // The proximity wake lock is let go when the activity pauses, and onResume acquires it
        // again.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Re-enables the keyguard and releases the proximity wake lock if it is held.
        releaseWakeLock();
        // A null token removes every pending callback and message on the handler, including the
        // quality runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: it ends the call through the UI's listener, passing true.
        chatUI.getUserEventListener().endCall(mCallId, true);
    }

    public void mininum() {

        // The overlay permission is needed to minimize. Once granted, the call is handed to the
        // UI's mininum and this activity finishes; a denial shows the permission dialog.
        permissionUtil = new PermissionRequester(this, new String[]{
                Manifest.permission.SYSTEM_ALERT_WINDOW,

        }, new PermissionRequester.PermissionCallback() {

            public void onRequestStart() {

            }

            @Override
            public void onRequestCancled() {

            }

            @Override
            public void onGranted(boolean initiative, int requestCode) {
                chatUI.getUserEventListener().mininum();
                finish();

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                permissionUtil.buildPermissionDialog(deniedPermissions, true);
            }
        });
        permissionUtil.requestPermissions();
    }

    /**
     * The temporary lock with ACQUIRE_CAUSES_WAKEUP only has to turn the display on. It is
     * released right away because FLAG_KEEP_SCREEN_ON, set in onCreate, keeps the screen lit
     * afterwards.
     */
    @SuppressWarnings("deprecation")
    private void openKeyguardLock() {
        // 得到一个WakeLock锁 PowerManager.ACQUIRE_CAUSES_WAKEUP
        // 唤醒屏幕
        PowerManager.WakeLock wl = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                getClass().getSimpleName() + "-wakeLock");
        if (!wl.isHeld()) {
            // 保持唤醒状态
            wl.acquire();
        }

        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Stored in a field so releaseWakeLock can re-enable the keyguard when the activity is
        // destroyed.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");

        // 解锁  
        mKeyguardLock.disableKeyguard();
        // 释放  
        wl.release();
    }

    /**
     * The window brightness captured before listening; it is restored whenever the sensor reports
     * the phone moved away.
     */
    private float defaultScreenBrightness;
    /**
     * 某些设备（根据接近传感器，判断是否拿出手机，贴近耳朵，若贴近耳朵，则让屏幕无效，防止触屏&误操作）
     * Sensor.TYPE_PROXIMITY--->接近传感器
     */
    private SensorEventListener mSensorEventListener;

    /**
     * On API 21 or later with proximity wake lock support, the system blanks the screen and the
     * method returns early, leaving mSensorEventListener null. Otherwise it builds a listener that
     * dims the window and sets isProximity, leaving mWakeLock null.
     */
    @SuppressWarnings("deprecation")
    private void preventTouch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mPowerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CALL_ACTIVITY#" + getClass().getName());
                if (!mWakeLock.isHeld()) {
                    // 保持唤醒状态
                    mWakeLock.acquire();
                }
                return;
            }
        }

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        defaultScreenBrightness = attributes.screenBrightness;
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    float[] its = event.values;
                    if (its.length > 0) {
                        // Only a reading of exactly 0.0 counts as near; any other value, such as
                        // 5.0, counts as away.
                        if (its[0] == 0.0) {// 贴近手机
                            Functions.Log(TAG, "贴近手机");
                            attributes.screenBrightness = 0F;

                            isProximity = true;
                        } else {// 远离手机
                            Functions.Log(TAG, "远离手机");
                            attributes.screenBrightness = defaultScreenBrightness;

                            isProximity = false;
                        }
                        // The changed brightness takes effect only when the attributes are written
                        // back to the window.
                        getWindow().setAttributes(attributes);
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (sensorList.size() > 0) {
            mProximitySensor = sensorList.get(0);
        }
        return;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true while near consumes the touch without passing it to any view.
        boolean flag = true;
        if (isProximity) {
            return flag;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Setting mKeyguardLock to null means a second call does not re-enable the keyguard again. Any
     * exception is swallowed so teardown continues.
     */
    @SuppressWarnings("deprecation")
    private void releaseWakeLock() {
        try {
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
                mKeyguardLock = null;
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    public void onCallEnd() {
        transportData = false;
    }

    public void onCallEstablish() {
    }

    /**
     * Milliseconds between quality checks, so 3000 means roughly one check every 3 seconds.
     */
    private int duration = 3000;

    private void checkLiveQuality() {
    }

    private int lostDisconnect = 0;
    private Runnable checkLiveQualityRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy of itself before reposting keeps at most one run pending,
            // even if onResume posted it again.
            handler.removeCallbacks(this);
            checkLiveQuality();
            handler.postDelayed(this, duration);
        }
    };

}
