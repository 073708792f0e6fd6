/*
 * Singleton client for a precious-metal trading backend and for the screens that lead into it.
 * Most public methods put their arguments in a map, let buildRequest turn it into a signed JSON
 * POST, store the request and its callback in per-kind fields, and send it. The token request
 * instead goes out as a binary 3016/102 packet. Every reply comes back through handleResponse,
 * netException or handleTimeout, which find the matching callback by comparing the request
 * reference with those fields. Session state (openId, loggedIn, config list, money info) lives on
 * the one shared instance and changes on login, logout and code-9 replies.
 */
package com.android.dazhihui.ui.screen.stock.gold.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldCapitalFlowBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldConfigBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldDealBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldEntrustBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldHoldBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.MoneyInfo;
import com.android.dazhihui.ui.screen.stock.gold.bean.OutOrInMoneyBean;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldAccountListActivity;
import com.android.dazhihui.ui.screen.stock.gold.view.GoldTradeActivity;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fendelix.hxoalibrary.util.Base64Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵金属交易管理类
 */
public class GoldAccountManager implements ResponseListener2 {

    /**
     * Log prefix. getSimpleName drops the package, so log lines start with the bare class name.
     */
    private String tag = getClass().getSimpleName();

    public static String host = "gold-api.example";

    /**
     * Contract configuration searched by getMinWeight. refreshConfig fills it from the inner cache
     * while it is null, and any config reply with code 0 replaces it.
     */
    private List<GoldConfigBean> configList;


    /**
     * Session id from the last successful login. queryDuration, resetDuration and the logout sent
     * after a password reset read it. Logout and any reply whose Data.Code is 9 set it to an empty
     * string.
     */
    private String openId;

    /**
     * Set true only by a login reply with code 0. Any logout call, logout reply or code-9 reply
     * sets it false again. openByTypeWithUrl checks it to jump straight to the trade screen.
     */
    private boolean loggedIn;

    /**
     * Account chosen through setAccount. queryDuration, resetDuration and the password-reset reply
     * read its organId, so it must be set before those run.
     */
    private GoldAccountBean account;

    /**
     * In-memory copy of the last parsed money reply. cacheMoneyInfo keeps it in step with the
     * inner cache entry GoldMoneyInfo.
     */
    private MoneyInfo moneyInfo;

    /**
     * Last balance string from a balance reply with code 0. A failed reply leaves it unchanged.
     */
    private String balance;

    /**
     * Written by their own setters and also by setStockCode and setPrice, so whichever ran last
     * decides what the getters return.
     */
    private String accountNo, organName;

    /**
     * Lazily created single instance shared by every caller. The request and callback fields below
     * are therefore shared across all screens too.
     */
    private static GoldAccountManager instance;

    public static GoldAccountManager getInstance() {
        if (instance == null) {
            instance = new GoldAccountManager();
        }
        return instance;
    }

    /**
     * Last token packet sent. notifyFail compares against it to send failures to tokenCallback.
     */
    private ProtocolPacket tokenRequest;

    /**
     * One field per request kind, each holding the most recent request of that kind.
     * handleResponse and notifyFail route a reply by reference equality against these. If a second
     * request of the same kind is sent before the first answers, the first reply matches no field
     * and reaches no callback.
     */
    private HttpRequest2 openListRequest, configRequest, loginRequest, logoutRequest, enterEntrustRequest,
            cancelEntrustRequest, entrustQueryRequest, dealQueryRequest, moneyQueryRequest, holdQueryRequest,
            forgetPasswordRequest, smsRequest, verifyCodeRequest, resetPasswordRequest,
            capitalFlowRequest, balanceUrlRequest, balanceRequest, statusRequest, openUrlRequest, ticketRequest,
            entryAmountRequest, amountQueryRequest, durationQueryRequest, durationResetRequest;

    /**
     * Callback of the most recent requestToken call. A new call replaces it, so only the latest
     * caller hears about a token reply.
     */
    private TokenCallback2 tokenCallback;

    private AccountListCallback accountListCallback;
    private ConfigCallback configCallback;
    /**
     * Callbacks for requests whose result fits onSuccess(Object)/onFail. Each request method
     * overwrites its own field just before sending.
     */
    private ResultCallback loginCallback, logoutCallback, enterEntrustCallback, cancelEntrustCallback, moneyCallback,
            certCodeCallback, smsCallback, verifyCallback, resetCallback, balanceUrlCallback, statusCallback, openUrlCallback,
            ticketCallback, entryCallback, durationCallback, durationResetCallback;
    private EntrustCallback entrustQueryCallback;
    private DealCallback dealQueryCallback;

    private HoldCallback holdCallback;
    private CapitalFlowCallback capitalFlowCallback;
    private BalanceCallback balanceCallback;
    private MoneyFlowCallback moneyFlowCallback;


    public static int TYPE_ACCOUNT = 1, TYPE_TOKEN = 2, TYPE_BROWSER = 3, TYPE_TRADE = 4;

