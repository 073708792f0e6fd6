package com.tencent.im.live;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.activity.personalhome.CheckUserAccountUtil;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.GuestLianmaiDialog;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener,
        LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener,
        ILiveMsg, CloseLiveView, TIMGroupEventListener {

    private RoundedRatioImageView head_iv;
    private TextView name_tv;
    private BaseDialog mDialog;
    public String mRoomId; // 房间号
    private ImageView iv_close;
    private String mHostId; // 主播id
    private TextView tip_tv;
    private String name;
    private String tip;
    private boolean isFinishing;  //页面是否关闭中
    private String mOriginGroupId;  //原始群组id

    protected TCVideoViewMgr mVideoViewMgr; //连麦视图管理
    private View view1;
    private View view2;
    private GuestLianmaiDialog guestLianmaiDialog;
    private TRTCCloud trtcCloud;
    private boolean mIsScreenLandscape;  //是否是横屏状态
    private boolean isHost;  //是否是主播

    private Handler lianmaiHandler;
    private Runnable runnable;

    private void setLivePayViewData(final String money, final int type, final String goodsInfo) {
        if (getActivity() == null || rootView == null) return; //页面关闭后回调到该方法,跳出
        View payView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_live_pay, null);
        payView.setOnClickListener(this);
        RelativeLayout root_rl = rootView.findViewById(R.id.rl_root);
        root_rl.addView(payView);

        // 头像
        TextView name_tv = payView.findViewById(R.id.name_tv);
        CircleImageView head_iv = payView.findViewById(R.id.head_iv);
        final TextView tip_tv = payView.findViewById(R.id.tip_tv);
        Button bt_pay = payView.findViewById(R.id.bt_pay);
        TextView tv_des = payView.findViewById(R.id.tv_des);
        // Type 999 selects coin payment, which asks for confirmation and deducts coins; every
        // other type goes through the red-envelope payment in doPay.
        boolean isCoins = type == 999;
        tv_des.setText(getString(R.string.live_pay_des, isCoins ? "金币" : "红包"));
        String pay = isCoins ? getString(R.string.live_pay_coins, money) : getString(R.string.live_pay, money);
        SpannableString content = new SpannableString(pay);
        // The highlighted range assumes the formatted string puts the amount at index 3 and that
        // one more character (a unit) follows it; a resource whose prefix is not three characters
        // long, or has no trailing character, colours the wrong text or throws when the end passes
        // the string length.
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_live_pay_header_background)), 3, 3 + money.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bt_pay.setText(content);
        String avatar = CommonUtils.getAvatar(mHostId);
        ImageLoaderManager.getInstance().displayImage(avatar, head_iv, R.drawable.nim_avatar_default);
        if (TextUtils.isEmpty(name)) {
            new CheckUserAccountUtil().check(mHostId, new CheckUserAccountUtil.Callback() {
                @Override
                public void onCallback(boolean isOk, String loginName, int userType, String userTrueName, String openID, int errCode) {
                    if (isOk) {
                        name_tv.setText(userTrueName);
                        // Caches the shown name so later calls reuse it instead of querying again.
                        name = name_tv.getText().toString();
                    }
                }
            });
        } else {
            name_tv.setText(name);
        }
        if (TextUtils.isEmpty(tip)) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(mRoomId);
            TIMGroupManager.getInstance().getGroupInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                    // The group info reply can arrive after the fragment is detached; getString
                    // would then fail, so the result is ignored.
                    if (!isAdded()) return;
                    if (timGroupDetailInfoResults != null && timGroupDetailInfoResults.size() > 0) {
                        String introduction = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                        tip_tv.setText(getString(R.string.live_name, introduction));
                        // Caches the formatted introduction so the group info is fetched only
                        // while tip is empty.
                        tip = tip_tv.getText().toString();
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        } else {
            tip_tv.setText(tip);
        }
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so one click cannot start two payments or
                // confirmations.
                if (CommonUtils.isFastClick()) return;
                if (isCoins) {
                    showCoinsAlert(1, getString(R.string.live_pay_coins_confirm, money));
                } else {
                    doPay(type, money, goodsInfo);
                }
            }
        });
        payView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LiveActivity) getActivity()).finish();
            }
        });
        name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mHostId)) return;
                Functions.statisticsUserAction("", 21244);
                HuixinPersonalScreen.startActivityForResult(getActivity(), mHostId);
            }
        });
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mHostId)) return;
                Functions.statisticsUserAction("", 21244);
                HuixinPersonalScreen.startActivityForResult(getActivity(), mHostId);
            }
        });
    }

    /**
     * type 1 confirms a coin deduction; any other type opens the coin page, used when the
     * deduction failed with code 1006.
     */
    private void showCoinsAlert(int type, String title) {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (type == 1) {
                    doCoin();
                } else {
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.COIN_PAGE_URL, getActivity(), "", null);
                }
            }
        });
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity());
    }

    //金币扣费
    private void doCoin() {
        LiveManager.getInstance(getActivity()).coinDeduct(mRoomId, new LiveManager.OnCoinDeductListener() {


            @Override
            public void onCoinDeduct(JSONObject options) {
                startInit();
            }

            @Override
            public void onCoinDeductFailed(JSONObject options) {
                // With no failure details nothing is shown and the pay view stays in place.
                if (options == null) return;
                JSONObject result = options.optJSONObject("Result");
                String desc = "";
                if (result != null) {
                    desc = result.optString("desc");
                }
                int code = options.optInt("Code");
                // Code 1 has a fixed message; 1006 offers a jump to the coin page using the
                // server's desc as title; -1 and all other codes show desc, which is empty when
                // there is no Result object.
                switch (code) {
                    case -1:
                        CommonUtils.showShortToast(getActivity(), desc);
                        break;
                    case 1: //房间不存在或者已关闭
                        CommonUtils.showShortToast(getActivity(), "房间不存在或已关闭");
                        break;
                    case 1006:
                        showCoinsAlert(2, desc);
                        break;
                    default:
                        CommonUtils.showShortToast(getActivity(), desc);
                }
            }
        });
    }

    //直播付费,先支付再执行业务
    private void doPay(final int payType, final String money, String goodsInfo) {
        RedEnvelopeManager redEnvelopeManager = new RedEnvelopeManager(getActivity());
        JSONArray jArray;
        try {
            jArray = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("payee_act", mHostId);
            jsonObj.put("payee_nick", CommonUtils.getNickname(mHostId, mOriginGroupId));
            jsonObj.put("payee_icon", CommonUtils.getAvatar(mHostId));
            jArray.put(jsonObj);
            redEnvelopeManager.requestUserPay(payType, money, 1, "红包-直播付费", jArray, "", "", "", goodsInfo, new RedEnvelopeManager.UserPayCallBack() {
                @Override
                public void onPaySuccess(String status, String desc, String payMode, String transId) {
                    Log.d("RedEnvelopeManager", "直播付费成功");
                    startInit();
                }

                @Override
                public void onPayFailed(String status, String desc) {
                    Log.d("RedEnvelopeManager",
                            "直播付费失败 code:" + status + ",msg:" + desc);
                    // Status 20000016 is handled like success and continues into the live room
                    // instead of showing the failure toast.
                    if ("20000016".equals(status)) {
                        startInit();
                    } else {
                        CommonUtils.showShortToast(getActivity(), "直播付费失败，请稍后再试:" + desc);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付成功后移除支付view，开始初始化
    private void startInit() {
        final RelativeLayout root_rl = rootView.findViewById(R.id.rl_root);
        // The 100 ms delay runs the removal on the UI thread after the pay callback returns, since
        // startInit is reached from payment and deduction callbacks.
        root_rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the topmost child of rl_root, which is meant to be the pay view added
                // last in setLivePayViewData; any view added to rl_root afterwards would be
                // removed instead.
                root_rl.removeViewAt(root_rl.getChildCount() - 1); // 移除最上层的view
                init();
            }
        }, 100);
    }

    //开始初始化
    private void init() {
        // Polls every 100 ms, starting after 10 ms, until the activity reports isLiveExitSuccess;
        // the timer cancels itself only then, so if that flag never turns true while the page
        // stays open the task keeps running.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (rootView != null && getActivity() != null && !getActivity().isFinishing()
                        && ((LiveActivity) getActivity()).isLiveExitSuccess()) {
                    timer.cancel();
                    // TimerTask runs on a background thread, so view setup is posted to the UI
                    // thread; the activity is checked again because it may have closed between the
                    // poll and the post.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return; //页面已关闭
                            initView(rootView); //设置View
                            initData();
                            initListener(rootView); //初始化监听
                        }
                    });
                }
            }
        }, 10, 100);
    }

    public void muteLive(boolean mute) {
        if (trtcCloud != null) {
            trtcCloud.muteAllRemoteAudio(mute);
        }
    }

    // 邀请连麦
    @Override
    public void inviteLianmai(String hostId, String guestId, String roomId) {
        // Invitations are broadcast; only the user named as guest reacts.
        if (TextUtils.isEmpty(guestId) || !guestId.equals(UserManager.getInstance().getUserName())) {
            return;
        }
        // 主播邀请连麦,观众显示邀请弹窗
        if (guestLianmaiDialog == null) guestLianmaiDialog = new GuestLianmaiDialog(getActivity());
        guestLianmaiDialog.setGuestLianStatusListener(new GuestLianmaiDialog.DialogListener() {
            // 确认连麦
            @Override
            public void confirm() {
                Functions.statisticsUserAction("", 21732);
                // 校验刷脸实名认证状态
                LiveManager.getInstance(getActivity()).liveRealnameCheck(new LiveManager.OnGetLiveDataListener() {
                    @Override
                    public void onGetLiveDataSuccess(JSONObject jo) {
                        // Result true means the real-name face check passed; 2 is sent to accept,
                        // while 5 is sent when the check fails.
                        if (jo.optBoolean("Result")) {
                            LianmaiManager.getInstance().sendLianmaiModel(guestId, roomId, 2);
                            // 申请连麦
                            TCMiniWindowVideoView surfaceView = mVideoViewMgr.applyVideoView(getActivity(), HuiXinLoginManager.getInstance().getHuiXinAccount(), mIsScreenLandscape ? 1 : 0);
                            // No video window is available, so permissions are not requested and
                            // the user is not switched to anchor.
                            if (surfaceView == null) return;
                            // 腾讯的连麦需要手动打开权限
                            permissionUtil = new PermissionRequester(LiveFragment.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
                                public void onRequestStart() {

                                }

                                @Override
                                public void onGranted(boolean isGranted, int requestCode) {
                                    if (trtcCloud != null && surfaceView != null) {
                                        surfaceView.showKickoutBtn(true);
                                        trtcCloud.startLocalPreview(true, surfaceView.getPlayerVideo());
                                        // Switching to anchor role is what lets the local camera
                                        // and microphone be published to the room.
                                        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);

                                        // 设置画面尺寸、帧率、码率等参数
                                        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
                                        param.videoResolution = 106;
                                        param.videoBitrate = 400;
                                        param.videoFps = 15;
                                        param.videoResolutionMode = 1;
                                        trtcCloud.setVideoEncoderParam(param);

                                        trtcCloud.startLocalAudio();   //开启语音
                                        LianmaiManager.getInstance().setLianmaiStatus(true);
                                        // The start of the co-host session is reported with state
                                        // 1 only after preview, encoder and audio are running.
                                        requestLianmaiInfoReport(mRoomId, 1);  //上麦开始时回调
                                    }
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    permissionUtil.buildPermissionDialog(deniedPermissions, true);
                                }

                                @Override
                                public void onRequestCancled() {

                                }
                            });
                            permissionUtil.requestPermissions();
                        } else {
                            LianmaiManager.getInstance().sendLianmaiModel(guestId, roomId, 5);
                            if (mDialog == null) mDialog = new BaseDialog();
                            // A dialog already on screen is left as is so repeated invitations do
                            // not stack prompts.
                            if (mDialog.isVisible()) return;
                            mDialog.setContent("您未进行刷脸实名认证不能连麦，请先去完成刷脸认证再来连麦");
                            mDialog.setCancel("取消", new BaseDialog.ActionListener() {
                                @Override
                                public void onListener() {
                                    Functions.statisticsUserAction("", 21740);
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.setConfirm("去认证", new BaseDialog.ActionListener() {
                                @Override
                                public void onListener() {
                                    Functions.statisticsUserAction("", 21739);
                                    String url = "formal".equals("formal") ? NetworkConfig.REALNAME_URL : NetworkConfig.REALNAME_URL + UserManager.getInstance().getToken();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("nexturl", url);
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), BrowserActivity.class);
                                    intent.putExtras(bundle);
                                    getActivity().startActivityForResult(intent, 0);
                                }
                            });
                            mDialog.show(getActivity());
                        }
                    }

                    @Override
                    public void onGetLiveDataFailed(JSONObject jo) {

                    }
                });
            }

            // 拒绝连麦
            @Override
            public void refuse() {
                Functions.statisticsUserAction("", 21733);
                // Falls back to this fragment's room when the invitation carried no room id; 3
                // marks a refusal.
                LianmaiManager.getInstance().sendLianmaiModel(mHostId, TextUtils.isEmpty(roomId) ? mRoomId : roomId, 3);
            }
        });
        guestLianmaiDialog.show();
        guestLianmaiDialog.setData(hostId);
    }

    // 接受连麦，移除延时任务
    @Override
    public void acceptLianmai(String guestId, String hostId) {
        // Only the host scheduled the pending invitation task, so only the host has one to cancel.
        if (isHost) {
            lianmaiHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void rejectLianmai(String hostId, String guestId, String roomId) {
        if (TextUtils.isEmpty(guestId) || !guestId.equals(UserManager.getInstance().getUserName())) {
            return;
        }
        // Same guest filter as inviteLianmai; the toast and cancel below then run only if this
        // user is also the host.
        if (TextUtils.isEmpty(hostId)) return;
        // 主播端提示对方拒绝了连麦
        if (isHost(UserManager.getInstance().getUserName())) {
            CommonUtils.showShortToast(getActivity(), UserInfo.getInstance().getName(hostId) + "拒绝了连麦");
            lianmaiHandler.removeCallbacks(runnable);
        }
    }

    // 关闭连麦
    @Override
    public void closeLianmai(String guestId, String hostId, String roomId) {
        if (TextUtils.isEmpty(hostId) || TextUtils.isEmpty(guestId)) return;
        // 主播关闭连麦
        if (isHost(guestId)) {
            // Only the closed participant tears down the local session; other viewers just see a
            // notice.
            if (hostId.equals(UserManager.getInstance().getUserName())) { // 自己被关闭
                exitLianmai(hostId);
                refreshText("管理员", "主播关闭了你的连麦");
            } else {
                refreshText("管理员", "主播关闭了" + UserInfo.getInstance().getName(hostId) + "的连麦");
            }
        } else { // 连麦者自己退出连麦
            // The participant who left already knows, so the notice is shown only to others.
            if (!guestId.equals(UserManager.getInstance().getUserName())) {
                refreshText("管理员", UserInfo.getInstance().getName(hostId) + "退出了连麦");
            }
        }
    }

}
