package com.tencent.im.ui;

import android.Manifest;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoPreloadViewPager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.adapter.GroupLivingAdapter;
import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.GuestLianmaiDialog;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.model.Container;
import com.tencent.im.util.GroupStockManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.qcloud.presentation.event.TIMUserConfigManager;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group-chat panel that also hosts an embedded TRTC live window. It listens to co-anchor (lianmai)
 * status, live-room messages and IM group events. It keeps mRoomId/mHostId pointing at the room
 * currently shown in vp_living.
 */
public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {
    public Container container;
    private ImageView iv_living_left;
    private ImageView iv_living_right;
    private NoPreloadViewPager vp_living;
    public RelativeLayout rl_vp_living;
    private GroupLivingAdapter groupLivingAdapter;
    private boolean isSwithLiving;//是否正在切换直播
    private int mLivingIndex;
    TIMCallBack timCallBack;
    private long mStartTime;
    private boolean isGoToLiveActivity;//正在切换到直播页
    private TXCloudVideoView mRenderView;//资源位互动直播窗口
    private boolean isSubMode;//是否为辅流播放模式
    private RelativeLayout zhibo_layout;//直播窗口
    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;
    private int hd;
    private String mRoomId;
    private String mHostId;
    private long membersCount;
    private int robotTotal;
    private GuestLianmaiDialog guestLianmaiDialog;
    private PermissionRequester permissionUtil;
    private LiveMsgImpl mLiveMsgImp;
    private String mLivingHornRoomId;//关注喇叭点击直播间roomid
    private String mLivingHornHostId;//关注喇叭点击直播间hostid
    private List<GroupStockManager.LiveResult> livingList;
    private BaseDialog mDialog;


    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = hd == 1 ? 112 : 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = hd == 1 ? 1200 : 550;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(encParam);
        TRTCCloudDef.TRTCNetworkQosParam netQos = new TRTCCloudDef.TRTCNetworkQosParam();
        netQos.controlMode = TRTCCloudDef.TRTC_QOS_CONTROL_MODE_SERVER;
        netQos.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        trtcCloud.setNetworkQosParam(netQos);
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * 更换roomid
     */
    private void switchLiving() {
        // mLivingIndex only ever grows, so the modulo wraps it into the list. For example, with 3
        // rooms an index of 7 selects item 1. The size check keeps get() from running on an empty
        // list.
        if (trtcCloud != null && livingList.size() > 0 && livingList.size() > mLivingIndex % livingList.size()) {
            // Set before exitRoom() so that onExitRoom re-enters the new room instead of tearing
            // down.
            isSwithLiving = true;
            // Leave the IM group while mRoomId still names the old room, because the fields are
            // overwritten just below.
            quiteLiveGroup();
            // Exiting is asynchronous. The actual re-entry into the new mRoomId happens in
            // onExitRoom.
            trtcCloud.exitRoom();
            GroupStockManager.LiveResult groupStockBean = livingList.get(mLivingIndex % livingList.size());
            mRoomId = groupStockBean.im_id;
            mHostId = groupStockBean.owner;
            vp_living.setCurrentItem(mLivingIndex % livingList.size());//更换其他直播间
            Functions.statisticsUserAction("", 21336);//用户滑动直播间
        }
    }

    /**
     * 退出群聊
     */
    private void quiteLiveGroup() {
        if (mLiveMsgImp != null) {
            // Command 6 tells the room this user is leaving. It is sent only while a live message
            // helper exists.
            mLiveMsgImp.sendGroupCmd(6, UserManager.getInstance().getUserName());//退出发送命令
        }
        LiveManager.getInstance(container.activity).clearUnreadMsg(mRoomId);//清除未读消息
        TIMGroupManager.getInstance().quitGroup(mRoomId, timCallBack);
    }

    @Override
    public void onEnterRoom(long result) {
        Log.d("LIVE_TAG", "onEnterRoom elapsed:" + result);
        // A hidden pager means the room was entered from the standalone window, so swap back to
        // the pager view.
        if (rl_vp_living.getVisibility() == View.GONE) {
            rl_vp_living.setVisibility(View.VISIBLE);
            zhibo_layout.setVisibility(View.GONE);
            closeVideoView();
        }
        // Group events drive membersCount through onGroupTipsEvent.
        TIMUserConfigManager.timUserConfigMsgExt.setGroupEventListener(this);
        getRobotList(50);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", container.account);
            jsonObject.put("hostId", mHostId);
            jsonObject.put("roomId", mRoomId);
            Functions.statisticsUserAction(jsonObject.toString(), 21431);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Start of the viewing session measured by addUserTime. Uptime is used so that wall-clock
        // changes do not skew the duration.
        mStartTime = SystemClock.uptimeMillis();
    }

    private void addUserTime() {
        // Zero means no session is open. This prevents reporting the same session twice when exit
        // callbacks repeat.
        if (mStartTime == 0) {
            return;
        }
        long time = SystemClock.uptimeMillis() - mStartTime;
        // Reset before reporting so that a later call without a new onEnterRoom becomes a no-op.
        mStartTime = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hostId", mHostId);
            jsonObject.put("roomId", mRoomId);
            if (container.activity != null) {
                jsonObject.put("source", 3);
            }
            jsonObject.put("groupId", container.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-positive duration is not reported.
        if (time > 0 && !TextUtils.isEmpty(jsonObject.toString())) {
            AppSettings2.getInstance().statisticsUserTime(20150, jsonObject.toString(), time);
        }
    }

    private void getRobotList(int pageIndex) {
        LiveManager liveManager = LiveManager.getInstance(container.activity);
        liveManager.getRobotList(mRoomId, pageIndex, new LiveManager.OnRobotListListener() {

            @Override
            public void onRobotListSuccess(JSONObject object) {
                // Any non-zero Code or a missing Result leaves the previous robotTotal unchanged.
                if (object == null || object.optInt("Code") != 0) {
                    return;
                }
                JSONObject resultObject = object.optJSONObject("Result");
                if (resultObject == null) {
                    return;
                }
                robotTotal = resultObject.optInt("total");
                // The displayed audience is real members plus robots. The sum is narrowed to int
                // before formatting.
                if(groupLivingAdapter!=null)
                groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount +robotTotal))));
            }
        });
    }

    @Override
    public void onExitRoom(int reason) {
        Log.d("LIVE_TAG", "onExitRoom reason:" + reason + ",\u7fa4\u804a\u9875\u9762 \u9000\u51fatrtc\u76f4\u64ad");
        addUserTime();
        if (rl_vp_living != null)
            rl_vp_living.setBackgroundResource(R.drawable.live_bg);
        // This is a room switch, not a jump to the live page. Re-enter after a delay, giving the
        // previous exit time to settle.
        if (isSwithLiving && livingList.size() > 0 && !isGoToLiveActivity) {
            rl_vp_living.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (groupLivingAdapter != null) {
                        groupLivingAdapter.clearTextListView();
                    }
                    startEnterRoom();
                }
            }, 1000);
        } else if (isGoToLiveActivity) {
            //释放引用
            if (mLiveMsgImp != null) {
                mLiveMsgImp.onDestory();
                mLiveMsgImp = null;
            }
            trtcCloud = null;
            trtcListener = null;
            trtcParams = null;
            // A horn click supplies a target room, which takes precedence over the default live
            // page. The ids are cleared so the next exit does not reuse them.
            if (!TextUtils.isEmpty(mLivingHornRoomId) && !TextUtils.isEmpty(mLivingHornHostId)) {
                LiveEnterManager.getInstance().enterLiveRoom(container.activity, mLivingHornRoomId, mLivingHornHostId, 3);
                mLivingHornHostId = "";
                mLivingHornRoomId = "";
            } else {
                goToLiveActivity();
            }
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // Only the host leaving ends the live. Other users leaving are handled in onUserExit.
        if (userId.equals(mHostId)) {
            //主播退房，直播结束
            for (Iterator<GroupStockManager.LiveResult> iterator = livingList.iterator(); iterator.hasNext(); ) {
                GroupStockManager.LiveResult groupStockBean = iterator.next();
                if (userId.equals(groupStockBean.owner)) {
                    iterator.remove();
                }
            }
            if (groupLivingAdapter != null) {
                groupLivingAdapter.notifyDataSetChanged();
            }
            if (livingList.size() > 0) {
                // Advance past the removed room. switchLiving wraps the index with modulo.
                mLivingIndex++;
                switchLiving();
                // A single remaining room leaves nothing to page to, so the arrows are hidden.
                iv_living_left.setVisibility(livingList.size() == 1 ? View.GONE : View.VISIBLE);
                iv_living_right.setVisibility(livingList.size() == 1 ? View.GONE : View.VISIBLE);
            } else {
                closeLiving();
            }
            //移除service中控件并注销服务
            if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), DzhApplication.getAppInstance())) {
                DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(container.activity).getVideoServiceConnection(null, null));
                LiveManager.getInstance(container.activity).destroyServiceConnection();
            }
        }
    }

    @Override
    public void onUserExit(String userId, int userCount) {
        // The host leaving is handled by onRemoteUserLeaveRoom. Here only the member count is
        // refreshed.
        if (userId.equals(mHostId)) {

        } else {
            if(groupLivingAdapter!=null)
            groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));
        }
    }

    @Override
    public void onUserEnter(LiveMemberModel data) {
        if(groupLivingAdapter!=null)
        groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        TIMGroupTipsType type = elem.getTipsType();
        // Events from other groups are ignored. Join falls through to Quit, so both take the
        // server's member number.
        if (elem.getGroupId().equals(mRoomId))
            switch (type) {
                case Join:

                case Quit:
                    membersCount = elem.getMemberNum();
                    break;
            }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        Log.d("LIVE_TAG", "onUserVideoAvailable:" + userId + ",available:" + isVideoAvailable);
        // The host's main stream goes to the main render view. It also replaces the standalone
        // window if that is showing.
        if (isVideoAvailable && trtcCloud != null && isHost(userId)) {
            trtcCloud.startRemoteView(userId, mRenderView);
            rl_vp_living.setVisibility(View.VISIBLE);
            zhibo_layout.setVisibility(View.GONE);
            closeVideoView();
            isSubMode = false;
        }
        // A non-host video is a co-anchor stream. It gets a small window without the kick-out
        // button. This path assumes the adapter and trtcCloud are present.
        if (isVideoAvailable && !isHost(userId)) {
            //连麦
            TCMiniWindowVideoView tcMiniWindowVideoView = groupLivingAdapter.applyVideoView(userId);
            if (tcMiniWindowVideoView != null) {
                tcMiniWindowVideoView.showKickoutBtn(false);
                trtcCloud.startRemoteView(userId, tcMiniWindowVideoView.getPlayerVideo());
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean isAvailable) {
        Log.d("LIVE_TAG", "onUserSubStreamAvailable:" + userId + ",available:" + isAvailable);
        if (isAvailable && trtcCloud != null) {
            // The sub stream takes over the main render view. isSubMode records which stream type
            // it is showing.
            trtcCloud.startRemoteSubStreamView(userId, mRenderView);
            rl_vp_living.setVisibility(View.VISIBLE);
            zhibo_layout.setVisibility(View.GONE);
            closeVideoView();
            isSubMode = true;
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        if (groupLivingAdapter != null) {
            groupLivingAdapter.setVisible();
            // Fit mode keeps the whole frame visible. The black background fills the letterbox
            // area that it leaves.
            trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
            if (rl_vp_living != null)
                rl_vp_living.setBackgroundColor(0xff000000);
        }
    }

    private void exitLianmai(String userId) {
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        LianmaiManager.getInstance().setLianmaiStatus(false);
    }

    /**
     * 连麦状态监听回调
     */
    @Override
    public void inviteLianmai(String message, final String userid, final String roomid) {
        // Invites addressed to other users are ignored.
        if (!TextUtils.isEmpty(userid) && userid.equals(UserManager.getInstance().getUserName())) {
            if (guestLianmaiDialog == null) {
                guestLianmaiDialog = new GuestLianmaiDialog(container.activity);
            }
            guestLianmaiDialog.setGuestLianStatusListener(new GuestLianmaiDialog.DialogListener() {
                @Override
                public void confirm() {
                    Functions.statisticsUserAction("", 21732);//用户同意连麦
                    final LiveManager liveManager = LiveManager.getInstance(container.activity);
                    liveManager.liveRealnameCheck(new LiveManager.OnGetLiveDataListener() {
                        @Override
                        public void onGetLiveDataSuccess(JSONObject object) {
                            // Result true means the real-name check passed. Only then is
                            // acceptance (2) sent and the local preview set up. Otherwise status 5
                            // is sent and the auth dialog is shown.
                            if (object.optBoolean("Result")) {
                                LianmaiManager.getInstance().sendLianmaiModel(userid, roomid, 2);//发送同意连麦消息
                                //显示推流画面
                                final TCMiniWindowVideoView tcMiniWindowVideoView = groupLivingAdapter.applyVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
                                // No free mini window means the local stream is not started, even
                                // though acceptance was already sent.
                                if (tcMiniWindowVideoView == null)
                                    return;
                                //获取权限
                                permissionUtil = new PermissionRequester(container.activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
                                    @Override
                                    public void onGranted(boolean hasAllPermissions, int permissionCount) {
                                        tcMiniWindowVideoView.showKickoutBtn(true);
                                        // The preview is started before the switch to anchor role,
                                        // and the smaller encoder profile replaces the watch-mode
                                        // settings.
                                        trtcCloud.startLocalPreview(true, tcMiniWindowVideoView.getPlayerVideo());
                                        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
                                        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
                                        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
                                        param.videoBitrate = 400;
                                        param.videoFps = 15;
                                        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
                                        trtcCloud.setVideoEncoderParam(param);
                                        trtcCloud.startLocalAudio();
                                        LianmaiManager.getInstance().setLianmaiStatus(true);

                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermission) {
                                        // Denial only shows the permission dialog. The co-anchor
                                        // status stays false.
                                        permissionUtil.buildPermissionDialog(deniedPermission, true);
                                    }

                                    @Override
                                    public void onRequestCancled() {

                                    }

                                    public void onRequestStart() {

                                    }
                                });
                                permissionUtil.requestPermissions();
                            } else {
                                LianmaiManager.getInstance().sendLianmaiModel(userid, roomid, 5);
                                if (mDialog == null) {
                                    mDialog = new BaseDialog();
                                }
                                mDialog.setContent("\u60a8\u672a\u8fdb\u884c\u5237\u8138\u5b9e\u540d\u8ba4\u8bc1\u4e0d\u80fd\u8fde\u9ea6\uff0c\u8bf7\u5148\u53bb\u5b8c\u6210\u5237\u8138\u8ba4\u8bc1\u518d\u6765\u8fde\u9ea6");
                                mDialog.setCancel("\u53d6\u6d88", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        Functions.statisticsUserAction("", 21740);//连麦取消弹窗
                                        mDialog.dismiss();
                                        // Cancelling the auth dialog is reported to the host as a
                                        // refusal (3), the same as refuse().
                                        LianmaiManager.getInstance().sendLianmaiModel(mHostId, roomid, 3);
                                    }
                                });
                                mDialog.setConfirm("\u53bb\u8ba4\u8bc1", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        Functions.statisticsUserAction("", 21739);//连麦确认去认证弹窗
                                        // The condition is always true, so the URL is used without
                                        // the token.
                                        String url = "formal".equals("formal") ? NetworkConfig.realNameAuthUrl : NetworkConfig.realNameAuthUrl + UserManager.getInstance().getToken();
                                        LinkageJumpUtil.gotoPageAdv(url, container.activity, "", null, null, null);
                                    }
                                });
                                mDialog.show(container.activity);
                            }
                        }

                        @Override
                        public void onGetLiveDataFailed(JSONObject object) {
                        }
                    });
                }

                @Override
                public void refuse() {
                    LianmaiManager.getInstance().sendLianmaiModel(mHostId, roomid, 3);
                    Functions.statisticsUserAction("", 21733);//用户拒绝连麦
                }
            });
            guestLianmaiDialog.show();
            // Data is set after show(), so the message is applied to the visible dialog.
            guestLianmaiDialog.setData(message);
        }
    }

    @Override
    public void rejectLianmai(String message, String userid, String roomid) {
        if (!TextUtils.isEmpty(userid) && userid.equals(UserManager.getInstance().getUserName())) {
            // A toast is shown only when the current user is also the host and a message is
            // present.
            if(!TextUtils.isEmpty(message))
            if (isHost(UserManager.getInstance().getUserName())) {
                CommonUtils.showShortToast(container.activity, UserInfo.getInstance().getName(message) + "\u62d2\u7edd\u4e86\u8fde\u9ea6");
            }
        }
    }

    @Override
    public void closeLianmai(String message, String userid, String roomid) {
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(message)) {
            // message holds the closer's id. A host close is announced, and when the target is
            // this user the local stream is also stopped.
            if (isHost(message)) {
                if (userid.equals(UserManager.getInstance().getUserName())) {
                    exitLianmai(userid);
                    groupLivingAdapter.recycleVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
                    refreshText("\u7ba1\u7406\u5458", "\u4e3b\u64ad\u5173\u95ed\u4e86\u4f60\u7684\u8fde\u9ea6");
                } else {
                    refreshText("\u7ba1\u7406\u5458", "\u4e3b\u64ad\u5173\u95ed\u4e86" + UserInfo.getInstance().getName(userid) + "\u7684\u8fde\u9ea6");

                }
            } else if (!message.equals(UserManager.getInstance().getUserName())) {
                refreshText("\u7ba1\u7406\u5458", UserInfo.getInstance().getName(userid) + "\u9000\u51fa\u4e86\u8fde\u9ea6");
            }
        }
    }

    @Override
    public void refreshText(String template0, String template1) {
        // Blank text is never appended to the live chat list.
        if (groupLivingAdapter != null && !TextUtils.isEmpty(template1))
            groupLivingAdapter.refreshTextListView(template0, template1, 0, "", "", "", null, "", "", "", false);
    }

    @Override
    public void refreshBusinessView(int type, String roomId, String name, String hostId) {
        if (groupLivingAdapter != null) {
            groupLivingAdapter.refreshBusinessView(type, roomId, name, hostId);
        }
    }

    @Override
    public void showBulletHorn(LiveBulletHornAttachment att) {
        if (groupLivingAdapter != null) {
            groupLivingAdapter.showBulletHorn(att);
            // The listener is re-registered on every horn so that it always uses the current
            // state.
            groupLivingAdapter.setOnBulletHornClickListener(new GroupLivingAdapter.OnBulletHornClickListener() {
                @Override
                public void onBulletClick(String userid) {
                    HuixinPersonalScreen.startActivityForResult(container.activity, userid);
                    Functions.statisticsUserAction("",21380);
                }

                @Override
                public void onHornClick(String roomid, String hostid) {
                    // This flag makes the upcoming onExitRoom enter the horn's room instead of
                    // switching within the pager.
                    isGoToLiveActivity = true;
                    mLivingHornRoomId = roomid;
                    mLivingHornHostId = hostid;
                    quiteLiveGroup();
                    if (trtcCloud != null) {
                        trtcCloud.exitRoom();
                    }
                    Functions.statisticsUserAction("",21381);
                }
            });
        }
    }

    @Override
    public void onRobotEnter(LiveMemberModel model) {
        if (groupLivingAdapter == null)
            return;
        // The model carries the full robot count, so it replaces robotTotal rather than adding to
        // it.
        robotTotal=model.getLiveNumber();
        groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));
    }

    @Override
    public void onRobotExit(LiveMemberModel model) {
        if (groupLivingAdapter == null)
            return;
        robotTotal=model.getLiveNumber();
        groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));

    }
}