    /**
     * Loads the cached config into memory only when nothing is held yet, then always asks the
     * server again. The activity argument is not read. The callback is empty because the config
     * reply stores the list through setConfigList itself. Passing it still replaces any callback
     * an earlier queryConfig caller had set.
     */
    public void refreshConfig(BaseActivity activity) {
        if (configList == null) {
            loadConfigFromCache();
        }
        queryConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(List<GoldConfigBean> configs) {

            }
        });
    }

    /**
     * Fills configList from the inner cache entry GoldConfigBeanList. refreshConfig calls it only
     * while configList is null.
     */
    private void loadConfigFromCache() {
        configList = (List<GoldConfigBean>) DzhApplication.getAppInstance().getInnerCacheMgr()
                .getObject("GoldConfigBeanList", new TypeToken<GoldConfigBean>() {});
    }

    /**
     * Reads the MoneyInfo stored by cacheMoneyInfo. The money-reply branch uses it as a fallback
     * when the reply is empty, parses to null or fails. getMoneyInfo uses it when memory holds
     * nothing.
     */
    private MoneyInfo loadMoneyInfoFromCache() {
        return (MoneyInfo) DzhApplication.getAppInstance().getInnerCacheMgr()
                .getObject("GoldMoneyInfo", new TypeToken<MoneyInfo>() {});
    }

    public List<GoldConfigBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<GoldConfigBean> configList) {
        this.configList = configList;
    }


    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setAccount(GoldAccountBean account) {
        this.account = account;
    }

    public GoldAccountBean getAccount() {
        return account;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Updates the field and the persistent cache together. That way getMoneyInfo and later failed
     * queries see the same value.
     */
    private void cacheMoneyInfo(MoneyInfo moneyInfo) {
        this.moneyInfo = moneyInfo;
        DzhApplication.getAppInstance().getInnerCacheMgr().putObject("GoldMoneyInfo", moneyInfo);
    }

    /**
     * Prefers the in-memory value. If none is held, it returns the cached copy without storing it
     * in the field, so each call reads the cache again until a money reply arrives. It returns
     * null when neither exists.
     */
    public MoneyInfo getMoneyInfo() {
        if (moneyInfo == null) {
            MoneyInfo cacheInfo = loadMoneyInfoFromCache();
            if (cacheInfo != null) {
                return cacheInfo;
            }
        }
        return moneyInfo;
    }

    /**
     * The contract a chart page asks to trade; the order page reads it back as getAccountNo.
     */
    public void setStockCode(String code) {
        this.accountNo = code;
    }

    /**
     * The price a chart page picked; the order page reads it back as getOrganName.
     */
    public void setPrice(String price) {
        this.organName = price;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    /**
     * Turns params into a signed JSON POST to GOLD_SERVER_URL plus path, with this manager as
     * listener. It writes qid and dzhtoken into the caller's own map, so those two keys override
     * any values the caller supplied. The same random qid and the same date string go both into
     * the request and into the signature input.
     */
    private HttpRequest2 buildRequest(String path, Map<String, String> params) {
        // Random id used twice: as the qid body field and as an input to the Signature header.
        String randomId = CheckSumBuilder.generateRandom();
        params.put("qid", randomId);
        params.put("dzhtoken", TokenManager.getInstance().getDzhToken());
        HttpRequest2 request = new HttpRequest2();
        request.setMethodPost();
        String contentType = "application/json";
        request.setContentType(contentType);
        request.setUrl(NetworkConfig.GOLD_SERVER_URL + path);
        // Entries are copied in HashMap iteration order, not insertion order. That is harmless
        // because the MD5 is taken over this exact string. A null value, such as an unset openId,
        // is dropped, since JSONObject.put removes the key when given null.
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        //必须要有date签名
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        String date = sdf.format(cd.getTime());
        request.addHeader("Date", date);
        request.addHeader("Version", AppSettings2.getInstance().getVersion());
        request.addHeader("SubVersion", AppSettings2.getInstance().getSubVersion());
        request.addHeader("Platform", AppSettings2.getInstance().getPlatform());
        // The signature input is the body's MD5, the qid and the date. Changing the body after
        // this point would leave the Signature header describing a different body.
        String md5 = CheckSumBuilder.getMD5(body);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, randomId, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //鉴权
        request.addHeader("Signature", signature);
        // Bytes use the platform default charset, which is UTF-8 on Android.
        request.setBody(body.getBytes());
        // Replies to every request built here arrive in handleResponse, netException or
        // handleTimeout of this singleton.
        request.setListener(this);
        DzhLog.log(tag + "request:" + request.getUrl());
        return request;
    }


    /**
     * Builds the JSON string carried inside the 102 token packet. It holds a header object with
     * platform, version and device id, plus an appid and the user's login token from UserManager.
     * If building throws, the exception is printed and whatever was added so far is still
     * returned.
     */
    private String buildHeaderJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("platform", AppSettings2.getInstance().getPlatform());
            header.put("version", AppSettings2.getInstance().getVersion());
            header.put("device_id", AppSettings2.getInstance().getDeviceId());
            jsonObject.put("header", header);
            jsonObject.put("appid", "APP_ID_PLACEHOLDER");
            jsonObject.put("token", UserManager.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 查询开户账户列表
     *
     * @param callback
     */
    public void queryAccountList(AccountListCallback callback) {
        // Sends an empty map, so after buildRequest the body holds only qid and dzhtoken. The
        // reply's Result array is turned field by field into GoldAccountBean objects.
        this.accountListCallback = callback;
        Map<String, String> params = new HashMap<>();
        openListRequest = buildRequest("/gold/v1/opening/list", params);
        NetworkManager.getInstance().sendRequest(openListRequest);
    }

    /**
     * 查询配置信息
     *
     * @param callback
     */
    public void queryConfig(ConfigCallback callback) {
        this.configCallback = callback;
        Map<String, String> params = new HashMap<>();
        configRequest = buildRequest("/gold/v1/config/get", params);
        NetworkManager.getInstance().sendRequest(configRequest);
    }

    /**
     * 登录
     * @param acctNo
     * @param pwd
     * @param organId
     * @param callback
     */
    public void login(String acctNo, String pwd, int organId, ResultCallback callback) {
        // No platform field is sent here. On code 0 the reply stores openId, sets loggedIn and
        // starts a config refresh. On any other code the callback gets Data.Code and Data.Desc.
        this.loginCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("acctNo", acctNo);
        params.put("pwd", pwd);
        params.put("organId", organId + "");
        loginRequest = buildRequest("/gold/v1/user/login", params);
        NetworkManager.getInstance().sendRequest(loginRequest);
    }


    /**
     * 注销
     * @param openId
     * @param organId
     * @param callback
     */
    public void logout(String openId, int organId, ResultCallback callback) {
        // Clears openId and loggedIn as soon as the request is sent, without waiting for the
        // reply. isLoggedIn is therefore false even if the server later fails the logout. A code-0
        // reply clears them again and passes the Integer 0 to onSuccess.
        this.logoutCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId", organId + "");
        logoutRequest = buildRequest("/gold/v1/user/logout", params);
        NetworkManager.getInstance().sendRequest(logoutRequest);
        setOpenId("");
        setLoggedIn(false);
    }

    /**
     * 忘记密码获取校验码
     * @param acctNo
     * @param organId
     * @param callback
     */
    public void requestForgetPasswordCode(String acctNo, int organId, ResultCallback callback) {
        // On code 0 the callback receives Result.certCode as a String.
        this.certCodeCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("acctNo", acctNo);
        params.put("organId", organId + "");
        params.put("platform","2");
        forgetPasswordRequest = buildRequest("/gold/v1/user/forgetp/get", params);
        NetworkManager.getInstance().sendRequest(forgetPasswordRequest);
    }

    /**
     * 发送短信
     * @param acctNo
     * @param callback
     */
    public void sendSmsCode(String acctNo, ResultCallback callback) {
        // Success passes the Integer 0 to onSuccess rather than any reply data.
        this.smsCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("acctNo", acctNo);
        smsRequest = buildRequest("/gold/v1/user/sms/send", params);
        NetworkManager.getInstance().sendRequest(smsRequest);
    }

    /**
     * 校验验证码
     * @param acctNo
     * @param organId
     * @param cardNo
     * @param certCode
     * @param verifyCode
     * @param callback
     *
     */
    public void checkVerifyCode(String acctNo, int organId, String cardNo, String certCode, String verifyCode,
                                ResultCallback callback) {
        // On code 0 onSuccess receives the Integer 0, and the reply's Result is not read.
        this.verifyCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("acctNo", acctNo);
        params.put("organId", organId + "");
        params.put("cardNo", cardNo);
        params.put("certCode", certCode);
        params.put("verifyCode", verifyCode);
        params.put("platform", "2");
        verifyCodeRequest = buildRequest("/gold/v1/user/verifycode/check", params);
        NetworkManager.getInstance().sendRequest(verifyCodeRequest);
    }


    /**
     * 密码修改
     * @param account
     * @param openId
     * @param acctNo
     * @param pwd
     * @param oldPwd
     * @param organId
     * @param callback
     */
    public void resetPassword(String account, String openId, String acctNo, String pwd, String oldPwd, int organId,
                               String optType, ResultCallback callback) {
        // When a resetCallback is set, a code-0 reply notifies it and then sends logout with the
        // stored openId and the account's organId. That clears the local session at once.
        this.resetCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("acctNo", acctNo);
        params.put("pwd", pwd);
        params.put("oldPwd", oldPwd);
        // For a non-null String, optType + "" is the same text. A null optType would be sent as
        // the four letters null.
        params.put("optType", optType + "");
        // openId 只在 optType 为 "2" 时传
        if("2".equals(optType)){
            params.put("openId", openId);
        }
        params.put("organId", organId + "");
        params.put("platform",  "2");
        resetPasswordRequest = buildRequest("/gold/v1/user/pwd/reset", params);
        NetworkManager.getInstance().sendRequest(resetPasswordRequest);
    }

    /**
     * 超时时间查询
     * @param callback
     */
    public void queryDuration(ResultCallback callback){
        // Uses the stored openId and account rather than arguments, so login and setAccount must
        // have run first. A null account throws NullPointerException here. The reply's
        // Result.duration int reaches onSuccess as a String, so 30 becomes "30" and a missing
        // value becomes "0".
        this.durationCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId",account.getOrganId()+"");
        durationQueryRequest = buildRequest("/gold/v1/user/duration/find", params);
        NetworkManager.getInstance().sendRequest(durationQueryRequest);
    }

    /**
     * 超时修改
     * @param duration 超时时长
     * @param callback
     */
    public void resetDuration(int duration, ResultCallback callback){
        // Same preconditions as queryDuration. duration is sent as its decimal string, and a
        // code-0 reply is reported as the fixed message 修改成功 rather than server data.
        this.durationResetCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId",account.getOrganId()+"");
        params.put("duration",duration + "");
        durationResetRequest = buildRequest("/gold/v1/user/duration/reset", params);
        NetworkManager.getInstance().sendRequest(durationResetRequest);
    }

    /**
     * 出入金申请
     * @param openId
     * @param transType
     * @param amount
     * @param organId
     * @param callback
     */
    public void entryAmount(String openId, int transType, String amount, int organId, ResultCallback callback) {
        // transType and organId are sent as decimal strings and amount as given. On code 0 the
        // reply's Result.url is passed to onSuccess.
        this.entryCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("transType", transType + "");
        params.put("amount", amount);
        params.put("organId", organId + "");
        params.put("platform", "2");
        entryAmountRequest = buildRequest("/gold/v1/amount/entry", params);
        NetworkManager.getInstance().sendRequest(entryAmountRequest);
    }

    /**
     * 出入金流水查询
     * @param openId
     * @param beginDate
     * @param endDate
     * @param page
     * @param size
     * @param organId
     * @param callback
     */
    public void queryAmountRecords(String openId, String beginDate, String endDate, int page, int size,
                           int organId, MoneyFlowCallback callback) {
        // Dates are put even when empty, so "" is sent as is, while a null date is dropped by
        // JSONObject.put. The reply's Result.list is parsed with Gson, and no total is read.
        this.moneyFlowCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("organId", organId + "");
        params.put("platform", "2");
        amountQueryRequest = buildRequest("/gold/v1/amount/query", params);
        NetworkManager.getInstance().sendRequest(amountQueryRequest);
    }

    /**
     * 账户请求鉴权 token
     *
     * @param callback
     */
    public void requestToken(final TokenCallback2 callback) {
        // Goes over the packet channel instead of HTTP. An outer 3016 packet carries an int and a
        // wrapped inner 102 packet whose only payload is the buildHeaderJson string. The reply is
        // decoded in the ResponsePacket branch of handleResponse.
        this.tokenCallback = callback;
        tokenRequest = new ProtocolPacket();
        PacketWriter packet = new PacketWriter(3016);
        packet.setTag("PROTOCOL_3016_102");
        packet.writeInt(3);
        PacketWriter innerPacket = new PacketWriter(102);
        innerPacket.setTag("PROTOCOL_3016_102");
        String jsonStr = buildHeaderJson();
        innerPacket.addString(jsonStr);
        // Wraps the inner packet with the protocol version from ConfigController. The reply must
        // come back as protocol 3016 with sub-code 102 to reach tokenCallback.
        packet.wrapPacket(innerPacket, 1, ConfigController.getInstance().getProtocolVersion());
        tokenRequest.addMessage(packet);
        tokenRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        tokenRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(tokenRequest);
    }

    /**
     * 委托挂单
     *
     * @param openId
     * @param goldCode
     * @param bsWay
     * @param price
     * @param amount
     */
    public void enterEntrust(String openId, String goldCode, int bsWay, String price, String amount, int organId,
                             ResultCallback callback) {
        // price and amount pass through as strings, and bsWay and organId go as decimal strings. A
        // code-0 reply is reported as the fixed message 委托成功, not as server data.
        this.enterEntrustCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("goldCode", goldCode);
        params.put("bsWay", bsWay + "");
        params.put("price", price);
        params.put("amount", amount + "");
        params.put("organId", organId + "");
        params.put("platform","2");
        enterEntrustRequest = buildRequest("/gold/v1/entrust/enter", params);
        NetworkManager.getInstance().sendRequest(enterEntrustRequest);
    }

    /**
     * 委托撤销
     *
     * @param openId
     * @param entrustNo
     * @param callback
     */
    public void cancelEntrust(String openId, String entrustNo, int organId, ResultCallback callback) {
        // A code-0 reply passes the Integer 0 to onSuccess.
        this.cancelEntrustCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("entrustNo", entrustNo);
        params.put("organId", organId + "");
        params.put("platform", "2");
        cancelEntrustRequest = buildRequest("/gold/v1/entrust/cancel", params);
        NetworkManager.getInstance().sendRequest(cancelEntrustRequest);
    }

    /**
     * 委托查询
     *
     * @param openId
     * @param beginDate
     * @param endDate
     * @param page
     * @param size
     * @param entrustType
     * @param callback
     */
    public void queryEntrust(String openId, String beginDate, String endDate, int page, int size, String entrustType,
                             int organId, EntrustCallback callback) {
        // Empty or null dates are left out of the body entirely, unlike queryCapitalFlow, which
        // always puts them. page, size and organId go as decimal strings. The reply's Result.total
        // and its list, parsed into GoldEntrustBean objects, are both passed on.
        this.entrustQueryCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        if (!TextUtils.isEmpty(beginDate)) {
            params.put("beginDate", beginDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("entrustType", entrustType);
        params.put("organId", organId + "");
        params.put("platform", "2");
        entrustQueryRequest = buildRequest("/gold/v1/entrust/query", params);
        NetworkManager.getInstance().sendRequest(entrustQueryRequest);
    }

    /**
     * 成交查询
     *
     * @param openId
     * @param beginDate
     * @param endDate
     * @param page
     * @param size
     * @param entrustType
     * @param callback
     */
    public void queryDeal(String openId, String beginDate, String endDate, int page, int size, String entrustType,
                          int organId, DealCallback callback) {
        // Same body shape as queryEntrust but on the deal endpoint. Rows are parsed into
        // GoldDealBean objects with Result.total.
        this.dealQueryCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        if (!TextUtils.isEmpty(beginDate)) {
            params.put("beginDate", beginDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("entrustType", entrustType);
        params.put("organId", organId + "");
        params.put("platform", "2");
        dealQueryRequest = buildRequest("/gold/v1/deal/query", params);
        NetworkManager.getInstance().sendRequest(dealQueryRequest);
    }

    /**
     * 资金查询
     *
     * @param openId
     * @param callback
     */
    public void queryMoney(String openId, int organId, ResultCallback callback) {
        // The reply branch prefers fresh data but falls back to the cached MoneyInfo. onSuccess
        // can therefore deliver a value from an earlier query when the server returns an error
        // code or no Result.
        this.moneyCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId", organId + "");
        params.put("platform", "2");
        moneyQueryRequest = buildRequest("/gold/v1/money/query", params);
        NetworkManager.getInstance().sendRequest(moneyQueryRequest);
    }

    /**
     * 持仓查询
     *
     * @param openId
     * @param callback
     */
    public void queryHold(String openId, int organId, HoldCallback callback) {
        // For this endpoint Result itself is the JSON array of holdings, with no total.
        this.holdCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId", organId + "");
        params.put("platform",  "2");
        holdQueryRequest = buildRequest("/gold/v1/hold/query", params);
        NetworkManager.getInstance().sendRequest(holdQueryRequest);
    }

    /**
     * 资金流水查询
     *
     * @param openId
     * @param organId
     * @param callback
     */
    public void queryCapitalFlow(String openId, String beginDate, String endDate, int page, int size, int organId,
                                 CapitalFlowCallback callback) {
        // Dates are always put. An empty date is sent as "", and a null one is dropped by
        // JSONObject.put.
        this.capitalFlowCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("organId", organId + "");
        params.put("platform",  "2");
        capitalFlowRequest = buildRequest("/gold/v1/cashflow/query", params);
        NetworkManager.getInstance().sendRequest(capitalFlowRequest);
    }

    /**
     * 贵金属账户页面URL请求
     *
     * @param openId
     * @param organId
     * @param callback
     */
    public void queryBalanceUrl(String openId, int organId, ResultCallback callback) {
        // On code 0 onSuccess receives Result.url as a String.
        this.balanceUrlCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId", organId + "");
        params.put("platform", "2");
        balanceUrlRequest = buildRequest("/gold/v1/balance/queryurl", params);
        NetworkManager.getInstance().sendRequest(balanceUrlRequest);
    }

    /**
     * 贵金属账户余额查询
     *
     * @param openId
     * @param organId
     * @param callback
     */
    public void queryBalance(String openId, int organId, BalanceCallback callback) {
        // A code-0 reply also stores the balance through setBalance before calling back.
        // getBalance therefore reflects it even when no callback is set.
        this.balanceCallback = callback;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("organId", organId + "");
        params.put("platform", "2");
        balanceRequest = buildRequest("/gold/v1/balance/query", params);
        NetworkManager.getInstance().sendRequest(balanceRequest);
    }



    /**
     * Single entry point for replies from both channels. ResponsePacket replies are handled only
     * as token replies. RawResponse replies are JSON envelopes shaped {Err, Qid, Data:{Code, Desc,
     * Result}}, routed by comparing the request reference with the stored request fields.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response instanceof ResponsePacket) {
            try {
                ResponsePacket.ResponseData rddd = ((ResponsePacket) response).getResponseData();
                if (rddd == null) {
                    return;
                }
                // Any protocol other than 3016, or a 3016 reply whose sub-code is not 102, is
                // ignored without notifying tokenCallback.
                if (rddd.protocolId == 3016) {
                    PacketReader pr = new PacketReader(rddd.data);
                    // Skips the packet header: one byte, the sub-code, then an unsigned short and
                    // two shorts read only to advance the reader. The reads must stay in this
                    // order, or readString below starts at the wrong offset.
                    pr.readByte();
                    int protocolCode = pr.readUnsignedShort();
                    pr.readUnsignedShort();
                    pr.readShort();
                    pr.readShort();

                    if (protocolCode == 102) {
                        String jsonStr = pr.readString();
                        // The payload is JSON nested inside strings. The outer response field is a
                        // JSON string whose data field is again a JSON string holding accesstoken,
                        // so each level is parsed separately. A missing accesstoken yields an
                        // empty string, which is still passed to onTokenReceived.
                        JSONObject response102 = new JSONObject(jsonStr);
                        if (response102.has("response")) {
                            String dataStr = response102.optString("response");
                            JSONObject data = new JSONObject(dataStr);
                            if (data.has("data")) {
                                JSONObject dataa = new JSONObject(data.optString("data"));
                                String accesstoken = dataa.optString("accesstoken");
                                Functions.Log(tag, "accesstoken received");
                                if (tokenCallback != null) {
                                    tokenCallback.onTokenReceived(accesstoken);
                                }
                            } else {
                                Functions.Log(tag, "Nio parse Exception: response has no data");
                                if (tokenCallback != null) {
                                    tokenCallback.onTokenFailed();
                                }
                            }
                        } else {
                            Functions.Log(tag, "Nio parse Exception: response has no response");
                            if (tokenCallback != null) {
                                tokenCallback.onTokenFailed();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any read or parse error on the token path, including a missing level of nesting,
                // ends in onTokenFailed.
                Functions.Log(tag, "Nio exception:" + ex.getMessage());
                if (tokenCallback != null) {
                    tokenCallback.onTokenFailed();
                }
            }
        } else if (response instanceof RawResponse) {
            RawResponse rawResponse = (RawResponse) response;
            byte[] bResult = rawResponse.getData();
            // Decoded with the platform default charset before JSON parsing.
            String sResult = new String(bResult);
            try {
                JSONObject result = new JSONObject(sResult);
                DzhLog.log(tag + "response = " + sResult);
                // Err is the envelope status. Any non-zero value goes through notifyFail with that
                // code, the same path as network errors. Qid is read and discarded.
                int code = result.optInt("Err");
                result.optInt("Qid");
                if (code != 0) {
                    Functions.LogE(tag, "请求失败:" + code);
                    notifyFail(request, code, "请求失败:" + code);
                    return;
                }
                // With Err 0 but no Data object, no callback runs at all.
                JSONObject dataObject = result.optJSONObject("Data");
                if (dataObject != null) {
                    int dataCode = dataObject.optInt("Code");

                    // Code 9 ends the session before the per-request branch runs. openId and
                    // loggedIn are cleared, and since loggedIn is now false, openByType with type
                    // 1 opens the account list on the activity PushManager reports as current. The
                    // request's own branch still runs afterwards and, for most kinds, calls onFail
                    // with code 9.
                    if (dataCode == 9) {
                        setOpenId("");
                        setLoggedIn(false);
                        openByType(PushManager.getInstance().getCurrentActivity(), "1");
                    }
                    if (request == openListRequest) {
                        if (accountListCallback != null) {
                            if (dataCode == 0) {
                                // optString and optInt turn missing keys into "" and 0. Only code
                                // 0 reaches onAccountsLoaded. An empty Result array gives an empty
                                // list, which openByTypeWithUrl treats as having no account. A
                                // missing array ends in the catch below.
                                JSONArray jsonArray = dataObject.optJSONArray("Result");
                                List<GoldAccountBean> openList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    GoldAccountBean bean = new GoldAccountBean();
                                    bean.setName(jsonObject.optString("name"));
                                    bean.setLogo(jsonObject.optString("logo"));
                                    bean.setTransNo(jsonObject.optString("transNo"));
                                    bean.setAcctNo(jsonObject.optString("acctNo"));
                                    bean.setOrganId(jsonObject.optInt("organId"));
                                    bean.setIsOnline(jsonObject.optInt("isOnline"));
                                    openList.add(bean);
                                }

                                accountListCallback.onAccountsLoaded(openList);
                            }
                        }
                    } else if (request == configRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            if (resultObjct != null) {
                                // goldNoList is a JSON array held as a string inside Result. It is
                                // stored before the callback runs, so configList is already
                                // current inside onConfigLoaded. A malformed list is only printed
                                // and leaves configList unchanged.
                                String goldNoList = resultObjct.optString("goldNoList");
                                Gson gson = new Gson();
                                try {
                                    List<GoldConfigBean> configs = gson.fromJson(goldNoList,
                                            new TypeToken<List<GoldConfigBean>>() {}.getType());
                                    setConfigList(configs);
                                    if (configCallback != null) {
                                        configCallback.onConfigLoaded(configs);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (request == loginRequest) {
                        if (dataCode == 0) {
                            // Refreshing config here replaces configCallback with the empty
                            // callback from refreshConfig.
                            refreshConfig((BaseActivity) null);
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            try {
                                // If Result is absent, the NullPointerException is caught by the
                                // outer handler, and loginCallback gets onFail(-1, message)
                                // instead of a login.
                                setOpenId(resultObjct.optString("openId"));
                                setLoggedIn(true);
                                if (loginCallback != null) {
                                    loginCallback.onSuccess("登录成功");
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (loginCallback != null) {
                                loginCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == durationQueryRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            int duration = resultObjct.optInt("duration");
                            try {
                                if (durationCallback != null) {
                                    durationCallback.onSuccess(duration+"");
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (durationCallback != null) {
                                durationCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == durationResetRequest) {
                        if (dataCode == 0) {
                            try {
                                if (durationResetCallback != null) {
                                    durationResetCallback.onSuccess("修改成功");
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (durationResetCallback != null) {
                                durationResetCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == logoutRequest) {

                        // Clears the session a second time; logout already cleared it when the
                        // request was sent.
                        if (dataCode == 0) {
                            setOpenId("");
                            setLoggedIn(false);
                            if (logoutCallback != null) {
                                logoutCallback.onSuccess(dataCode);
                            }
                        } else {
                            if (logoutCallback != null) {
                                logoutCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == forgetPasswordRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            try {
                                String certCode = resultObjct.optString("certCode");
                                if (certCodeCallback != null) {
                                    certCodeCallback.onSuccess(certCode);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (certCodeCallback != null) {
                                certCodeCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == smsRequest) {
                        if (dataCode == 0) {
                            if (smsCallback != null) {
                                smsCallback.onSuccess(dataCode);
                            }
                        } else {
                            if (smsCallback != null) {
                                smsCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == enterEntrustRequest) {
                        if (dataCode == 0) {
                            if (enterEntrustCallback != null) {
                                enterEntrustCallback.onSuccess("委托成功");
                            }
                        } else {
                            if (enterEntrustCallback != null) {
                                enterEntrustCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == cancelEntrustRequest) {
                        if (dataCode == 0) {
                            if (cancelEntrustCallback != null) {
                                cancelEntrustCallback.onSuccess(dataCode);
                            }
                        } else {
                            if (cancelEntrustCallback != null) {
                                cancelEntrustCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == entrustQueryRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            int total = resultObjct.optInt("total");
                            String entrustList = resultObjct.optString("list");
                            Gson gson = new Gson();
                            try {
                                List<GoldEntrustBean> entrusts = gson.fromJson(entrustList,
                                        new TypeToken<List<GoldEntrustBean>>() {}.getType());
                                if (entrustQueryCallback != null) {
                                    entrustQueryCallback.onEntrusts(total, entrusts);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (entrustQueryCallback != null) {
                                entrustQueryCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == dealQueryRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            int total = resultObjct.optInt("total");
                            String entrustList = resultObjct.optString("list");
                            Gson gson = new Gson();
                            try {
                                List<GoldDealBean> deals = gson.fromJson(entrustList,
                                        new TypeToken<List<GoldDealBean>>() {}.getType());
                                if (dealQueryCallback != null) {
                                    dealQueryCallback.onDeals(total, deals);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (dealQueryCallback != null) {
                                dealQueryCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == moneyQueryRequest) {
                        if (dataCode == 0) {
                            String resultStr = dataObject.optString("Result");
                            MoneyInfo moneyInfo;
                            if (!TextUtils.isEmpty(resultStr)) {
                                Gson gson = new Gson();
                                try {
                                    // Gson returns null for a Result that is the JSON literal
                                    // null. The cached copy is then used instead, so onSuccess may
                                    // receive null when nothing was ever cached.
                                    MoneyInfo cacheInfo = gson.fromJson(resultStr, MoneyInfo.class);
                                    if (cacheInfo != null) {
                                        cacheMoneyInfo(cacheInfo);
                                    } else {
                                        cacheInfo = loadMoneyInfoFromCache();
                                    }
                                    moneyInfo = cacheInfo;
                                    if (moneyCallback != null) {
                                        moneyCallback.onSuccess(moneyInfo);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // An empty Result is treated like a failure. A cached MoneyInfo is
                                // reported through onSuccess; otherwise onFail gets code 0 and
                                // Desc.
                                moneyInfo = loadMoneyInfoFromCache();
                                if (moneyCallback != null) {
                                    if (moneyInfo == null) {
                                        moneyCallback.onFail(dataCode, dataObject.optString("Desc"));
                                    } else {
                                        moneyCallback.onSuccess(moneyInfo);
                                    }
                                }
                            }
                        } else {
                            // With a non-zero Code, a cached value is still delivered through
                            // onSuccess. Only when nothing is cached does onFail get the server
                            // code and Desc.
                            MoneyInfo moneyInfo = loadMoneyInfoFromCache();
                            if (moneyCallback != null) {
                                if (moneyInfo == null) {
                                    moneyCallback.onFail(dataCode, dataObject.optString("Desc"));
                                } else {
                                    moneyCallback.onSuccess(moneyInfo);
                                }
                            }
                        }
                    } else if (request == holdQueryRequest) {
                        if (dataCode == 0) {
                            // The whole Result is the holdings array, read as a string and parsed
                            // with Gson.
                            String entrustList = dataObject.optString("Result");
                            Gson gson = new Gson();
                            try {
                                List<GoldHoldBean> hold = gson.fromJson(entrustList,
                                        new TypeToken<List<GoldHoldBean>>() {}.getType());
                                if (holdCallback != null) {
                                    holdCallback.onHolds(hold);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (holdCallback != null) {
                                holdCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == verifyCodeRequest) {
                        if (dataCode == 0) {
                            if (verifyCallback != null) {
                                verifyCallback.onSuccess(dataCode);
                            }
                        } else {
                            if (verifyCallback != null) {
                                verifyCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == resetPasswordRequest) {
                        if (dataCode == 0) {
                            if (resetCallback != null) {
                                resetCallback.onSuccess(dataCode);
                                // Sends logout with a null callback. logout stores that null as
                                // logoutCallback, so its reply notifies nobody.
                                logout(openId, getAccount().getOrganId(), (ResultCallback) null);
                            }
                        } else {
                            if (resetCallback != null) {
                                resetCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == capitalFlowRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            int total = resultObjct.optInt("total");
                            String capitalFlowList = resultObjct.optString("list");
                            Gson gson = new Gson();
                            try {
                                List<GoldCapitalFlowBean> capitalFlows = gson.fromJson(capitalFlowList,
                                        new TypeToken<List<GoldCapitalFlowBean>>() {}.getType());
                                if (capitalFlowCallback != null) {
                                    capitalFlowCallback.onCapitalFlows(total, capitalFlows);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (capitalFlowCallback != null) {
                                capitalFlowCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == balanceUrlRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            try {
                                String url = resultObjct.optString("url");
                                if (balanceUrlCallback != null) {
                                    balanceUrlCallback.onSuccess(url);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (balanceUrlCallback != null) {
                                balanceUrlCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == balanceRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            // Local account and balance shadow the fields of the same names. Only
                            // the balance field is updated, through setBalance.
                            String account = resultObjct.optString("account");
                            String balance = resultObjct.optString("balance");
                            setBalance(balance);
                            try {
                                if (balanceCallback != null) {
                                    balanceCallback.onBalance(account, balance);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (balanceCallback != null) {
                                balanceCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == statusRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            String status = resultObjct.optString("status");
                            try {
                                if (statusCallback != null) {
                                    statusCallback.onSuccess(status);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (statusCallback != null) {
                                statusCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == openUrlRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            String url = resultObjct.optString("url");
                            try {
                                if (openUrlCallback != null) {
                                    openUrlCallback.onSuccess(url);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (openUrlCallback != null) {
                                openUrlCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == ticketRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            try {
                                if (ticketCallback != null) {
                                    ticketCallback.onSuccess(resultObjct);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (ticketCallback != null) {
                                ticketCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == entryAmountRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObjct = dataObject.optJSONObject("Result");
                            String url = resultObjct.optString("url");
                            try {
                                if (entryCallback != null) {
                                    entryCallback.onSuccess(url);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (entryCallback != null) {
                                entryCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    } else if (request == amountQueryRequest) {
                        if (dataCode == 0) {
                            JSONObject resultObject = dataObject.optJSONObject("Result");
                            String entrustList = resultObject.optString("list");
                            Gson gson = new Gson();
                            try {
                                List<OutOrInMoneyBean> outOrInMoneyBeanList = gson.fromJson(entrustList,
                                        new TypeToken<List<OutOrInMoneyBean>>() {}.getType());
                                if (moneyFlowCallback != null) {
                                    moneyFlowCallback.onMoneyFlows(outOrInMoneyBeanList);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (moneyFlowCallback != null) {
                                moneyFlowCallback.onFail(dataCode, dataObject.optString("Desc"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when the body is not JSON or a missing Result is dereferenced. Only the
                // account-list, login, duration-query and duration-reset kinds get onFail(-1,
                // message). Every other kind is only logged.
                if (request == openListRequest) {
                    accountListCallback.onFail(-1, e.getMessage());
                } else if (request == loginRequest) {
                    loginCallback.onFail(-1, e.getMessage());
                }else if (request == durationQueryRequest) {
                    durationCallback.onFail(-1, e.getMessage());
                }else if (request == durationResetRequest) {
                    durationResetCallback.onFail(-1, e.getMessage());
                }
                Functions.Log(tag, "Http exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception e) {
        // Network errors are reported as code 400 with message 网络错误 to whichever callback matches
        // the request.
        Functions.Log(tag, "netException" + e.getMessage());
        notifyFail(request, 400, "网络错误");
    }

    /**
     * Maps a failed request to its callback by reference equality. The token request gets
     * onTokenFailed with no code or message. Config requests have no failure callback and fall
     * through, as does any request no field matches.
     */
    private void notifyFail(Request2 request, int code, String msg) {
        if (request == tokenRequest) {
            if (tokenCallback != null) tokenCallback.onTokenFailed();
        } else if (request == openListRequest) {
            if (accountListCallback != null) accountListCallback.onFail(code, msg);
        } else if (request == loginRequest) {
            if (loginCallback != null) loginCallback.onFail(code, msg);
        } else if (request == logoutRequest) {
            if (logoutCallback != null) logoutCallback.onFail(code, msg);
        } else if (request == durationQueryRequest) {
            if (durationCallback != null) durationCallback.onFail(code, msg);
        } else if (request == durationResetRequest) {
            if (durationResetCallback != null) durationResetCallback.onFail(code, msg);
        } else if (request == forgetPasswordRequest) {
            if (certCodeCallback != null) certCodeCallback.onFail(code, msg);
        } else if (request == smsRequest) {
            if (smsCallback != null) smsCallback.onFail(code, msg);
        } else if (request == verifyCodeRequest) {
            if (verifyCallback != null) verifyCallback.onFail(code, msg);
        } else if (request == resetPasswordRequest) {
            if (resetCallback != null) resetCallback.onFail(code, msg);
        } else if (request == enterEntrustRequest) {
            if (enterEntrustCallback != null) enterEntrustCallback.onFail(code, msg);
        } else if (request == cancelEntrustRequest) {
            if (cancelEntrustCallback != null) cancelEntrustCallback.onFail(code, msg);
        } else if (request == entrustQueryRequest) {
            if (entrustQueryCallback != null) entrustQueryCallback.onFail(code, msg);
        } else if (request == dealQueryRequest) {
            if (dealQueryCallback != null) dealQueryCallback.onFail(code, msg);
        } else if (request == moneyQueryRequest) {
            if (moneyCallback != null) moneyCallback.onFail(code, msg);
        } else if (request == holdQueryRequest) {
            if (holdCallback != null) holdCallback.onFail(code, msg);
        } else if (request == capitalFlowRequest) {
            if (capitalFlowCallback != null) capitalFlowCallback.onFail(code, msg);
        } else if (request == balanceUrlRequest) {
            if (balanceUrlCallback != null) balanceUrlCallback.onFail(code, msg);
        } else if (request == balanceRequest) {
            if (balanceCallback != null) balanceCallback.onFail(code, msg);
        } else if (request == statusRequest) {
            if (statusCallback != null) statusCallback.onFail(code, msg);
        } else if (request == openUrlRequest) {
            if (openUrlCallback != null) openUrlCallback.onFail(code, msg);
        } else if (request == ticketRequest) {
            if (ticketCallback != null) ticketCallback.onFail(code, msg);
        } else if (request == entryAmountRequest) {
            if (entryCallback != null) entryCallback.onFail(code, msg);
        } else if (request == amountQueryRequest) {
            if (moneyFlowCallback != null) moneyFlowCallback.onFail(code, msg);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        // Timeouts are reported as code 500 with message 网络超时.
        Functions.Log(tag, "handleTimeout");
        notifyFail(request, 500, "网络超时");
    }

    public void openByType(final Activity activity, String type) {
        // Passes empty data and info, so type 3 cannot open a browser through this call. It falls
        // through to the logged-in and type checks.
        openByTypeWithUrl(activity, type, "", "");
    }

    /**
     * 0:打开贵金属账号列表或开户  1.账号列表 2.免登网页 3.browser
     */
    public void openByTypeWithUrl(final Activity activity, String type, final String data, final String info) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // type must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException to the caller. For type 3, data is Base64 of a UTF-8 URL, and an
        // empty data skips this branch.
        if (Integer.parseInt(type) == 3 && !TextUtils.isEmpty(data)) {
            try {
                byte[] url = Base64Utils.decode(data);
                openBrowser(activity, new String(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (Integer.parseInt(type) == 2) {
            requestToken(new TokenCallback2() {
                @Override
                public void onTokenReceived(String token) {
                    openAccountPage(activity, token, info);
                }

                @Override
                public void onTokenFailed() {
                    CommonUtils.showShortToast(activity, activity.getString(R.string.gold_account_token_fail));
                }
            });
        } else if (GoldAccountManager.getInstance().isLoggedIn()) {
            GoldTradeActivity.startActivity(activity);
        } else if (Integer.parseInt(type) == 0) {
            // For type 0 the server's account list decides. An empty list starts account opening
            // in the browser with a fresh token. A non-empty list opens the list screen with it. A
            // failed query opens the list screen without data.
            queryAccountList(new AccountListCallback() {
                @Override
                public void onAccountsLoaded(List<GoldAccountBean> list) {
                    if (list.size() == 0) {
                        //开户
                        requestToken(new TokenCallback2() {
                            @Override
                            public void onTokenReceived(String token) {
                                openAccountPage(activity, token, info);
                            }

                            @Override
                            public void onTokenFailed() {
                                CommonUtils.showShortToast(activity, activity.getString(R.string.gold_account_token_fail));
                            }
                        });
                    } else {
                        startAccountList(activity, list);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    startAccountList(activity, null);
                }
            });
        }else if (Integer.parseInt(type) == 1) {
            // Type 1 when not logged in opens the list screen with no extra. Any other number when
            // not logged in does nothing.
            startAccountList(activity, null);
        }
    }

    /**
     * Linear search of configList by id. Returns 1.0 for an empty id, when no config is loaded, or
     * when no bean's id equals the argument. Example: id "x" with no matching bean gives 1.0.
     */
    public Double getMinWeight(String id){
        if (TextUtils.isEmpty(id)) {
            return 1d;
        }
        if (configList!=null&&configList.size()>0){
            for (GoldConfigBean bean : configList) {
                if (id.equals(bean.getId())){
                    return bean.getMinWeight();
                }
            }
        }
        return 1d;
    }


    private void startAccountList(Activity context, List<GoldAccountBean> configs) {
        // The list goes in as a Serializable extra under key list, so the List passed must be
        // Serializable; the ArrayList built from the account reply is. With null, no extra is
        // added.
        Intent intent = new Intent(context, GoldAccountListActivity.class);
        if (configs != null) {
            intent.putExtra("list", (Serializable) configs);
        }
        context.startActivity(intent);
    }

    public void openAccountPage(Activity activity, String token, String info) {
        String url;
        LeftMenuConfigVo.Header leftMenuHeader = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
        if (leftMenuHeader != null && !TextUtils.isEmpty(leftMenuHeader.accountUrl)) {
            url = leftMenuHeader.accountUrl;
        } else {
            url = NetworkConfig.GOLD_ACCOUNT_URL;
        }
        url = url + token;
        if (!TextUtils.isEmpty(info)) {
            url = url + "&info=" + info;
        }
        openBrowser(activity, url);
    }

    private void openBrowser(Activity activity, String url) {
        // Passes the URL under nexturl with two display flags. The same browser screen serves
        // account opening and decoded type-3 links.
        Intent intent = new Intent(activity, BrowserActivity.class);
        Bundle open = new Bundle();
        open.putString("nexturl", url);
        open.putBoolean("addThemeStyleVs", false);
        open.putBoolean("bundle_key_need_show_refresh", true);
        intent.putExtras(open);
        activity.startActivity(intent);
    }

    /**
     * Keeps only the last four characters, and only when the input is longer than four. Example:
     * "1234567890" gives "***7890", while "1234", "" and null all give "***".
     */
    public String maskAccount(String account) {
        String number = "";
        if (!TextUtils.isEmpty(account) && account.length() > 4) {
            number = account.substring(account.length() - 4, account.length());
        }
        return "***" + number;
    }

    /**
     * Receives either the access token or a bare failure. onTokenReceived may get an empty string
     * when the reply lacks accesstoken.
     */
    public interface TokenCallback2 {

        void onTokenReceived(String token);

        void onTokenFailed();
    }

    /**
     * onAccountsLoaded is called only for a code-0 reply. onFail carries the Err code, 400, 500 or
     * -1.
     */
    public interface AccountListCallback {
        void onFail(int code, String msg);

        void onAccountsLoaded(List<GoldAccountBean> list);
    }

    /**
     * Has no failure method. Failed or non-zero config replies produce no callback.
     */
    public interface ConfigCallback {
        void onConfigLoaded(List<GoldConfigBean> list);
    }

    /**
     * total comes from Result.total and list from Result.list of the entrust reply.
     */
    public interface EntrustCallback {
        void onFail(int code, String msg);

        void onEntrusts(int total, List<GoldEntrustBean> list);
    }

    public interface DealCallback {
        void onFail(int code, String msg);

        void onDeals(int total, List<GoldDealBean> list);
    }

    public interface HoldCallback {
        void onFail(int code, String msg);

        void onHolds(List<GoldHoldBean> list);
    }

    public interface CapitalFlowCallback {
        void onFail(int code, String msg);

        void onCapitalFlows(int total, List<GoldCapitalFlowBean> list);
    }

    public interface BalanceCallback {
        void onFail(int code, String msg);

        void onBalance(String account, String balance);
    }

    /**
     * Gets only the parsed rows; no total is passed on.
     */
    public interface MoneyFlowCallback {
        void onFail(int code, String msg);

        void onMoneyFlows(List<OutOrInMoneyBean> list);
    }

    /**
     * The type passed to onSuccess depends on the request. It is a fixed String for login,
     * duration reset and order entry; the Integer 0 for logout, SMS, verify, cancel and password
     * reset; a Result string for certCode, url and duration; a MoneyInfo for money queries; or a
     * JSONObject for ticket replies. onFail gets the server Code and Desc, 400 or 500 for network
     * errors and timeouts, or -1 for some parse errors.
     */
    public interface ResultCallback {
        void onFail(int code, String msg);

        void onSuccess(Object data);
    }
}
