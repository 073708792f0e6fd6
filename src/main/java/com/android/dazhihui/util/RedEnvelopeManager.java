/*
 * Drives the red-envelope, reward and group-collection payment flows against a backend and the
 * Alipay SDK. Each requestXxx method stores its caller's callback in a field, builds a JSON body
 * and posts it with OkHttp to BASE_URL plus an action name. The shared onResponse and onFailure
 * map the reply back by the URL's action segment and call the stored callback on the UI thread.
 * Payment runs userauth, then an encrypted preauthpayment, then PayTask on a worker thread, then a
 * checksign step that is retried and ends in UserPayCallBack. Each callback field holds one
 * listener, so a second request of the same kind sent before the first reply replaces the first
 * listener.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.avsdk.pay.PayResult;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.model.EnvelopItem;
import com.tencent.im.model.GiftBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OkHttp's Callback so that every request enqueued by the two request overloads reports
 * back to this same instance. Per-request state therefore lives in fields rather than in closures.
 */
public class RedEnvelopeManager implements Callback {

    /**
     * 支付SDK返回标识
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Flag passed to alipay() for account binding rather than payment. In that branch user_id,
     * auth_code and target_id are read from the SDK result and sent with requestUserBind.
     */
    public static final int SDK_BIND_FLAG = 2;
    /**
     * 发送红包请求接口
     */
    private static final String PREAUTHPAYMENT = "preauthpayment";
    /**
     * 抢红包请求接口
     */
    private static final String SNATCHREDENVE = "snatchredenve";
    /**
     * 校验支付结果接口
     */
    private static final String CHECKSIGN = "checksign";
    /**
     * 查询单个红包列表
     */
    private static final String SEARCHREDENVE = "searchredenve";
    /**
     * 查询用户的签约状态
     */
    private static final String USERAUTH = "userauth";
    /**
     * 绑定用户接口
     */
    private static final String USERBIND = "userbind";
    /**
     * 查询用户是否有签约权
     */
    private static final String USERSEARCHAUTH = "usersearchauth";
    /**
     * 解除用户绑定
     */
    private static final String USERUNBIND = "userunbind";
    /**
     * 查询该群延时红包
     */
    private static final String SEARCHTIMESENVE = "searchtimesenve";
    /**
     * 群收款
     */
    private static final String GROUPGATHERING = "groupgathering";
    /**
     * 群收款状态查询
     */
    private static final String GROUPGATHERINGSTATUS = "gatheringstatus";
    /**
     * 群收款订单业务支付
     */
    private static final String GROUPGATHERINGORDERPAYMENT = "orderpayment";
    /**
     * 校验支付宝新支付状态
     */
    private static final String NEWPAYSTATUS = "newpaystatus";
    /**
     * 查询红包信息
     */
    private static final String SEARCHREDENVESTATUS = "searchredenvestatus";
    /**
     * Paged list of envelopes sent by a payer account; the reply's Data goes to UserDistCallback.
     */
    private static final String SEARCHUSERDIST = "searchuserdist";
    /**
     * Paged list of envelopes received by a payee account; the reply's Data goes to
     * UserSnatchCallback.
     */
    private static final String SEARCHUSERSNATCH = "searchusersnatch";
    /**
     * 红包类型：个人红包
     */
    public static final int RED_ENVELOPE_TYPE_PERSON = 11;
    /**
     * 红包有两种类型，固额和拼手气
     */
    public static final int RED_ENVELOPE_TYPE_SPECIAL = 21;
    /**
     * Sent as redenve_type in the preauthpayment body, like the other RED_ENVELOPE_TYPE codes.
     */
    public static final int RED_ENVELOPE_TYPE_LUCKY = 22;
    /**
     * Gift type code; it travels in the same redenve_type field alongside the gift_id argument of
     * requestUserPay.
     */
    public static final int RED_ENVELOPE_TYPE_GIFT = 31;
    /**
     * 群收款
     */
    public static final int RED_ENVELOPE_TYPE_PAY_ENTERGROUP = 41;
    /**
     * Group-receipts type code, kept next to the pay-to-enter-group code in the 40 range.
     */
    public static final int RED_ENVELOPE_TYPE_GROUP_RECEIPTS = 42;
    /**
     * 微播间统一打赏接口
     */
    public static final int RED_ENVELOPE_TYPE_PAY_LIVE = 52;
    /**
     * 统一打赏接口
     */
    public static final int RED_ENVELOPE_TYPE_PAY_PYQ = 51;
    /**
     * 加入群组支付接口
     */
    public static final int RED_ENVELOPE_TYPE_PAY_ENTERGROUP_NEW = 53;

    public static final String RED_ENVELOPE_SEND_TYPE = "redType";

    /**
     * Action names are appended straight after this value. onResponse reads pathSegments().get(1)
     * as the action, so this base path must contribute exactly one segment before the action.
     */
    public static final String BASE_URL = NetworkConfig.REDENVELOPE_BASE_URL;
    public static final String AES_KEY_DEF = "--";
    /**
     * Public and mutable. makeSecret reads it at call time, so a new value applies to every
     * encrypted request sent afterwards. It starts equal to AES_KEY_DEF.
     */
    public static String AES_KEY = AES_KEY_DEF;

    /**
     * Maps the SDK's resultStatus strings to user-facing text. alipay() shows a toast only when a
     * non-empty entry exists, so an unknown failure code produces no message.
     */
    private static final Map<String, String> sResultStatus;

    static {
        sResultStatus = new HashMap<>();
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("8000", "支付结果确认中");
        sResultStatus.put("4000", "系统异常,请检查您的支付宝客户端是否正确安装");
        sResultStatus.put("4001", "数据格式不正确");
        sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sResultStatus.put("4004", "该用户已解除绑定");
        sResultStatus.put("4005", "绑定失败或没有绑定");
        sResultStatus.put("4006", "订单支付失败");
        sResultStatus.put("4010", "重新绑定账户");
        sResultStatus.put("6000", "支付服务正在进行升级操作");
        sResultStatus.put("6001", "用户中途取消支付操作");
        sResultStatus.put("7001", "网页支付失败");
    }

    private final String TAG = "RedEnvelopeManager";
    /**
     * Single shared instance handed out by getInstance. The public constructor can still create
     * separate instances that keep their own state.
     */
    private static RedEnvelopeManager s_Instance = null;
    /**
     * Replaced on every getInstance call. Toasts, dialogs and runOnUiThread calls therefore target
     * whichever Activity asked most recently.
     */
    private Activity mActivity;
    /**
     * Shared client with 10-second connect, read and write timeouts. Gift-config loading and every
     * action request use it.
     */
    private final OkHttpClient mHttpClient;
    /**
     * The listener fields below are one slot per request kind. Each is set by its request method
     * and read later in onResponse. The SEARCHREDENVE, SEARCHUSERDIST, SEARCHUSERSNATCH,
     * USERSEARCHAUTH, SEARCHTIMESENVE, GROUPGATHERING, GROUPGATHERINGSTATUS and NEWPAYSTATUS
     * branches call them without a null check, so those requests must be sent with a non-null
     * listener.
     */
    private UserAuthCallBack userAuthCallBack;
    private UserUnbindCallBack userUnbindCallBack;
    private RedEvelopeListCallback redEvelopeListCallback;

