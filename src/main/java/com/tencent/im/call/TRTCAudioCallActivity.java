/*
 * Full-screen one-to-one audio call screen that acts as either caller or callee, chosen by the
 * intent's type extra. It takes the shared call engine and registers a listener whose callbacks
 * switch the layout between waiting, inviting and in-call states, keep the participant list and
 * map in step, and close the screen when the call errors, is cancelled, times out or ends. Once
 * the call connects, a background HandlerThread counts seconds; the status text shows the count as
 * mm:ss and hangup receives it. onDestroy unregisters the listener, stops the counter and quits
 * the thread. The float view manager lets a connected call continue in a small window while the
 * screen is in the background.
 */
package com.tencent.im.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.huixinhome.RoundImageView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.ModuleFunctionStatisticsManager;
import com.pelnotra.permission.PermissionHelper;
import com.tencent.im.control.ChatFloatViewManager;
import com.solvovia.AVChatSoundPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCAudioCallActivity extends BaseActivity {
    private static final int MAX_SHOW_INVITING_USER = 2;
    private static final String TAG = TRTCAudioCallActivity.class.getName();
    /**
     * Extra key for an IntentParams holding the users to call; it is read only on the caller path.
     */
    public static final String PARAM_USER = "user_model";
    /**
     * Extra key for the caller's user id string when this device is the one being called.
     */
    public static final String PARAM_BEINGCALL_USER = "beingcall_user_model";
    /**
     * Extra key for an IntentParams of other invitees, read on the being-called path; neither
     * static starter in this class sets it.
     */
    public static final String PARAM_OTHER_INVITING_USER = "other_inviting_user_model";
    private static final String KEY_SOURCE = "source";
    /**
     * Value that recover puts under the source key to mark a return from the floating window.
     */
    public static final int FROM_SMALL_WINDOWS = 3;
    public static final String PARAM_TYPE = "type";
    public static final int TYPE_BEING_CALLED = 1;
    public static final int TYPE_CALL = 2;
    private ImageView ivMinimum;
    private RoundImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvStatus;
    private LinearLayout llHandsfree;
    private LinearLayout llMute;
    public LinearLayout llHangup;
    private LinearLayout llDialing;
    public static boolean returnActivity = false;

    /**
     * Users in or invited to the call; the map below mirrors this list with each key equal to its
     * value, so callbacks can test membership and find the entry to remove in one lookup.
     */
    private List<String> mCallUserModelList = new ArrayList<>();
    private Map<String, String> mCallUserModelMap = new HashMap<>();
    private int mCallType;
    private ITRTCAudioCall mITRTCAudioCall;
    private boolean isHandsFree = false;
    private boolean isMuteMic = false;
    /**
     * Caller's user id when this side is being called; it stays null when this side placed the
     * call, and that null test gates the duration statistics.
     */
    private String mSponsorUserModel;
    private List<String> mOtherInvitingUserModelList;
    /**
     * Thread, handler and runnable that drive the seconds counter; the runnable is null whenever
     * the counter is not running.
     */
    private HandlerThread mTimeHandlerThread;
    private Handler mTimeHandler;
    private Runnable mTimeRunnable;
    /**
     * Seconds since the call connected, passed to every hangup call; it is incremented on the
     * timer thread and shown on the UI thread.
     */
    public int mTimeCount;

    /**
     * Engine callbacks. Those that touch views or the participant collections post their work with
     * runOnUiThread, while onError, onLineBusy, onCallingCancel, onCallingTimeout and onCallEnd
     * run directly on the thread that delivers them.
     */
    private TRTCAudioCallListener mTRTCAudioCallListener = new TRTCAudioCallListener() {
        @Override
        public void onError(final int code, final String msg) {
            Log.d(TAG, "onError code:" + code + ",msg:" + msg);
            CommonUtils.showShortToast(TRTCAudioCallActivity.this, "发送错误[" + code + "]:" + msg);
            // finish leads to onDestroy, which releases the ringtone, listener, timer and float
            // view.
            finish();
        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            Log.d(TAG, "onInvited sponsor:" + sponsor + ",userIdList:" + userIdList
                    + ",isFromGroup:" + isFromGroup + ",callType:" + callType);
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
            Log.d(TAG, "onGroupCallInviteeListUpdate userIdList:" + userIdList);
        }

        @Override
        public void onUserEnter(final String userId) {
            Log.d(TAG, "onUserEnter userId:" + userId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both sides reach the calling view here, and the callee may already be in it
                    // after accepting; showTimeCount ignores the second call, so the counter is
                    // not reset.
                    showCallingView();
                    mCallUserModelList.add(userId);
                    mCallUserModelMap.put(userId, userId);
                    addUserToManager(userId);
                    if (mSponsorUserModel == null) {//如果是主动拨打才统计通话时长
                        // Paired with endOneToOneAudioPlay in onDestroy, which also requires that
                        // at least one second was counted.
                        ModuleFunctionStatisticsManager.getInstace().startOneToOneAudioPlay(userId);
                    }
                }
            });
        }

        @Override
        public void onUserLeave(final String userId) {
            Log.d(TAG, "onUserLeave userId:" + userId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The removed value is the same id, so it also identifies the list entry; a
                    // null result means the user was not tracked and the list is left as it is.
                    String user = mCallUserModelMap.remove(userId);
                    if (user != null) {
                        mCallUserModelList.remove(user);
                    }
                }
            });
        }

        @Override
        public void onReject(final String userId) {
            Log.d(TAG, "onReject userId:" + userId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only users this side is tracking produce a toast, so repeated or unknown
                    // rejections are ignored.
                    if (mCallUserModelMap.containsKey(userId)) {
                        String user = mCallUserModelMap.remove(userId);
                        if (user != null) {
                            mCallUserModelList.remove(user);
                            CommonUtils.showShortToast(TRTCAudioCallActivity.this, CommonUtils.getNickname(user) + "拒绝通话");
                        }
                    }
                }
            });
        }

        @Override
        public void onNoResp(final String userId) {
            Log.d(TAG, "onNoResp userId:" + userId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallUserModelMap.containsKey(userId)) {
                        String user = mCallUserModelMap.remove(userId);
                        if (user != null) {
                            mCallUserModelList.remove(user);
                            CommonUtils.showShortToast(TRTCAudioCallActivity.this, CommonUtils.getNickname(user) + "无响应");
                        }
                    }
                }
            });
        }

        @Override
        public void onLineBusy(String userId) {
            Log.d(TAG, "onLineBusy userId:" + userId);
            // Unlike onReject and onNoResp, this runs on the callback's own thread instead of
            // being posted to the UI thread.
            if (mCallUserModelMap.containsKey(userId)) {
                final String user = mCallUserModelMap.remove(userId);
                if (user != null) {
                    mCallUserModelList.remove(user);
                    CommonUtils.showShortToast(TRTCAudioCallActivity.this, CommonUtils.getNickname(user) + "忙线");
                }
            }
        }

        @Override
        public void onCallingCancel() {
            Log.d(TAG, "onCallingCancel");
            // Only the callee has a sponsor, so the caller's screen closes without a toast.
            if (mSponsorUserModel != null) {
                CommonUtils.showShortToast(TRTCAudioCallActivity.this, CommonUtils.getNickname(mSponsorUserModel) + "取消了通话");
            }
            finish();
        }

        @Override
        public void onCallingTimeout() {
            Log.d(TAG, "onCallingTimeout");
            if (mSponsorUserModel != null) {
                CommonUtils.showShortToast(TRTCAudioCallActivity.this, CommonUtils.getNickname(mSponsorUserModel) + "通话超时");
            }
            finish();
        }

        @Override
        public void onCallEnd() {
            Log.d(TAG, "onCallEnd");
            finish();
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
            Log.d(TAG, "onUserAudioAvailable userId:" + userId + ",isVideoAvailable:" + isVideoAvailable);
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        }

    };

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first because initData's show*View methods use the views; initListener
        // then binds the buttons that every layout shares.
        setContentView(R.layout.audiocall_activity_call_main);
        initView();
        initData();
       initListener();
    }

    private void initView() {
        ivAvatar = (RoundImageView) findViewById(R.id.iv_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llMute = (LinearLayout) findViewById(R.id.ll_mute);
        llHangup = (LinearLayout) findViewById(R.id.ll_hangup);
        llHandsfree = (LinearLayout) findViewById(R.id.ll_handsfree);
        llDialing = (LinearLayout) findViewById(R.id.ll_dialing);
        ivMinimum = (ImageView) findViewById(R.id.iv_minimum);
    }

    private void initData() {
        // The listener is added before any call or accept, so no engine event for this call is
        // missed.
        mITRTCAudioCall = TRTCAudioCallImpl.sharedInstance(this);
        mITRTCAudioCall.init();
        mITRTCAudioCall.addListener(mTRTCAudioCallListener);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
        Intent intent = getIntent();
        // An intent with no type, such as the one recover builds, takes the being-called branch
        // when it creates a new instance.
        mCallType = intent.getIntExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        if (mCallType == TYPE_BEING_CALLED) {
            mSponsorUserModel = intent.getStringExtra(PARAM_BEINGCALL_USER);
            IntentParams serializableExtra = (IntentParams) intent.getSerializableExtra(PARAM_OTHER_INVITING_USER);
            if (serializableExtra != null) {
                mOtherInvitingUserModelList = serializableExtra.mUserModels;
            }
            showWaitingResponseView();
            // Request code 1 asks only for microphone permission.
            checkPermission(1);
        } else {
            // If the user list extra is missing, no call is placed and no layout is chosen.
            IntentParams serializableExtra = (IntentParams) intent.getSerializableExtra(PARAM_USER);
            if (serializableExtra != null) {
                mCallUserModelList = serializableExtra.mUserModels;
                for (String userId : mCallUserModelList) {
                    mCallUserModelMap.put(userId, userId);
                }
                // The map is filled from the list before inviting, so later reject, no-response
                // and busy callbacks can find each callee.
                startInviting();
                showInvitingView();
            }
        }
    }

    private void checkPermission(final int requestCode) {
        String[] sets;
        // Code 1 requests audio only; any other code requests audio and camera.
        if (requestCode == 1) {
            sets = new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            sets = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        }
        // Only denial does anything: it opens the requester's permission dialog. The start, grant
        // and cancel callbacks are empty.
        permissionUtil = new PermissionRequester(this, sets, new PermissionRequester.PermissionCallback() {
            public void onRequestStart() {

            }

            @Override
            public void onGranted(boolean success, int index) {
            }

            @Override
            public void onDenied(List<String> permissions) {
                permissionUtil.buildPermissionDialog(permissions, true);
            }

            @Override
            public void onRequestCancled() {

            }
        });
        permissionUtil.requestPermissions();
    }

    private void initListener() {
        llMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and then applies it to both the engine and the button's
                // activated state, so the two stay in step.
                isMuteMic = !isMuteMic;
                mITRTCAudioCall.setMicMute(isMuteMic);
                llMute.setActivated(isMuteMic);
                CommonUtils.showShortToast(TRTCAudioCallActivity.this, isMuteMic ? "开启静音" : "关闭静音");
            }
        });
        llHandsfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHandsFree = !isHandsFree;
                mITRTCAudioCall.setHandsFree(isHandsFree);
                llHandsfree.setActivated(isHandsFree);
                CommonUtils.showShortToast(TRTCAudioCallActivity.this, isHandsFree ? "使用扬声器" : "使用听筒");
            }
        });

        ivMinimum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimizing happens only when PermissionHelper reports permission; otherwise it
                // asks for permission, and the user has to tap again afterwards.
                if (PermissionHelper.hasPermission()) {
                    moveTaskToBack(true);
                    ChatFloatViewManager.getInstance().addAudioOrVideoFloatView(TRTCAudioCallActivity.this);
                } else {
                    PermissionHelper.requestPermission(TRTCAudioCallActivity.this);
                }
            }
        });
        // Sets the buttons' starting look to match the false defaults of both flags.
        llMute.setActivated(isMuteMic);
        llHandsfree.setActivated(isHandsFree);
    }

    /**
     * Wraps the single callee in a one-element IntentParams, which is the form initData expects
     * under PARAM_USER.
     */
    public static void startCallSomeone(Context context, String userId) {
        Intent starter = new Intent(context, TRTCAudioCallActivity.class);
        starter.putExtra(PARAM_TYPE, TYPE_CALL);
        List<String> userList = new ArrayList<>();
        userList.add(userId);
        starter.putExtra(PARAM_USER, new IntentParams(userList));
        context.startActivity(starter);
    }

    public static void startBeingCall(Context context, String userId) {
        Intent starter = new Intent(context, TRTCAudioCallActivity.class);
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // receiver.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(PARAM_BEINGCALL_USER, userId);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // While the incoming-call prompt is shown, Back acts like the hangup button, whose
        // listener at that point rejects the call; in every other state it hangs up with the
        // elapsed seconds.
        if (getString(R.string.call_invite).contentEquals(tvStatus.getText())) {
            llHangup.performClick();
        } else {
            mITRTCAudioCall.hangup(mTimeCount);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so that engine callbacks no longer reach this finished screen.
        // The counter is stopped before its thread quits.
        super.onDestroy();
        AVChatSoundPlayer.instance().stop();
        mITRTCAudioCall.removeListener(mTRTCAudioCallListener);
        stopTimeCount();
        mTimeHandlerThread.quit();
        ChatFloatViewManager.getInstance().clearFloatViewWhileCallEnd();
        if (mSponsorUserModel == null && mTimeCount > 0) {//如果是主动拨打才统计通话时长,并且通话时长大于0.
            ModuleFunctionStatisticsManager.getInstace().endOneToOneAudioPlay();
        }
    }

    private void startInviting() {
        // Only the first listed user is called; an empty list would make get(0) throw.
        mITRTCAudioCall.call(mCallUserModelList.get(0));
    }

    /**
     * 等待被叫拨打音频通话
     */
    public void showWaitingResponseView() {
        // The ringtone keeps playing until showCallingView or onDestroy stops it.
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        tvNickname.setText(CommonUtils.getNickname(mSponsorUserModel));
        GlideCacheUtil.getInstance().loadImage(this, CommonUtils.getAvatar(mSponsorUserModel), ivAvatar);
        llHangup.setVisibility(View.VISIBLE);
        llDialing.setVisibility(View.VISIBLE);
        llHandsfree.setVisibility(View.GONE);
        llMute.setVisibility(View.GONE);
        ivMinimum.setVisibility(View.GONE);
        // Each show*View method rebinds the hangup button: here it rejects the call, while the
        // inviting and calling views hang up with the elapsed seconds.
        llHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mITRTCAudioCall.reject();
                finish();
            }
        });

        llDialing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the local user's own name and avatar before accepting.
                addUserToManager(UserManager.getInstance().getUserName());
                mITRTCAudioCall.accept();
                showCallingView();
            }
        });
        // onBackPressed compares the status text with this string to detect the incoming-call
        // state.
        tvStatus.setText(getString(R.string.call_invite));
    }

    /**
     * 拨打音频通话中
     */
    public void showInvitingView() {
        // Each user overwrites the name and avatar set by the previous one, so the last listed
        // user stays on screen.
        for (String userId : mCallUserModelList) {
            addUserToManager(userId);
        }
        llHangup.setVisibility(View.VISIBLE);
        llHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mITRTCAudioCall.hangup(mTimeCount);
                finish();
            }
        });
        llDialing.setVisibility(View.GONE);
        llHandsfree.setVisibility(View.GONE);
        llMute.setVisibility(View.GONE);
        ivMinimum.setVisibility(View.GONE);
        tvStatus.setText(getString(R.string.call_invite_wait));
    }

    /**
     * 语音通话中
     */
    public void showCallingView() {
        AVChatSoundPlayer.instance().stop();
        llHangup.setVisibility(View.VISIBLE);
        llDialing.setVisibility(View.GONE);
        llHandsfree.setVisibility(View.VISIBLE);
        llMute.setVisibility(View.VISIBLE);
        ivMinimum.setVisibility(View.VISIBLE);
        llHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mITRTCAudioCall.hangup(mTimeCount);
                finish();
            }
        });
        showTimeCount();
    }

    private void showTimeCount() {
        // A second call while the counter runs leaves the count and schedule untouched.
        if (mTimeRunnable != null) {
            return;
        }
        mTimeCount = 0;
        tvStatus.setText(getShowTime(mTimeCount));
        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread: it increments, posts the text update to the UI
                    // thread and reschedules itself every 1000 ms, so after 75 ticks the status
                    // reads 01:15.
                    mTimeCount++;
                    if (tvStatus != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText(getShowTime(mTimeCount));
                            }
                        });
                    }
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                }
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        // Clearing the runnable lets a later showTimeCount start again from zero.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    private String getShowTime(int count) {
        // For example, 125 becomes 02:05; at 6000 seconds the minutes field grows to three digits
        // and shows 100:00.
        String show = String.format("%02d:%02d", count / 60, count % 60);
        return show;
    }

    private void addUserToManager(String userId) {
        // Overwrites the single name and avatar shown, so the most recent caller of this method
        // decides what is displayed.
        tvNickname.setText(CommonUtils.getNickname(userId));
        GlideCacheUtil.getInstance().loadImage(this, CommonUtils.getAvatar(userId), ivAvatar);
    }

    /**
     * 恢复
     */
    public static void recover(Context context) {
        // Carries only the source marker and no type or user extras.
        Intent intent = new Intent();
        intent.setClass(context, TRTCAudioCallActivity.class);
        intent.putExtra(KEY_SOURCE, FROM_SMALL_WINDOWS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the full screen removes the floating call window.
        ChatFloatViewManager.getInstance().clearFloatViewWhileCallEnd();
    }

    /**
     * Serializable wrapper that lets a user id list travel as one intent extra.
     */
    private static class IntentParams implements Serializable {
        public IntentParams(List<String> userModels) {
            mUserModels = userModels;
        }

        public List<String> mUserModels;
    }

}
