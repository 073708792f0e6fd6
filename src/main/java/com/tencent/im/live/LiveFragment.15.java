package com.tencent.im.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.HostLianmaiDialog;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment
        implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {

    private boolean isHost;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private String mHostId;
    private boolean mIsScreenLandscape;
    private int mLiveIsPrivate;
    private String mOriginGroupId;
    private RelativeLayout mRlLianmaiContainer;
    private RelativeLayout mRlLianmaiHorizontalContainer;
    public String mRoomId;
    private TextView mTvLianmaiCount;
    private TextView mTvLianmaiCountHorizontal;
    protected TCVideoViewMgr mVideoViewMgr;
    private PopupWindow popupWindow;
    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    private Handler lianmaiHandler;
    private Runnable runnable;

    /**
     * 实名未通过的提示弹窗
     */
    private BaseDialog mDialog;

    /**
     * 连麦用户未进行实名认证
     */
    @Override
    public void onLianmaiUserNotRealName(String userId) {
        // The dialog is reused. If it is already showing, a repeated notification is dropped so
        // the same prompt does not stack.
        if (mDialog == null) {
            mDialog = new BaseDialog();
        }
        if (mDialog.isVisible()) {
            return;
        }
        mDialog.setContent("该用户未进行刷脸实名认证不能连麦");
        mDialog.setConfirm("知道了", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21741);
                mDialog.dismiss();
            }
        });
        mDialog.show(getActivity());
    }

    /**
     * 退出连麦
     * @param userId 连麦用户ID
     */
    @Override
    public void onExitLianmai(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The branch depends on who is leaving. If it is the local account, the local stream is
        // torn down here before the exit message (type 4) goes out. For anyone else, only the exit
        // message is sent, and only the host sees the notice.
        if (userId.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            exitLianmai(userId);
            LianmaiManager.getInstance().sendLianmaiModel(userId, mRoomId, 4);

            refreshText("管理员", "我主动退出了连麦");
            Functions.statisticsUserAction("", 21738);
        } else {
            //只有主播刷新提示
            if (isHost(UserManager.getInstance().getUserName())) {
                Functions.statisticsUserAction("", 21737);
                refreshText("管理员", "主播关闭了" + UserInfo.getInstance().getName(userId) + "的连麦");
            }
            LianmaiManager.getInstance().sendLianmaiModel(userId, mRoomId, 4);
        }
    }

    private HostLianmaiDialog mAttentionAddFriendDialog;
    private FriendRequestUtil friendRequestUtil;

    /**
     * 点击mini连麦视频
     * @param userId 连麦用户
     */
    @Override
    public void onClickMiniPlayView(final String userId) {
        // Tapping your own mini window does nothing. The dialog is created once and reused, so its
        // listener always acts on the userId captured at the first tap. Actions that need the
        // current target use clickedUserId.
        if (!TextUtils.isEmpty(userId) && !userId.equals(UserManager.getInstance().getUserName())) {
            if (mAttentionAddFriendDialog == null) {
                mAttentionAddFriendDialog = new HostLianmaiDialog(getActivity(), new HostLianmaiDialog.OnClickButtonListener() {
                    @Override
                    public void onClick(String text, String clickedUserId) {
                        switch (text) {
                            case "关注":
                            case "已关注":
                                Functions.statisticsUserAction("", 21734);
                                // The button label carries the current state. "关注" means follow,
                                // and "已关注" means unfollow. The dialog status changes only after
                                // the request succeeds.
                                final boolean attent = "关注".equals(text);
                                if (friendRequestUtil == null) {
                                    friendRequestUtil = new FriendRequestUtil();
                                }
                                friendRequestUtil.attent(userId, attent, new FriendRequestUtil.StateCallback() {
                                    @Override
                                    public void onCallback(boolean succeed) {
                                        if (succeed) {
                                            mAttentionAddFriendDialog.updateAttentionStatus(attent);
                                        }
                                    }
                                });
                                break;
                            case "加好友":
                                Functions.statisticsUserAction("", 21735);
                                Intent intent = new Intent(getActivity(), AddGroupActivity.class);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("Type", 0);
                                bundle.putString("GroupId", "1");
                                bundle.putInt("source", 4);
                                intent.putExtras(bundle);
                                getActivity().startActivityForResult(intent, 0);
                                break;
                            case "进入主页":
                                HuixinPersonalScreen.startActivityForResult(getActivity(), clickedUserId);
                                Functions.statisticsUserAction("", 21736);
                                break;
                            default:
                                break;
                        }
                    }
                }, 2);
            }
            mAttentionAddFriendDialog.show();
            mAttentionAddFriendDialog.setData(userId);

        }
    }

    /**
     * 回收连麦view
     */
    @Override
    public void onRecycleVideoView(Map<String, TCMiniWindowVideoView> hashMap) {
        // An empty or null map means nobody is on the mic. Both containers are hidden. Viewers get
        // the drawer unlocked, and the host's drawer lock is left unchanged.
        if (hashMap == null || hashMap.size() <= 0) {
            if (!isHost(UserManager.getInstance().getUserName())) {
                ((LiveActivity) getActivity()).setDrawerLock(false);
            }
            mRlLianmaiContainer.setVisibility(View.GONE);
            mRlLianmaiHorizontalContainer.setVisibility(View.GONE);
        } else {
            // 自己在连麦中时锁定侧边栏
            if (mVideoViewMgr.isLianmaiById(UserManager.getInstance().getUserName())) {
                ((LiveActivity) getActivity()).setDrawerLock(true);
            }
            // Only one of the two containers is visible at a time, chosen by orientation. Both
            // count labels show the number of mic windows, for example "(2)".
            if (mIsScreenLandscape) {   // 横屏
                mRlLianmaiHorizontalContainer.setVisibility(View.VISIBLE);
                mRlLianmaiContainer.setVisibility(View.GONE);
                mTvLianmaiCountHorizontal.setText("(" + hashMap.size() + ")");
            } else {  // 竖屏
                mRlLianmaiContainer.setVisibility(View.VISIBLE);
                mRlLianmaiHorizontalContainer.setVisibility(View.GONE);
                mTvLianmaiCount.setText("(" + hashMap.size() + ")");
            }

        }
    }

    /**
     * 退出连麦房间(上麦者)
     */
    private void exitLianmai(String identifier) {
        // Local audio and preview are stopped first, then this account's view is recycled. Next
        // the server is told the count is 0, and last the global mic flag is cleared.
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
        }
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
        }
        requestLianmaiInfoReport(mRoomId, 0);
        LianmaiManager.getInstance().setLianmaiStatus(false);
    }


    private HostLianmaiDialog mHostLianmaiDialog;

    /**
     * 显示连麦,禁言,拉黑,进入主页
     */
    private void showDialog(final String otherUserId) {
        // Unlike the mini-window dialog, this one is rebuilt on every call. Mode 1 gives the host
        // action set, and mode 2 gives the viewer set.
        mHostLianmaiDialog = new HostLianmaiDialog(getActivity(), new HostLianmaiDialog.OnClickButtonListener() {
            @Override
            public void onClick(String text, String userId) {
                switch (text) {
                    case "连麦":
                        Functions.statisticsUserAction("", 21727);
                        //先判断是否在连麦中
                        if (mVideoViewMgr.isLianmaiById(userId)) {
                            CommonUtils.showShortToast(getActivity(), "该用户已在连麦中!");
                        } else {
                            //先查看该用户是否被禁播或者被禁言
                            requestForbiddenCheck(userId);
                        }
                        break;
                    case "禁言":
                        if (mChatMsgListAdapter != null) {
                            ChatEntity chatEntity = new ChatEntity();
                            chatEntity.setId(userId);
                            chatEntity.setSenderName(UserInfo.getInstance().getName(userId));
                            // Argument 1 opens the mute flow and 2 opens the blacklist flow. Both
                            // are skipped quietly if the chat adapter does not exist yet.
                            mChatMsgListAdapter.showLimitDialog(1, chatEntity);
                            Functions.statisticsUserAction("", 21728);
                        }
                        break;
                    case "拉黑":
                        if (mChatMsgListAdapter != null) {
                            ChatEntity chatEntity = new ChatEntity();
                            chatEntity.setId(userId);
                            chatEntity.setSenderName(UserInfo.getInstance().getName(userId));
                            mChatMsgListAdapter.showLimitDialog(2, chatEntity);
                            Functions.statisticsUserAction("", 21729);
                        }
                        break;
                    case "进入主页":
                        HuixinPersonalScreen.startActivityForResult(getActivity(), userId);
                        Functions.statisticsUserAction("", 21730);
                        break;
                    default:
                        break;
                }
            }
        }, 1);
        mHostLianmaiDialog.setCanceledOnTouchOutside(true);
        mHostLianmaiDialog.show();
        mHostLianmaiDialog.setData(otherUserId);
    }



    /**
     * 判断用户是否已经在连麦中
     */
    public boolean isLianmaiById(String userId) {
        if (mVideoViewMgr != null) {
            return mVideoViewMgr.isLianmaiById(userId);
        }
        return false;
    }


    private void requestLianmaiInfoReport(String roomId, final int person) {
        // The push stream id is the MD5 of "roomId_userId_main" taken from trtcParams. trtcParams
        // must be set before any report, including the one sent on exit. For room 1001 and user u1
        // the hash input is "1001_u1_main".
        String param = trtcParams.roomId + "_" + trtcParams.userId + "_main";
        String sdkAppId = CommonUtils.md5(param);
        String realPushAddress = getString(R.string.live_push_url, NetworkConfig.livePushHost, NetworkConfig.livePushApp, sdkAppId);

        // The report uses the field mRoomId, not the roomId argument. The person count goes out as
        // a decimal string, so 0 becomes "0". Both outcomes of the report are ignored.
        LiveManager.getInstance(getActivity()).requestLianmaiInfoReport(mRoomId, UserManager.getInstance().getUserName(), realPushAddress, person + "", new LiveManager.OnLianmaiInfoReportListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed() {

            }
        });
    }

    /**
     * 禁播查询，允许连麦时再查询禁言状态并发起连麦请求
     */
    private void requestForbiddenCheck(final String userid) {
        // Empty ids are dropped before any network request.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        LiveManager.getInstance(getActivity()).requestForbiddenCheck(userid, new LiveManager.OnForbiddenCheckListener() {
            @Override
            public void success(int state, String tips) {
                // Only state 0 allows the invite. Any non-zero state stops it here, and the server
                // tips text takes priority over the local messages below.
                if (state == 0) {
                    //允许连麦 去查询禁言状态
                    final List<String> users = new ArrayList<>();
                    users.add(userid);
                    TIMGroupManager.getInstance().getGroupMembersInfo(mRoomId, users, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onError(int i, String s) {
                            CommonUtils.showShortToast(getActivity(), "请求该用户信息失败，请重试");
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                            // The member lookup is for a single user. An empty result means that
                            // user is no longer in the group, so it is reported as having left
                            // rather than as an error.
                            if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                                long untilTime = timGroupMemberInfos.get(0).getSilenceSeconds();
                                // 禁言截止时间未过，不能连麦
                                if (untilTime > 0 && System.currentTimeMillis() / 1000 <= untilTime) {
                                    CommonUtils.showShortToast(getActivity(), "该用户被禁言，不能连麦");
                                } else {
                                    //发起连麦请求
                                    LianmaiManager.getInstance().sendLianmaiModel(userid, mRoomId, 1,
                                            new LianmaiManager.LianmaiMessageCallBack() {
                                                @Override
                                                public void onSuccess(TIMMessage timMessage) {
                                                    // The delayed runnable is posted only after the
                                                    // invite message is delivered. If the send fails,
                                                    // nothing is scheduled. Any change here must keep
                                                    // lianmaiHandler and runnable assigned before an
                                                    // invite can be sent, or this line throws.
                                                    lianmaiHandler.postDelayed(runnable, 15000L);
                                                    CommonUtils.showShortToast(getActivity(), "发送连麦请求成功，等待对方接受");
                                                }

                                                @Override
                                                public void onError(int i, String s) {

                                                }
                                            });
                                }
                            } else {
                                CommonUtils.showShortToast(getActivity(), "对方已退出直播间");
                            }
                        }
                    });

                } else {
                    if (TextUtils.isEmpty(tips)) {
                        if (state == 1) {
                            CommonUtils.showShortToast(getActivity(), "该用户为系统黑名单不能连麦");
                        } else if (state == 2) {
                            CommonUtils.showShortToast(getActivity(), "该用户因违规被下架不能连麦");
                        } else if (state == 3) {
                            CommonUtils.showShortToast(getActivity(), "功能即将开启，敬请期待");
                        } else {
                            CommonUtils.showShortToast(getActivity(), "该用户权限异常无法连麦");
                        }
                    } else {
                        CommonUtils.showShortToast(getActivity(), tips);
                    }
                }
            }

            @Override
            public void failed() {
                CommonUtils.showShortToast(getActivity(), "查询用户禁播状态失败，暂时不能连麦");
            }
        });
    }


    @Override
    public void onGetLiveDataFailed(JSONObject object) {

    }


    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            Log.i("LiveTAG", "HeartBeatTask " + mHostId);
            // Only the host keeps the room alive. A non-zero Code in the reply, or a failed
            // request, closes the room for everyone. A null reply is ignored.
            if (!isHost()) {
                //观众不处理心跳
                return;
            }
            LiveManager.getInstance(getActivity()).heartBeater(mRoomId, mOriginGroupId, mLiveIsPrivate, new LiveManager.OnGetLiveDataListener() {
                @Override
                public void onGetLiveDataSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("Code");
                        if (code != 0) {
                            forceQuitRoom("网络异常，直播间已关闭！", 5);
                        }
                    }
                }

                @Override
                public void onGetLiveDataFailed(JSONObject jsonObject) {
                    forceQuitRoom("网络异常，直播间已关闭！", 5);
                }
            });

        }
    }

    /**
     * Static with a weak reference, so a delayed finish does not keep the activity alive.
     * isDestroyed exists only from API 17, so on older devices this never finishes the activity.
     */
    private static class FinishRunable implements Runnable {
        WeakReference<LiveActivity> reference;

        public FinishRunable(LiveActivity mActivity) {
            reference = new WeakReference<>(mActivity);
        }

        @Override
        public void run() {
            LiveActivity mActivity = reference.get();
            if (mActivity != null && Build.VERSION.SDK_INT >= 17 && !mActivity.isDestroyed()) {
                mActivity.finish();
            }
        }
    }

    public class PopClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each menu item is matched by its displayed text, so the labels must stay equal to
            // these string resources. Report categories are numbered 1 to 4, and cancel just
            // closes the popup.
            String roomId = mRoomId;
            String text = ((TextView) v).getText().toString();
            if (text.equals(getString(R.string.chat_setting_yellowing))) {
                handleReport(1, roomId);
                popupWindow.dismiss();
            } else if (text.equals(getString(R.string.chat_setting_politically_sensitive_topics))) {
                handleReport(2, roomId);
                popupWindow.dismiss();
            } else if (text.equals(getString(R.string.chat_setting_advertising_or_harassing))) {
                handleReport(3, roomId);
                popupWindow.dismiss();
            } else if (text.equals(getString(R.string.chat_setting_other))) {
                handleReport(4, roomId);
                popupWindow.dismiss();
            } else if (text.equals(getString(R.string.cancel))) {
                popupWindow.dismiss();
            }
        }
    }
}
