package com.tencent.im.live;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.ForegroundCallbacks;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.fragment.TeamMessageFragment;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveGroupGradeManager;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.widget.PopupWindowGiftView;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.BitmapUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.xiaoshipin.common.utils.BlurBitmapUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   LiveFragment
 *
 * Function: 直播页面
 */
public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener,
        TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {
    /**
     * Static flag shared by every instance; clearData resets it to false once the room is torn
     * down.
     */
    public static boolean returnLiveActivity;

    /**
     * Delayed finisher that holds the activity weakly, so a pending post does not keep a closed
     * LiveActivity in memory.
     */
    private static class FinishRunable implements Runnable {
        WeakReference<LiveActivity> reference;

        public FinishRunable(LiveActivity liveActivity) {
            reference = new WeakReference<LiveActivity>(liveActivity);
        }

        @Override
        public void run() {
            LiveActivity liveActivity = reference.get();
            if (liveActivity != null) {
                // isDestroyed() needs API 17, so below that level this runnable never finishes the
                // activity.
                if (Build.VERSION.SDK_INT >= 17 && !liveActivity.isDestroyed())
                    liveActivity.finish();
            }
        }
    }


    protected TCVideoViewMgr mVideoViewMgr;

    public String mRoomId;

    private LiveMsgImpl mLiveMsgImp;
    private String mHostId;
    private String mHostAvatar;
    private String mHostName;
    private boolean isHost;
    private String streamID;


    private long mStartTime;
    private String mOriginGroupId;
    private String liveTypeName;
    private int playback;

    private boolean mIsScreenLandscape;

    private BaseDialog forceQuitDialog;

    private boolean isSubMode;

    private Timer mHearBeatTimer;
    private TXCloudVideoView mRenderView;
    private RelativeLayout rlLiveLandscape;
    private boolean mCameraFront;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private boolean isBind;
    private Handler finishHandler;
    private boolean isFinishPressed;
    private boolean isSmallVideo;
    private String money;
    private boolean isFinishing;
    private String mLiveTitle;
    private String mLiveLabelString;
    private boolean isGotoAdv;
    PopupWindowGiftView mPopupWindowGiftView;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloud trtcCloud;

    private Handler lianmaiHandler;
    private Runnable runnable;
    private View view3,view1;

    /**
     * Reports how long a viewer stayed in the room. A zero mStartTime means there is nothing to
     * report.
     */
    private void addUserTime() {
        if (mStartTime == 0) {
            return;
        }
        // uptimeMillis stops during deep sleep, so time spent asleep is not counted.
        long endTime = SystemClock.uptimeMillis();
        long time = endTime - mStartTime;
        // Reset before reporting so a second call cannot report the same span twice.
        mStartTime = 0;
        JSONObject obj = new JSONObject();
        try {
            obj.put("hostId", mHostId);
            obj.put("roomId", mRoomId);

            if (getActivity() != null && getActivity() instanceof LiveActivity) {
                obj.put("source", ((LiveActivity) getActivity()).mSource);
            }
            obj.put("groupId", mOriginGroupId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is recorded for a zero or negative span.
        if (time <= 0 || TextUtils.isEmpty(obj.toString())) {
            return;
        }

        if (!TextUtils.isEmpty(mHostName)) {
            // Duration is sent in whole seconds, e.g. 125400 ms becomes "125". A null or "0" money
            // value is passed as true.
            SAFunctions.getInstance().statisticsWebcastStayTime(mRoomId, mHostId, mHostName, mLiveTitle, liveTypeName, money == null || "0".equals(money), time / 1000 + "");
        }

        AppSettings2.getInstance().addTimeStatistics(20150, obj.toString(), time);
    }


    @Override
    public void onDestroy() {
        Log.d("LiveTAG", "LiveFragment onDestroy,isFinishing:" + isFinishing);
        // Only viewers report stay time; hosts skip it.
        if (!isHost()) {
            addUserTime();
        }
        UserManager.getInstance().removeLogoutListener(this);
        abandonAudioFocus();
        destroyVideoSmallService();
        // callExitRoom sets isFinishing, so this only runs if the room was not already left, which
        // keeps the group quit and leave message from being sent twice.
        if (!isFinishing) {
            callExitRoom(false);
        }
        if (trtcListener != null) {
            trtcListener = null;
        }
        LianmaiManager.getInstance().setLianmaiStatus(false);
        // Drops any pending lianmai callback so it cannot run after the fragment is gone.
        lianmaiHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Rebinds video to mRenderView when the activity is brought back. Without a TRTCCloud there is
     * nothing to rebind.
     */
    public void onNewIntent() {
        isGotoAdv = false;
        if (trtcCloud == null) {
            return;
        }
        if (isHost()) {
            // The preview is stopped on the shared instance first, then restarted with the current
            // camera side.
            TRTCCloud.sharedInstance(getActivity()).stopLocalPreview();
            trtcCloud.startLocalPreview(mCameraFront, mRenderView);
        } else {
            // In sub mode the viewer shows the host's sub stream rather than the main stream.
            if(isSubMode) {
                trtcCloud.startRemoteSubStreamView(mHostId, mRenderView);
            } else {
                trtcCloud.startRemoteView(mHostId, mRenderView);
            }
        }
        if (isBind) {
            onRestart();
        }

        if (mChatMsgListAdapter != null) {
            // Chat shows 3 items in landscape and 7 in portrait.
            mChatMsgListAdapter.setItemcount(mIsScreenLandscape ? 3 : 7, true);
        }
    }

    @Override
    public void forceQuitRoom(String reason, final int time) {
        // Ignored while the activity is finishing or a force-quit dialog is already showing, so
        // dialogs do not stack.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (forceQuitDialog != null && forceQuitDialog.isVisible()) {
            return;
        }
        // While the floating video service is running, the live page may not be in front.
        if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), getActivity())) {
            if (isHost()) {
                ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager == null) {
                    return;
                }
                // Entry 0 is the current task and is removed. The loop then looks for another task
                // whose top activity belongs to this app and whose class name contains this
                // activity's name, brings it forward, and shows the dialog there.
                List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(10);
                if (list != null && list.size() > 0) {
                    list.remove(0);

                    for (ActivityManager.RunningTaskInfo running : list) {
                        if (running.topActivity.getPackageName().equals(getActivity().getPackageName())
                                && !TextUtils.isEmpty(running.topActivity.getClassName()) && running.topActivity.getClassName().contains(getActivity().getLocalClassName())) {
                            mActivityManager.moveTaskToFront(running.id, 0);
                            showForceQuitDialog(reason, time);
                            break;
                        }
                    }
                }
            } else {
                // A viewer in the floating window is exited without a dialog, and the activity is
                // finished 2 s later.
                exitRoom();
                finishHandler.postDelayed(new FinishRunable((LiveActivity) getActivity()), 2000);
            }
        } else {
            showForceQuitDialog(reason, time);
        }
    }

    /**
     * Modal dialog. It cannot be cancelled or dismissed by touching outside, so only Confirm or
     * the timeout leaves the room.
     */
    private void showForceQuitDialog(String reason, final int time) {
        forceQuitDialog = new BaseDialog();
        forceQuitDialog.setTitle(getString(com.android.dazhihui.R.string.str_tips_title));
        forceQuitDialog.setContent(reason);
        forceQuitDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        forceQuitDialog.setCancelable(false);
        forceQuitDialog.setCanceledOnTouchOutside(false);
        forceQuitDialog.setConfirm("退出", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                forceQuitDialog.dismiss();
                exitRoom();
                if (!isHost()) {
                    // Only viewers are finished after 2 s. The host's exit path goes through the
                    // end-of-live view instead.
                    finishHandler.postDelayed(new FinishRunable((LiveActivity) getActivity()), 2000);
                }
            }
        });
        forceQuitDialog.show(getActivity());
        Handler handler = new Handler(Looper.getMainLooper());
        // Forces the exit after `time` seconds even if the user never presses Confirm, e.g. time 5
        // gives 5000 ms. The 1000L keeps the product in long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the fragment was detached or the dialog was never created.
                if (getActivity() != null && forceQuitDialog != null && isAdded()) {
                    exitRoom();
                }
            }
        }, time * 1000L);
    }

    /**
     * 退房
     */
    public void exitRoom() {
        Log.d("LiveTAG", "exitRoom:" + getActivity());
        destroyVideoSmallService();
        LiveActivity liveActivity = (LiveActivity) getActivity();
        if (liveActivity == null) {
            return;
        }
        // With a TRTCCloud the exit is asynchronous and the page is closed later. Without one, the
        // activity is finished right away.
        if (trtcCloud != null) {
            Log.d("LiveTAG", "开始退房");
            trtcCloud.exitRoom();
        } else {
            ((LiveActivity) getActivity()).finish();
        }
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView();
        }
    }

    /**
     * 记录是否主动退出后退房
     */
    public void exitRoom(boolean isFinishPressed) {
        // Remembered so callExitRoom knows whether a viewer chose to leave, which decides whether
        // the page closes.
        this.isFinishPressed = isFinishPressed;
        exitRoom();
    }

    private void destroyVideoSmallService() {
        // Unbinds only when the service is running and this fragment bound it. isBind is cleared
        // only after a successful unbind.
        if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), DzhApplication.getAppInstance()) && isBind) {
            try {
                DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(DzhApplication.getAppInstance()).getVideoServiceConnection(null, null));
                LiveManager.getInstance(getActivity()).destroyServiceConnection();
                isBind = false;
            } catch (RuntimeException e) {
                DzhLog.debugLog("LiveTAG------->exitRoom 解绑直播service失败:" + e.getMessage());
                Log.e("LiveTAG", e.getMessage());
            }
        }
    }

    /**
     * Leaves the chat-side room after the video room has been exited. needFinish lets the caller
     * ask for the page to close.
     */
    public void callExitRoom(final boolean needFinish) {
        Log.d("LiveTAG", "房间退出成功，开始退慧信业务,needFinish:" + needFinish);
        if (getActivity() == null) {
            return;
        }
        // Set first so a later onDestroy does not call this again.
        isFinishing = true;
        //退出或解散群组的回调
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("LiveTAG", (isHost() ? "解散" : "退出") + "群组失败,i:" + i + ",s:" + s);
            }


            @Override
            public void onSuccess() {
                Log.d("LiveTAG", (isHost() ? "解散" : "退出") + "群组成功");
            }
        };
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView();
        }


        // The host sends its closing message and command before the group is dismissed, so they go
        // out while the group still exists. The host deletes the group; a viewer only quits it.
        if (isHost()) {
            if (mLiveMsgImp != null) {
                mLiveMsgImp.sendLiveMessage(2);
                mLiveMsgImp.sendGroupCmd(2, "");
            }

            LiveManager.getInstance(getActivity()).closeRoom(mRoomId, null);
            LiveManager.getInstance(getActivity()).clearUnreadMsg(mRoomId);
            TIMGroupManager.getInstance().deleteGroup(mRoomId, callBack);
        } else {
            if (mLiveMsgImp != null) {
                mLiveMsgImp.sendGroupCmd(6, UserManager.getInstance().getUserName());
            }
            LiveManager.getInstance(getActivity()).clearUnreadMsg(mRoomId);
            TIMGroupManager.getInstance().quitGroup(mRoomId, callBack);
        }
        Log.d("LiveTAG", "清除数据");
        // Passing false also deletes the local group conversation.
        clearData(false);

        //直播者、用户主动退出或小视频模式时结束页面
        if (needFinish && (isHost() || isFinishPressed || isSmallVideo)) {
            // The host summary is fetched only while the app is in the foreground; in the
            // background the page just closes.
            if (isHost() && ForegroundCallbacks.get().isForeground()) {
                LiveManager.getInstance(getActivity()).getReplayPermission(mRoomId, new LiveManager.OnReplayPermissionListener() {
                    @Override
                    public void onReplayPermissionSuccess(JSONObject obj) {
                        JSONObject jsonObject = obj.optJSONObject("Result");
                        if (jsonObject != null && ForegroundCallbacks.get().isForeground()) {
                            int status = jsonObject.optInt("status");
                            int view = jsonObject.optInt("num");
                            long duration = jsonObject.optLong("duration");
                            long coin = jsonObject.optLong("coin");
                            showHostEndView(status, view, duration, coin);
                        } else {
                            showHostEndView(0, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onReplayPermissionFailed() {
                        // If the summary cannot be fetched, the page closes instead of showing an
                        // empty end view.
                        finishLiveActivity();
                    }
                });
            } else {
                finishLiveActivity();
            }
        }
    }

    private void finishLiveActivity() {
        Log.d("LiveTAG", "liveFragment finish");
        if (getActivity() != null) {
            ((LiveActivity) getActivity()).finish();
        }
    }

    /**
     * Shows the host's end-of-live summary. The drawer is locked so it cannot be swiped away.
     */
    private void showHostEndView(int status, int view, long duration, long coin) {
        if (getActivity() == null || rootView == null) {
            return;
        }
        ((LiveActivity) getActivity()).setDrawerLock(true);
        TextView tvback = (TextView) rootView.findViewById(com.torvora.app.sjkh.R.id.tv_back);
        tvback.setOnClickListener(this);
        View ivClose = rootView.findViewById(com.android.dazhihui.R.id.iv_end_close);
        ivClose.setOnClickListener(this);
        // Durations of an hour or more use HH:mm; shorter ones use mm:ss, e.g. 125 s shows 02:05.
        String time = CommonUtils.getTimeFromSecond(duration * 1000, duration >= 60 * 60 ? "HH:mm" : "mm:ss");
        ((TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_duration)).setText(time);//直播时长
        ((TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_viewer)).setText(view + "");//直播人数
        ((TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_coins)).setText(coin + "");//赚取钻石
        CircleImageView avatar = (CircleImageView) rootView.findViewById(com.android.dazhihui.R.id.civ_avatar);
        ((TextView) rootView.findViewById(com.torvora.app.sjkh.R.id.tv_name)).setText(CommonUtils.getNickname(mHostId, mOriginGroupId));
        avatar.doLoadImage(mHostAvatar, com.android.dazhihui.R.drawable.nim_avatar_default);

        ((ImageView) rootView.findViewById(com.android.dazhihui.R.id.iv_star)).setImageResource(LiveGroupGradeManager.getStarResource(LiveGroupGradeManager.getInstanse(getActivity()).getStarInt(mHostId)));//星级
        rootView.findViewById(com.android.dazhihui.R.id.rl_end_root).setVisibility(View.VISIBLE);
        final ImageView iv_end_bg = (ImageView) rootView.findViewById(com.android.dazhihui.R.id.iv_end_bg);

        Glide.with(getActivity()).asBitmap().load(CommonUtils.getAvatar(mHostId)).into((new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    // Shrunk to 300x300 before blurring with radius 18, to keep the blur cheap.
                    Bitmap bt = BitmapUtil.resizeBitmap(resource, 300, 300);
                    Bitmap blurBp = BlurBitmapUtil.blurBitmap(getActivity(), bt, 18.0f);
                    iv_end_bg.setImageBitmap(blurBp);
                }
            }
        }));

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF5B68EB, 0xFF548BF9});
        gd.setCornerRadius(ScreenUtil.dip2px(25));
        TextView tvSave = (TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_save);
        // Save is offered only when status is 1 and the live lasted longer than playback seconds.
        if (status == 1 && (SystemClock.uptimeMillis() - mStartTime) > playback * 1000) {
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setBackground(gd);
            tvSave.setSelected(true);
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    PublishActivity.startActivityForResult(LiveFragment.this, 3, 8, streamID, mRoomId,
                            mLiveTitle, mLiveLabelString);
                    Functions.statisticsUserAction("", 21463);
                }
            });
        } else {
            // Without Save, the back button is moved below the centre block and takes the gradient
            // instead.
            tvSave.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvback.getLayoutParams();
            params.setMargins(ScreenUtil.dip2px(35), ScreenUtil.dip2px(90), ScreenUtil.dip2px(35), 0);
            params.addRule(RelativeLayout.BELOW, com.android.dazhihui.R.id.ll_center);
            tvback.setBackground(gd);
        }
    }


    private void clearData(boolean isEnterConversation) {
        // The null check on trtcCloud makes repeat calls do nothing.
        if (trtcCloud == null) {
            return;
        }
        // The listener is detached before the shared instance is destroyed so no callback reaches
        // this fragment afterwards.
        trtcCloud.setListener(null);
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();

        if (mLiveMsgImp != null) {
            mLiveMsgImp.onDestory();
            mLiveMsgImp = null;
        }
        TeamMessageFragment.setCloseLiveView(null);
        LiveFragment.returnLiveActivity = false;

        if (!isEnterConversation) {
            boolean delete = TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, mRoomId);
            Log.d("LiveTAG", "删除直播群" + delete + "," + mRoomId);
        }
        // Only the host runs a heartbeat timer.
        if (isHost() && mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
    }

    /**
     * Back closes the gift popup first. In landscape it switches the orientation back, and only in
     * portrait does it quit the live.
     */
    public void onBackPress() {
        if (mPopupWindowGiftView != null && mPopupWindowGiftView.isShowing()) {
            mPopupWindowGiftView.dismiss();
        } else {
            if (mIsScreenLandscape) {
                rlLiveLandscape.performClick();
            } else {
                quiteLiveByPurpose();
            }
        }
    }
}