    private UserPayCallBack userPayCallBack;
    private UserSnatchCallback userSnatchCallback;
    private UserDistCallback userDistCallback;
    private GrabRedEvelopeCallBack grabRedEvelopeCallBack;
    private RedEvelopeStatusCallBack redEvelopeStatusCallBack;
    private UserSearchAuthCallBack userSearchAuthCallBack;
    private SearchGroupTimeEnveCallBack searchGroupTimeEnveCallBack;
    private GroupGatheringCallBack groupGatheringCallBack;
    private GroupGatheringStatusCallBack groupGatheringStatusCallBack;
    private NewPayStatusCallBack newPayStatusCallBack;

    /**
     * Read in the USERAUTH reply: when true and the account is not bound, the bind dialog is
     * shown.
     */
    private boolean isNeedShowDialog;
    /**
     * Chooses the USERAUTH reply path. When true the reply is a lookup of another account and only
     * callbacks run; when false the own-account path with toast and dialog runs.
     */
    private boolean isSearch;
    /**
     * Counts network-level retries of checksign in onFailure; requestPaySign resets it.
     */
    private int checkFailTimes;
    /**
     * Counts checksign retries after server code 20000014 in onResponse; requestPaySign resets it.
     */
    private int retryTimes;
    /**
     * qid and encrypted body of the last checksign, kept so every retry resends exactly the same
     * payload and id.
     */
    private String qid;
    private byte[] json;
    /**
     * One-shot extra for the next preauthpayment body; requestPreauthPayment clears it after use.
     */
    private JSONObject inviteCardObject;
    /**
     * Order details taken from the coupon-method SDK result in alipay(). The CHECKSIGN success
     * branch passes them to onPaySuccess in place of server data.
     */
    private String out_request_no = "";
    private String out_order_no = "";
    private String amount = "";
    /**
     * Filled from the order_title inside the preauthpayment reply's biz_content and passed to
     * every onPaySuccess call.
     */
    private String blessingStr = "";
    /**
     * Sticky: only the three-argument requestUserAuth changes it, so later two-argument calls keep
     * the last value set.
     */
    private boolean isNeedShowAliToast = true;
    /**
     * One-shot goods description for the next preauthpayment body, cleared after use like
     * inviteCardObject.
     */
    private String goods_info;
    /**
     * Static, so one player is shared by all instances and created from the first Context that
     * plays the sound.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * True while a group-collection order is being paid. After a successful payment alipay() then
     * skips the "sending" progress dialog. requestPreauthPayment sets it back to false.
     */
    private boolean isGroupGathering;

    /**
     * Pulls a value out of an SDK result string of &key=value pairs, returning defaultValue when
     * "&key=" is absent. A key at the very start of contents has no leading '&' and is not
     * matched. Example: key "auth_code" in "a=1&auth_code=XY&b=2" gives start 3, end 16, and
     * substring(3 + 9 + 2, 16) = "XY".
     */
    public static String getValue(String key, String contents, String defaultValue) {
        int keyLen = key.length();
        int start;
        int end;
        if (contents.contains("&" + key + "=")) {
            start = contents.indexOf("&" + key + "=");
            end = contents.indexOf("&", start + 1);
            if (end > 0) {
                // The two extra characters skipped are the leading '&' and the '='.
                defaultValue = contents.substring(start + keyLen + 1 + 1, end);
            } else {
                // No later '&' means this pair is the last one, so the value runs to the end of
                // the string.
                defaultValue = contents.substring(start + keyLen + 1 + 1);
            }
        }
        return defaultValue;
    }

    public interface UserAuthCallBack {
        void onNotAuth(String authInfo);

        void onAuthSuccess();
    }

