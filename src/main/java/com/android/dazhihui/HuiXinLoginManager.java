/*
 * Keeps the app user signed in to the IM SDK by trading the app login for an IM signature and then
 * logging the SDK in with it. An app login change or a finished market dispatch calls
 * requestHuiXinToken. That method either reuses a signature cached in IlvbDataBase that stays
 * valid for over an hour, or sends a 2972/177 packet whose JSON reply handleResponse parses. Both
 * paths end in setHuiXinAccount, which persists the identity and calls loginIm; the SDK callback
 * then sets up push, profile and contact state. Failures reach SdkLoginListeners through
 * onSdkLoginResult and may schedule timed retries on loginHandler, and the singleton also holds
 * the current room and notifies RoomStateListeners.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.huixinhome.ContactRedManager;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.BlackListManager;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.avsdk.IlvbDataBase;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.activity.PhoneContactProvider;
import com.tencent.im.activity.UserMobileManager;
import com.tencent.im.call.TRTCAudioManager;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.query.PinYin;
import com.tencent.im.util.storage.StorageUtil;
import com.tencent.im.utils.PushUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.event.TIMUserConfigManager;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single shared instance comes from getInstance and is the ResponseListener2 for the token
 * packet, so the network layer calls back into handleResponse, netException and handleTimeout.
 */
