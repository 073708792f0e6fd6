package com.tencent.im.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.widget.PopupWindowGiftView;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.trtc.TRTCCloud;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener,
        LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {
    private boolean isFinishing;
    private int EffectId;
    private int Grade;
    private int Star;
    private String money;

    // 直播相关
    private boolean mIsScreenLandscape;                 // 当前直播间是否是横屏
    private String mHostId;                             // 主播的userId
    private String mHostName;                           // 主播名称
    private String mLiveTitle;                          // 直播间标题
    private TRTCCloud trtcCloud;                        // 腾讯云视频
    protected TCVideoViewMgr mVideoViewMgr;             // 连麦视频管理类
    private boolean isSmallVideo;                       // 是否小窗模式
    private boolean isHost;             // 是否是主播

    public String mRoomId;                              // 直播间Id

    // 房间人数
    private long membersCount;
    // 需要被赋值的View
    private CircleImageView mHeadIcon;                  // 直播间主播头像
    private TextView mAuthCompany;                      // 认证信息
    private ImageView ivBg;                             // 等待背景图片
    private LinearLayout mAuthOther;
    private RelativeLayout mRlAuth;

    // 进场特效成员列表
    private ArrayList<LiveMemberModel> mEffectMemberList;

    // 机器人数量
    private int robotTotal;
    // 机器人列表
    private JSONArray robots;
    // 进场成员列表
    private ArrayList<LiveMemberModel> mAllEnterMemberList;
    // 置顶成员列表
    private ArrayList<LiveMemberModel> mAllTopMemberList;
    // 置顶机器人列表
    private ArrayList<LiveMemberModel> mTopRobotList;

    // 打赏弹窗
    private PopupWindow mAwardPopupWindow;
    // 打赏计时器
    private Timer mAwardTimer;

    // 关注弹窗
    private PopupWindow mAttentionPopupWindow;
    // 关注计时器
    private Timer mAttentionTimer;


    private int mLiveType;
    PopupWindowGiftView mPopupWindowGiftView;
    @SuppressLint("HandlerLeak")
    private Handler mMemberHandler;

    /**
     * 设置远端音频静音
     *
     * @param mute 是否静音
     */
    public void muteAudio(boolean mute) {
        if (isHost()) {
            return;
        }
        // Unmuting is always allowed, but muting applies only in small-window mode. The host never
        // mutes, so the host's own audio path is untouched.
        if (!isSmallVideo && mute) {
            Log.d("LiveTAG", "非小窗模式不可静音");
            return;
        }
        if (trtcCloud != null) {
            // With connected-mic video views present there are several remote streams, so all of
            // them are muted. Otherwise only the host's stream exists and is muted by user id.
            if (mVideoViewMgr != null && mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                trtcCloud.muteAllRemoteAudio(mute);
            } else {
                trtcCloud.muteRemoteAudio(mHostId, mute);
            }
        }
        Log.d("LiveTAG", "设置静音:" + mute);
    }

    public void authInfo(String userId) {
        UserProfileCustomCertVo renzhengInfo = UserInfo.getInstance().getRenzhengInfo(userId);
        if (renzhengInfo != null) {
            setAuthData(renzhengInfo);
        } else {
            UserInfo.getInstance().getUserProfile(userId, new UserInfo.UserInfoCallBack() {
                @Override
                public void onSuccess(List<TIMUserProfile> infoList) {
                    if (infoList != null && infoList.size() > 0 && infoList.get(0) != null) {
                        // The certification JSON sits in the profile's custom field "UserCert" as
                        // raw bytes and is decoded with the platform default charset.
                        byte[] customData = infoList.get(0).getCustomInfo().get("UserCert");
                        if (customData == null) {
                            return;
                        }
                        String result = new String(customData);
                        if (!TextUtils.isEmpty(result)) {
                            UserProfileCustomCertVo info = new Gson().fromJson(result, UserProfileCustomCertVo.class);
                            // The info is shown only if at least one of the five certification
                            // fields is non-empty. An all-empty object leaves the auth area
                            // hidden.
                            if (info != null && (!TextUtils.isEmpty(info.getEdu()) || !TextUtils.isEmpty(info.getHydr()) || !TextUtils.isEmpty(info.getGrsf()) || !TextUtils.isEmpty(info.getZmt()) || !TextUtils.isEmpty(info.getGsjg()))) {
                                setAuthData(info);
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    private void setAuthData(UserProfileCustomCertVo info) {
        mRlAuth.setVisibility(View.VISIBLE);
        String grsf = info.getGrsf();
        String edu = info.getEdu();
        String gsjg = info.getGsjg();
        String zmt = info.getZmt();
        String hydr = info.getHydr();
        Log.d("LiveTAG", "主播认证信息：grsf:" + grsf + ",edu:" + edu + ",gsjg:" + gsjg + ",zmt:" + zmt + ",hydr:" + hydr);

        // Precedence: gsjg alone, else zmt alone, else up to three tags from grsf, edu and hydr in
        // that order.
        if (!StringUtil.isNullOrEmpty(gsjg)) {
            mAuthCompany.setVisibility(View.VISIBLE);
            mAuthCompany.setText(gsjg);
        } else if (!StringUtil.isNullOrEmpty(zmt)) {
            mAuthCompany.setVisibility(View.VISIBLE);
            mAuthCompany.setText(zmt);
        } else {
            // The non-empty fields are counted first so each tag can be truncated by how many will
            // share the row.
            int count = 0;
            boolean isFirst = true;
            if (!StringUtil.isNullOrEmpty(grsf)) {
                count++;
            }
            if (!StringUtil.isNullOrEmpty(edu)) {
                count++;
            }
            if (!StringUtil.isNullOrEmpty(hydr)) {
                count++;
            }
            if (!StringUtil.isNullOrEmpty(grsf)) {
                authText(true, grsf, count);
                isFirst = false;
            }
            if (!StringUtil.isNullOrEmpty(edu)) {
                authText(isFirst, edu, count);
                isFirst = false;
            }
            if (!StringUtil.isNullOrEmpty(hydr)) {
                authText(isFirst, hydr, count);
            }
        }

    }

    public void authText(boolean first, String res, int count) {
        if (getActivity() == null || !isAdded())
            return;

        // Two tags keep 6 characters and three keep 4, each with "......" appended. For example,
        // "abcdefgh" becomes "abcd......" when three tags are shown. A single tag is not
        // truncated.
        if (count == 2) {
            if (res.length() > 6) {
                res = res.substring(0, 6) + "......";
            }
        } else if (count >= 3) {
            if (res.length() > 4) {
                res = res.substring(0, 4) + "......";
            }
        }

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.live_tag_layout, null, false);
        // The divider line is hidden on the first tag, so separators appear only between tags.
        if (first) {
            inflate.findViewById(R.id.v_auth_line).setVisibility(View.GONE);
        } else {
            inflate.findViewById(R.id.v_auth_line).setVisibility(View.VISIBLE);
        }
        ((TextView) inflate.findViewById(R.id.tv_auth_other)).setText(res);
        mAuthOther.addView(inflate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 1 carries a red-packet result to send. Request 7 is re-initialised on
            // success and finishes the activity on cancel. Request 8 finishes the activity on
            // cancel only.
            if (requestCode == 1) {
                sendRpMessage(data);
            } else if (requestCode == 7) {
                init();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 7) {
                getActivity().finish();
            }
            if (requestCode == 8) {
                getActivity().finish();
            }
        }
    }

    /**
     * 显示礼物列表view
     */
    public void showGiftView() {
        // 统计操作
        Functions.statisticsUserAction("", 21111);
        mPopupWindowGiftView = new PopupWindowGiftView(getActivity(), 0, mLiveTitle, "", mIsScreenLandscape);
        mPopupWindowGiftView.setRoomId(mRoomId);
        Bundle bundle = new Bundle();
        bundle.putString("hostId", mHostId);
        bundle.putString("hostName", mHostName);
        bundle.putString("liveTitle", mLiveTitle);
        bundle.putInt("liveType", mLiveType);
        bundle.putString("money", money);
        mPopupWindowGiftView.setStatisticsArguments(bundle);
        mPopupWindowGiftView.setAnimationStyle(R.style.AnimPopwindow);
        mPopupWindowGiftView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopupWindowGiftView.setTarget(mHostId, CommonUtils.getNickname(mHostId), CommonUtils.getAvatar(mHostId));
        mPopupWindowGiftView.showAtLocation(mHeadIcon, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 取消显示充值webview
     */
    public void hideRechargeWebView() {
        // Valid only after showGiftView has created the popup. Before that, this field is null.
        mPopupWindowGiftView.hideRechargeWebView();
    }

    /**
     * 显示充值成功webview
     */
    public void showChargeSuccessWebView() {
        mPopupWindowGiftView.showChargeSuccessWebView();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Log.d("LiveTAG", "onFragmentVisibleChange:" + isVisible);
        if (isVisible) {
            ((BaseActivity) getActivity()).getLoadingDialog().show();
            // The host skips the room-exit wait and data request and initialises directly.
            if (isHost()) {
                init();
                return;
            }
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 等待上一个直播间退出成功
                    if (rootView == null || getActivity() == null || getActivity().isFinishing()
                            || !((LiveActivity) getActivity()).isLiveExitSuccess()) {
                        return;
                    }
                    timer.cancel();
                    // The flag is set once by the activity when a room and host were passed in. It
                    // is cleared after use, so only the first visible page uses the passed values
                    // and later swipes request the list again.
                    if (!((LiveActivity) getActivity()).useRoomAndHost) {
                        // 没有传入参数，重新请求数据
                        ((LiveActivity) getActivity()).sendLiveListRequest(new GroupSetManager.HandleLiveNextCallBack() {
                            @Override
                            public void handleResult(String result, String message, VideoGroupInfo videoGroupInfo) {
                                // Uses only the first document of the response. An empty Docs list
                                // or a null Data would throw inside this callback.
                                VideoGroupInfo.VideoInfoItem item = videoGroupInfo.Data.Docs.get(0);
                                mRoomId = item.vid + "";
                                mHostId = item.uid;
                                ((LiveActivity) getActivity()).mRoomId = mRoomId;
                                ((LiveActivity) getActivity()).mHostId = mHostId;
                                LiveManager.getInstance(getActivity()).enterRoom(mRoomId, LiveFragment.this);
                            }

                            @Override
                            public void handlefailure(int failTag) {
                                CommonUtils.showShortToast(getActivity(), "直播数据请求失败");
                                ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                            }
                        });
                    } else {//传入了参数的情况
                        mRoomId = ((LiveActivity) getActivity()).mRoomId;
                        mHostId = ((LiveActivity) getActivity()).mHostId;
                        ((LiveActivity) getActivity()).useRoomAndHost = false;
                        LiveManager.getInstance(getActivity()).enterRoom(mRoomId, LiveFragment.this);
                    }
                }
            }, 0x0a, 0x64);
        } else {
            if (!isHost()) {
                addUserTime();
            }
            Log.d("LiveTAG", "fragment不可见时，即切换直播间时，handler移除消息");
            // Messages 1 to 3 still queued for the old room would otherwise fire after the switch
            // and act on the member lists cleared below.
            mMemberHandler.removeMessages(1);
            mMemberHandler.removeMessages(2);
            mMemberHandler.removeMessages(3);
            robotTotal = 0;
            membersCount = 0;
            robots = null;
            if (mAllEnterMemberList != null) {
                mAllEnterMemberList.clear();
            }
            if (mEffectMemberList != null) {
                mEffectMemberList.clear();
            }
            if (mAllTopMemberList != null) {
                mAllTopMemberList.clear();
            }
            if (mTopRobotList != null) {
                mTopRobotList.clear();
            }
            if (mAttentionTimer != null) {
                mAttentionTimer.cancel();
                mAttentionTimer.purge();
                mAttentionTimer = null;
            }
            if (mAwardTimer != null) {
                mAwardTimer.cancel();
                mAwardTimer.purge();
                mAwardTimer = null;
            }
            if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
                mAttentionPopupWindow.dismiss();
            }
            if (mAwardPopupWindow != null && mAwardPopupWindow.isShowing()) {
                mAwardPopupWindow.dismiss();
            }
            // The last child of rl_root is removed only when it is a RelativeLayout. This relies
            // on a per-room overlay always having been added last; any other last child is left in
            // place.
            RelativeLayout rl_top_bin = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            if (rl_top_bin.getChildAt(rl_top_bin.getChildCount() - 1) instanceof RelativeLayout) {
                rl_top_bin.removeViewAt(rl_top_bin.getChildCount() - 1);
            }
            if (ivBg != null) {
                ivBg.setVisibility(View.VISIBLE);
            }
            if (mAuthOther != null && mAuthOther.getChildCount() > 0) {
                mAuthOther.removeAllViews();
            }
            // Leaves the video room when the page is swiped away, so the next page can enter a
            // fresh room. The timer task for the next page waits for the activity to report this
            // exit.
            if (trtcCloud != null) {
                trtcCloud.exitRoom();
            }
        }
    }

    @Override
    public void onGetLiveDataSuccess(JSONObject info) {
        if (getActivity() == null || !isAdded())
            return;
        // The fields Star, Grade and EffectId are stored whatever the result code is. The loading
        // dialog is dismissed before branching on the result.
        int result = info.optInt("Result");
        Star = info.optInt("Star");
        Grade = info.optInt("Grade");
        EffectId = info.optInt("EffectId");
        ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
        switch (result) {
            case 1:
                // 用户可正常进入
                init();
                break;
            case 3:
                // 该直播已结束
                CommonUtils.showToast(getActivity(), "该直播已结束");
                break;
            case 7:
                // 该直播间为付费直播间
                int type = info.optInt("PayType");
                String payInfo = info.optString("GoodsInfo");
                String payMoney;
                // PayType 999 reads the price as an integer; other types read it as a double, so
                // "5" shows as "5.0".
                if (type == 999) {
                    payMoney = info.optInt("Money") + "";
                } else {
                    payMoney = info.optDouble("Money") + "";
                }
                setLivePayViewData(payMoney, type, payInfo);
                break;
            case 9:
                // 提示客户端升级
                CommonUtils.showUpdateAlert((BaseActivity) getActivity(), info.optString("Desc"));
                break;
            case 8:
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_living_on_pc));
                break;
            case 5:
                // 需申请加群
                final String groupId = info.optString("Teamid");
                Log.d("LiveTAG", "进直播间返回5，申请加群,groupId:" + groupId);
                // 如果申请加群已经通过，则不需要求加群
                TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
                    @Override
                    public void onError(int i, String s) {
                        // Error code 10007 from the self-info query is treated as not yet a group
                        // member, which opens the join-group screen with request code 25. Any
                        // other error is only logged, and the room is left un-entered.
                        if (i == 10007) {
                            // 申请加群
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("source", 10);
                            // 统计所需信息
                            bundle.putString("liveRoomId", mRoomId);
                            bundle.putString("liveHostId", mHostId);
                            Intent intent = new Intent(getActivity(), IMGroupSettingActivity.class);
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent, 25);
                        } else {
                            DzhLog.debugLog("LiveManager--->获取个人在群组里的信息出错：groupId:" + groupId + ",i:" + i + "s:" + s);
                        }
                    }

                    // Success means the user is already in the group, so the join step is skipped.
                    @Override
                    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                        // 已在群组中，直接进入
                        init();
                    }
                });
                break;
            case 4:
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_join_no_enter_private));
                break;
            default:
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_join_no_enter));
                break;
        }
    }
}
