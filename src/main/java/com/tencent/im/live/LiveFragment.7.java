package com.tencent.im.live;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.dialog.LiveBusinessDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.HuiXinLoginManager;
import com.pelnotra.permission.PermissionHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.avsdk.widget.DanMuView;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.fragment.TeamMessageFragment;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.live.widget.GiftPlayView;
import com.tencent.im.live.widget.TextMsgInputDialog;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.trtc.TRTCCloud;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener,
        LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {

    public String mRoomId;
    public Button btAttention;
    private ImageView iv_business;
    private MarqueeTextView tv_business;
    private RelativeLayout rl_business;
    private ImageView iv_business_all;
    private MarqueeTextView tv_business_all;
    private RelativeLayout rl_business_all;
    private TextMsgInputDialog inputMsgDialog;
    private boolean isBind;
    private boolean isFinishing;
    private String mHostId;
    private DanMuContainView danMuContainView;
    private GiftPlayView giftPlayView;
    private PopupWindow mAttentionPopupWindow;
    private boolean isSmallVideo;
    private boolean isSubMode;
    private RelativeLayout rl_guide;
    private boolean isGotoAdv;
    private int robotTotal;
    private ArrayList<LiveMemberModel> mAllEnterMemberList;
    private ArrayList<LiveMemberModel> mTopRobotList;
    private View giftView;
    private LiveBusinessDialog liveBusinessDialog;

    private Timer mClearScreenTimer;
    private TimerTask mClearScreenTimerTask;
    private TRTCCloud trtcCloud;

    /**
     * Slides the overlay layout out (translateLayout(0, 1)) after a delay and closes the "more"
     * and attention popups with it.
     */
    private void delayToClearScreen() {
        mClearScreenTimer = new Timer();
        mClearScreenTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, so the view changes are posted to
                // the UI thread through btAttention; this also requires btAttention to be set
                // before the timer fires.
                btAttention.post(() -> {
                    translateLayout(0, 1);
                    hideMorePopWindow();
                    if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
                        mAttentionPopupWindow.dismiss();
                    }
                });
            }
        };
        // Clears the screen once, 5 * 1000 ms = 5 seconds after scheduling; each call creates a
        // new Timer, so call cancleClearScreen first or the previous timer keeps running.
        mClearScreenTimer.schedule(mClearScreenTimerTask, 5 * 1000);
    }

    /**
     * Stops any pending clear-screen task and always slides the layout back in (translateLayout(1,
     * 0)), even when no timer was started.
     */
    private void cancleClearScreen() {
        if (mClearScreenTimer != null && mClearScreenTimerTask != null) {
            // A cancelled Timer cannot be reused, so delayToClearScreen must build a fresh one
            // each time.
            mClearScreenTimer.cancel();
            mClearScreenTimerTask.cancel();
        }
        translateLayout(1, 0);
    }

    private boolean isHost;
    private boolean mNeedRefreshMemberList;

    public void setGuideViewGone() {
        if (rl_guide != null && rl_guide.getVisibility() == View.VISIBLE) {
            rl_guide.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshText(String account, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Plain text goes through the same list path as red packets, with zero timeout, empty
            // strings and a null type list, so the list can tell them apart.
            refreshTextListView(account, text, 0, "", "", "", null, "", "", "", false);
        }
    }

    @Override
    public void refreshRedPacket(String account, String nickName, int timeOut, String type, String noticeText, String goodText, ArrayList<String> timeOutType, String headImgUrl, String des_account, String sendToType, boolean isDrawed) {
        // A red packet with no nickname is dropped and never shown.
        if (!TextUtils.isEmpty(nickName)) {
            refreshTextListView(account, nickName, timeOut, type, noticeText, goodText, timeOutType, headImgUrl, des_account, sendToType, isDrawed);
        }
    }

    @Override
    public void refreshCountDown() {
        //收到服务端发来的红包倒计时消息，重新获取一次红包倒计时列表
        Log.d("LiveTAG", "服务端发出延时红包后重新获取延时红包列表");
        refreshCountdown(mRoomId);
    }

    @Override
    public void showAlert(String desc) {
        // Only the host sees this alert; for other users the call does nothing.
        if (isHost()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setContent(HtmlTextViewUtil.chatMansgeHtml(getActivity(), desc, null, false, "#2e8cfd"));
            dialog.setContentClickable(true);
            // The confirm listener is empty because the button only needs to close the dialog;
            // touching outside is disabled so the notice has to be acknowledged.
            dialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(getActivity());
        }
    }

    @Override
    public void refreshBusinessView(int type, String title, String imageUrl, String jumpId) {
        // Type 1 shows the room banner and type 0 hides it; any other type leaves the banner as it
        // is.
        if (type == 1) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // With permission granted isGotoAdv is set to true, so onPause starts the
                    // small video service and onResume stops the video views; on the
                    // granted-after-request path it stays false.
                    if (PermissionHelper.checkPermission()) {
                        isGotoAdv = true;
                        Functions.statisticsUserAction(getStatisticString(), 21000);
                        LinkageJumpUtil.setStartActivityForResult(true, 0);
                        LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                    } else {
                        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                isGotoAdv = false;
                                Functions.statisticsUserAction(getStatisticString(), 21000);
                                LinkageJumpUtil.setStartActivityForResult(true, 0);
                                LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                            }
                        });
                    }
                }
            };

            // The image takes priority over the title; with neither one the banner is hidden.
            if (!TextUtils.isEmpty(imageUrl)) {
                rl_business.setVisibility(View.VISIBLE);
                iv_business.setVisibility(View.VISIBLE);
                GlideCacheUtil.getInstance().loadImage(getActivity(), imageUrl, iv_business, 0);
                iv_business.setOnClickListener(onClickListener);
            } else if (!TextUtils.isEmpty(title)) {
                rl_business.setVisibility(View.VISIBLE);
                tv_business.setVisibility(View.VISIBLE);
                tv_business.setText(title);
                tv_business.setOnClickListener(onClickListener);
            } else {
                rl_business.setVisibility(View.GONE);
            }
        } else if (type == 0) {
            rl_business.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshAllBusinessView(int type, String title, String imageUrl, String jumpId) {
        // The same handling as refreshBusinessView, for the full-width banner: type 3 shows it and
        // type 0 hides it, with its own statistics id.
        if (type == 3) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (PermissionHelper.checkPermission()) {
                        isGotoAdv = true;
                        Functions.statisticsUserAction(getStatisticString(), 21290);
                        LinkageJumpUtil.setStartActivityForResult(true, 0);
                        LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                    } else {
                        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                isGotoAdv = false;
                                Functions.statisticsUserAction(getStatisticString(), 21290);
                                LinkageJumpUtil.setStartActivityForResult(true, 0);
                                LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                            }
                        });
                    }
                }
            };
            if (!TextUtils.isEmpty(imageUrl)) {
                rl_business_all.setVisibility(View.VISIBLE);
                iv_business_all.setVisibility(View.VISIBLE);
                GlideCacheUtil.getInstance().loadImage(getActivity(), imageUrl, iv_business_all, 0);
                iv_business_all.setOnClickListener(onClickListener);
            } else if (!TextUtils.isEmpty(title)) {
                rl_business_all.setVisibility(View.VISIBLE);
                tv_business_all.setVisibility(View.VISIBLE);
                tv_business_all.setText(title);
                tv_business_all.setOnClickListener(onClickListener);
            } else {
                rl_business_all.setVisibility(View.GONE);
            }
        } else if (type == 0) {
            rl_business_all.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshDialogBusinessView(int type, String title, String imageUrl, String jumpId, String businessId) {
        // A business dialog whose id is already in livingDialogBusinessIdList was closed or
        // clicked before, so it is not shown again, not even to hide it.
        if(LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)){
            return;
        }
        if (type == 4) {
            // Only one business dialog is shown at a time; a dialog that is still open is
            // dismissed before the new one replaces it.
            if(liveBusinessDialog != null && liveBusinessDialog.isDialogShowing()){
                liveBusinessDialog.dismiss();
            }
            liveBusinessDialog = new LiveBusinessDialog();
            liveBusinessDialog.setCallback(new LiveBusinessDialog.LiveBusinessCallback() {
                @Override
                public void dialogClose() {
                    // Closing the dialog records its id so it will not pop up again; an empty id
                    // is never recorded, so that dialog can return.
                    if (!TextUtils.isEmpty(businessId) && !LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)) {
                        LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.add(businessId);
                    }
                    Functions.statisticsUserAction(getStatisticString(), 21466);
                }

                @Override
                public void imageClick() {
                    if (PermissionHelper.checkPermission()) {
                        isGotoAdv = true;
                        LinkageJumpUtil.setStartActivityForResult(true, 0);
                        LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                        // The click dismisses the dialog and records its id the same way a close
                        // does.
                        liveBusinessDialog.dismiss();
                        if (!TextUtils.isEmpty(businessId) && !LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)) {
                            LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.add(businessId);
                        }
                    } else {
                        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                isGotoAdv = false;
                                LinkageJumpUtil.setStartActivityForResult(true, 0);
                                LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                                liveBusinessDialog.dismiss();
                                if (!TextUtils.isEmpty(businessId) && !LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)) {
                                    LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.add(businessId);
                                }
                            }
                        });
                    }
                    Functions.statisticsUserAction(getStatisticString(), 21465);
                }
            });
            liveBusinessDialog.setData(title, imageUrl, jumpId);
            liveBusinessDialog.show(getActivity().getFragmentManager(), "");
            Functions.statisticsUserAction(getStatisticString(), 21464);
        } else if (type == 0) {
            // Type 0 dismisses and destroys the dialog only while it is showing.
            if(liveBusinessDialog != null && liveBusinessDialog.isDialogShowing()){
                liveBusinessDialog.dismiss();
                liveBusinessDialog.onDestroy();
            }

        }
    }

    /**
     * Builds the statistics payload as JSON with hostId and roomId; on failure it returns an empty
     * string rather than null.
     */
    private String getStatisticString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hostId", mHostId);
            jsonObject.put("roomId", mRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public void showPresent(LivePresentPushAttachment attachment) {
        getPresentCount();
        // The gift view is inflated from its ViewStub only on the first present; a ViewStub can be
        // inflated just once, so giftView keeps it from being inflated again.
        if (giftView == null && rootView != null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.vs_gift);
            giftView = stub.inflate();
            if (giftView != null) {
                giftPlayView = (GiftPlayView) giftView.findViewById(R.id.giftPlayView);
            }
        }
        if (giftPlayView != null) {
            giftPlayView.show(attachment);
        }
        // Every present is also shown as a chat line, for example "送出了" + 3 + "个" + the present
        // name.
        refreshText(attachment.fromaccount, "送出了" + attachment.count + "个" + attachment.presentName);
        DzhLog.debugLog("LiveTAG------->展示礼物消息:" + attachment.fromaccount + "送出了" + attachment.count + "个" + attachment.presentName);
    }

    @Override
    public void showBulletHorn(LiveBulletHornAttachment attachment) {
        // Type 2 horns use the orange style and allow one bullet at a time; all other types allow
        // up to three.
        if (attachment.type == 2) {
            danMuContainView.setStyle(R.drawable.bg_dan_mu_orange, true);
        } else {
            danMuContainView.setStyle(0, false);
        }
        danMuContainView.setOnAvatarClickListener(new DanMuView.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(ChatEntity entity) {
                if (attachment.type == 1) {
                    HuixinPersonalScreen.startActivityForResult(getActivity(), attachment.sender);
                } else if (attachment.type == 2) {
                    // A type 2 avatar click switches rooms, except when the user is hosting or the
                    // horn comes from the current room.
                    if (isHost()) {
                        return;
                    }
                    if (mRoomId.equals(attachment.roomid)) {
                        return;
                    }
                    ((LiveActivity) getActivity()).enterLiveRoom(attachment.roomid, attachment.host, 9);
                }
            }
        });
        danMuContainView.setOnAnimationListener(new DanMuView.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                refreshListView(null);
            }
        });
        danMuContainView.setMaxCount(attachment.type == 2 ? 1 : 3);
        ChatEntity entity = new ChatEntity();
        entity.setId(attachment.sender);
        entity.setContext(attachment.text);
        danMuContainView.refreshDanMu(entity);
    }

    @Override
    public void onRobotEnter(LiveMemberModel memberModel) {
        // The live count comes from the robot event itself rather than from counting the lists;
        // the member list is only marked for a later refresh.
        robotTotal = memberModel.getLiveNumber();
        mAllEnterMemberList.add(memberModel);
        mTopRobotList.add(memberModel);
        mNeedRefreshMemberList = true;
    }

    @Override
    public void onRobotExit(LiveMemberModel memberModel) {
        robotTotal = memberModel.getLiveNumber();
        mAllEnterMemberList.remove(memberModel);
        mTopRobotList.remove(memberModel);
        mNeedRefreshMemberList = true;
    }

    @Override
    public void ownerCloseLiveRoom(String toAccount, String fromAccount) {
        // Handles only the case where the logged-in account is this room's host and the message is
        // addressed to this room.
        if (fromAccount.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()) && fromAccount.equals(mHostId) && toAccount.equals(mRoomId)) {
            forceQuitRoom(getString(R.string.live_closed_by_self), 5);
            // A toast is shown only when LiveActivity is not on top, since otherwise the forced
            // quit already shows the message.
            if (!CommonUtils.isActivityTop(LiveActivity.class, getActivity())) {
                CommonUtils.showShortToast(getActivity(), getString(R.string.live_closed_by_self));
            }
        }
    }

    @Override
    public void onLogout(boolean isForceOffline) {
        Log.d("LiveTAG", "onForceOffline:" + isForceOffline);
        // Runs on a normal logout only, not on a forced offline: a host closes the room first,
        // then the data is cleared and the activity finishes after 3 seconds.
        if (!isForceOffline) {
            if (isHost()) {
                LiveManager.getInstance(getActivity()).closeRoom(mRoomId, null);
            }
            Log.d("LiveTAG", "帐号被踢后清除直播数据");
            clearData(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may already be detached when the delay ends.
                    if (getActivity() != null) {
                        isFinishing = true;
                        getActivity().finish();
                    }
                }
            }, 3000);
        }
    }

    public void onRestart() {
        Log.d("LiveTAG", "onRestart isBind:" + isBind);
        // Unbinds the small-window video service on restart; an unbind failure is logged and
        // isBind stays true, so the next restart tries again.
        if (isBind) {//解绑直播服务
            isSmallVideo = false;
            try {
                DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(getActivity()).getVideoServiceConnection(null, null));
                LiveManager.getInstance(getActivity()).destroyServiceConnection();
                isBind = false;
            } catch (RuntimeException ex) {
                DzhLog.debugLog("LiveTAG------->解绑直播service失败:" + ex.getMessage());
                Log.e("LiveTAG", ex.getMessage());
            }
        }
    }

    public void onActivityResume() {
        // Does nothing until the fragment is attached and TRTC has been created.
        if (getActivity() == null || !isAdded() || trtcCloud == null) {
            return;
        }
        requestAudioFocus();
        // When coming back from an ad page the close-live view is not registered again.
        if (isGotoAdv) {
            return;
        }
        TeamMessageFragment.setCloseLiveView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isGotoAdv) {
            startVideoSmallService();
        }
        // Activity.isDestroyed needs API 17 (JELLY_BEAN_MR1), so older devices skip hiding the
        // input.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!getActivity().isDestroyed()) {
                if (inputMsgDialog != null && inputMsgDialog.isShowing()) {
                    inputMsgDialog.hideSoftInput();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGotoAdv) {
            // Status 1 stops the local preview; otherwise the remote main or sub stream of the
            // host is stopped, which assumes trtcCloud is set on that branch.
            if (1 == LiveUserInfo.getInstance().getIdStatus()) {
                if (trtcCloud != null) {
                    trtcCloud.stopLocalPreview();
                }
            } else {
                if (isSubMode) {
                    trtcCloud.stopRemoteSubStreamView(mHostId);
                } else {
                    trtcCloud.stopRemoteView(mHostId);
                }
            }
            onNewIntent();
        }
    }


}