public class HuiXinLoginManager
        implements ResponseListener2 {
    /**
     * IM  腾讯SDK的 登录账号信息 用户名和token的数据库标志位
     */
    private final static String HUIXIN_USER_NAME_KEY = "huixin_user_name";
    /**
     * Together with the name key above, these keys store the last good IM identity, signature,
     * expiry in milliseconds, app id and account type in IlvbDataBase; requestHuiXinToken reuses
     * them only when all are present and non-zero.
     */
    private final static String HUIXIN_USER_TOKEN_KEY = "huixin_user_token";
    private final static String HUIXIN_TOKEN_EXPIRE_KEY = "huixin_token_expire";
    private final static String HUIXIN_ACCOUNT_APPID_KEY = "huixin_account_appid";
    private final static String HUIXIN_ACCOUNT_TYPE_KEY = "huixin_account_type";
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static HuiXinLoginManager instance;
    /**
     * IM identifier from the server or the cache; empty until setHuiXinAccount accepts one, and
     * reset to empty by clearHuiXinAccount.
     */
    private String huixinAccount = "";
    private String nickName = "";
    private String token = "";
    /**
     * Expiry of the current signature in epoch milliseconds; the server sends seconds, which
     * handleResponse multiplies by 1000 before it passes them on.
     */
    private long tokenExpireTime;
    private boolean isNewUser = false;
    /**
     * Readable form of tokenExpireTime made with dateFormat, used only in log lines.
     */
    private String expireDateText = "";
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Last token packet sent. netException and handleTimeout compare against it by reference to
     * ignore other requests, and once it is non-null the one-second throttle in requestHuiXinToken
     * applies.
     */
    private ProtocolPacket tokenRequest;
    /**
     * Created on the first addRoomStateListener; null means nobody has registered.
     */
    private List<RoomStateListener> roomStateListeners;
    /**
     * Current room, or null when there is none; while it is non-null, switching to a different IM
     * identity sets accountChanged.
     */
    private RoomInfo roomInfo;
    /**
     * Time in milliseconds when tokenRequest was handed to the network, compared against the clock
     * for the throttle.
     */
    private long lastRequestTime = 0;
    /**
     * Built once by initImCallback and passed to every SDK login call.
     */
    private TIMCallBack imLoginCallback;
    /**
     * Push tokens read in the isMIUI callback of onImLoginSuccess and registered with the SDK for
     * offline push; an empty value is passed through unchanged.
     */
    public static String miuiPushToken = "";
    public static String emuiPushToken = "";
    /**
     * True after the last SDK login reported an error; set back to false when a login starts or
     * succeeds.
     */
    public boolean imLoginFailed = false;
    /** 腾讯IM登录以失败结束，界面据此显示离线提示；与imLoginFailed同时设置 */
    public boolean sdkLoginFinished = false;
    /**
     * In this class it is always assigned together with sdkLoginFinished, from imLoginFailed.
     */
    public boolean showOfflineTip = false;
    private List<SdkLoginListener> sdkLoginListeners;
    public int status;
    public boolean loginFlag = false;
    /**
     * The same LayoutParams object is returned to every caller of getWindowParams.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    /**
     * Set when setHuiXinAccount switches identity while a room is active, and cleared by
     * resetRoomInfo and onExitApp; volatile so other threads see the change.
     */
    public volatile boolean accountChanged = false;

    public long lastActionTime;

    /**
     * Field initializers run before this body, including userLoginListener and
     * marketDispatchListener declared further down, so both listeners registered here are
     * non-null.
     */
    private HuiXinLoginManager() {
        UserManager.getInstance().addLoginListener(userLoginListener);
        NetworkManager.getInstance().addMarketDispatchListener(marketDispatchListener);
    }

    public static HuiXinLoginManager getInstance() {
        if (instance == null) {
            synchronized (HuiXinLoginManager.class) {
                if (instance == null) {
                    instance = new HuiXinLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Remaining automatic token retries. Each retry message decrements it, and it is reset to 3 on
     * app login and on an immediate retryImLogin.
     */
    private int loginRetryTimes = 3;

    /**
     * 重连登录腾讯SDK
     */
    private Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1111 drives retries: while the SDK has no user and retries remain, it
            // requests a token and reschedules itself. Starting from 3, the delays are
            // (3-2)*2000=2000, then 4000, then 6000 ms; the fourth message sees 0, drops the
            // counter to -1 and stops.
            if (msg.what == 1111) {
                if (!getInstance().isImLoggedIn()) {
                    if (loginRetryTimes-- > 0) {
                        Log.i("UserHuiXinLoginManager", "UserHuiXinLoginManager 腾讯SDK 尝试登录剩余次数times = " + loginRetryTimes);
                        DzhLog.debugLog("UserHuiXinLoginManager---->腾讯SDK 尝试登录剩余次数times = " + loginRetryTimes);
                        requestHuiXinToken();
                        // Drops any retry already queued, so only one is pending at a time.
                        loginHandler.removeMessages(1111);
                        //重试间隔随重试次数递增
                        loginHandler.sendEmptyMessageDelayed(1111, (3 - loginRetryTimes) * 2000);
                    }
                }
            } else if (msg.what == 2222) {
                // scheduleStatistics posts 2222 and 3333, and the login callback removes them, so
                // these actions are reported only when an SDK login is still unanswered after 5 or
                // 10 seconds.
                String name = "5s";
                Functions.statisticsUserAction(name, 21230);
            } else if (msg.what == 3333) {
                String name = "10s";
                Functions.statisticsUserAction(name, 21230);
            }
        }
    };

    /**
     * Gets an IM signature and starts SDK login, either synchronously from the cache or
     * asynchronously over the network, with the reply arriving in handleResponse. Without an app
     * login or user name, it logs the SDK out and reports -4 to listeners.
     */
    public void requestHuiXinToken() {
        if (!UserManager.getInstance().isLogin() || TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
            logoutIm();
            onSdkLoginResult(false, -4, "退出SDK登录", false);
            DzhLog.debugLog("UserHuiXinLoginManager---->腾讯SDK 退出SDK登录");
            return;
        }
        //防止频繁发送
        if (tokenRequest != null
                && (lastRequestTime + 1000) > System.currentTimeMillis()) {
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken  NioRequest cancel 避免重复发送太频繁");
            DzhLog.debugLog("UserHuiXinLoginManager---->requestToken  NioRequest cancel 避免重复发送太频繁");
            // Reports -1 without showRetry, so a throttled call schedules no retry. Because
            // tokenRequest stays set after the first send, any later call within 1000 ms of the
            // last send is rejected.
            onSdkLoginResult(false, -1, "避免重复发送太频繁", false);
            return;
        }
        //先判断当前是否有缓存数据
        String token = dataBase.getString(HUIXIN_USER_TOKEN_KEY, "");
        String userName = dataBase.getString(HUIXIN_USER_NAME_KEY, "");
        long mTokenTime = dataBase.getLong(HUIXIN_TOKEN_EXPIRE_KEY, 0);

        int appid = dataBase.getInt(HUIXIN_ACCOUNT_APPID_KEY, 0);
        int accType = dataBase.getInt(HUIXIN_ACCOUNT_TYPE_KEY, 0);
        String name = UserManager.getInstance().getUserName();
        // Bytes from getUserRsaPwd are sent Base64-encoded; if the result is empty, no request is
        // sent further down.
        String pwd = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);
        String device = AppSettings2.getInstance().getDeviceId();
        if (AppSettings2.getInstance().isDebugMode()) {
            //日志打印开始Token
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken START name=" + name + " device_id=" + device + " device_name=" + device);
            //日志打印数据库保留Token
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken DATABASE  mTokenTime=" + mTokenTime + "=" + dateFormat.format(new Date(mTokenTime)) + " appid=" + appid + " accType=" + accType + " name=" + userName);
            DzhLog.debugLog("UserHuiXinLoginManager---->requestToken DATABASE  mTokenTime=" + mTokenTime + "=" + dateFormat.format(new Date(mTokenTime)) + " appid=" + appid + " accType=" + accType + " name=" + userName);
        }

        // A missing field or a zero app id or type falls through to a fresh request. A cached
        // signature is reused only if it is still valid one hour from now and belongs to the
        // current app user. With expiry 12:00 and now 10:30, 11:30 <= 12:00, so it is reused; at
        // 11:15, 12:15 > 12:00, so a new one is requested.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName) || accType == 0 || appid == 0) {
        } else if (System.currentTimeMillis() + 1000 * 60 * 60 <= mTokenTime) {
            if (userName.equals(name) && !TextUtils.isEmpty(pwd)
                    && UserManager.getInstance().isLogin()) {
                Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken 星河账号token有效期还够 直接使用");
                DzhLog.debugLog("UserHuiXinLoginManager---->requestToken 星河账号token有效期还够 直接使用");
                // On the reuse path the SDK is logged in from the cache, and the method returns
                // without a network request or a throttle timestamp.
                setHuiXinAccount(userName, token, mTokenTime, appid, accType);
                return;
            }
        } else {
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken token有效期不够了 mTokenTime=" + dateFormat.format(new Date(mTokenTime))
                    + " currentTime" + dateFormat.format(new Date(System.currentTimeMillis())));
        }
        // Every other path deletes the cached identity before building the request, so a later
        // call cannot fall back to it if this request fails.
        clearHuiXinAccount();
        // The outer 2972 packet carries byte 3 and a nested 177 packet whose body is a single JSON
        // string.
        PacketWriter writer = new PacketWriter(2972);
        writer.setTag("慧信 PROTOCOL_2972_177");
        writer.writeByte(3);
        PacketWriter writer2 = new PacketWriter(177);
        writer2.setTag("慧信 PROTOCOL_2972_177");
        // Credentials are checked again after the cache is cleared; on this path nothing is sent
        // and no listener is told.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)
                || !UserManager.getInstance().isLogin()) {
            return;
        }
        // LinkedHashMap keeps the JSON fields in insertion order; device_id and device_name both
        // carry the device id.
        Map<String, Object> parmMap = new LinkedHashMap<>();
        parmMap.put("uname", name);
        parmMap.put("password", pwd);
        parmMap.put("device_id", device);
        parmMap.put("device_name", device);
        parmMap.put("device_to_user", 1);
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("platform", AppSettings2.getInstance().getPlatform());
        header.put("version", AppSettings2.getInstance().getVersion());
        header.put("device_id", AppSettings2.getInstance().getDeviceId());
        parmMap.put("header", header);
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        String paramjson = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(parmMap, type);
        writer2.addString(paramjson);
        writer.addPacket(writer2);

        // The packet is tagged with the BEFRORE_LOGIN screen state, and this instance is its
        // listener; lastRequestTime is stamped only after the send call.
        tokenRequest = new ProtocolPacket(writer, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        tokenRequest.setLabel("慧信 发送PROTOCOL_2972");
        tokenRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(tokenRequest);
        lastRequestTime = System.currentTimeMillis();
        Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken uname=" + name);
        DzhLog.debugLog("UserHuiXinLoginManager---->UserHuiXinLoginManager PROTOCOL_2972_177 requestToken uname=" + name);
    }


    @Override
    public void handleResponse(Request2 request2,
                               Response2 response2) {
        // Null or non-packet responses are only logged; no listener is notified and no retry
        // follows.
        if (request2 == null || response2 == null || !(response2 instanceof ResponsePacket)) {
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken handleResponse Error request=" + request2 + " mNioRequest=" + tokenRequest);
            DzhLog.debugLog("UserHuiXinLoginManager----> requestToken handleResponse Error request=" + request2 + " mNioRequest=" + tokenRequest);
        } else {
            try {
                Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken handleResponse START");
                ResponsePacket.ResponseData data = ((ResponsePacket) response2).getResponseData();
                // A reply without data returns before any reader is created.
                if (data == null) {
                    return;
                }
                Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken handleResponse data.protocolType=" + data.protocolId);
                if (data.protocolId == 2972) {
                    PacketReader reader = new PacketReader(data.data);
                    // The reply header is a sign byte, the sub type as a short, then two shorts
                    // that are read and discarded to reach the body.
                    int sign = reader.readByte();
                    int type = reader.readShort();
                    reader.readShort();
                    reader.readShort();
                    Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken handleResponse sign=" + sign + " sub type=" + type);
                    if (type == 177) {
                        // The body after the header is a JSON string.
                        final String res = reader.readString();
                        if (AppSettings2.getInstance().isDebugMode()) {
                            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 res received");
                            DzhLog.debugLog("UserHuiXinLoginManager---->PROTOCOL_2972_177 res received");
                        }
                        JSONObject resObj = new JSONObject(res);
                        // A reply with no result field defaults to 3 and takes the same branch as
                        // that server code.
                        int resultCode = resObj.optInt("result", 3);
                        if (resultCode == 0) {
                            //登录成功
                            final String token = resObj.optString("sig", "");
                            final long mTokenTime = resObj.optLong("expire", 0);
                            final String userName = resObj.optString("identifier", "");
                            final String appId = resObj.optString("appid", "0");
                            final int accType = resObj.optInt("acc_type", 0);
                            /**
                             * 是否是新注册的用户
                             * false 已经注册过的老用户
                             * true 新注册的用户
                             */
                            isNewUser = resObj.optBoolean("is_new", false);

                            // Keys for other modules come with the signature; each static key is
                            // replaced only by a non-empty value from the reply.
                            String web_jsapi_key = resObj.optString("web_key", CheckSumBuilder.KEY_DEF);
                            //红包功能密钥
                            String prizeToken = resObj.optString("red_envelope_key", "--");
                            //道具密钥
                            String prop_key = resObj.optString("prop_key", PropertyCardManger.KEY_DEF);
                            String short_video_key = resObj.optString("short_video_key", "--");
                            CheckSumBuilder.KEY = TextUtils.isEmpty(web_jsapi_key) ? CheckSumBuilder.KEY : web_jsapi_key;
                            RedEnvelopeManager.AES_KEY = TextUtils.isEmpty(prizeToken) ? RedEnvelopeManager.AES_KEY : prizeToken;
                            PropertyCardManger.CARD_KEY = TextUtils.isEmpty(prop_key) ? PropertyCardManger.CARD_KEY : prop_key;
                            UgsvManager.UGSV_KEY = TextUtils.isEmpty(short_video_key) ? UgsvManager.UGSV_KEY : short_video_key;

                            if (AppSettings2.getInstance().isDebugMode()) {
                                Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 identifier=" + userName + " expire=" + mTokenTime + " appid=" + appId + " acc_type=" + accType + "is_new =" + isNewUser);
                                DzhLog.debugLog("UserHuiXinLoginManager---->PROTOCOL_2972_177 identifier=" + userName + " expire=" + mTokenTime + " appid=" + appId + " acc_type=" + accType + "is_new =" + isNewUser);
                            }
                            // Integer.valueOf throws on a non-numeric appid, which skips
                            // setHuiXinAccount and ends in the catch below with only a log line.
                            int appID = Integer.valueOf(appId);
                            String olderUserName = huixinAccount;
                            // expire is in seconds and is stored as milliseconds; for example,
                            // 1700000000 becomes 1700000000000.
                            setHuiXinAccount(userName, token, mTokenTime * 1000, appID, accType);
                        } else if (resultCode == 1) {
                            //用户名或密码错误
                            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 用户名或密码错误");
                            DzhLog.debugLog("UserHuiXinLoginManager---->PROTOCOL_2972_177 用户名或密码错误");
                            // Every failure code clears the cached identity, logs the SDK out and
                            // reports -2 without a retry.
                            logoutIm();
                            onSdkLoginResult(false, -2, "PROTOCOL_2972_177 用户名或密码错误", false);
                        } else if (resultCode == 2) {
                            //其他错误
                            String msg = resObj.optString("msg", "");
                            logoutIm();
                            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 其他错误:" + msg);
                            DzhLog.debugLog("UserHuiXinLoginManager----> PROTOCOL_2972_177 其他错误:" + msg);
                            onSdkLoginResult(false, -2, "PROTOCOL_2972_177 其他错误:" + msg, false);
                        } else if (resultCode == 3) {
                            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 设备已经不再提供游客功能，客户端引导用户注册");
                            DzhLog.debugLog("UserHuiXinLoginManager----> PROTOCOL_2972_177 设备已经不再提供游客功能，客户端引导用户注册");
                            logoutIm();
                            onSdkLoginResult(false, -2, "PROTOCOL_2972_177 设备已经不再提供游客功能，客户端引导用户注册", false);
                        } else if (resultCode == 4) {
                            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 提示用户是否将游客群组关系转移到星河用户");
                            DzhLog.debugLog("UserHuiXinLoginManager----> PROTOCOL_2972_177 提示用户是否将游客群组关系转移到星河用户");
                            logoutIm();
                            onSdkLoginResult(false, -2, "PROTOCOL_2972_177 提示用户是否将游客群组关系转移到星河用户", false);
                        } else {
                            //未知错误
                            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager PROTOCOL_2972_177 未知错误:result = " + resultCode);
                            DzhLog.debugLog("UserHuiXinLoginManager----> PROTOCOL_2972_177 未知错误:result = " + resultCode);
                            logoutIm();
                            onSdkLoginResult(false, -2, "PROTOCOL_2972_177 未知错误:result = " + resultCode, false);
                        }
                    }
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("UserHuiXinLoginManager", "UserHuiXinLoginManager JSONException " + e.toString());
                DzhLog.debugLog("UserHuiXinLoginManager----> JSONException " + e.toString());
            }
        }
    }

    /**
     * Only the current token request counts. If the network fails while the SDK has no user, it
     * reports -2 with showRetry, which queues a delayed retry, and then clears the account.
     */
    @Override
    public void netException(Request2 request2, Exception e) {
        if (tokenRequest == request2) {
            Log.e("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken netException");
            DzhLog.debugLog("UserHuiXinLoginManager----> requestToken netException");
            if (!getInstance().isImLoggedIn()) {
                onSdkLoginResult(false, -2, "requestToken netException", true);
                logoutIm();
            }
        }
    }

    @Override
    public void handleTimeout(Request2 request2) {
        // Same handling as netException, for a token request that timed out.
        if (tokenRequest == request2) {
            Log.e("UserHuiXinLoginManager", "UserHuiXinLoginManager requestToken handleTimeout");
            DzhLog.debugLog("UserHuiXinLoginManager----> requestToken handleTimeout");
            if (!getInstance().isImLoggedIn()) {
                onSdkLoginResult(false, -2, "requestToken handleTimeout", true);
                logoutIm();
            }
        }
    }

    /**
     * IM  腾讯SDK的 登录账号信息
     */
    private IlvbDataBase dataBase = IlvbDataBase.getInstance();

    /**
     * 清除 腾讯SDK登录信息
     */
    public void clearHuiXinAccount() {
        // The stored app id and account type are left in place; with the token emptied, the cache
        // can no longer be reused anyway.
        huixinAccount = "";
        nickName = "";
        token = "";
        tokenExpireTime = 0;
        expireDateText = "";
        dataBase.putString(HUIXIN_USER_NAME_KEY, "");
        dataBase.putString(HUIXIN_USER_TOKEN_KEY, "");
        dataBase.putLong(HUIXIN_TOKEN_EXPIRE_KEY, 0);
        Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager clearHuiXinAccount");
        DzhLog.debugLog("UserHuiXinLoginManager----> clearHuiXinAccount");
    }

    /**
     * Accepts an identity only with a non-empty name and signature and a positive expiry;
     * otherwise it logs and returns with all previous state kept. It starts SDK login only when
     * appid and accType are both non-zero, but it persists the values either way, and a stored
     * zero makes requestHuiXinToken skip the cache next time.
     */
    public void setHuiXinAccount(String name, String accessToken, long expireTime, int appid, int accType) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(accessToken) || expireTime <= 0) {
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager setHuiXinAccount Error " + " Expire=" + expireTime + "=" + expireDateText
                    + " userName=" + name
                    + " mUserNickName=" + nickName
                    + " Expire=" + expireTime + "=" + expireDateText);
            DzhLog.debugLog("UserHuiXinLoginManager---->setHuiXinAccount Error " + " Expire=" + expireTime + "=" + expireDateText
                    + " userName=" + name
                    + " mUserNickName=" + nickName
                    + " Expire=" + expireTime + "=" + expireDateText);
            return;
        }
        // accountChanged is raised only while a room is active and the new identity differs from
        // the current one.
        if (roomInfo != null && !name.equals(huixinAccount)) {
            accountChanged = true;
        }
        this.huixinAccount = name;
        // The nick prefers the app nick name, then the app user name, then the IM identifier.
        this.nickName = TextUtils.isEmpty(UserManager.getInstance().getNickName()) ? UserManager.getInstance().getUserName() : UserManager.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = huixinAccount;
        }
        if (appid != 0 && accType != 0) {
            Log.d("UserHuiXinLoginManager", "begin  login  appid = " + appid + "   acctype = " + accType);
            DzhLog.debugLog("UserHuiXinLoginManager---->begin  login  appid = " + appid + "   acctype = " + accType);
            // loginIm is called before the token and expiry fields below are updated, so those
            // fields still hold the previous values when login starts.
            loginIm(name, accessToken);
        }
        this.token = accessToken;
        this.tokenExpireTime = expireTime;
        expireDateText = dateFormat.format(new Date(this.tokenExpireTime));
        //保存用户信息
        dataBase.putString(HUIXIN_USER_NAME_KEY, name);
        dataBase.putString(HUIXIN_USER_TOKEN_KEY, token);
        dataBase.putLong(HUIXIN_TOKEN_EXPIRE_KEY, expireTime);
        dataBase.putInt(HUIXIN_ACCOUNT_APPID_KEY, appid);
        dataBase.putInt(HUIXIN_ACCOUNT_TYPE_KEY, accType);
        if (AppSettings2.getInstance().isDebugMode()) {
            Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager setHuiXinAccount Success "
                    + " Expire=" + expireTime + "=" + expireDateText
                    + " userName=" + name
                    + " mUserNickName=" + nickName);
            DzhLog.debugLog("UserHuiXinLoginManager---->setHuiXinAccount Success "
                    + " Expire=" + expireTime + "=" + expireDateText
                    + " userName=" + name
                    + " mUserNickName=" + nickName);
        }
    }

    /**
     * Builds the SDK login callback once. Both outcomes cancel the pending 5 s and 10 s markers
     * and set the failure flags. An error notifies listeners with the SDK code and showRetry,
     * which queues a delayed retry, then reports the user name and code as a statistics action.
     * Success notifies listeners with code 0 and then runs the push, profile and custom-info
     * setup.
     */
    private void initImCallback() {
        if (imLoginCallback == null)
            imLoginCallback = new TIMCallBack() {
                @Override
                public void onError(int code, String errmsg) {
                    cancelStatistics();
                    imLoginFailed = true;
                    sdkLoginFinished = showOfflineTip = imLoginFailed;
                    Log.d("UserHuiXinLoginManager", "login failed. code: " + code + " errmsg: " + errmsg);
                    DzhLog.debugLog("UserHuiXinLoginManager---->login failed. code: " + code + " errmsg: " + errmsg);
                    onSdkLoginResult(false, code, errmsg, true);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", UserManager.getInstance().getUserName());
                        jsonObject.put("error", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String name = jsonObject.toString();
                    Functions.statisticsUserAction(name, 21192);
                }

                //登录成功
                @Override
                public void onSuccess() {
                    cancelStatistics();
                    imLoginFailed = false;
                    sdkLoginFinished = showOfflineTip = imLoginFailed;
                    onSdkLoginResult(true, 0, "", false);
                    Log.d("UserHuiXinLoginManager", "login im onSuccess");
                    DzhLog.debugLog("UserHuiXinLoginManager---->login im onSuccess");
                    onImLoginSuccess();
                    fetchSelfProfile();
                    syncUserCustomInfo();
                    // Audio call data is initialized only when the application instance exists.
                    if (DzhApplication.getAppInstance() != null) {
                        //初始化音频模块
                        TRTCAudioManager.getInstance(DzhApplication.getAppInstance()).initAudioCallData();
                    }
                    // Runs postLoginTask at most once, 1000 ms after success, then clears it; a
                    // task set after that waits for the next successful login.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (postLoginTask != null) {
                                postLoginTask.run();
                                postLoginTask = null;
                            }
                        }
                    }, 1000);
                }
            };
    }

    /**
     * One-shot task that any caller can set to run after the next successful SDK login.
     */
    public static Runnable postLoginTask;

    /**
     * Initializes the friendship, group, refresh and user-config event singletons and resets the
     * failure flags. It then calls login unless the SDK reports status 2; in that case neither a
     * new login nor statistics markers are started.
     */
    private void loginIm(String name, String accessToken) {
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
        RefreshEvent.getInstance();
        TIMUserConfigManager.init();
        imLoginFailed = false;
        sdkLoginFinished = showOfflineTip = imLoginFailed;
        initImCallback();
        //2: 正在登录中
        if (TIMManager.getInstance().getLoginStatus() != 2) {
            TIMManager.getInstance().login(name, accessToken, imLoginCallback);
            scheduleStatistics();
        } else {
            Log.d("UserHuiXinLoginManager", "IM 正在登陆中 不重复调登录");
            DzhLog.debugLog("IM 正在登陆中 不重复调登录");
        }
    }

    /**
     * Always clears the local and stored identity, but sends the SDK logout only while a user is
     * logged in. Listeners hear -4 only when that logout succeeds, and unread counts and favorites
     * are cleared on the UI thread of the current activity, if there is one.
     */
    public void logoutIm() {
        //清除 聊天服务 登录账号信息
        clearHuiXinAccount();
        if (getInstance().isImLoggedIn()) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String errmsg) {
                    Log.d("", "loginout failed. code: " + code + " errmsg: " + errmsg);
                }

                //退出成功
                @Override
                public void onSuccess() {
                    Log.d("UserHuiXinLoginManager", "loginout  onSuccess");
                    onSdkLoginResult(false, -4, "退出SDK登录", false);
                    FriendshipInfo.getInstance().clear();
                    GroupInfo.getInstance().clear();
                    if (PushManager.getInstance().getCurrentActivity() != null) {
                        PushManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //取消IM联系人未读数
                                ContactRedManager.getInstance().cleanAllUnreadNum();
                                MyFavoriteManager.collectsMap.clear();
                            }
                        });
                    }
                }

            });
        }
    }

    /**
     * Removes earlier markers first, so at most one of each is pending, then posts them at 5000
     * and 10000 ms.
     */
    private void scheduleStatistics() {
        loginHandler.removeMessages(2222);
        loginHandler.removeMessages(3333);
        loginHandler.sendEmptyMessageDelayed(2222, 1000 * 5);
        loginHandler.sendEmptyMessageDelayed(3333, 1000 * 10);
    }

    private void cancelStatistics() {
        loginHandler.removeMessages(2222);
        loginHandler.removeMessages(3333);
    }

    /**
     * Initializes the chat singletons, then runs the rest inside the Util.isMIUI callback. There
     * it registers the miuiPushToken when the check is true, otherwise the emuiPushToken when
     * getEmuiVersion is non-empty, and otherwise no token.
     */
    private void onImLoginSuccess() {

        //初始化程序后台后消息推送
        PushUtil.getInstance();
        //初始化消息监听
        MessageEvent.getInstance();
        //刷新好友资料
        FriendshipInfo.getInstance().refresh();
        //初始化群组信息
        GroupInfo.getInstance();
        //初始化拼音库
        PinYin.init(DzhApplication.getAppInstance());
        /**
         * 初始化外部存取模块
         */
        StorageUtil.init(DzhApplication.getAppInstance(), StorageUtil.getAppCacheDir(DzhApplication.getAppInstance()));
        Log.d("ilvb im", "登录成功回调");
        Util.isMIUI(new Util.ResultCallback() {
            @Override
            public void onResult(boolean isMiui) {
                if (isMiui) {
                    Log.d("ilvb im", "小米regid 和证书id设置");
                    TIMOfflinePushToken token = new TIMOfflinePushToken(NetworkConfig.MIUI_PUSH_BUSSID, miuiPushToken);
                    token.setToken(miuiPushToken);
                    token.setBussid(NetworkConfig.MIUI_PUSH_BUSSID);

                    TIMManager.getInstance().setOfflinePushToken(token, null);//设置自己的离线推送的token
                } else {
                    if (!TextUtils.isEmpty(Util.getEmuiVersion())) {
                        Log.d("ilvb im", "华为token和证书id设置");
                        TIMOfflinePushToken token = new TIMOfflinePushToken(NetworkConfig.EMUI_PUSH_BUSSID, emuiPushToken);
                        token.setToken(emuiPushToken);
                        token.setBussid(NetworkConfig.EMUI_PUSH_BUSSID);

                        TIMManager.getInstance().setOfflinePushToken(token, null);//设置自己的离线推送的token
                    }
                }

                // Offline push is enabled whichever token branch ran, including when no token was
                // registered.
                TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
                offlinePushSettings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(offlinePushSettings);

                //初始化用户自己资料
                UserInfo.getInstance().getUserProfile(getHuiXinAccount(), null);
                //获取黑名单
                BlackListManager.fetchBlackList();
                //获取系统 特殊用户id
                if (IMMessageManager.getInstance().getSystemUserList() == null) {
                    // The system id list is fetched only while the stored list is still null; the
                    // robot list below follows the same rule.
                    IMMessageManager.getInstance().getSystemUser();
                }
                //   获取机器人 特殊用户id
                if (IMMessageManager.getInstance().getRobotNotNotifyList() == null) {
                    IMMessageManager.getInstance().getRobotNotNotify();
                }
                // Compares the last account saved in preferences with the current app user; on a
                // switch it saves the new name and clears unread contact counts. The contact
                // provider itself is cleared on every login.
                String lastAccount = AppPreferences.getInstance().getString("LastAccount", "lastAccount");
                if (!(UserManager.getInstance().getUserName().equals(lastAccount))) {
                    AppPreferences.getInstance().putString2("LastAccount", "lastAccount", UserManager.getInstance().getUserName());
                    //取消联系人未读数
                    UserMobileManager.getInstance().clear();
                    //取消通讯录未读数
                    PhoneContactProvider.getInstance().removeRead();
                }
                //清除通讯录
                PhoneContactProvider.getInstance().clear();
            }
        });

    }


    /**
     * An empty account triggers requestHuiXinToken first. With a usable cache that call sets the
     * account synchronously, so the fresh value is returned; otherwise the request is asynchronous
     * and this still returns an empty string.
     */
    public String getHuiXinAccount() {
        if (TextUtils.isEmpty(huixinAccount)) {
            requestHuiXinToken();
        }
        return huixinAccount;
    }

    /**
     * Same lazy behavior as getHuiXinAccount, for the signature.
     */
    public String getHuiXinToken() {
        if (TextUtils.isEmpty(token)) {
            requestHuiXinToken();
        }
        return token;
    }

    /**
     * Returns the app display name, not the nickName field set in setHuiXinAccount.
     */
    public String getNickName() {
        return getDisplayName();
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(UserManager.getInstance().getNickName()) ? UserManager.getInstance().getUserName() : UserManager.getInstance().getNickName();
    }

    /**
     * Shows a confirm/cancel dialog on the current activity; confirm opens LoginMainScreen with a
     * register-source extra, and cancel only closes the dialog.
     */
    public void showLoginDialog(final Context context) {
        BaseDialog.newBuilder().setContent("您还未登录,请先登录")
                .setPositiveButton(context.getString(R.string.confirm), new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginMainScreen.class);
                        //注册进入的方式
                        intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                        context.startActivity(intent);

                    }
                }).setNegativeButton(context.getString(R.string.cancel), new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {

                    }
                }).create().show(PushManager.getInstance().getCurrentActivity());
    }

    /**
     * Creates the room holder on first use, overwrites every field, then notifies all room
     * listeners even when no value changed.
     */
    public void setRoomInfo(int roomID, String hostIdentifier, String mRoomImage, String mGroupId, String mRoomShareUrl, int mRoomPV) {
        if (roomInfo == null) {
            roomInfo = new RoomInfo();
        }
        if (AppSettings2.getInstance().isDebugMode()) {
            Log.d("UserHuiXinLoginManager", "UserilvbManager setIlvbSoundMode mRoomID=" + roomID + " mHostIdentifier=" + hostIdentifier + " mRoomImage=" + mRoomImage + " mGroupId=" + mGroupId + " mRoomShareUrl=" + mRoomShareUrl + " mRoomPV=" + mRoomPV);
        }
        roomInfo.roomId = roomID;
        roomInfo.hostIdentifier = hostIdentifier;
        roomInfo.roomImage = mRoomImage;
        roomInfo.groupId = mGroupId;
        roomInfo.roomShareUrl = mRoomShareUrl;
        roomInfo.roomPv = mRoomPV;

        notifyRoomListeners();
    }

    /**
     * There is no duplicate check, so a listener added twice is notified twice.
     */
    public void addRoomStateListener(RoomStateListener listener) {
        if (roomStateListeners == null) {
            roomStateListeners = new ArrayList<RoomStateListener>();
        }
        roomStateListeners.add(listener);
    }

    /**
     * Null entries are skipped. The size is read once, so a listener added during notification is
     * not called in this pass.
     */
    public void notifyRoomListeners() {
        if (roomStateListeners != null) {
            RoomStateListener mRoomStateListener;
            int size = roomStateListeners.size();
            for (int i = 0; i < size; i++) {
                mRoomStateListener = roomStateListeners.get(i);
                if (mRoomStateListener != null) {
                    mRoomStateListener.onRoomStateChanged();
                }
            }
        }
    }

    /**
     * Listeners are notified only if a room was set, while accountChanged is cleared in every
     * case.
     */
    public void resetRoomInfo() {
        if (roomInfo != null) {
            roomInfo = null;
            if (roomStateListeners != null) {
                RoomStateListener mRoomStateListener;
                int size = roomStateListeners.size();
                for (int i = 0; i < size; i++) {
                    mRoomStateListener = roomStateListeners.get(i);
                    if (mRoomStateListener != null) {
                        mRoomStateListener.onRoomStateChanged();
                    }
                }
            }
        }
        accountChanged = false;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    /**
     * Drops the room, cancels pending retries and empties both listener lists; the stored
     * signature and the singleton remain.
     */
    public void onExitApp() {
        roomInfo = null;
        accountChanged = false;
        loginHandler.removeMessages(1111);
        if (roomStateListeners != null) {
            roomStateListeners.clear();
        }
        if (sdkLoginListeners != null) {
            sdkLoginListeners.clear();
        }
        Log.d("UserHuiXinLoginManager", "UserHuiXinLoginManager onExitApp");
    }

    /**
     * Each login status change that leaves the app user logged in restores three retries and
     * requests a token.
     */
    LoginListener userLoginListener = new LoginListener() {
        @Override
        public void loginStatusChange(LoginListener.LoginStatus loginStatus) {
            Log.i("UserHuiXinLoginManager", "UserHuiXinLoginManager iLoginListener status=" + loginStatus + " isLogin=" + UserManager.getInstance().isLogin());
            if (UserManager.getInstance().isLogin()) {
                loginRetryTimes = 3;
                requestHuiXinToken();
            }
        }
    };

    /**
     * 行情服务器连接上之后请求token
     */
    NetworkManager.MarketDispatchListener marketDispatchListener = new NetworkManager.MarketDispatchListener() {
        @Override
        public void finishMarketDispatch() {
            // Unlike the login listener, this one does not reset the retry counter.
            Log.i("UserHuiXinLoginManager", "UserHuiXinLoginManager 行情调度连接上了");
            if (UserManager.getInstance().isLogin()) {
                requestHuiXinToken();
            }
        }
    };

    /**
     * Creates the list lazily; duplicates are not filtered.
     */
    public void addSdkLoginListener(SdkLoginListener sdkLoginListener) {
        if (sdkLoginListeners == null) {
            sdkLoginListeners = new ArrayList<>();
        }
        sdkLoginListeners.add(sdkLoginListener);
    }

    public void removeSdkLoginListener(SdkLoginListener sdkLoginListener) {
        if (sdkLoginListeners != null) {
            sdkLoginListeners.remove(sdkLoginListener);
        }
    }

    /**
     * Passes a login outcome to every non-null listener and then, for a failure with showRetry,
     * queues a delayed retry. An exception thrown by a listener is caught here and skips the
     * remaining listeners and the retry.
     */
    public void onSdkLoginResult(boolean isLogin, int errorCode, String errorInfo, boolean showRetry) {
        try {
            if (sdkLoginListeners != null) {
                for (SdkLoginListener sdkLoginListener : sdkLoginListeners) {
                    if (sdkLoginListener != null) {
                        sdkLoginListener.onSDKLogin(isLogin, errorCode, errorInfo);
                    }
                }
            }
            if (!isLogin && showRetry) {
                this.retryImLogin(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //自动重试
    public void retryImLogin(boolean delay) {
        // Does nothing without an app login, without a network connection, or when the SDK already
        // has a user. With delay true it queues message 1111 after 2000 ms and keeps the remaining
        // count; with delay false it restores three retries and fires at once.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        if (!NetworkManager.getInstance().isConnected() || getInstance().isImLoggedIn()) {
            return;
        }
        loginHandler.removeMessages(1111);
        if (delay) {
            loginHandler.sendEmptyMessageDelayed(1111, 1000 * 2);
        } else {
            loginRetryTimes = 3;
            loginHandler.sendEmptyMessage(1111);
        }
    }

    /**
     * Called whenever the room is set or cleared; it takes no arguments, so listeners read
     * getRoomInfo.
     */
    public interface RoomStateListener {
        public void onRoomStateChanged();
    }

    /**
     * errorCode is 0 on success, -4 after logout, -1 when throttled, -2 for token reply or network
     * errors, and the SDK's own code for SDK login errors.
     */
    public interface SdkLoginListener {


        public void onSDKLogin(boolean isLogin, int errorCode, String errorInfo);
    }

    /**
     * Reads the SDK's own profile and pushes app data to it. The avatar is uploaded when the
     * profile has no face URL, and the nick is uploaded when the profile nick is empty, or when
     * the app nick is non-empty and differs from it. Errors are only logged.
     */
    public void fetchSelfProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(TIMUserProfile result) {
                onProfileLoaded(result);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e("UserHuiXinLoginManager", "getSelfProfile failed: " + code + " desc");
            }

            public void onProfileLoaded(TIMUserProfile result) {
                Log.d("UserHuiXinLoginManager", "getSelfProfile succ");
                if (result != null) {
                    if (TextUtils.isEmpty(result.getFaceUrl())) {
                        updateSelfAvatar();
                    }
                    if (TextUtils.isEmpty(result.getNickName()) || !result.getNickName().equals(UserManager.getInstance().getNickName()) && !TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                        updateSelfNick();
                    }
                }
            }
        });
    }

    //上传用户头像
    public void updateSelfAvatar() {
        // Uses the app avatar URL; if that is empty, it builds one from the user's header id with
        // USER_HEAD_URL_FORMAT, then writes it to the profile image field.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        String url = UserManager.getInstance().getUserImgUrl();
        if (TextUtils.isEmpty(url)) {
            String userName = UserManager.getInstance().getUserName();
            String tag = UserManager.getInstance().getHeaderId(userName);
            url = String.format(NetworkConfig.USER_HEAD_URL_FORMAT, tag);
        }
        HashMap<String, Object> profileQM = new HashMap<>();
        profileQM.put("Tag_Profile_IM_Image", url);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileQM, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("UserHuiXinLoginManager", "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("UserHuiXinLoginManager", "modifySelfProfile success");
            }
        });
    }

    //上传用户昵称
    public void updateSelfNick() {
        // Same fallback as getDisplayName: the app nick name, otherwise the user name.
        String nickNmae = TextUtils.isEmpty(UserManager.getInstance().getNickName()) ? UserManager.getInstance().getUserName() : UserManager.getInstance().getNickName();
        FriendshipManagerPresenter.setMyNick(nickNmae, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("UserHuiXinLoginManager", "setNickName failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("UserHuiXinLoginManager", "setNickName succ");
            }
        });
    }

    /**
     * Reads the UserExt custom field from the cached profile, or fetches the profile first when
     * none is cached, then uploads it with the account set. A fetch error uploads nothing, while a
     * missing profile, map or field uploads a fresh UserCustomInfo.
     */
    public void syncUserCustomInfo() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        TIMUserProfile profile = UserInfo.getInstance().getProfile(huixinAccount);
        if (profile != null) {
            Map<String, byte[]> map = profile.getCustomInfo();
            UserCustomInfo info = null;
            if (map != null) {
                byte[] bytes = map.get("UserExt");
                if (bytes != null) {
                    // The UserExt bytes are decoded with the platform default charset and parsed
                    // as UserCustomInfo JSON.
                    String ext = new String(bytes);
                    info = new Gson().fromJson(ext, UserCustomInfo.class);
                }
            }
            uploadCustomInfo(info);
        } else {
            ArrayList<String> accountList = new ArrayList<>();
            accountList.add(huixinAccount);
            UserInfo.getInstance().getUserProfile(accountList, new UserInfo.UserInfoCallBack() {
                @Override
                public void onSuccess(List<TIMUserProfile> users) {
                    TIMUserProfile profile = UserInfo.getInstance().getProfile(huixinAccount);
                    UserCustomInfo info = null;
                    if (profile != null) {
                        Map<String, byte[]> map = profile.getCustomInfo();
                        if (map != null) {
                            byte[] bytes = map.get("UserExt");
                            if (bytes != null) {
                                String ext = new String(bytes);
                                info = new Gson().fromJson(ext, UserCustomInfo.class);
                            }
                        }
                    }
                    uploadCustomInfo(info);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Keeps any other fields of the existing info and overwrites only ac with the app user name
     * before writing the JSON back to UserExt.
     */
    private void uploadCustomInfo(UserCustomInfo info) {
        if (info == null) {
            info = new UserCustomInfo();
        }
        info.setAc(UserManager.getInstance().getUserName());
        String userInfoStr = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(info);
        HashMap<String, Object> profileQM = new HashMap<>();
        profileQM.put("Tag_Profile_Custom_UserExt", userInfoStr);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileQM, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("UserHuiXinLoginManager", "modifySelfProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("UserHuiXinLoginManager", "modifySelfProfile success");
            }
        });
    }

    /**
     * Login state comes straight from the SDK's current user, not from the fields in this class.
     */
    public boolean isImLoggedIn() {
        return checkImLoginUser();
    }

    // Names other callers use for the same state and account.
    public boolean isSdkLoggedIn() {
        return isImLoggedIn();
    }

    public boolean isHuiXinLogin() {
        return isImLoggedIn();
    }

    public boolean isTencentLogin() {
        return isImLoggedIn();
    }

    public String getAccount() {
        return getHuiXinAccount();
    }

    public String getAccid() {
        return getHuiXinAccount();
    }

    /**
     * Plain holder filled by setRoomInfo; hostIdentifier starts empty, while the other strings
     * start null.
     */
    public static class RoomInfo {
        public int roomId;
        public int roomPv;

        public String hostIdentifier = "";
        public String roomImage;
        public String groupId;
        public String roomShareUrl;

    }

    /**
     * 获取登录状态
     */
    public boolean checkImLoginUser() {
        // Logged in means the SDK reports a non-empty login user; the user is logged on every
        // call.
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(loginUser)) {
            Log.d("UserHuiXinLoginManager", "IM未登录状态" + loginUser);
            return false;
        }
        Log.d("UserHuiXinLoginManager", "IM登录状态" + loginUser);
        return true;

    }
}
