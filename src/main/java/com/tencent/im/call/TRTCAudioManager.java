/*
 * Keeps one app-wide manager for voice calls. It holds the application context and a single call
 * object, and a listener that decides how an incoming invitation is shown. initAudioCallData must
 * run before invitations can arrive: it creates and initializes the call object once, registers
 * the listener and logs in with the current user's name and token. An invitation opens the
 * being-called screen directly, or, while a live broadcast is running, opens a dialog that either
 * rejects the call or closes the live screen before opening it. The other listener callbacks only
 * log, or do nothing.
 */
package com.tencent.im.call;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveManager;

import java.util.List;
import java.util.Map;

public class TRTCAudioManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TRTCAudioManager sInstance;
    private final String TAG = getClass().getSimpleName();
    /**
     * The application context, not the caller's, so the long-lived singleton never keeps an
     * Activity alive; it is also what starts the call screen.
     */
    private final Context context;
    private ITRTCAudioCall mITRTCAudioCall;
    /**
     * Registered with the call object in initAudioCallData; before that call, no events reach it.
     */
    private TRTCAudioCallListener mTRTCAudioCallListener = new TRTCAudioCallListener() {
        @Override
        public void onError(int code, String msg) {
            Log.d(TAG, "onError code:" + code + ",msg:" + msg);
        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            Log.d(TAG, "onInvited sponsor:" + sponsor + ",userIdList:" + userIdList.toString() + ",isFromGroup:" + isFromGroup + ",callType:" + callType);
            // An active live session takes priority, so the user is asked first instead of being
            // switched straight to the call screen.
            if (LiveManager.getInstance(context).isLiving()) {
                showLivingDialog(sponsor);
            } else {
                TRTCAudioCallActivity.startBeingCall(context, sponsor);
            }
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
            Log.d(TAG, "onGroupCallInviteeListUpdate userIdList:" + userIdList.toString());
        }

        @Override
        public void onUserEnter(String userId) {
            Log.d(TAG, "onUserEnter userId:" + userId);
        }

        @Override
        public void onUserLeave(String userId) {
            Log.d(TAG, "onUserLeave userId:" + userId);
        }

        @Override
        public void onReject(String userId) {
            Log.d(TAG, "onReject userId:" + userId);
        }

        @Override
        public void onNoResp(String userId) {
            Log.d(TAG, "onNoResp userId:" + userId);
        }

        @Override
        public void onLineBusy(String userId) {
            Log.d(TAG, "onLineBusy userId:" + userId);
        }

        @Override
        public void onCallingCancel() {
            Log.d(TAG, "onCallingCancel");
        }

        @Override
        public void onCallingTimeout() {
            Log.d(TAG, "onCallingTimeout");
        }

        @Override
        public void onCallEnd() {
            Log.d(TAG, "onCallEnd");
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
            Log.d(TAG, "onUserAudioAvailable userId:" + userId + ",isVideoAvailable:" + isVideoAvailable);
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }
    };

    private TRTCAudioManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static TRTCAudioManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCAudioManager(context);
        }
        return sInstance;
    }

    /**
     * 初始化音频通话的相关数据
     */
    public void initAudioCallData() {
        // Returning early makes repeat calls harmless: without it the listener would be added
        // twice and login repeated.
        if (mITRTCAudioCall != null) {
            return;
        }
        mITRTCAudioCall = TRTCAudioCallImpl.sharedInstance(context);
        mITRTCAudioCall.init();
        mITRTCAudioCall.addListener(mTRTCAudioCallListener);
        // The user name and token are read once, here, at the time of the first call.
        mITRTCAudioCall.login(1400124969, UserManager.getInstance().getUserName(), HuiXinLoginManager.getInstance().getHuiXinToken(), null);
        Log.d(TAG, "initAudioCallData");
    }

    /**
     * 直播中收到语音通话邀请弹窗
     */
    private void showLivingDialog(String sponsor) {
        BaseDialog.newBuilder()
                .setTitle("邀请您进行语音通话")
                .setMessage("当前直播状态，是否退出直播接听通话？")
                .setLeftButton("回到直播", new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        // Declining keeps the live session and rejects the pending invitation
                        // through the shared call object.
                        TRTCAudioCallImpl.sharedInstance(context).reject();
                    }
                })
                .setRightButton("接听通话", new BaseDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        // Closes every open LiveActivity, then opens the call screen once; if none
                        // is open, the call screen opens at once.
                        List<Activity> list = DzhApplication.getAppInstance().getActivityList();
                        boolean found = false;
                        for (final Activity activity : list) {
                            if (activity instanceof LiveActivity) {
                                // Only the first LiveActivity found starts the call, so several
                                // live screens still produce a single call screen.
                                final boolean launchCall = !found;
                                found = true;
                                ((LiveActivity) activity).exitRoom();
                                // exitRoom runs at once; finishing waits 300 ms and the call
                                // screen a further 200 ms, so it opens about 500 ms after the tap.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The isDestroyed flag prevents calling finish on a live
                                        // screen that has already been torn down during the delay.
                                        if (activity != null && !((LiveActivity) activity).isDestroyed) {
                                            activity.finish();
                                        }
                                        if (launchCall) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                TRTCAudioCallActivity.startBeingCall(context, sponsor);
                                            }
                                        }, 200);
                                        }
                                    }
                                }, 300);
                            }
                        }
                        // With no LiveActivity in the list, nothing else would start the call, so
                        // it is started here directly.
                        if (!found) {
                            TRTCAudioCallActivity.startBeingCall(context, sponsor);
                        }
                    }
                })
                .build()
                .show(PushManager.getInstance().getFragmentManager());
    }
}
