package com.tencent.im.live;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.dialog.NotificationWebViewDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.pelnotra.permission.PermissionHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.activity.IMFriendListActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.view.HorizontalListView;
import com.tencent.im.live.widget.LiveShareDialog;
import com.tencent.im.live.widget.PopupWindowGiftView;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.trtc.TRTCCloud;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener,
        LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {
    private LinearLayout mBeautySettings;
    private int mBeautyRate;
    private boolean mCameraFront;
    private SeekBar mBeautyBar;
    private SeekBar mWhiteBar;
    private int mWhiteRate;
    private int mPreBeautyRate;
    private int mPreWhiteRate;

    public String mRoomId;
    private HorizontalListView hlvMember;

    private MarqueeTextView tvLiveTitle;

    private RelativeLayout rlLiveLandscape;
    private TextView tvLiveMute;
    private ImageView ivLivePublic;
    private ImageView ivLiveMute;

    private RelativeLayout mRlLianmaiContainer;
    private LinearLayout mLlVideoContainer;
    private LinearLayout mLlVideoHorizontalContainer;
    private ImageView mIvTriangle;
    private ImageView mIvTriangleHorizontal;
    private boolean lianmaiIsShow;

    private boolean isFinishPressed;
    private Handler finishHandler;

    protected TCVideoViewMgr mVideoViewMgr;
    private LiveMsgImpl mLiveMsgImp;
    private boolean mIsScreenLandscape;
    private String mLiveTitle;
    private RelativeLayout rl_guide;
    private String mRankUrl;
    private String mHostId; // 主播ID
    private String mHostName; // 主播昵称
    private boolean isHost; // 是否是主播
    private int broadcast;
    private RelativeLayout rl_live_avatar;
    private TextView tv_member_avatar_close;
    PopupWindowGiftView mPopupWindowGiftView;
    private String money;
    private String shareUrl;
    private String liveTypeName;
    private PopupWindow moreMenuPopwindow;
    private int mLiveIsPrivate;
    private String mLiveLabel;
    private String mLiveLabelString;
    private int mLiveType;
    private String mOriginGroupId;
    private TRTCCloud trtcCloud;
    private boolean bEnableAudio;
    private boolean mNeedShowAwardPop;

    /**
     * Guards against a double tap with CommonUtils.isFastClick(), and is synchronized so two quit
     * requests cannot run at once. A host must confirm before the room ends and is not sent back
     * to the group afterwards. A viewer leaves at once and is sent back to the group.
     */
    private synchronized void quiteLiveByPurpose() {
        if (CommonUtils.isFastClick()) {
            return;
        }

        if (isHost()) {
            BaseDialog.newBuilder().setTitle("提示").setContent(getString(com.android.dazhihui.R.string.live_end_tips))
                    .setPositiveButton("确定", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            // The flag is set before exitRoom() so code that runs during or after
                            // the exit can tell a deliberate quit from other exits.
                            isFinishPressed = true;
                            LiveManager.getInstance(getActivity()).setBackToGroupLiving(false);
                            exitRoom();
                        }
                    }).create().show(getActivity());
        } else {
            isFinishPressed = true;
            LiveManager.getInstance(getActivity()).setBackToGroupLiving(true);
            exitRoom();
            // Landscape taps are disabled while the viewer waits for the delayed finish, so the
            // orientation cannot be toggled during those 2 seconds.
            if (rlLiveLandscape != null && rlLiveLandscape.getVisibility() == View.VISIBLE) {
                rlLiveLandscape.setClickable(false);
            }
            //延迟2秒关闭页面
            finishHandler.postDelayed(new FinishRunable((LiveActivity) getActivity()), 2000);
        }
    }

    /**
     * Holds the activity only weakly, so the 2000 ms delayed post does not keep a closed activity
     * in memory.
     */
    private static class FinishRunable implements Runnable {
        WeakReference<LiveActivity> reference;

        public FinishRunable(LiveActivity activity) {
            reference = new WeakReference<LiveActivity>(activity);
        }

        @Override
        public void run() {
            LiveActivity activity = reference.get();
            // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1). On older devices the
            // runnable does nothing, and the page is not finished by this path.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * Passes both the current fields (mLiveTitle, mLiveLabel, mLiveIsPrivate) and the arguments
     * (title, label, private_) to LiveManager. Callers must keep the fields current before
     * calling.
     */
    private void openLive(String title, final String txChatRoomId, final String imChatRoomId,
                          String label, int liveType, int private_) {
        LiveManager.getInstance(getActivity()).openLive(mRoomId, UserManager.getInstance().getUserName(),
                mLiveTitle, mLiveLabel, txChatRoomId, title, mLiveIsPrivate,
                imChatRoomId,
                label,
                liveType, private_,
                new LiveManager.OnGetLiveDataListener() {
                    @Override
                    public void onGetLiveDataSuccess(JSONObject jsonObject) {
                        //开播成功后重新拉取群信息，刷新房间标题
                        ArrayList<String> list = new ArrayList<>();
                        list.add(mRoomId);
                        TIMGroupManager.getInstance().getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                            @Override
                            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                                // Only the first group in the result is used, because the request
                                // lists a single id (mRoomId). An empty or null result leaves the
                                // title unchanged.
                                if (timGroupDetailInfoResults != null && timGroupDetailInfoResults.size() > 0) {
                                    Activity activity = getActivity();
                                    // The callback can arrive after the fragment is detached. In
                                    // that case the title view is not touched.
                                    if (activity == null) {
                                        return;
                                    }
                                    mLiveTitle = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                                    tvLiveTitle.setText("主题：" + mLiveTitle);
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                            }
                        });
                    }

                    @Override
                    public void onGetLiveDataFailed(JSONObject jsonObject) {
                        showShortToast("开播状态异常，请重试");
                        // A failed start removes the live record for this room, so it is not left
                        // open on the server side.
                        LiveManager.getInstance(getActivity()).delLive(mRoomId);
                    }
                });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        switch (id) {
            case com.android.dazhihui.R.id.rl_live_reversal: {// 切换摄像头
                Functions.statisticsUserAction("", 20727);
                trtcCloud.switchCamera();
                mCameraFront = !mCameraFront;
            }
            break;
            case com.android.dazhihui.R.id.iv_live_share: {//分享
                Functions.statisticsUserAction(mRoomId, 21720);
                showShareDialog();
            }
            break;
            case com.android.dazhihui.R.id.iv_live_more: {// 更多
                Functions.statisticsUserAction("", 20725);
                showMorePop();
            }
            break;
            case com.android.dazhihui.R.id.qav_beauty_setting_finish: {
                //确认时保存调整后的美颜参数
                mBeautyRate = mPreBeautyRate;
                mWhiteRate = mPreWhiteRate;
                mBeautySettings.setVisibility(View.GONE);
            }
            break;
            case com.android.dazhihui.R.id.qav_beauty_setting_cancel: {
                //取消时恢复之前的美颜参数
                trtcCloud.setBeautyStyle(0, mBeautyRate, mWhiteRate, 0);
                mBeautySettings.setVisibility(View.GONE);
            }
            break;
            case com.android.dazhihui.R.id.rl_live_redpacket: {
                Functions.statisticsUserAction("", 21725);
                Intent intent = new Intent(getActivity(), GroupRedPacketSendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Type", 0);
                bundle.putString("GroupId", mRoomId);
                bundle.putBoolean("isFromLive", true);
                intent.putExtras(bundle);

                startActivityForResult(intent, 1);
                hideMorePopWindow();
            }
            break;
            case com.android.dazhihui.R.id.iv_live_gift: {
                showGiftView();
                mNeedShowAwardPop = false;
            }
            break;
            case com.android.dazhihui.R.id.iv_close: {//关闭
                // In landscape the close button first returns to portrait through the landscape
                // toggle. Only a close tap in portrait actually quits.
                if (mIsScreenLandscape) {
                    rlLiveLandscape.performClick();
                } else {
                    quiteLiveByPurpose();
                    Functions.statisticsUserAction("", 21462);
                }
            }
            break;
            case com.android.dazhihui.R.id.rl_live_landscape: {
                // The flag is flipped before setScreenOrientation() and before the statistic, so
                // both see the new orientation. Event 21333 means the view entered landscape, and
                // 21334 means it left.
                mIsScreenLandscape = !mIsScreenLandscape;
                // 设置屏幕方向
                setScreenOrientation();
                hideMorePopWindow();
                Functions.statisticsUserAction(mHostId, mIsScreenLandscape ? 21333 : 21334);
            }
            break;
            case com.android.dazhihui.R.id.iv_live_min: {
                LiveManager.getInstance(getActivity()).setBackToGroupLiving(false);
                // setBackToGroupLiving(false) is applied even when the permission is missing.
                // Without the permission, the floating window is not started and the user has to
                // tap again after granting it.
                boolean hasPermission = PermissionHelper.hasPermission();
                if (hasPermission) {
                    getActivity().moveTaskToBack(true);
                    startVideoSmallService();
                } else {
                    PermissionHelper.requestPermission(getActivity());
                }
                Functions.statisticsUserAction("", 21461);
            }
            break;
            case com.android.dazhihui.R.id.ll_live_message_input: {
                Functions.statisticsUserAction("", 20723);
                showMsgDialog();
            }
            break;
            case com.android.dazhihui.R.id.rl_live_message_member:
            case com.android.dazhihui.R.id.rl_live_message: {//会话页
                Functions.statisticsUserAction("", 20724);
                Intent intent = new Intent();
                // A host opens the friend list (request 3). A viewer opens a private chat with the
                // host (request 4). The red packet screen uses request 1, so results can be told
                // apart by code.
                if (isHost()) {
                    intent.setClass(getActivity(), IMFriendListActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    intent.putExtra("account", mHostId);
                    intent.putExtra("customization", SessionHelper.getP2pCustomization());
                    intent.putExtra("fromLive", true);
                    intent.putExtra("liveRoomId", mRoomId);
                    intent.setClass(getActivity(), IMP2PMessageActivity.class);
                    startActivityForResult(intent, 4);
                }
                hideMorePopWindow();
            }
            break;
            case com.android.dazhihui.R.id.rl_live_beauty: {
                Functions.statisticsUserAction("", 20726);
                Log.i("LiveTAG", "onClick->beauty:" + mBeautyRate + ", white:" + mWhiteRate);
                //隐藏弹出的popwindow
                if (null != moreMenuPopwindow) {
                    moreMenuPopwindow.dismiss();
                }
                if (null != mBeautySettings) {
                    // The button toggles the panel. On opening, the seek bars are reset to the
                    // committed values, so an earlier cancelled preview does not show.
                    if (mBeautySettings.getVisibility() == View.GONE) {
                        mBeautySettings.setVisibility(View.VISIBLE);
                        //防止下方区域可以点击
                        mBeautySettings.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        mBeautyBar.setProgress(mBeautyRate);
                        mWhiteBar.setProgress(mWhiteRate);
                    } else {
                        mBeautySettings.setVisibility(View.GONE);
                    }
                } else {
                    Log.i("LiveTAG", "beauty_btn mTopBar  is null ");
                }
                hideMorePopWindow();
            }
            break;
            case com.android.dazhihui.R.id.rl_live_mute: {// 是否静音
                Functions.statisticsUserAction("", 20728);
                // bEnableAudio means the microphone is on, so the local audio is muted with its
                // inverse. The icon and the text follow the same flag.
                bEnableAudio = !bEnableAudio;
                trtcCloud.muteLocalAudio(!bEnableAudio);
                ivLiveMute.setImageResource(bEnableAudio ? com.android.dazhihui.R.drawable.icon_live_mute_no : com.android.dazhihui.R.drawable.icon_live_mute);
                tvLiveMute.setText(bEnableAudio ? "静音" : "已静音");
            }
            break;
            case com.android.dazhihui.R.id.iv_live_public: {//公聊按钮
                Functions.statisticsUserAction("", 20819);
                SAFunctions.getInstance().statisticsWebcastOpen(mRoomId,
                        mLiveTitle, mLiveLabelString, "0".equals(money), liveTypeName,
                        broadcast == 1);
                // The button's width shows which mode it is in: 40dp toggles public chat and 50dp
                // sends a gift message. Any other width does nothing beyond the statistics.
                if (ivLivePublic.getWidth() == ScreenUtil.dip2px(40)) {
                    //设置当前群是否为公聊
                    setPublic();
                } else if (ivLivePublic.getWidth() == ScreenUtil.dip2px(50)) {
                    //礼物打赏按钮点击发送消息
                    sendAwardMsg();
                }
            }
            break;
            case com.android.dazhihui.R.id.iv_live_propcard_buy: {// 购买道具
                showShortToast("购买道具卡");
            }
            break;
            case com.torvora.app.sjkh.R.id.tv_back: {// 关闭结束页面
                finishLiveActivity();
            }
            break;

            case com.android.dazhihui.R.id.iv_end_close: {// 关闭结束页面
                finishLiveActivity();
            }
            break;

            case com.android.dazhihui.R.id.rl_live_flow: {
                Functions.statisticsUserAction("", 21492);
                // The user token is appended directly to the flow URL, so the page is tied to the
                // logged-in user.
                String url = NetworkConfig.LIVE_FLOW_URL + UserManager.getInstance().getToken();
                NotificationWebViewDialog notificationWebViewDialog = new NotificationWebViewDialog(getActivity(), url);
                notificationWebViewDialog.show(getActivity().getFragmentManager(), "dialog");
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setmNotificationWebViewDialog(notificationWebViewDialog);
                }
                hideMorePopWindow();
            }
            break;

            case com.android.dazhihui.R.id.bt_shadow: {
                // Persists that the guide was seen, so it is not shown again on later visits.
                getActivity().getSharedPreferences("live_guide", Context.MODE_PRIVATE).edit().putBoolean("needGuide", false).apply();
                rl_guide.setVisibility(View.GONE);
            }
            break;
            case com.android.dazhihui.R.id.tv_recommend:
                // The recommend page is blocked while the current user is connected in a mic link.
                if (!mVideoViewMgr.isLianmaiById(UserManager.getInstance().getUserName())) {
                    ((LiveActivity) getActivity()).onRecommendClick();
                } else {
                    CommonUtils.showShortToast(getActivity(), "连麦过程中不支持查看");
                }
                break;
            case com.android.dazhihui.R.id.rl_live_report:
                showReportPopupWindow();
                hideMorePopWindow();
                break;
            case com.android.dazhihui.R.id.renderView:{
                // A tap on the video only hides the gift web view when the gift popup and its web
                // view are both showing.
                if (mPopupWindowGiftView != null
                        && mPopupWindowGiftView.isShowing()
                        && mPopupWindowGiftView.isWebViewShowing()) {
                    mPopupWindowGiftView.setWebViewGone();
                }
                break;
            }
            case com.android.dazhihui.R.id.rl_live_avatar:
            // Expanding the member list hides the avatar entry and the title, and the close case
            // restores them. The two states must stay mirrored.
            case com.android.dazhihui.R.id.iv_member_avatar_open:
                Functions.statisticsUserAction("", 21722);
                hlvMember.setVisibility(View.VISIBLE);
                tv_member_avatar_close.setVisibility(View.VISIBLE);
                rl_live_avatar.setVisibility(View.GONE);
                tvLiveTitle.setVisibility(View.GONE);
                break;
            case com.android.dazhihui.R.id.tv_member_avatar_close: {
                Functions.statisticsUserAction("", 21723);
                hlvMember.setVisibility(View.GONE);
                tv_member_avatar_close.setVisibility(View.GONE);
                rl_live_avatar.setVisibility(View.VISIBLE);
                tvLiveTitle.setVisibility(View.VISIBLE);
                break;
            }
            case com.android.dazhihui.R.id.rl_lianamai_count_horizontal_container://横屏点击
                // One lianmaiIsShow flag serves both the landscape and the portrait containers. It
                // is flipped after the views are updated, so the branch reads the old state.
                if (lianmaiIsShow) {
                    mIvTriangleHorizontal.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_horizontal_close_img);
                    mLlVideoHorizontalContainer.setVisibility(View.GONE);
                    Functions.statisticsUserAction("", 21742);
                } else {
                    mIvTriangleHorizontal.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_horizontal_open_img);
                    mLlVideoHorizontalContainer.setVisibility(View.VISIBLE);
                    Functions.statisticsUserAction("", 21743);
                }
                lianmaiIsShow = !lianmaiIsShow;
                break;
            case com.android.dazhihui.R.id.rl_lianamai_count_container://收起展开连麦窗口
                if (lianmaiIsShow) {
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources().getDimensionPixelOffset(com.android.dazhihui.R.dimen.dip240);
                    mIvTriangle.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_close_img);
                    mLlVideoContainer.setVisibility(View.GONE);
                    Functions.statisticsUserAction("", 21742);
                } else {
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources().getDimensionPixelOffset(com.android.dazhihui.R.dimen.dip60);
                    mIvTriangle.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_open_img);
                    mLlVideoContainer.setVisibility(View.VISIBLE);
                    Functions.statisticsUserAction("", 21743);
                }
                lianmaiIsShow = !lianmaiIsShow;
                break;
            case com.android.dazhihui.R.id.head_icon:
                // Without a host id, the personal page is not opened.
                if (!TextUtils.isEmpty(mHostId)) {
                    Activity activity = getActivity();
                    HuixinPersonalScreen.startActivityForResult(activity, mHostId);
                }
                break;
            case com.android.dazhihui.R.id.tv_coins_gain:
                // Marks the next jump as started for a result before opening the rank page.
                LinkageJumpUtil.setStartActivityForResult(true, 0);
                LinkageJumpUtil.gotoPageAdv(mRankUrl, getActivity(), null, null);
                break;

        }
    }

    public void showShareDialog() {
        String sessionId = null;
        // Live type 2 shares the room itself. Every other type shares the originating group.
        if (mLiveType != 2) {
            sessionId = mOriginGroupId;
        } else {
            sessionId = mRoomId;
        }
        LiveShareDialog liveShareDialog = new LiveShareDialog(isHost, shareUrl, mLiveTitle, mHostId, mRoomId, sessionId);
        Bundle bundle = new Bundle();
        bundle.putString("hostName", mHostName);
        bundle.putInt("liveType", mLiveType);
        bundle.putString("money", money);
        liveShareDialog.setStatisticsArguments(bundle);
        liveShareDialog.show(getActivity().getFragmentManager(), "dialog");
    }
    public void sendShareMsg() {
        // No message is sent until the message helper exists.
        if (null != mLiveMsgImp) {
            LiveInfoAttachment liveInfoAttachment = new LiveInfoAttachment();
            CustomMessage message = new CustomMessage(CustomMessage.Type.CUSTOM_LIVE_SHARE, liveInfoAttachment);
            mLiveMsgImp.sendMessage(message);
        }
    }


}
