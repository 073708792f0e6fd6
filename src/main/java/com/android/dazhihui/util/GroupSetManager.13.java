package com.android.dazhihui.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.richscan.ScanQRCodeLoginActivity;
import com.android.dazhihui.ui.huixinhome.adapter.FaxianRecommendListAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.live.LiveManager;
import com.tencent.im.view.DialogMaker;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetManager implements ResponseListener2 {

    public class UserInfo {
        public String account;
        public String icon;
        public String nick;
        public String phone;
        public String accid;
    }

    private Activity mActivity;
    private String groupId;
    private HttpRequest2 qrCodeRequest;
    private HttpRequest2 enterCheckRequest;
    private HttpRequest2 teamMoneyQueryRequest;
    private GroupEnterCheckCallBackListener checkCallBackListener;
    private TeamMoneyQueryCallBackListener teamMoneyQueryCallBackListener;
    HttpRequest2 userCertRequest;
    UserCertCallBack userCertCallBack;

    private HttpRequest2 getShortVideoRecommendListRequest;
    private HandleRecommendListCallBack getShortVideoRecommendListRequestCallBack;
    private HttpRequest2 getVideoNewsRecommendListRequest;
    private HandleVideoNewsRecommendListCallBack getVideoNewsRecommendListRequestCallBack;
    private HttpRequest2 getVideoAllRecommendListRequest;
    private HandleVideoAllRecommendListCallBack getVideoAllRecommendListRequestCallBack;
    private HttpRequest2 getVideoRelatedListRequest;
    private HandleVideoRelatedListCallBack getVideoRelatedListRequestCallBack;
    HttpRequest2 userBeansQueryRequest;
    private UserBeansCallBackListener userBeansCallBackListener;
    private TeamMemberCleanCallBack teamMemberCleanCallBack;
    private HttpRequest2 teamMemberCleanRequest;

    /**
     * Builds user records from a JSON array; missing fields become empty strings through
     * optString, and a null or empty array gives an empty list.
     */
    private List<UserInfo> getUserInfos(JSONArray array) {
        List<UserInfo> datas = new ArrayList<UserInfo>();
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    UserInfo bean = new UserInfo();
                    JSONObject item = array.getJSONObject(i);
                    bean.account = item.optString("account");
                    bean.icon = item.optString("icon");
                    bean.nick = item.optString("nick");
                    bean.phone = item.optString("phone");
                    bean.accid = item.optString("accid");

                    datas.add(bean);
                }
            }
            endSet = System.currentTimeMillis();
            Log.d("phone contact", "请求接口时长：" + (end - start));
            Log.d("phone contact", "请求接口到填充数据总时长：" + (endSet - start));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Skips empty messages and swallows any error raised while showing the toast.
     */
    public void showShortToast(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long start;
    private long end;
    private long endSet;

    @Override
    public void netException(Request2 request, Exception ex) {
        Log.e("GroupSetManager", "netException");
        // A failed QR code request also closes the scan screen so the user is not left on it.
        if (request == qrCodeRequest) {
            showShortToast("网络中断，请设置网络连接");
            if (mActivity instanceof ScanQRCodeLoginActivity) {
                mActivity.finish();
            }

        } else if (request == enterCheckRequest) {
            Log.e("GroupSetManager", "netException-enterCheckRequest");
            if (checkCallBackListener != null) {
                // Code "2" with a message and money 0 reports the failure to the enter check
                // listener.
                checkCallBackListener.handleResult("2", "请求未响应，请稍后再试", 0);
            }
        } else if (request == teamMoneyQueryRequest) {
            Log.e("GroupSetManager", "netException-teamMoneyQueryRequest");
            if (teamMoneyQueryCallBackListener != null) {
                // The fee query reports code "1" with zero money, which its listener treats as a
                // failed query.
                teamMoneyQueryCallBackListener.handleResult("1", 0, "");
            }
        } else if (request == userCertRequest) {
            if (userCertCallBack != null) {
                userCertCallBack.handlefailure();
            }

        } else if (request == teamMemberCleanRequest) {
            if (teamMemberCleanCallBack != null) {
                teamMemberCleanCallBack.handleFailure();
            }

        } else if (request == this.getShortVideoRecommendListRequest) {
            if (this.getShortVideoRecommendListRequestCallBack != null) {
                this.getShortVideoRecommendListRequestCallBack.handlefailure(-1);
            }
        } else if (request == this.getVideoNewsRecommendListRequest) {
            if (this.getVideoNewsRecommendListRequestCallBack != null) {
                this.getVideoNewsRecommendListRequestCallBack.handlefailure(-1);
            }
        } else if (request == this.getVideoAllRecommendListRequest) {
            if (this.getVideoAllRecommendListRequestCallBack != null) {
                this.getVideoAllRecommendListRequestCallBack.handlefailure(-1);
            }
        } else if (request == this.getVideoRelatedListRequest) {
            if (this.getVideoRelatedListRequestCallBack != null) {
                this.getVideoRelatedListRequestCallBack.handlefailure(-1);
            }
        } else if (request == userBeansQueryRequest) {
            if (userBeansCallBackListener != null) {
                this.userBeansCallBackListener.handleResult("-1", null);
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        Log.e("GroupSetManager", "handleTimeout");
        if (request == qrCodeRequest) {
            showShortToast("请求超时");
            if (mActivity instanceof ScanQRCodeLoginActivity) {
                mActivity.finish();
            }
        } else if (request == enterCheckRequest) {
            Log.e("GroupSetManager", "handleTimeout-enterCheckRequest");
            if (checkCallBackListener != null) {
                checkCallBackListener.handleResult("2", "请求超时，请稍后再试", 0);
            }
        } else if (request == teamMoneyQueryRequest) {
            Log.e("GroupSetManager", "handleTimeout-teamMoneyQueryRequest");
            if (teamMoneyQueryCallBackListener != null) {
                teamMoneyQueryCallBackListener.handleResult("1", 0, "");
            }
        } else if (request == userCertRequest) {
            if (userCertCallBack != null) {
                userCertCallBack.handlefailure();
            }

        } else if (request == teamMemberCleanRequest) {
            if (teamMemberCleanCallBack != null) {
                teamMemberCleanCallBack.handleFailure();
            }

        } else if (request == this.getShortVideoRecommendListRequest) {
            if (this.getShortVideoRecommendListRequestCallBack != null) {
                this.getShortVideoRecommendListRequestCallBack.handlefailure(-2);
            }

        } else if (request == this.getVideoNewsRecommendListRequest) {
            if (this.getVideoNewsRecommendListRequestCallBack != null) {
                this.getVideoNewsRecommendListRequestCallBack.handlefailure(-2);
            }
        } else if (request == this.getVideoAllRecommendListRequest) {
            if (this.getVideoAllRecommendListRequestCallBack != null) {
                this.getVideoAllRecommendListRequestCallBack.handlefailure(-2);
            }
        } else if (request == this.getVideoRelatedListRequest) {
            if (this.getVideoRelatedListRequestCallBack != null) {
                this.getVideoRelatedListRequestCallBack.handlefailure(-2);
            }
        } else if (request == userBeansQueryRequest) {
            if (userBeansCallBackListener != null) {
                this.userBeansCallBackListener.handleResult("-2", null);
            }
        }
    }

    /**
     * Shorthand for the full flow with an empty data key, no list to update and source 0.
     */
    public void checkMoneyAndPublic() {
        checkMoneyAndPublic("", null);
    }

    public void checkMoneyAndPublic(String data_key, FaxianRecommendListAdapter.GroupMoreInterface moreGroup) {
        checkMoneyAndPublic(data_key, moreGroup, 0);
    }

    /**
     * Shows the progress dialog only while the activity is alive, then runs the full flow with no
     * extra callback.
     */
    public void checkMoneyAndPublic(String data_key, FaxianRecommendListAdapter.GroupMoreInterface moreGroup, int source) {
        if (mActivity != null && !mActivity.isFinishing()) {
            DialogMaker.showProgressDialog(mActivity, "");
        }
        checkMoneyAndPublic(data_key, moreGroup, source, null);
    }

    /**
     * Every exit path of this flow dismisses the progress dialog, either directly or through
     * addGroup, addGroupIsPayed or the pay status checks, so a new branch must dismiss it too or
     * the dialog stays up.
     */
    public void checkMoneyAndPublic(String data_key, FaxianRecommendListAdapter.GroupMoreInterface moreGroup, int source, CallBack callBack) {
        Log.w("intoGroup", "checkMoneyAndPublic");
        // Entry flow: fetch the group's public info, then route by its add option; only add option
        // value 2 goes through the enter check and payment steps, every other outcome opens the
        // group setting screen.
        getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String des) {
                Log.w("intoGroup", "getGroupPublicInfo-error");
                // The optional callback is told of the error with the SDK's description, before
                // any screen change.
                if (callBack != null) {
                    callBack.handleResult(des);
                }
                IMTeamMessageActivity.fromgubar = false;
                DialogMaker.dismissProgressDialog();
                // Each error code is routed on its own: 10010 shows the dissolved-group toast and,
                // when a list is given, removes the entry by group id and data key; 10013 opens
                // the chat directly; all other codes open the group setting screen.
                if (code == 10010) {
                    if (moreGroup != null) {
                        Toast.makeText(mActivity, "该群已被群主解散", Toast.LENGTH_SHORT).show();
                        moreGroup.removeJiesan(groupId, data_key);
                    } else {
                        Toast.makeText(mActivity, "该群已被群主解散", Toast.LENGTH_SHORT).show();
                    }
                } else if (code == 10007) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                } else if (code == 10013) {
                    IMTeamMessageActivity.start(mActivity, groupId, SessionHelper.getTeamCustomization(groupId), null);
                } else if (code == 10014) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> result) {
                Log.w("intoGroup", "getGroupPublicInfo-onSuccess");
                // An empty string tells the optional callback the lookup succeeded.
                if (callBack != null) {
                    callBack.handleResult("");
                }
                // An empty result list is treated like a non-matching add option and falls back to
                // the setting screen with the source passed through.
                if (result.size() > 0) {
                    if (result.get(0).getAddOption().getValue() == 2) {

                        // A separate manager is built for the enter check so its request and
                        // listener fields do not overwrite this instance's.
                        GroupSetManager groupSetManager = new GroupSetManager((BaseActivity) mActivity, groupId);
                        ArrayList<String> userList = new ArrayList<>();
                        userList.add(HuiXinLoginManager.getInstance().getHuiXinAccount());
                        // The SDK returns the member count as a long; it is narrowed to int for
                        // the enter check.
                        int groupNumber = (int) result.get(0).getMemberNum();
                        Log.w("intoGroup", "requestEntercheck");
                        groupSetManager.requestEntercheck(userList, groupId, 1, result.get(0).getGroupOwner(), null, groupNumber, new GroupEnterCheckCallBackListener() {
                            @Override
                            public void handleResult(String code, String des, int money) {
                                Log.w("intoGroup", "requestEntercheck-onSuccess");
                                // Code "0" means entry is allowed; a money of 0 joins at once and
                                // any other amount first checks whether the coin payment was
                                // already made.
                                if ("0".equals(code)) {
                                    //判断金额 0则放行，其他的需要收费
                                    if (money == 0) {
                                        // The temporary group id is recorded before joining so
                                        // other screens can tell which group was entered this way.
                                        curTempGroupId = groupId;
                                        addGroup((BaseActivity) mActivity, groupId);
                                    } else {
                                        checkCoinPayStatus((BaseActivity) mActivity, groupId, result.get(0).getGroupOwner(), money);
                                    }
                                } else if ("1".equals(code)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("GroupId", groupId);
                                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                                    DialogMaker.dismissProgressDialog();
                                } else {
                                    DialogMaker.dismissProgressDialog();
                                    if (!TextUtils.isEmpty(des)) {
                                        IMTeamMessageActivity.fromgubar = false;
                                        ToastMaker.showSizedToast(mActivity, des, 16);
                                    }
                                }
                            }
                        });
                    } else {
                        DialogMaker.dismissProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("GroupId", groupId);
                        bundle.putInt("source", source);
                        ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                    }
                } else {
                    DialogMaker.dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    bundle.putInt("source", source);
                    ((BaseActivity) mActivity).startActivity(IMGroupSettingActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Wraps the single group id in a list because the SDK lookup takes several ids at once.
     */
    public void getGroupPublicInfo(String groupId, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(groupId);
        TIMGroupManager.getInstance().getGroupInfo(strings, callback);
    }

    /**
     * Queries the group's fee; zero joins directly, a positive amount checks the red envelope pay
     * status, and a failed query opens the setting screen.
     */
    public void checkTeamMoney(BaseActivity context, String groupId, String groupOwner) {
        GroupSetManager groupSetManager = new GroupSetManager(context, groupId);
        groupSetManager.requestTeamMoneyQuery(groupId, new TeamMoneyQueryCallBackListener() {
            @Override
            public void handleResult(String code, double money, String des) {
                Log.w("intoGroup", "checkTeamMoney-onSuccess");
                if ("0".equals(code)) {
                    //判断金额 0则放行，其他的需要收费
                    if (money == 0) {
                        // Same temporary group marker as the enter check path.
                        curTempGroupId = groupId;
                        addGroup(context, groupId);
                    } else {
                        checkPayStatus(context, groupId, groupOwner, money);
                    }
                } else {
                    DialogMaker.dismissProgressDialog();
                    Log.d("error", "群收费查询失败");
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Asks whether the user has already paid this group in coins; status 1 joins as a paid member,
     * anything else opens the setting screen with the amount so the user can pay.
     */
    private void checkCoinPayStatus(BaseActivity context, String groupId, String groupOwner, int money) {
        LiveManager.getInstance(mActivity).personCoinPayQuery(UserManager.getInstance().getUserName(), "51", groupId, new LiveManager.OnPersonCoinPayQueryListener() {
            @Override
            public void onPersonCoinPayQuerySuccess(JSONObject result) {
                // The nested "Result" object is read with opt calls, so a missing status reads as
                // 0 and counts as unpaid.
                int status = result.optJSONObject("Result").optInt("status");
                if (1 == status) {
                    addGroupIsPayed(context, groupId);
                } else {
                    DialogMaker.dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    bundle.putInt("money", money);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onPersonCoinPayQueryFailed(JSONObject result) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("GroupId", groupId);
                bundle.putInt("money", money);
                context.startActivity(IMGroupSettingActivity.class, bundle);
            }
        });
    }

    /**
     * Asks the red envelope service whether the fee for this group was paid; the amount is sent as
     * its string form, so 12.5 becomes "12.5".
     */
    private void checkPayStatus(BaseActivity context, String groupId, String groupOwner, double money) {
        RedEnvelopeManager redEnvelopeManager = new RedEnvelopeManager(mActivity);
        redEnvelopeManager.requestNewPayStatus(UserManager.getInstance().getUserName(), groupOwner, groupId, money + "", 53, new RedEnvelopeManager.NewPayStatusCallBack() {
            @Override
            public void onNewPayStatusSuccess(boolean isPayed) {
                if (isPayed) {
                    //已经缴过费，按原逻辑走
                    curTempGroupId = groupId;
                    addGroup(context, groupId);
                } else {
                    //没有缴过费，进入信息页显示金额
                    DialogMaker.dismissProgressDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", groupId);
                    bundle.putDouble("money", money);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            // A failed status query is handled the same as unpaid: the setting screen opens with
            // the amount.
            @Override
            public void onNewPayStatusFailed(String code, String des) {
                DialogMaker.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("GroupId", groupId);
                bundle.putDouble("money", money);
                context.startActivity(IMGroupSettingActivity.class, bundle);
            }
        });
    }

    /**
     * Joins with an empty apply message and opens the normal chat screen, unlike addGroup which
     * joins as a temporary user.
     */
    public void addGroupIsPayed(final BaseActivity context,String im_id) {
        TIMGroupManager.getInstance().applyJoinGroup(im_id, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w("intoGroup", "addGroup-error");
                DialogMaker.dismissProgressDialog();
                // Code 10013 opens the chat instead of the setting screen, as in the entry flow.
                if (code == 10013) {
                    IMTeamMessageActivity.start(mActivity, im_id, SessionHelper.getTeamCustomization(im_id), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", im_id);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess() {
                DialogMaker.dismissProgressDialog();
                IMTeamMessageActivity.start(context, im_id, SessionHelper.getTeamCustomization(im_id), null);
                Log.w("intoGroup", "addGroup-success");
            }
        });
    }

    /**
     * Joins with the "tempuser" apply message and opens the chat in temporary mode.
     */
    public void addGroup(final BaseActivity context, String im_id) {
        TIMGroupManager.getInstance().applyJoinGroup(im_id, "tempuser", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.w("intoGroup", "addGroup-error");
                DialogMaker.dismissProgressDialog();
                if (code == 10013) {
                    IMTeamMessageActivity.start(mActivity, im_id, SessionHelper.getTeamCustomization(im_id), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("GroupId", im_id);
                    context.startActivity(IMGroupSettingActivity.class, bundle);
                }
            }

            @Override
            public void onSuccess() {
                DialogMaker.dismissProgressDialog();
                IMTeamMessageActivity.startTemp(context, im_id, SessionHelper.getTeamCustomization(im_id), null);
                Log.w("intoGroup", "addGroup-success");
            }
        });
    }

    /**
     * Static maps shared across all instances; groupTypeGroupMap is keyed by group id, while
     * groupStockGroupMap holds the group id as its value.
     */
    public static HashMap<String, String> groupTypeGroupMap = new HashMap<>();
    public static HashMap<String, String> groupStockGroupMap = new HashMap<>();

    public static String curTempGroupId = null;

    /**
     * Removes a group from both maps; the second map must be searched by value since the group id
     * is not its key.
     */
    public static void removeGroupMapById(String groupId) {
        if (groupTypeGroupMap.containsKey(groupId)) {
            groupTypeGroupMap.remove(groupId);
        }
        if (groupStockGroupMap.containsValue(groupId)) {
            String key = null;
            // If several keys map to the same group id only the last one found is removed.
            for (String k : groupStockGroupMap.keySet()) {
                if (groupStockGroupMap.get(k).equals(groupId)) {
                    key = k;
                }
            }
            // A null key means no match was found, so nothing is removed.
            if (!TextUtils.isEmpty(key)) {
                groupStockGroupMap.remove(key);
            }
        }
    }

    /**
     * Does nothing for a null activity; any error while building or showing the dialog is caught
     * so a caller is never interrupted.
     */
    public static void showSystemDialog(String msg, final Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            BaseDialog dialog = new BaseDialog();
            // The message is rendered as HTML with links in the given color, and the content is
            // made clickable so those links respond.
            dialog.setContent(HtmlTextViewUtil.chatMansgeHtml(activity, msg, null, false, "#2e8cfd"));
            dialog.setContentClickable(true);
            dialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {

                }
            });
            // The dialog closes only through its confirm button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show((activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both static maps together so they stay in step.
     */
    public static void removeGroupMaps() {
        groupTypeGroupMap.clear();
        groupStockGroupMap.clear();
    }

    public interface GroupEnterCheckCallBackListener {
        void handleResult(String code, String des, int money);
    }

    public interface TeamMoneyQueryCallBackListener {
        void handleResult(String code, double money, String des);
    }

    public interface CallBack {
        void handleResult(String msg);
    }
}
