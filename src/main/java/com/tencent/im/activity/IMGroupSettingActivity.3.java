package com.tencent.im.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMGroupSettingActivity extends AdvertBaseActivity implements HuiXinHeader.TitleCreator, Observer {
    private TranslateAnimation animation;
    private String groupId;
    private String report_url;
    private List<TIMGroupDetailInfoResult> groupInfoList;

    private GroupSetManager groupSetManager;
    private LayoutInflater inflate;
    private int source;
    // 进群付费相关
    private boolean isFree = true;
    private int mEnterPrice = 0;
    private boolean searchMoneyCompleted;
    Button send_btn;
    View footView;
    private View popupView;
    private PopupWindow popupWindow;
    private LinearLayout ll_gray;
    private LinearLayout mLlListview;

    private TextView tv1, tv2, tv3, tv4, cancel_tv;

    private View view1, view2,view3;
    LinearLayout.LayoutParams ll_params;
    private TextView risk_tip;

    private void addFootView() {
        if (footView == null) {
            footView = View.inflate(this, R.layout.group_set_foot_view, null);
        }
        // The footer is added to the list only once. Later calls just refresh the button text for
        // the current price.
        if (send_btn == null) {
            send_btn = (Button) footView.findViewById(R.id.send_btn);
            risk_tip = (TextView) footView.findViewById(R.id.group_charge_risk_tip);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlListview.addView(footView, params);
        }

        // The risk tip is only made visible here, never hidden again, so it stays shown if a group
        // later turns out to be free.
        if (isFree) {

            send_btn.setText("申请加群");
        } else {
            risk_tip.setVisibility(View.VISIBLE);
            String str = "群主设置了入群需打赏<font color='#" +
                    "FEC900'>" + mEnterPrice + "金币礼物</font>";
            send_btn.setText(Html.fromHtml(str));
        }

        send_btn.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
        send_btn.setBackgroundResource(R.drawable.wt_button_sell);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Without group details the join cannot check capacity or owner, so the tap is
                // refused until they load.
                if (groupInfoList == null || groupInfoList.size() <= 0) {
                    showShortToast("未获取到群组详细信息，请稍后重试！");
                    return;
                }
                handleSendBtnClick();
            }
        });
    }

    /**
     * 点击按钮
     */
    private void handleSendBtnClick() {
        // The member count includes the current user. So memberNum equal to maxMemberNum, for
        // example 200 of 200, already counts as full.
        long memberNum = groupInfoList.get(0).getMemberNum();//群成员，包括自己
        long maxMemberNum = groupInfoList.get(0).getMaxMemberNum();
        // A maximum of zero is treated as a dissolved group: the local group record is dropped and
        // the screen stays open, unlike the full-group case below, which finishes.
        if (maxMemberNum == 0) {
            ToastMaker.showToast(IMGroupSettingActivity.this, "该群已解散");
            GroupInfo.getInstance().delGroup(groupId);
            return;
        } else if (memberNum >= maxMemberNum) {
            ToastMaker.showToast(IMGroupSettingActivity.this, "该群已满，无法加入");
            finish();
            return;
        }


        final ArrayList<String> addUserList = new ArrayList<>();
        addUserList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());

        // The check covers only the current account. The member count is narrowed to int for the
        // request, so counts above Integer.MAX_VALUE would wrap.
        groupSetManager.requestEntercheck(addUserList, groupId, 1, groupInfoList.get(0).getGroupOwner(), null, (int) memberNum,
                new GroupSetManager.GroupEnterCheckCallBackListener() {
                    @Override
                    public void handleResult(String ifcan, String contentMsg, int money) {

                        // Only "0" lets the join proceed. The returned money becomes the entry
                        // price, so the footer state and a later payment use the server's value,
                        // not the one shown when the screen opened.
                        if (ifcan.equals("0")) {
                            searchMoneyCompleted = true;

                            mEnterPrice = money;
                            isFree = (money == 0) ? true : false;

                            // A free group with open admission is joined at once. Any other
                            // admission option goes through AddGroupActivity. Paid groups first
                            // show the risk dialog, and nothing is charged until the user
                            // confirms.
                            if (isFree) {
                                if (TIMGroupAddOpt.TIM_GROUP_ADD_ANY == groupInfoList.get(0).getAddOption()) {
                                    applyJoinGroup();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("Type", 1);
                                    bundle.putString("GroupId", groupId);
                                    bundle.putInt("source", source);
                                    Intent intent = new Intent(IMGroupSettingActivity.this, AddGroupActivity.class);
                                    intent.putExtras(bundle);
                                    // When source is 10 the screen waits for a result under
                                    // request code 5. Every other source simply starts
                                    // AddGroupActivity.
                                    if (source == 10) {
                                        startActivityForResult(intent, 5);
                                    } else {
                                        startActivity(AddGroupActivity.class, bundle);
                                    }
                                }
                            } else {
                                showRiskNoteDialog(money);
                            }
                        } else {
                            if (!TextUtils.isEmpty(contentMsg))
                                ToastMaker.showSizedToast(IMGroupSettingActivity.this, contentMsg, 16);
                        }

                    }
                });

    }

    private void handlePayCoin(int money) {
        final String remarks = "51";
        // The coin transfer goes to the group owner from the first detail entry. The join is
        // requested only after the transfer callback reports success, so a failed transfer never
        // adds the user.
        LiveManager.getInstance(this).personCoinTransfer("", 0, groupInfoList.get(0).getGroupOwner(), money, remarks, "",
                groupId, new LiveManager.OnPersonCoinTransferListener() {

                    @Override
                    public void onPersonCoinTransfered(JSONObject json) {
                        applyJoinGroup();
                    }

                    @Override
                    public void onPersonCoinTransferFailed(JSONObject json) {
                        showShortToast("入群打赏失败");
                    }
                });
    }

    private void handlePay() {

        // This payment path only runs for groups with open admission. For any other option it
        // returns without paying.
        if (TIMGroupAddOpt.TIM_GROUP_ADD_ANY != groupInfoList.get(0).getAddOption()) {
            return;
        }

        new RedEnvelopeManager(this).requestSearchUserAuth(groupInfoList.get(0).getGroupOwner(), new RedEnvelopeManager.UserAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                // The owner must pass the authorisation lookup before any payment is requested.
                // mEnterPrice is read when the lookup succeeds, so it holds the last price the
                // server returned.
                enterGroupPay(groupInfoList.get(0).getGroupOwner(), mEnterPrice + "", groupId, new RedEnvelopeManager.UserPayCallBack() {
                    @Override
                    public void onPaySuccess(String s, String s1, String s2, String s3) {
                        applyJoinGroup();
                    }

                    @Override
                    public void onPayFailed(String s, String s1) {
                        // Code "20000016" is handled like a successful payment and still joins.
                        // Code "20000017" shows the server message. Any other failure code is
                        // silent.
                        if ("20000016".equals(s)) {
                            applyJoinGroup();
                        } else if ("20000017".equals(s)) {
                            showShortToast(s1);
                        }
                    }
                });
            }

            @Override
            public void onNotAuth(String userid) {
                showShortToast("群主未绑定支付宝, 无法支付");
            }
        });
    }


    //入群付费风险提示弹框
    private void showRiskNoteDialog(final int money) {
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent(getResources().getString(R.string.enter_group_charge_check_tips));
        dialog.setConfirm("确定",
                new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        handlePayCoin(money);
                    }
                });
        dialog.setCancel("取消", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }


    /**
     * 进群付款
     */
    private void enterGroupPay(final String uid, final String amount, String groupId, RedEnvelopeManager.UserPayCallBack g) {
        // The payee name falls back from the group name card, to the profile nickname, to the raw
        // uid. The icon falls back from the profile face URL to the header URL built from the
        // header id. This keeps both fields non-empty.
        String groupMemberNameCard = UserInfo.getInstance().getMemberNameCard(uid, groupId);
        String faceUrl = "";
        TIMUserProfile profile = UserInfo.getInstance().getProfile(uid);
        if (profile != null) {
            faceUrl = profile.getFaceUrl();
            if (TextUtils.isEmpty(groupMemberNameCard)) {
                groupMemberNameCard = profile.getNickName();
            }
        }
        if (TextUtils.isEmpty(groupMemberNameCard)) {
            groupMemberNameCard = uid;
        }
        if (TextUtils.isEmpty(faceUrl)) {
            String headerid = UserManager.getInstance().getHeaderId(uid);
            faceUrl = String.format(NetworkConfig.HEADER_URL_FORMAT, headerid);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payee_act", uid);
            jsonObject.put("payee_nick", groupMemberNameCard);
            jsonObject.put("payee_icon", faceUrl);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            // The payload is a one-element array holding only the group owner as payee.
            new RedEnvelopeManager(this).requestUserPay(53, amount, 1, "进群红包", jsonArray, "", "", groupId, g);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void applyJoinGroup() {
        //申请加群
        GroupManagerPresenter.applyJoinGroup(groupId, "", new TIMCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void onError(int i, String s) {
                Log.i("IMGroupSettingActivity", "applyJoinGroup onError i=" + i + " s=" + s);
                // Known join error codes map to specific messages. Any other code shows the raw
                // code and text.
                switch (i) {
                    case 10007:
                        showShortToast("该群不允许申请加入");
                        break;
                    case 10010:
                        showShortToast("该群已解散");
                        break;
                    case 10013:
                        showShortToast("您已是群成员");
                        break;
                    case 10014:
                        showShortToast("该群成员已满");
                        break;
                    default:
                        showShortToast("failed, error code = " + i + " " + s);
                        break;
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess() {
                Log.i("IMGroupSettingActivity", "applyJoinGroup onSuccess");
                showShortToast("添加成功");


                //直播间传过来的，要跳转到直播间
                if (source == 10) {
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        LiveEnterManager.getInstance().getEnterLiveData(IMGroupSettingActivity.this, extras.getString("liveRoomId"), extras.getString("liveHostId"),groupId);
                    }
                    finish();
                } else {
                    IMTeamMessageActivity.start(IMGroupSettingActivity.this, groupId,
                            SessionHelper.getTeamCustomization(groupId), null);
                    finish();
                }


            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only group notifications concerning this groupId trigger a refresh. Self info and
        // members are reloaded together so the screen shows one consistent state.
        if (o instanceof GroupEvent && arg instanceof GroupEvent.NotifyCmd) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) arg;
            switch (cmd.type) {
                case UPDATE:
                    if (groupId.equals((String) cmd.data)) {
                        getSelfInfo();
                        getGroupMembers();
                    }
                    break;
                case DEL:
                    groupId.equals((String) cmd.data);
                    break;
            }
        }
    }

    private void requestReportUrl() {
        LiveManager.getInstance(this).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject json) {
                // report_url stays null until this config arrives. A report started earlier would
                // build its link with the text "null" in front.
                if (json != null) {
                    report_url = json.optString("reportUrl");
                }
            }
        });
    }

    private void handleReport(int type, String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", 3);
            jsonObject.put("groupId", id);
            // The JSON with source 3 and the group id is URL-encoded as a single info parameter,
            // so its quotes and braces survive the query string.
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + StringUtils.encodeUrlParameter(jsonObject.toString()) + "&DZHSPECIAL=257", IMGroupSettingActivity.this, null, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPopWindow(int mType) {
        /* *
         * 防止重复点击
         * */
        if (CommonUtils.isFastClick()) {
            return;
        }
        // The popup and its views are inflated once and reused. Each call only reconfigures which
        // rows show.
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.pop_view, null);
            tv1 = (TextView) popupView.findViewById(R.id.tv1);
            tv2 = (TextView) popupView.findViewById(R.id.tv2);
            tv3 = (TextView) popupView.findViewById(R.id.tv3);
            tv4 = (TextView) popupView.findViewById(R.id.tv4);
            cancel_tv = (TextView) popupView.findViewById(R.id.cancel_tv);

            view1 = popupView.findViewById(R.id.view1);
            view2 = popupView.findViewById(R.id.view2);
            view3 = popupView.findViewById(R.id.view3);

            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
        ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });


        popupWindow.setOutsideTouchable(false);
        //利用动画移动
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        PopClick popClick = new PopClick();
        tv1.setOnClickListener(popClick);
        tv2.setOnClickListener(popClick);
        tv3.setOnClickListener(popClick);
        tv4.setOnClickListener(popClick);
        cancel_tv.setOnClickListener(popClick);
        // Type 0 shows four report reasons. Types 1 and 2 show one red destructive action. Type 3
        // shows camera and album. Any other type keeps the previous call's rows.
        switch (mType) {
            case 0:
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

                break;
            case 1:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);

                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);

                tv1.setText(getString(R.string.chat_setting_empty_chat_records));
                tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));

                break;
            case 2:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);

                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);

                tv1.setText(getString(R.string.chat_setting_delet_and_exit));
                tv1.setTextColor(getResources().getColor(R.color.single_stock_diagosis_red));

                break;

            // 相机，相册

            case 3:
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);

                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);


                tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));
                tv1.setText("拍照");
                tv2.setText("从手机相册选取");
                break;

        }

        // Calling this while the sheet is showing closes it, so the same entry point acts as a
        // toggle.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //设置Pop在底部显示
            popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            //执行动画
            popupView.startAnimation(animation);
        }
    }


}