    /**
     * Without a phone number on the account it opens the real-name dialog and returns, and the
     * callback never fires. Otherwise the USERAUTH reply calls onAuthSuccess, or onNotAuth plus
     * the bind dialog when requested.
     */
    public void requestUserAuth(boolean isNeedShowDialog, UserAuthCallBack userAuthCallBack) {
        if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
            new BBSRealNameDialog(mActivity).show();
            return;
        }
        this.isNeedShowDialog = isNeedShowDialog;
        // Forces the own-account branch in the USERAUTH reply, undoing any earlier
        // requestSearchUserAuth.
        isSearch = false;
        this.userAuthCallBack = userAuthCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", UserManager.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(USERAUTH, jsonObject.toString());
    }

    /**
     * 获取用户签约状态
     *
     * @param isNeedShowAliToast 控制未安装支付宝是否显示toast
     * @param isNeedShowDialog   控制是否显示未签约状态dialog
     */
    public void requestUserAuth(boolean isNeedShowAliToast, boolean isNeedShowDialog, UserAuthCallBack userAuthCallBack) {
        // Set before delegating so the USERAUTH reply sees it; it stays in effect for later calls.
        this.isNeedShowAliToast = isNeedShowAliToast;
        requestUserAuth(isNeedShowDialog, userAuthCallBack);
    }

    /**
     * Checks another account's signing state through the same userauth action. isSearch makes the
     * reply call only the callback, with no toast and no dialog. There is no phone-number check
     * here.
     */
    public void requestSearchUserAuth(String account, UserAuthCallBack userAuthCallBack) {
        isSearch = true;
        this.userAuthCallBack = userAuthCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(USERAUTH, jsonObject.toString());
    }

    /**
     * Called from the bind branch of alipay() with values from the SDK result. The body is
     * encrypted with makeSecret and sent as {c_time, cncry_data}. A successful USERBIND reply
     * calls the userAuthCallBack from the preceding requestUserAuth, which is how an interrupted
     * payment resumes after binding.
     */
    public void requestUserBind(String userId, String authCode, String targetId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", UserManager.getInstance().getUserName());
            jsonObject.put("ali_userid", userId);
            jsonObject.put("auth_code", authCode);
            jsonObject.put("target_id", targetId);
            String data = jsonObject.toString();
            // The same c_time is used to derive the key and is sent in clear beside the
            // ciphertext, so the receiver can rebuild the key.
            String c_time = CommonUtils.dateFormat(System.currentTimeMillis());
            String secret = makeSecret(data, c_time);
            JSONObject postObject = new JSONObject();
            postObject.put("c_time", c_time);
            postObject.put("cncry_data", secret);
            request(USERBIND, postObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface UserUnbindCallBack {
        void onUnbindSuccess();
    }


    /**
     * The success reply shows a "unbound" toast before the callback; an error reply only toasts
     * Desc.
     */
    public void requestUserUnBind(UserUnbindCallBack userUnbindCallBack) {
        this.userUnbindCallBack = userUnbindCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", UserManager.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(USERUNBIND, jsonObject.toString());
    }

    /**
     * 用于支付SDK判断支付结果的回调
     */
    public interface UserPayCallBack {
        void onPaySuccess(String out_request_no, String out_order_no, String amount, String blessingStr);

        void onPayFailed(String code, String desc);
    }


    /**
     * Checks signing first and reaches requestPreauthPayment only from onAuthSuccess. onNotAuth is
     * empty because isNeedShowDialog is true, so the USERAUTH reply shows the bind dialog itself.
     * A later successful bind calls this same onAuthSuccess.
     */
    public void requestUserPay(final int type, final String money, final int num, final String title, final JSONArray payeeActs, final String giftId, final String payTime, final String groupId, final UserPayCallBack callBack) {

        requestUserAuth(true, new UserAuthCallBack() {
            @Override
            public void onNotAuth(String authInfo) {

            }

            @Override
            public void onAuthSuccess() {
                requestPreauthPayment(type, money, num, title, payeeActs, giftId, payTime, groupId, callBack);
            }
        });

    }

    /**
     * Builds the preauthpayment order and sends it encrypted. The reply carries orderPayInfos,
     * which onResponse hands to alipay(). Any exception during building is printed and no request
     * is sent.
     */
    private void requestPreauthPayment(int type, String money, int num, String title, JSONArray payeeActs, String giftId, String payTime, String groupId, UserPayCallBack userPayCallBack) {
        String nick = UserManager.getInstance().getNickName();
        String payerAct = UserManager.getInstance().getUserName();
        if (TextUtils.isEmpty(nick)) {
            // Falls back to the account name when the user has no nickname.
            nick = payerAct;
        }
        this.userPayCallBack = userPayCallBack;
        // Clears any group-collection mode left from requestGroupGatheringOrderPayment so the
        // success path shows the sending dialog.
        isGroupGathering = false;
        if (TextUtils.isEmpty(title)) {
            // Empty title falls back to the string resource; the title is trimmed only when sent.
            title = mActivity.getString(R.string.redenve_hint);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payer_act", UserManager.getInstance().getUserName());
            jsonObject.put("redenve_type", type);
            jsonObject.put("redenve_num", num);
            jsonObject.put("money", money);
            jsonObject.put("title", title.trim());
            jsonObject.put("payee_acts", payeeActs);
            jsonObject.put("payer_nick", nick);
            jsonObject.put("platform", "Android");
            jsonObject.put("gift_id", giftId);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            jsonObject.put("group_id", groupId);
            // A pay time of "0" is sent as an empty string; any other value is passed as given.
            jsonObject.put("pay_time", "0".equals(payTime) ? "" : payTime);
            // The invite card and goods info are consumed here and nulled, so they attach to
            // exactly one preauth request.
            if (inviteCardObject != null) {
                jsonObject.put("invite_card", inviteCardObject);
                inviteCardObject = null;
            }
            if (goods_info != null) {
                jsonObject.put("goods_info", goods_info);
                goods_info = null;
            }
            // The plaintext is logged before encryption; only the {c_time, cncry_data} wrapper
            // goes over the wire.
            String data = jsonObject.toString();
            Log.e(TAG, "request preauthpayment:" + data);
            String c_time = CommonUtils.dateFormat(System.currentTimeMillis());
            String secret = makeSecret(data, c_time);
            JSONObject postObject = new JSONObject();
            postObject.put("c_time", c_time);
            postObject.put("cncry_data", secret);
            request(PREAUTHPAYMENT, postObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stashes the invite card for the next requestPreauthPayment. If auth never succeeds, the card
     * stays stashed and is attached to the next preauth request.
     */
    public void requestUserPay(int type, String money, int num, String title, JSONArray payeeActs, String giftId, String payTime, String groupId, JSONObject inviteCardObject, UserPayCallBack callBack) {
        this.inviteCardObject = inviteCardObject;
        requestUserPay(type, money, num, title, payeeActs, giftId, payTime, groupId, callBack);
    }

    /**
     * Stashes goods info the same way as the invite-card overload; it is consumed only when
     * preauth payment actually runs.
     */
    public void requestUserPay(int type, String money, int num, String title, JSONArray payeeActs, String giftId, String payTime, String groupId, String goodsInfo, UserPayCallBack callBack) {
        this.goods_info = goodsInfo;
        requestUserPay(type, money, num, title, payeeActs, giftId, payTime, groupId, callBack);
    }

    public interface RedEvelopeStatusCallBack {
        void onGetRedEvelopeStatus(JSONObject data);
    }

    /**
     * Queries one envelope's status for the current user as payee; the reply's Data goes to the
     * callback if one is set.
     */
    public void requestRedEvelopeStatus(String orderNo, String reqNo, RedEvelopeStatusCallBack redEvelopeStatusCallBack) {
        this.redEvelopeStatusCallBack = redEvelopeStatusCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderno", orderNo);
            jsonObject.put("reqno", reqNo);
            jsonObject.put("payee_act", UserManager.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(SEARCHREDENVESTATUS, jsonObject.toString());
    }

    public interface UserDistCallback {
        void onGetUserDistList(JSONObject data);
    }

    /**
     * Page parameters are sent as given with a fresh random qid; the reply's Data is forwarded
     * whole.
     */
    public void requestUserDist(final String payerAct, final int currPage, final int pageSize, UserDistCallback userDistCallback) {
        this.userDistCallback = userDistCallback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payer_act", payerAct);
            jsonObject.put("curr_page", currPage);
            jsonObject.put("page_size", pageSize);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(SEARCHUSERDIST, jsonObject.toString());
    }

    public interface UserSnatchCallback {
        void onGetUserSnatchList(JSONObject data);
    }


    /**
     * Same paging as requestUserDist but keyed by payee, for envelopes the account has received.
     */
    public void requestUserSnatch(final String payeeAct, final int currPage, final int pageSize, UserSnatchCallback userSnatchCallback) {
        this.userSnatchCallback = userSnatchCallback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payee_act", payeeAct);
            jsonObject.put("curr_page", currPage);
            jsonObject.put("page_size", pageSize);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(SEARCHUSERSNATCH, jsonObject.toString());
    }

    public interface GrabRedEvelopeCallBack {
        void onGrabRedEvelope(JSONObject data);
    }


    /**
     * Sends an encrypted snatch request. The display name comes from the given nick, else the
     * user's nickname, else the account name. The avatar falls back to a URL built from the user's
     * header id.
     */
    public void requestGrabRedEvelope(String nick, String orderNo, String reqNo, GrabRedEvelopeCallBack grabRedEvelopeCallBack) {
        String payeeAct = UserManager.getInstance().getUserName();
        String avatar = CommonUtils.getAvatar(payeeAct);
        String userName;
        if (TextUtils.isEmpty(nick)) {
            userName = UserManager.getInstance().getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = payeeAct;
            }
        } else {
            userName = nick;
        }
        if (TextUtils.isEmpty(avatar)) {
            String headerId = UserManager.getInstance().getHeaderId(payeeAct);
            // USER_AVATAR_URL_FORMAT is formatted with the header id when CommonUtils has no
            // cached avatar.
            avatar = String.format(NetworkConfig.USER_AVATAR_URL_FORMAT, headerId);
        }
        this.grabRedEvelopeCallBack = grabRedEvelopeCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payee_act", UserManager.getInstance().getUserName());
            jsonObject.put("payee_ali", "");
            jsonObject.put("pay_orderno", orderNo);
            jsonObject.put("pay_reqno", reqNo);
            jsonObject.put("payee_nick", userName);
            jsonObject.put("payee_icon", avatar);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
            String data = jsonObject.toString();
            Log.e(TAG, "requestGrabRedEvelope:" + data);
            String c_time = CommonUtils.dateFormat(System.currentTimeMillis());
            String secret = makeSecret(data, c_time);
            JSONObject postObject = new JSONObject();
            postObject.put("c_time", c_time);
            postObject.put("cncry_data", secret);
            request(SNATCHREDENVE, postObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface RedEvelopeListCallback {
        void onGetRedEvelopolist(JSONObject data);
    }


    /**
     * Plain JSON query of the sub-envelopes under one order; the reply's Data goes to
     * redEvelopeListCallback.
     */
    public void requestQueryRedEvelopeList(String payOrderNo, String reqNo, RedEvelopeListCallback redEvelopeListCallback) {
        this.redEvelopeListCallback = redEvelopeListCallback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payee_act", UserManager.getInstance().getUserName());
            jsonObject.put("pay_orderno", payOrderNo);
            jsonObject.put("pay_reqno", reqNo);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(SEARCHREDENVE, jsonObject.toString());
    }

    /**
     * Reports the SDK result to checksign. response_name comes from the method parameter inside
     * orderPayInfos, with dots turned into underscores. For example,
     * method=alipay.fund.coupon.order.app.pay becomes alipay_fund_coupon_order_app_pay_response.
     * The method value must be followed by another '&' parameter; otherwise substring throws, the
     * catch prints it and nothing is sent.
     */
    public void requestPaySign(String resultStatus, String memo, String result) {
        JSONObject jsonObject = new JSONObject();

        String qid = CheckSumBuilder.generateRandom();
        // Each new payment result starts a fresh retry budget for both the network and the
        // 20000014 paths.
        retryTimes = 0;
        checkFailTimes = 0;
        try {
            String temp = orderPayInfos.substring(orderPayInfos.indexOf("method=") + "method=".length());
            String method = temp.substring(0, temp.indexOf("&")).replace('.', '_');
            jsonObject.put("response_name", method + "_response");
            jsonObject.put("response_status", resultStatus);
            jsonObject.put("response_memo", memo);
            jsonObject.put("response_content", result);
            jsonObject.put("platform", "Android");
            jsonObject.put("qid", qid);
            String data = jsonObject.toString();
            Log.e(TAG, "request checksign:" + data);
            String c_time = CommonUtils.dateFormat(System.currentTimeMillis());
            String secret = makeSecret(data, c_time);
            JSONObject postObject = new JSONObject();
            postObject.put("c_time", c_time);
            postObject.put("cncry_data", secret);
            // Stored before sending so onFailure and the 20000014 branch can resend the same qid
            // and ciphertext.
            this.qid = qid;
            this.json = postObject.toString().getBytes();
            DzhLog.debugLog("RedEnvelopeManager---->checksign请求参数:" + data);
            // The qid goes in the query string, which pathSegments() ignores, so onResponse still
            // matches the action as checksign.
            request(CHECKSIGN + "?qid=" + qid, postObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付业务
     */
    public void alipay(final String payInfo, int flag) {
        Log.e(TAG, "alipay payInfo=" + payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象

                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                DzhLog.debugLog("RedEnvelopeManager---->支付宝返回信息:" + result + ",  flag:" + flag);
                // PayResult splits the raw SDK string into resultStatus, memo and result; only
                // "9000" is treated as success in both branches.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                String memo = payResult.getMemo();
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                Log.e(TAG, "resultStatus=" + resultStatus + ";resultInfo=" + resultInfo);
                if (flag == SDK_PAY_FLAG) {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // For the coupon-order method the amounts come from the SDK's own result
                        // JSON rather than from the server. They are saved into fields and used by
                        // the CHECKSIGN success branch.
                        if (orderPayInfos.contains("method=alipay.fund.coupon.order.app.pay")) {
                            // Cleared first so a parse failure leaves empty strings instead of
                            // values from an earlier payment.
                            out_request_no = "";
                            out_order_no = "";
                            amount = "";
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo).optJSONObject("alipay_fund_coupon_order_app_pay_response");
                                out_request_no = jsonObject.optString("out_request_no");
                                out_order_no = jsonObject.optString("out_order_no");
                                amount = jsonObject.optString("amount");
                                // Checksign is sent before the dialog. For group collection the
                                // method returns here, so no "sending" dialog appears.
                                requestPaySign(resultStatus, memo, resultInfo);
                                if (isGroupGathering) {
                                    return;
                                }
                                if (mActivity instanceof BaseActivity) {
                                    // Posted to the UI thread because this code runs on the
                                    // payment thread. Failures of the dialog cast are logged and
                                    // ignored.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CustomCircleProgress dzhLoadingDialog = (CustomCircleProgress) ((BaseActivity) mActivity).getDzhLoadingDialog();
                                                dzhLoadingDialog.setLoadInfo("红包发送中，请稍等！");
                                                dzhLoadingDialog.show();
                                            } catch (Exception e) {
                                                DzhLog.debugLog("RedEnvelopeManager---->dialog异常:" + e.getMessage());
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "alipay response json exception:" + e.getMessage());
                                DzhLog.debugLog("RedEnvelopeManager---->支付宝支付成功，解析json失败,");
                                // Even when the result JSON cannot be parsed, checksign is still
                                // sent with the raw result, so the server can verify it.
                                requestPaySign(resultStatus, memo, resultInfo);
                            }
                        } else {
                            // For other methods, the CHECKSIGN success reply's Data supplies
                            // out_request_no, out_order_no and amount.
                            requestPaySign(resultStatus, memo, resultInfo);
                            if (isGroupGathering) {
                                return;
                            }
                            if (mActivity instanceof BaseActivity) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            CustomCircleProgress dzhLoadingDialog = (CustomCircleProgress) ((BaseActivity) mActivity).getDzhLoadingDialog();
                                            dzhLoadingDialog.setLoadInfo("红包发送中，请稍等！");
                                            dzhLoadingDialog.show();
                                        } catch (Exception e) {
                                            DzhLog.debugLog("RedEnvelopeManager---->dialog异常:" + e.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                        // 判断resultStatus 为9000则代表支付成功
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // 4006-支付宝订单支付失败
                        // 4010-重新绑定账户
                        // 4003-该用户绑定的支付宝账户被冻结或不允许支付
                        // 4004-该用户已解除绑定
                        // 4005-绑定失败或没有绑定
                        // 4000-系统异常,请检查您的支付宝客户端是否正确安装
                        // 4001-数据格式不正确
                        // 6000-支付服务正在进行升级操作
                        // 6001-用户中途取消支付操作
                        // 7001-网页支付失败
                        DzhLog.debugLog("RedEnvelopeManager---->支付宝支付失败，结果码：" + resultStatus);
                        Log.e(TAG, "支付宝支付失败，结果码：" + resultStatus);
                        // Only codes present in sResultStatus produce a toast; for example "6001"
                        // shows the user-cancelled message.
                        if (!TextUtils.isEmpty(sResultStatus.get(resultStatus))) {
                            CommonUtils.showShortToast(mActivity, sResultStatus.get(resultStatus));
                        }
                    }
                } else if (flag == SDK_BIND_FLAG) {
                    // 授权跳转支付宝成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The binding result is an &-separated string, so getValue extracts each
                        // field; missing ones become empty strings.
                        String userId = getValue("user_id", resultInfo, "");
                        String authCode = getValue("auth_code", resultInfo, "");
                        String targetId = getValue("target_id", resultInfo, "");
                        requestUserBind(userId, authCode, targetId);
                    } else {
                        // 授权失败
                        CommonUtils.showShortToast(mActivity, "授权失败！");
                    }
                }
            }
        };

        // 在子线程中执行支付
        Thread payThread = new Thread(payRunnable);
        // The pay thread is started and not kept. All results come back through requestPaySign,
        // requestUserBind or toasts.
        payThread.start();
    }

    public interface UserSearchAuthCallBack {
        void onAuthStatus(boolean isAuth);
    }

    /**
     * Asks whether the current account has signing rights. onAuthStatus runs only when the success
     * reply contains Data.
     */
    public void requestSearchUserAuth(UserSearchAuthCallBack userSearchAuthCallBack) {
        this.userSearchAuthCallBack = userSearchAuthCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", UserManager.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(USERSEARCHAUTH, jsonObject.toString());
    }

    public interface SearchGroupTimeEnveCallBack {
        void onSearchGroupTimeEnve(JSONObject data);
    }


    /**
     * Failures of this lookup are quiet: onFailure skips the toast and an error Code is only
     * logged.
     */
    public void searchGroupTimeEnve(String groupId, SearchGroupTimeEnveCallBack searchGroupTimeEnveCallBack) {
        this.searchGroupTimeEnveCallBack = searchGroupTimeEnveCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(SEARCHTIMESENVE, jsonObject.toString());
    }

    /**
     * 群收款
     */
    public interface GroupGatheringCallBack {
        void onGroupGathering(JSONObject data);
    }


    /**
     * Creates a group collection with the current user as payee and the given payer accounts. The
     * body is plain JSON, not encrypted.
     */
    public void requestGroupGathering(String payeeName, int num, String money, String title, JSONArray userName, String group_id, GroupGatheringCallBack groupGatheringCallBack) {
        this.groupGatheringCallBack = groupGatheringCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payee_act", UserManager.getInstance().getUserName());
            jsonObject.put("payee_nick", payeeName);
            jsonObject.put("redenve_num", num);
            jsonObject.put("money", money);
            jsonObject.put("title", title);
            jsonObject.put("payer_acts", userName);
            jsonObject.put("group_id", group_id);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(GROUPGATHERING, jsonObject.toString());
    }

    /**
     * 群收款状态查询
     */
    public interface GroupGatheringStatusCallBack {
        void onGroupGatheringStatus(JSONObject data);
    }


    /**
     * Polls a collection by its number; the success reply's Data goes straight to the callback.
     */
    public void requestGroupGatheringStatus(String gatheringNo, GroupGatheringStatusCallBack groupGatheringStatusCallBack) {
        this.groupGatheringStatusCallBack = groupGatheringStatusCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gatheringNo", gatheringNo);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(GROUPGATHERINGSTATUS, jsonObject.toString());
    }


    /**
     * Pays one member's share of a group collection. The reply's orderPayInfos goes to alipay(),
     * and the final checksign result reaches the callback given here. isGroupGathering stays true
     * until requestPreauthPayment resets it.
     */
    public void requestGroupGatheringOrderPayment(String payOrderNo, UserPayCallBack callBack) {
        isGroupGathering = true;
        this.userPayCallBack = callBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pay_orderno", payOrderNo);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(GROUPGATHERINGORDERPAYMENT, jsonObject.toString());
    }

    /**
     * 校验支付宝新支付状态
     */
    public interface NewPayStatusCallBack {
        void onNewPayStatusFailed(String code, String desc);

        void onNewPayStatusSuccess(boolean isPayed);
    }


    /**
     * Checks an Alipay payment by its id, amount and type. A success reply passes Data.payed, and
     * an error reply passes Code and Desc, to the callback.
     */
    public void requestNewPayStatus(String payer_act, String alipayAccount, String alipayNo, String money, int alipayType, NewPayStatusCallBack newPayStatusCallBack) {
        this.newPayStatusCallBack = newPayStatusCallBack;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payer_act", payer_act);
            jsonObject.put("payee_act", alipayAccount);
            jsonObject.put("id", alipayNo);
            jsonObject.put("money", money);
            jsonObject.put("type", alipayType);
            jsonObject.put("qid", CheckSumBuilder.generateRandom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(NEWPAYSTATUS, jsonObject.toString());
    }

    /**
     * Derives a per-request AES key and IV from the 32-character MD5 hex of AES_KEY + c_time: the
     * first 16 characters are the key and the last 16 the IV. Changing either AES_KEY or the
     * c_time format changes the key the receiver must derive.
     */
    private String makeSecret(String data, String c_time) throws Exception {
        String content = MD5(AES_KEY + c_time);
        String key = content.substring(0, 16);
        String encryptVi = content.substring(16);
        String secret = AESUtil.Encrypt(data, key, encryptVi);
        String plain = AESUtil.Decrypt(secret, key, encryptVi);
        return secret;
    }

    /**
     * Returns the lower-case hex MD5 of the UTF-8 bytes, two characters per byte, 32 in total.
     * Example: byte 0x0A gives val 10, which gets the padding "0" and then "a", giving "0a"; byte
     * -1 masks to 255 and gives "ff".
     */
    private String MD5(String s) {
        try {
            byte[] btInput = s.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking with 0xff turns Java's signed bytes into 0..255 before hex conversion.
                int val = ((int) md[i]) & 0xff;
                // Pads single-digit values so each byte always takes two characters; without it
                // the key/IV split would shift.
                if (val < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(val));
            }

            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any digest error becomes a RuntimeException. The encrypting callers catch Exception,
            // so the request is simply not sent.
            throw new RuntimeException(" md5 error");
        }
    }

    /**
     * 播放红包到账音乐
     *
     * @param context 上下文
     */
    public static void playRedpacketIncomming(Context context) {
        // Boolean.valueOf is true only for "true" ignoring case, so any other stored setting turns
        // the sound off.
        boolean mediaMode = Boolean.valueOf(AppSettings2.getInstance().getRedPacketSoundSwitch());
        if (!mediaMode)
            return;
        if (mediaPlayer == null) {
            // Created once from the first Context passed in and kept statically; later calls reuse
            // it.
            mediaPlayer = MediaPlayer.create(context, R.raw.redpacket_hbll);
        }
        // A sound already playing is not restarted, so envelopes that arrive together play once.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }


    /**
     * Order string from the preauthpayment or orderpayment reply. alipay() pays with it,
     * requestPaySign reads its method, and the CHECKSIGN reply tests it for the coupon method.
     */
    private String orderPayInfos = "";

    public RedEnvelopeManager(Activity activity) {
        mActivity = activity;
        mHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Reuses the one instance and points it at the newest Activity, so pending callbacks post to
     * that Activity's UI thread.
     */
    public static RedEnvelopeManager getInstance(Activity activity) {
        if (s_Instance == null) {
            s_Instance = new RedEnvelopeManager(activity);
        } else {
            s_Instance.mActivity = activity;
        }
        return s_Instance;
    }

    /**
     * Reads the cached GiftVo first, then fetches the config in the background. The cache is
     * overwritten when it is empty, lacks red-packet data, or has a different header version
     * string. Network and parse failures are only logged.
     */
    public void loadGiftConfig() {

        final GiftVo mGiftVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("GiftVo", new TypeToken<GiftVo>() {
        });

        Request request = new Request.Builder()
                .url(NetworkConfig.GIFT_CONFIG_URL)
                .header("token", UserManager.getInstance().getToken())
                .build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "loadGiftConfig onFailure:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "loadGiftConfig onResponse:" + response);
                try {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    GiftVo giftVo = gson.fromJson(json, GiftVo.class);
                    if (giftVo != null) {
                        if (mGiftVo == null || mGiftVo.getRedpacketData() == null) {
                            saveCache(giftVo);
                        } else {
                            // Only a change in the version string triggers a save; equal versions
                            // keep the cached copy.
                            if (!giftVo.getHeader().getVs().equals(mGiftVo.getHeader().getVs())) {
                                saveCache(giftVo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stored under the same "GiftVo" key that loadGiftConfig and the two gift lookups read.
     */
    private void saveCache(GiftVo giftVo) {
        DzhApplication.getAppInstance().getInnerCacheMgr().putObject("GiftVo", giftVo);
    }

    /**
     * 红包发送失败错误码处理
     */
    public void showPayFailedErrorCode(String code) {
        if (mActivity == null) {
            return;
        }
        DzhLog.debugLog("RedEnvelopeManager---->showPayFailedErrorCode:" + code);
        String info = "红包发送失败，请重试";
        switch (code) {
            case "20000002":
                info = "红包发送失败，请重试";
                break;
            case "20000005":
                info = "绑定支付宝失败，请再试一次";
                break;
            case "20000006":
                info = "解绑支付宝失败，请再试一次";
                break;
            case "20000008":
                info = "红包发送失败，如有扣款金额48小时内退回";
                break;
            case "20000010":
                info = "红包发送失败，请重试";
                break;
            case "20000011":
                info = "红包发送异常，请重试";
                break;
            case "20000012":
                info = "红包发送失败，扣款金额48小时内退回";
                break;
            case "20000015":
                info = "邀约卡使用失败，扣款金额48小时后退回。";
                break;
            default:
                break;
        }
        CommonUtils.showShortToast(mActivity, info);
    }

    /**
     * Plain JSON body for unencrypted actions. Both overloads send token, version and platform
     * headers and enqueue with this instance as the callback.
     */
    private void request(String action, String postbody) {
        Log.e(TAG, "Request: " + action + "  params=" + postbody);
        String url = BASE_URL + action;
        Request request = new Request.Builder().url(url)
                .header("token", UserManager.getInstance().getToken())
                .header("version", AppSettings2.getInstance().getVersion())
                .header("platform", AppSettings2.getInstance().getPlatform())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postbody)).build();
        mHttpClient.newCall(request).enqueue(this);
    }

    // okhttp3
    private void request(String action, byte[] postbody) {
        Log.e(TAG, "Request: " + action + "  params=" + new String(postbody));
        String url = BASE_URL + action;
        Request request = new Request.Builder().url(url)
                .header("token", UserManager.getInstance().getToken())
                .header("version", AppSettings2.getInstance().getVersion())
                .header("platform", AppSettings2.getInstance().getPlatform())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postbody)).build();
        mHttpClient.newCall(request).enqueue(this);
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        // Runs on the UI thread because the handler shows toasts, resends requests and dismisses
        // dialogs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CHECKSIGN.equals(call.request().url().pathSegments().get(1))) {
                    // A checksign network failure is resent with the saved qid and body while
                    // checkFailTimes is 0 or 1. That makes three attempts in all before the refund
                    // toast is shown.
                    if (checkFailTimes < 2) {
                        DzhLog.debugLog("RedEnvelopeManager---->checksign接口第" + checkFailTimes + "次请求onFailure()");
                        checkFailTimes++;
                        request(CHECKSIGN + "?qid=" + qid, json);
                    } else {
                        CommonUtils.showShortToast(mActivity, "红包发送失败，扣款将在48小时内退回到支付宝");
                        DzhLog.debugLog("RedEnvelopeManager---->红包发送失败，扣款将在48小时内退回到支付宝");
                    }
                } else {
                    // Apart from the delayed-envelope lookup, every other failed action shows a
                    // generic retry toast.
                    if (!SEARCHTIMESENVE.equals(call.request().url().pathSegments().get(1))) {
                        CommonUtils.showShortToast(mActivity, "请求失败，请稍后再试");
                    }
                    DzhLog.debugLog("RedEnvelopeManager---->请求失败，request==" + call.request().url().pathSegments().get(1) + "；exception：" + e.getMessage());
                }
                // Both loading dialogs are closed on any failure so the screen is not left
                // blocked.
                if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).getLoadingDialog().isShowing()) {
                    ((BaseActivity) mActivity).getLoadingDialog().dismiss();
                }
                if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).getDzhLoadingDialog().isShowing()) {
                    ((BaseActivity) mActivity).getDzhLoadingDialog().dismiss();
                }
            }
        });
    }

    /**
     * Reads and parses the body on the OkHttp thread, then dispatches on the UI thread by action.
     * The envelope is {Code, Desc, Data}, and only Code "0" counts as success. Non-200 replies
     * skip dispatch and show a network-error toast.
     */
    @Override
    public void onResponse(final Call call, Response response) {
        try {
            if (response.code() == 200 && response.body() != null) {

                final String content = response.body().string();

                Log.e(TAG, "Response: " + call.request().url().pathSegments().get(1) + "  content=" + content);

                final JSONObject jsonObject = new JSONObject(content);
                final String Code = jsonObject.optString("Code");
                final String Desc = jsonObject.optString("Desc");
                // Data may be absent; several branches below use it without a check, so those
                // actions rely on the server always sending it.
                final JSONObject dataObj = jsonObject.optJSONObject("Data");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(Code)) {
                            switch (call.request().url().pathSegments().get(1)) {
                                case USERAUTH:
                                    if (isSearch) {
                                        boolean userAuth = dataObj.optBoolean("userAuth");
                                        if (!userAuth) {
                                            String authInfo = dataObj.optString("authInfo");
                                            if (userAuthCallBack != null) {
                                                userAuthCallBack.onNotAuth(authInfo);
                                            }
                                        } else {
                                            if (userAuthCallBack != null) {
                                                userAuthCallBack.onAuthSuccess();
                                            }
                                        }
                                    } else {
                                        boolean userAuth = dataObj.optBoolean("userAuth");
                                        if (!userAuth) {
                                            // Own-account not bound: if Alipay is missing and the
                                            // toast is enabled, the handler toasts and returns. No
                                            // callback and no bind dialog follow.
                                            if (!CommonUtils.checkAliPayInstalled(mActivity) && isNeedShowAliToast) {
                                                CommonUtils.showShortToast(mActivity, mActivity.getString(R.string.alipay_notinstall));
                                                return;
                                            }
                                            String authInfo = dataObj.optString("authInfo");
                                            if (userAuthCallBack != null)
                                                userAuthCallBack.onNotAuth(authInfo);
                                            // The bind dialog receives authInfo so its confirm
                                            // button can start SDK binding directly.
                                            if (isNeedShowDialog)
                                                showAuthDialog(authInfo);
                                        } else {
                                            if (userAuthCallBack != null) {
                                                userAuthCallBack.onAuthSuccess();
                                            }
                                        }
                                    }

                                    break;
                                case USERUNBIND:
                                    CommonUtils.showShortToast(mActivity, "解绑成功");
                                    if (userUnbindCallBack != null) {
                                        userUnbindCallBack.onUnbindSuccess();
                                    }
                                    break;
                                case PREAUTHPAYMENT:
                                    if (dataObj != null) {
                                        orderPayInfos = dataObj.optString("orderPayInfos");
                                        try {
                                            // Prefixing BASE_URL + "?" makes the decoded order
                                            // string parse as a URI query, so biz_content can be
                                            // read as a parameter.
                                            String s = URLDecoder.decode(BASE_URL + "?" + orderPayInfos, "UTF-8");
                                            Uri uri = Uri.parse(s);
                                            if (uri != null) {
                                                String hostBizContent = uri.getQueryParameter("biz_content");
                                                if (!TextUtils.isEmpty(hostBizContent)) {
                                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(hostBizContent);
                                                    if (jsonObject != null) {
                                                        // Only the order_title is used from biz_content; it
                                                        // becomes the blessing text given to onPaySuccess.
                                                        blessingStr = jsonObject.getString("order_title");
                                                    }
                                                }
                                            }
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // In finally, so payment starts whether or not the
                                            // title extraction succeeded.
                                            alipay(orderPayInfos, SDK_PAY_FLAG);
                                        }
                                    } else {
                                        // Success code without Data: Desc is shown and only a
                                        // GroupRedPacketSendActivity loading dialog is closed
                                        // here.
                                        CommonUtils.showShortToast(mActivity, Desc);
                                        if (mActivity instanceof GroupRedPacketSendActivity) {
                                            ((GroupRedPacketSendActivity) mActivity).getLoadingDialog().dismiss();
                                        }
                                    }
                                    break;
                                case SNATCHREDENVE:
                                    boolean snatchstatus = dataObj.optBoolean("snatchStatus");
                                    String snatchMoney = dataObj.optString("money");

                                    JSONArray subEnveArray = dataObj.optJSONArray("subEnveList");
                                    List<EnvelopItem> list = new ArrayList<>();
                                    if (subEnveArray != null && subEnveArray.length() > 0) {
                                        try {
                                            for (int i = 0; i < subEnveArray.length(); i++) {
                                                EnvelopItem item = new EnvelopItem();
                                                JSONObject object = subEnveArray.getJSONObject(i);
                                                item.money = object.optString("money");
                                                item.payee_act = object.optString("payee_act");
                                                item.snatchtime = object.optString("snatchtime");
                                                item.nick = object.optString("nick");
                                                item.icon = object.optString("icon");
                                                list.add(item);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The callback gets the raw Data object, including
                                    // snatchStatus, money and subEnveList.
                                    if (grabRedEvelopeCallBack != null) {
                                        grabRedEvelopeCallBack.onGrabRedEvelope(dataObj);
                                    }

                                    break;
                                case SEARCHREDENVE:
                                    DzhLog.debugLog("RedEnvelopeManager---->单个红包列表返回：" + dataObj.toString());
                                    redEvelopeListCallback.onGetRedEvelopolist(dataObj);
                                    break;
                                case CHECKSIGN:
                                    // Chooses where the order details come from: the fields saved
                                    // from the SDK result for the coupon method, otherwise the
                                    // server's Data. In the latter case nothing is reported when
                                    // Data is missing.
                                    if (orderPayInfos.contains("method=alipay.fund.coupon.order.app.pay")) {
                                        userPayCallBack.onPaySuccess(out_request_no, out_order_no, amount, blessingStr);
                                    } else {
                                        if (dataObj != null) {
                                            userPayCallBack.onPaySuccess(dataObj.optString("out_request_no"), dataObj.optString("out_order_no"), dataObj.optString("amount"), blessingStr);
                                        }
                                    }
                                    break;
                                case USERBIND:
                                    // 回调
                                    if (userAuthCallBack != null) {
                                        // Reuses the listener from the last requestUserAuth, so a
                                        // payment waiting on binding continues into preauth
                                        // payment.
                                        userAuthCallBack.onAuthSuccess();
                                    }
                                    CommonUtils.showShortToast(mActivity, "绑定成功");

                                    break;
                                case SEARCHUSERDIST:
                                    userDistCallback.onGetUserDistList(dataObj);
                                    break;
                                case SEARCHUSERSNATCH:
                                    userSnatchCallback.onGetUserSnatchList(dataObj);
                                    break;
                                case SEARCHREDENVESTATUS:
                                    if (redEvelopeStatusCallBack != null) {
                                        redEvelopeStatusCallBack.onGetRedEvelopeStatus(dataObj);
                                    }
                                    break;
                                case USERSEARCHAUTH:
                                    if (dataObj != null) {
                                        boolean userAuth = dataObj.optBoolean("userAuth");
                                        userSearchAuthCallBack.onAuthStatus(userAuth);
                                    }
                                    break;
                                case SEARCHTIMESENVE:
                                    searchGroupTimeEnveCallBack.onSearchGroupTimeEnve(dataObj);
                                    break;
                                case GROUPGATHERING:
                                    groupGatheringCallBack.onGroupGathering(dataObj);
                                    break;
                                case GROUPGATHERINGSTATUS:
                                    groupGatheringStatusCallBack.onGroupGatheringStatus(dataObj);
                                    break;
                                case GROUPGATHERINGORDERPAYMENT:
                                    if (dataObj != null) {
                                        String payInfos = dataObj.optString("orderPayInfos");
                                        orderPayInfos = payInfos;
                                        alipay(payInfos, SDK_PAY_FLAG);
                                    } else {
                                        CommonUtils.showShortToast(mActivity, Desc);
                                    }
                                    break;
                                case NEWPAYSTATUS:
                                    newPayStatusCallBack.onNewPayStatusSuccess(dataObj.optBoolean("payed"));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (call.request().url().pathSegments().get(1)) {
                                case CHECKSIGN:
                                    DzhLog.debugLog("RedEnvelopeManager---->校验支付失败:结果码：" + Code + ",Desc:" + Desc);
                                    // Code 20000014 is retried by resending the saved body while
                                    // retryTimes is 0 to 4. That makes six checksign requests at
                                    // most before onPayFailed and the mapped error toast.
                                    if ("20000014".equals(Code)) {
                                        if (retryTimes < 5) {
                                            retryTimes++;
                                            request(CHECKSIGN + "?qid=" + qid, json);
                                        } else {
                                            // An empty Desc is replaced with a generic "payment
                                            // failed" text before reaching the caller.
                                            userPayCallBack.onPayFailed(Code, TextUtils.isEmpty(Desc) ? "支付失败" : Desc);
                                            showPayFailedErrorCode(Code);
                                        }
                                    } else {
                                        userPayCallBack.onPayFailed(Code, TextUtils.isEmpty(Desc) ? "支付失败" : Desc);
                                        showPayFailedErrorCode(Code);
                                    }
                                    break;
                                case USERBIND:
                                    CommonUtils.showShortToast(mActivity, Desc);
                                    break;
                                case USERUNBIND:
                                    CommonUtils.showShortToast(mActivity, Desc);
                                    break;
                                case SEARCHTIMESENVE:
                                    DzhLog.debugLog("RedEnvelopeManager---->获取延时红包列表失败:" + Desc);
                                    break;
                                case PREAUTHPAYMENT:
                                    // Codes 20000016 and 20000017 go to the pay callback, 20000001
                                    // shows the server's Desc, and every other code gets the
                                    // mapped toast.
                                    if ("20000016".equals(Code) || "20000017".equals(Code) ) {
                                        userPayCallBack.onPayFailed(Code, TextUtils.isEmpty(Desc) ? "支付失败" : Desc);
                                    } else if ("20000001".equals(Code)) {
                                        CommonUtils.showShortToast(mActivity, Desc);
                                    }
                                    else  {
                                        showPayFailedErrorCode(Code);
                                        DzhLog.debugLog("RedEnvelopeManager---->预支付失败，结果码：" + Code);
                                    }
                                    break;
                                case GROUPGATHERINGORDERPAYMENT:
                                    CommonUtils.showShortToast(mActivity, Desc);
                                    break;
                                case NEWPAYSTATUS:
                                    newPayStatusCallBack.onNewPayStatusFailed(Code, Desc);
                                    break;
                                default:
                                    // Actions without their own error handling show the server's
                                    // Desc.
                                    CommonUtils.showShortToast(mActivity, Desc);
                                    break;
                            }
                        }
                    }
                });

            } else {
                DzhLog.debugLog("RedEnvelopeManager---->网络请求错误，返回值非200；Code:" + response.code() + ",Content:" + response.body());
                // The unread body is closed here; the success path closes it by reading it with
                // string().
                response.close();
                CommonUtils.showShortToast(mActivity, "网络异常");
            }
            // Posted after the dispatch runnable, so on the UI thread the loading dialogs are
            // closed after the handler runs. This happens for every response, including non-200
            // ones.
            if (mActivity instanceof BaseActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((BaseActivity) mActivity).getLoadingDialog().isShowing()) {
                            ((BaseActivity) mActivity).getLoadingDialog().dismiss();
                        }
                        if (((BaseActivity) mActivity).getDzhLoadingDialog().isShowing()) {
                            ((BaseActivity) mActivity).getDzhLoadingDialog().dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Unparseable bodies and other exceptions end here, so no callback fires for that
            // request.
            e.printStackTrace();
        }
    }

    /**
     * 根据金额查找对应的礼物id
     *
     * @return 如果值为0 则表示没有符合条件的礼物
     */
    public static int getGiftIdByMoney(Float money) {
        GiftVo giftVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("GiftVo", new TypeToken<GiftVo>() {
        });

        if (giftVo != null) {
            List<GiftVo.Gift> sPresent = giftVo.getsPresent();
            if (sPresent != null) {
                for (int i = 0; i < sPresent.size(); i++) {
                    String maxcoinStr = sPresent.get(i).getMaxCoin();
                    if (TextUtils.isEmpty(maxcoinStr)) {
                        maxcoinStr = "0";
                    }
                    String mincoinStr = sPresent.get(i).getMinCoin();
                    if (TextUtils.isEmpty(mincoinStr)) {
                        mincoinStr = "0";
                    }
                    float maxcoin = Float.valueOf(maxcoinStr);
                    float mincoin = Float.valueOf(mincoinStr);
                    if (maxcoin != 0) {
                        if ((money < maxcoin && money > mincoin)) {
                            return sPresent.get(i).getId();
                        }
                    } else {
                        if (money > mincoin) {
                            return sPresent.get(i).getId();
                        }
                    }

                }

            }
        }
        return 0;

    }

    /**
     * Same range rule and list order as getGiftIdByMoney, but returns a GiftBean with name, id as
     * a string and image URL, or null when nothing matches.
     */
    public static GiftBean getGiftBeanByMoney(Float money) {
        GiftVo giftVo = DzhApplication.getAppInstance().getInnerCacheMgr().getObject("GiftVo", new TypeToken<GiftVo>() {
        });

        if (giftVo != null) {
            List<GiftVo.Gift> sPresent = giftVo.getsPresent();
            if (sPresent != null) {
                GiftBean bean = new GiftBean();
                for (int i = 0; i < sPresent.size(); i++) {
                    String maxcoinStr = sPresent.get(i).getMaxCoin();
                    if (TextUtils.isEmpty(maxcoinStr)) {
                        maxcoinStr = "0";
                    }
                    String mincoinStr = sPresent.get(i).getMinCoin();
                    if (TextUtils.isEmpty(mincoinStr)) {
                        mincoinStr = "0";
                    }
                    float maxcoin = Float.valueOf(maxcoinStr);
                    float mincoin = Float.valueOf(mincoinStr);
                    if (maxcoin != 0) {
                        if ((money < maxcoin && money > mincoin)) {
                            GiftVo.Gift gift = sPresent.get(i);
                            bean.setName(gift.getPname());
                            bean.setGiftId(gift.getId() + "");
                            bean.setUrl(gift.getPurl());
                            return bean;
                        }
                    } else {
                        if (money > mincoin) {
                            GiftVo.Gift gift = sPresent.get(i);
                            bean.setName(gift.getPname());
                            bean.setGiftId(gift.getId() + "");
                            bean.setUrl(gift.getPurl());
                            return bean;
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * The confirm button starts SDK binding with the server's authInfo; the result comes back
     * through the SDK_BIND_FLAG branch of alipay(). Cancel only closes the dialog.
     */
    public void showAuthDialog(String authInfo) {
        BaseDialog mDialog = new BaseDialog();
        mDialog.setTitle("提示");
        mDialog.setContent("使用红包/钱包功能需要先绑定支付宝");
        mDialog.setConfirm("绑定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                alipay(authInfo, RedEnvelopeManager.SDK_BIND_FLAG);
            }
        });
        mDialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                mDialog.dismiss();
            }
        });
        mDialog.show(mActivity);
    }

}
