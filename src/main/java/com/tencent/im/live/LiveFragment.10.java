package com.tencent.im.live;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StringUtils;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.widget.TextMsgInputDialog;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.CustomMessage;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {
    private CircleImageView mHeadIcon;
    public String mRoomId;
    private boolean isHost;
    private String mHostId;
    private int playback;

    private TextMsgInputDialog inputMsgDialog;
    private int mMsgInputType;
    private String mMsgInputContent;

    private ImageView ivLiveMute, ivLiveLandscape;
    private RelativeLayout rlLiveLandscape;
    private TextView tvLiveMute, tvLiveLandscape;

    private View reportPopupWindow, view1, view2,view3;
    private TextView tv1, tv2, tv3, tv4, cancel_tv;
    private PopupWindow popupWindow;
    private LinearLayout ll_gray;
    private LinearLayout.LayoutParams ll_params;
    private TranslateAnimation animation;
    private String report_url, shareUrl;//设置相关的url
    private boolean isSubMode,mIsScreenLandscape;
    private String enterMsg;
    private LiveMsgImpl mLiveMsgImp;
    private ImageView ivLivePublic;
    private int mLiveIsPrivate;
    private PopupWindow moreMenuPopwindow;
    private int moreViewHeight;
    private BaseDialog publicDialog;
    private int attentionTime;//关注显示的时机控制
    private int attentionShowingTime;//关注显示时长控制
    private JSONArray awardTime;//红包显示时机
    private JSONArray awardMsg;//红包消息
    private BaseDialog awardDialog;
    private boolean isAwardPopupWindowShowed;
    private int awardShowingTime;//红包显示时长控制

    private void sendAwardMsg() {
        // Returns early while the dialog is already attached and showing, so a second tap neither
        // counts the click again nor shows it twice.
        if (awardDialog != null && awardDialog.isAdded() && awardDialog.getDialog() != null && awardDialog.getDialog().isShowing()) {
            return;
        }
        Functions.statisticsUserAction("", 21557);//点击红包
        // The dialog is built once and kept; later calls only show it again.
        if (awardDialog == null) {
            awardDialog = new BaseDialog();
            awardDialog.setContentGravity(Gravity.CENTER);
            awardDialog.setContent(getString(R.string.live_host_award));
            awardDialog.setConfirm("确认发起",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            Functions.statisticsUserAction("", 21558);//确认发起

                            LiveInfoAttachment liveInfoAttachment = new LiveInfoAttachment();
                            mLiveMsgImp.sendMessage(new CustomMessage(CustomMessage.Type.CUSTOM_LIVE_HOST_AWARD, liveInfoAttachment));
                            awardDialog.dismiss();
                        }
                    });
            awardDialog.setCancel("取消",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            Functions.statisticsUserAction("", 21559);//取消红包

                            awardDialog.dismiss();
                        }
                    });
            awardDialog.setCanceledOnTouchOutside(true);
        }
        awardDialog.show(getActivity());

    }

    @Override
    public void refreshAward(String senderId) {
        // The award popup is shown at most once here; once isAwardPopupWindowShowed is set, later
        // award events do nothing.
        if (!isAwardPopupWindowShowed) {//红包弹窗未显示,在显示红包弹窗
            delayToShowAward(0);
        }
    }

    private void showReportPopupWindow() {
        // Views and the popup are inflated once; listeners, colours and texts below are set again
        // on every call.
        if (reportPopupWindow == null) {
            reportPopupWindow = View.inflate(getActivity(), R.layout.pop_view, null);
            tv1 = (TextView) reportPopupWindow.findViewById(R.id.tv1);
            tv2 = (TextView) reportPopupWindow.findViewById(R.id.tv2);
            tv3 = (TextView) reportPopupWindow.findViewById(R.id.tv3);
            tv4 = (TextView) reportPopupWindow.findViewById(R.id.tv4);
            cancel_tv = (TextView) reportPopupWindow.findViewById(R.id.cancel_tv);
            view1 = reportPopupWindow.findViewById(R.id.view1);
            view2 = reportPopupWindow.findViewById(R.id.view2);
            view3 = reportPopupWindow.findViewById(R.id.view3);

            popupWindow = new PopupWindow(reportPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//让它占满宽度

            ll_gray = new LinearLayout(getActivity());//添加一个半透明效果，不然底部透得厉害
            ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
            ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当PopupWindow消失的时候，把半透明灰色背景一起清理
                (((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))).removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);
        // Moves from one parent height below (Y from 1 to 0) to its place, so the sheet slides up
        // from the bottom over 200 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        //控制PopupWindow的动画效果，各值都相对于父控件
        // 1.水平方向开始位置
        // 2.结束位置
        // 3.垂直方向开始位置（1表示父控件的底部）
        // 4.结束位置
        animation.setInterpolator(new AccelerateInterpolator());
        //设置动画由慢到快，AccelerateInterpolator函数
        animation.setDuration(200);
        //PopupWindow各个控件的点击事件
        PopClick listener = new PopClick();
        tv1.setOnClickListener(listener);
        tv2.setOnClickListener(listener);
        tv3.setOnClickListener(listener);
        tv4.setOnClickListener(listener);
        cancel_tv.setOnClickListener(listener);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.VISIBLE);
        tv4.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);

        tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));

        tv1.setText(getString(R.string.chat_setting_yellowing));
        tv2.setText(getString(R.string.chat_setting_politically_sensitive_topics));
        tv3.setText(getString(R.string.chat_setting_advertising_or_harassing));
        tv4.setText(getString(R.string.chat_setting_other));

        // A second press while showing closes the sheet, which also runs the dismiss listener and
        // removes the grey layer.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();//当popupWindows显示的时候再次点击Report按钮，
            //popupWIndows消失，这样才有退出动画
        } else {//当popupWindows没有显示的时候，点击Report按钮，popupWIndows显示，这里是占满了屏幕
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
            reportPopupWindow.startAnimation(animation);
        }
    }

    private void handleReport(int type, String groupId) {
        try {
            JSONObject json = new JSONObject();
            json.put("source", 7);
            json.put("groupId", groupId);
            json.put("report_tim_id", mHostId);
            // This is set just before the jump so the report page is opened for a result.
            LinkageJumpUtil.setStartActivityForResult(true, 0);
            // The report page gets the type in the query and the JSON of source, group and
            // reported host id URL-encoded in info; if report_url has not arrived yet it is the
            // string "null".
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + StringUtils.encodeUrlParameter(json.toString()) + "&DZHSPECIAL=257", getActivity(), null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void requestReportUrl() {
        LiveManager.getInstance(getActivity()).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject result) {
                if (result != null) {
                    shareUrl = result.optString("shareWxUrl");
                    report_url = result.optString("reportUrl");
                    enterMsg = result.optString("message");
                    // For playback, attentionTime, attentionShowingTime and awardShowingTime a
                    // missing or zero value keeps the current field, so a 0 from the server can
                    // never override a default.
                    int time = result.optInt("playback");
                    if (time != 0) {
                        playback = time;
                    }
                    if(result.optInt("attentionTime")!=0){
                        attentionTime = result.optInt("attentionTime");
                    }
                    if(result.optInt("attentionShowingTime")!=0){
                        attentionShowingTime = result.optInt("attentionShowingTime");
                    }
                    // The two arrays are replaced outright and become null when the keys are
                    // absent, unlike the int fields above.
                    awardTime = result.optJSONArray("awardTime");
                    if(result.optInt("awardShowingTime")!=0){
                        awardShowingTime = result.optInt("awardShowingTime");
                    }
                    awardMsg = result.optJSONArray("awardMsg");
                }
            }
        });
    }

    private void setPublic() {
        if (publicDialog == null) {
            publicDialog = new BaseDialog();
            publicDialog.setContentGravity(Gravity.CENTER);
            publicDialog.setTitle("提示");
            publicDialog.setContent(getString(R.string.live_set_public));
            publicDialog.setConfirm("确定",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            LiveManager.getInstance(getActivity()).changeToPublic(mRoomId, new LiveManager.OnGetLiveDataListener() {
                                @Override
                                public void onGetLiveDataSuccess(JSONObject result) {
                                    ivLivePublic.setImageResource(R.drawable.icon_live_award);
                                    mLiveIsPrivate = 0;
                                    showShortToast("该直播已转为公开直播");
                                    LinearLayout.LayoutParams parem = (LinearLayout.LayoutParams) ivLivePublic.getLayoutParams();
                                    parem.height = parem.width = ScreenUtil.dip2px(50);
                                    parem.rightMargin = ScreenUtil.dip2px(8);
                                    ivLivePublic.setLayoutParams(parem);
                                }

                                @Override
                                public void onGetLiveDataFailed(JSONObject result) {

                                }
                            });
                            publicDialog.dismiss();
                        }
                    });
            publicDialog.setCancel("取消",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            publicDialog.dismiss();
                        }
                    });
            publicDialog.setCanceledOnTouchOutside(true);
        }
        publicDialog.show(getActivity());
    }

    private void showMorePop() {
        if (moreMenuPopwindow == null) {
            View root = View.inflate(getActivity(), R.layout.layout_live_more, null);
            // The host and member rows are picked once, when the menu is first built; a later
            // change of isHost or landscape mode does not rebuild it.
            root.findViewById(R.id.ll_live_host1).setVisibility(isHost() ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.ll_live_host2).setVisibility(isHost() ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.ll_live_member).setVisibility(isHost() ? View.GONE : View.VISIBLE);
            if (isHost()) {
                ivLiveMute = (ImageView) root.findViewById(R.id.iv_live_mute);// 静音
                tvLiveMute = (TextView) root.findViewById(R.id.tv_live_mute);
                root.findViewById(R.id.rl_live_reversal).setOnClickListener(this);// 翻转
                root.findViewById(R.id.rl_live_beauty).setOnClickListener(this);// 美颜
                root.findViewById(R.id.rl_live_mute).setOnClickListener(this);// 静音
                root.findViewById(R.id.rl_live_message).setOnClickListener(this);// 消息管理
                root.findViewById(R.id.rl_live_flow).setOnClickListener(this);// 流量控制
                root.findViewById(R.id.rl_live_redpacket).setOnClickListener(this);// 红包
            } else {
                root.findViewById(R.id.rl_live_report).setOnClickListener(this);// 举报
                root.findViewById(R.id.rl_live_message_member).setOnClickListener(this);// 信息
                rlLiveLandscape = (RelativeLayout) root.findViewById(R.id.rl_live_landscape);
                // The landscape entry appears only for a viewer in sub mode who is still in
                // portrait.
                rlLiveLandscape.setVisibility(isSubMode && !mIsScreenLandscape ? View.VISIBLE : View.GONE);
                rlLiveLandscape.setOnClickListener(this);
                ivLiveLandscape = (ImageView) root.findViewById(R.id.iv_live_landscape);// 翻转
                tvLiveLandscape = (TextView) root.findViewById(R.id.tv_live_landscape);
            }
            // 测量
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 高度
            moreViewHeight = root.getMeasuredHeight();

            moreMenuPopwindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopwindow.setOutsideTouchable(true);
            moreMenuPopwindow.setFocusable(true);
            // A background drawable is set, even a fully transparent one, so that outside touches
            // can dismiss the popup.
            moreMenuPopwindow.setBackgroundDrawable(new ColorDrawable(0));
            // 动画
            moreMenuPopwindow.setAnimationStyle(R.style.AnimPopwindow);
        }
        if (moreMenuPopwindow.isShowing()) {
            moreMenuPopwindow.dismiss();
        } else {
            // Anchored at the bottom of the window that holds mHeadIcon; pressing again while open
            // toggles it closed.
            moreMenuPopwindow.showAtLocation(mHeadIcon, Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideMorePopWindow() {
        if (moreMenuPopwindow != null && moreMenuPopwindow.isShowing()) {
            moreMenuPopwindow.dismiss();
        }
    }

    private void showMsgDialog() {
        // A new dialog is built on every call, seeded with the saved draft type and content so
        // unsent text survives closing the dialog.
        inputMsgDialog = new TextMsgInputDialog(getActivity(), R.style.inputdialog, mMsgInputType, mMsgInputContent, mIsScreenLandscape);
        // 设置dialog 的位置
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = inputMsgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Widens the dialog to the full display width from the default display.
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        inputMsgDialog.getWindow().setAttributes(p);
        inputMsgDialog.setCancelable(true);
        // Clearing these two flags lets the dialog window take focus and the soft keyboard;
        // without it the input box could not be typed into.
        inputMsgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        inputMsgDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMsgDialog.setOnTextSendListener(new TextMsgInputDialog.OnTextSendListener() {
            @Override
            public void onTextSend(int type, String msg) {
                sendText(type, msg);
                // The draft is cleared only after a successful send hand-off, so the next dialog
                // opens empty; drafts kept by onTextDraft come back when the dialog reopens.
                mMsgInputType = 0;
                mMsgInputContent = "";
            }
        });
        inputMsgDialog.setOnTextDraftListener(new TextMsgInputDialog.OnTextDraftListener() {
            @Override
            public void onTextDraft(int type, String content) {
                mMsgInputType = type;
                mMsgInputContent = content;
            }
        });
        inputMsgDialog.setOnShowKeyBordListener(new TextMsgInputDialog.OnShowKeyBordListener() {
            @Override
            public void onKeyBordStatus(boolean show) {
                // Only in landscape is the auto clear-screen timer paused while the keyboard is up
                // and restarted when it hides.
                if (mIsScreenLandscape) {
                    if (show) {
                        cancleClearScreen();
                    } else {
                        delayToClearScreen();
                    }
                }
            }
        });

        inputMsgDialog.show();
    }

    private void sendText(int type, String text) {

        // Types 1 and 2 go through the paid barrage path after a mute check; every other type is
        // sent straight to the group as plain text.
        if (type == 1 || type == 2) {
            // 弹幕和大喇叭先查询自己是否被禁言
            TIMGroupManager.getInstance().getGroupMembers(mRoomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    DzhLog.debugLog("LiveManager--->发弹幕|大喇叭时查询禁言状态出错,i:" + code + ",s:" + desc);
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    boolean isMuted = false;
                    // The whole member list is scanned even after the current user is found, so a
                    // list that held the same user twice could charge for the barrage twice.
                    for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                        TIMGroupMemberInfo userInfo = timGroupMemberInfos.get(i);
                        if (UserManager.getInstance().getUserName().equals(userInfo.getUser())) {
                            isMuted = true;
                            long muteTime = userInfo.getSilenceSeconds();
                            // getSilenceSeconds is compared against the current time in whole
                            // seconds, so it is treated here as the epoch second the mute ends; a
                            // value of 0 or one already past lets the send go through.
                            if (muteTime > 0 && System.currentTimeMillis() / 1000 <= muteTime) {
                                CommonUtils.showShortToast(getActivity(), "你已被主播禁言");
                            } else {
                                requestBarrageBuy(type,text);
                            }
                        }
                    }
                    // A user who is not found in the member list is treated as not muted and the
                    // barrage purchase still goes ahead.
                    if (!isMuted) {
                        requestBarrageBuy(type,text);
                    }
                }
            });
        }else {
            TIMMessage msg = new TIMMessage();
            //添加文本内容
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                return;
            }
            // 消息
            IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,  //会话类型：群组
                    mRoomId), msg, mRoomId, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int i, String s) {
                    Log.d("LiveTAG", "sendMessage onError:i:" + i + ",s:" + s);
                    // The error code is passed on as a string so the chat-limit dialog can pick
                    // the message for that code.
                    GroupSetManager.showChatLimitDialog("" + i, getActivity());
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Log.d("LiveTAG", "sendMessage onSuccess:" + timMessage.getSender());
                }
            });
            // 显示
            refreshText(UserManager.getInstance().getUserName(), text);

        }

    }

}
