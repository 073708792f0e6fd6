/*
 * Keeps the app's single login session. It builds binary protocol packets for the public-key
 * fetch, login, token, login-statistic, user-action and device-binding requests and sends them
 * through NetworkManager. handleResponse decodes every reply and tells replies apart by comparing
 * each one against the request objects it keeps in fields. A login runs from login() through a
 * debounced main-thread Handler message to onLogin, which fetches a public key first when none is
 * held and then calls loginRequest. ChainHandler callbacks start each next step only after the
 * previous reply succeeds. A successful 1300 reply fills the profile, token, rights bitmask and
 * expiry times, saves the credentials AES-encrypted and notifies listeners, while failures end the
 * login status and may schedule one automatic retry.
 */
package com.android.dazhihui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.dazhihui.LoginListener.LoginStatus;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ChainHandler;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket.ResponseData;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StatisticInfoBean;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LastLoginStore;
import com.android.dazhihui.ui.screen.stock.SystemSetingScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.DeviceInfoManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.UserActionStruct;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.android.dazhihui.util.encrypt.StockEncryptor;
import com.welnonia.BirdManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.NBSAppAgent;
import com.tencent.qcloud.timchat.model.GroupInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that is also the response listener for every request it sends. Replies,
 * timeouts and errors are matched by reference against the fields that hold the latest request of
 * each kind. Once a field is replaced, a late reply to the older request is no longer recognized
 * as that kind.
 */
public class UserManager implements ResponseListener2 {
    /**
     * Values that isLogin can hold. The 1300 reply's result byte is copied into isLogin unchanged,
     * so only 0 means logged in. Every other server code, including 3, which has no constant here,
     * counts as not logged in; NOT_LOGIN is the local reset value.
     */
    public static final int LOGIN_FAIL = 2;
    public static final int LOGIN_MISTAKE = 1;
    public static final int LOGIN_SUCCESS = 0;
    public static final String NETEXCEPTION = "netException";
    public static final int NOT_LOGIN = -1;
    public static final String RESPONSE = "response";
    public static final String RESPONSEEXCEPTION = "responseException";
    public static final String TAG = "UserManager";
    public static final String TIMEOUT = "timeout";
    /**
     * Token lifetime in milliseconds used after a 151 token reply. 85,800,000 ms equals (86,400 −
     * 600) × 1000, the same 600-second margin the login reply applies to its own token_expire.
     */
    public static final long TOKEN_END_TIME = 85800000;
    /**
     * Lifetime in seconds requested by the 151 token packet.
     */
    public static final int TOKEN_VALID_TIME = 86400;
    private static final String GROUPTOP_GET_URL = "/im/user/info/get";
    private static final String GROUPTOP_SET_URL = "/im/v2/user/location/set";
    /**
     * Debounce window in milliseconds shared by login() and loginRequestAutoAgain through
     * lastTime.
     */
    private static final long LOGIN_DELAYED_TIME = 1200;
    /**
     * what codes for mHandler: the periodic statistics tick, a scheduled login whose arg1 carries
     * the auto flag, and a single login retry.
     */
    private static final int STATISTIC_MSG = 0;
    private static final long STATISTIC_PERIOD = 60000;
    private static final int SYNC_SELF_STOCK_MSG = 1;
    private static final int USERLOGIN_AGAIN_MSG = 3;
    private static final int USERLOGIN_MSG = 2;
    private static UserManager s_Instance;
    private String accid;
    private ProtocolPacket mEncrytRequest;
    private List<LoginListener> mLoginListenerList;
    /**
     * mLoginRequest and mLoginRequestAgain are never both set: loginRequest nulls the retry field
     * and loginAgain nulls the first-attempt field. Only failures of a first attempt match the
     * retry conditions in the reply and error handlers.
     */
    private ProtocolPacket mLoginRequest;
    private ProtocolPacket mLoginRequestAgain;
    private ProtocolPacket mLoginStasticRequest;
    private List<LogoutListener> mLogoutListenerList;
    private ProtocolPacket mTokenRequest;
    private String lotteryUser;
    private int lotteryUserId;
    private boolean loginByUser;
    private boolean logoutByUser;
    private String yixinToken;
    public int isFirstThirdLogin;
    private String userImgUrl;
    /**
     * Token plus the local time setToken stored it; checkTokenValidate measures elapsed time from
     * tokenTime against tokenExpire.
     */
    private String token;
    private long tokenTime;
    private boolean teacher;
    private HttpRequest2 setLocationRequest;
    private HttpRequest2 getLocationRequest;
    private HttpRequest2 mCreateRequest;

    private String USER_CREATE_URL;
    private List<LoginSuccessListener> loginSuccessListeners;
    public String activity_url;
    private String vuserinfo;
    private boolean vuser;
    private String userName;
    private String nickName;
    private LoginStatus loginStatus;
    /**
     * Rights data read from every 1300 reply except result 3. mLimitRight is a bitmask tested bit
     * by bit near the end of the class; mLimitTime is kept exactly as read.
     */
    private int[] mLimitTime;
    private long mLimitRight;
    /**
     * Holds the raw 1300 result code or NOT_LOGIN; isLogin() is true only for LOGIN_SUCCESS.
     */
    private int isLogin;
    /**
     * 1 after a successful login and 0 after a failed one; the login reply handler also saves the
     * value under IS_VIP.
     */
    private int isVip = 0;
    private int userScore;
    private int userGrade;
    private AppSettings2 mSettingMgr;
    private String userMD5Pwd;
    private int userLevel;
    private String userAccid;
    private String userId;
    private String mUserMoney;
    private String phoneNumber;
    /**
     * Recently logged-in names, newest first and at most five after syncUserInfo; saved as one
     * space-joined string in shared preferences.
     */
    private List<String> mUserList;
    private Handler mHandler;
    /**
     * Byte counters increased by the synchronized increase methods and reset to 0 after each
     * user-action upload.
     */
    private int mRequestDataLen;
    private int mResponseDataLen;
    /**
     * Milliseconds a stored token stays valid. It starts at the TOKEN_END_TIME value and is
     * replaced by each token reply or by a login reply that carries a positive token_expire.
     */
    private long tokenExpire;

    /**
     * Sets defaults, starts the 60-second statistics tick at once and loads the saved user list,
     * so the application instance must exist before the first getInstance call.
     */
    private UserManager(){
        logoutByUser = false;
        lastTime = 0l;
        teacher = false;
        USER_CREATE_URL = NetworkConfig.imServerUrl + "/im/user/create";
        loginSuccessListeners = new ArrayList<>();
        activity_url = "";
        vuserinfo = "";
        vuser = false;
        userName = "";
        nickName = "";
        userMD5Pwd = "";
        userAccid = "";
        userId = "";
        phoneNumber = null;
        mEncrytRequest = null; // 2972_125数据请求
        mLoginRequest = null; // 登陆请求
        mLoginRequestAgain = null; // 再次登陆请求
        mLoginStasticRequest = null; // 登陆后设置统计信息请求
        token = "";
        tokenExpire = 85800000;
        mTokenRequest = null;
        mRequestDataLen = 0;
        mResponseDataLen = 0;
        userLevel = 0;
        mUserMoney = "0.0";
        mSettingMgr = AppSettings2.getInstance();
        mUserList = new ArrayList<String>();
        // The Handler is bound to the main looper, so scheduled logins, retries and statistic
        // uploads run on the UI thread whichever thread called login().
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STATISTIC_MSG: //用戶時長統计请求
                        // The next tick is queued before any work is done, so the 60-second cycle
                        // keeps running while offline; usage time is only updated and uploaded
                        // when connected to an available server.
                        mHandler.removeMessages(STATISTIC_MSG);
                        mHandler.sendEmptyMessageDelayed(STATISTIC_MSG, STATISTIC_PERIOD);
                        if (NetworkManager.getInstance().isConnected() && NetworkManager.getInstance().isServerAvailable()) {
                            AppSettings2.getInstance().updateUsageTime();
                            AppSettings2.getInstance().saveUsageTime();
                            AppSettings2.getInstance().checkStatisticDay();

                            sendUserActionStatistic();
                        }
                        break;
                    case USERLOGIN_MSG:
                        // arg1 is 1 for automatic logins; a manual login resets the self-selected
                        // stock version to 0 before calling onLogin.
                        boolean flag = msg.arg1 == 1;
                        if (!flag) {
                            SelfSelectedStockManager.getInstance().setSelfStockVersion(0);
                        }
                        onLogin(flag);
                        break;
                    case USERLOGIN_AGAIN_MSG:
                        loginAgain();
                        break;
                    default:
                        break;
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(STATISTIC_MSG, STATISTIC_PERIOD);
        isLogin = NOT_LOGIN;
        mLoginListenerList = new ArrayList<LoginListener>();
        mLogoutListenerList = new ArrayList<LogoutListener>();
        loginStatus = LoginStatus.END_LOGIN;
        loadUserList();
    }

    /**
     * Creates the instance on the first call and initializes TokenManager at that moment; later
     * calls return the same instance.
     */
    public static UserManager getInstance() {
        if (s_Instance == null) {
            s_Instance = new UserManager();
            TokenManager.getInstance();
        }
        return s_Instance;
    }

    /**
     * 发送用户统计
     *
     * @param second
     */
    public void sendUserStatistic(int second) {
        // The argument is used directly as a delay in milliseconds; any queued tick is removed
        // first, so only one tick is pending at a time.
        mHandler.removeMessages(STATISTIC_MSG);
        mHandler.sendEmptyMessageDelayed(STATISTIC_MSG, second);
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public long getLimitRight() {
        return mLimitRight;
    }

    public void setLimitRight(long limitRight) {
        this.mLimitRight = limitRight;
    }

    public int[] getmLimitTime() {
        return mLimitTime;
    }

    public void setmLimitTime(int[] limitTime) {
        this.mLimitTime = limitTime;
    }

    public int isVip() {
        return isVip;
    }

    public void setVip(int si) {
        isVip = si;
    }


    public long getMbirdVipLimitTime() {
        return mbirdVipLimitTime;
    }

    public boolean isBirdVip() {
        // Limit times are in seconds, so the server time is divided by 1000 before subtracting.
        // Example: a limit of 1,000,000 at server time 999,999,500 ms gives 1,000,000 − 999,999 =
        // 1 > 0, so still valid. A 0 left by cleanLimit is expired whenever the server time is
        // positive.
        return mbirdVipLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public long getMyttdLimitTime() {
        return myttdLimitTime;
    }

    public boolean isYTTDVip() {
        // Same seconds comparison as isBirdVip, against the value read from QXD key 202.
        return myttdLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public long getZJFZLimitTime() {
        return mZJFZLimitTime;
    }

    public long getZjbjLimitTime() {
        return zjbjLimitTime;
    }

    public long getYdcLimitTime() {
        return ydcLimitTime;
    }

    public boolean isYdcVip() {
        // Same comparison against QXD key 207.
        return ydcLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public long getQXZDLimitTime() {
        return qxzdLimitTime;
    }

    public boolean isQXZDVip() {
        // Same comparison against QXD key 206.
        return qxzdLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public boolean isENEVip() {
        // Same comparison against QXD key 208.
        return eneLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }
    public long getENELimitTime() {
        return eneLimitTime;
    }

    public long getQCXFLimitTime() {
        return qcxfLimitTime;
    }

    public long getFsddLimitTime() {
        return fsddLimitTime;
    }

    public boolean isQCXFVip() {
        // Same comparison against QXD key 210.
        return qcxfLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public boolean isZJFZVip() {
        // Same comparison against QXD key 204.
        return mZJFZLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public boolean isZjbjVip() {
        return zjbjLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public long getWPDNLimitTime() {
        return mwpdnLimitTime;
    }

    public boolean isWPDNVip() {
        // Same comparison against QXD key 203.
        return mwpdnLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public boolean isFSDDVip() {
        return fsddLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public long geJybLimitTime() {
        return jybLimitTime;
    }

    public boolean isJYBVip() {
        // Same comparison against QXD key 417.
        return jybLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }
    public long getJrzlzjdxLimitTime() {
        return jrzlzjdxLimitTime;
    }

    public boolean isJRZLZJDXVip() {
        return jrzlzjdxLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }
    public long getMrdzjrdLimitTime() {
        return mrdzjrdLimitTime;
    }

    public boolean isMRDZJRDVip() {
        return mrdzjrdLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public long getZlzjMinLimitTime() {
        return zlzjMinLimitTime;
    }
    public boolean isZLZJMinVip() {
        return zlzjMinLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }
    public long getZllcMinLimitTime() {
        return zllcMinLimitTime;
    }
    public boolean isZLLCMinVip() {
        return zllcMinLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }
    public long getDkdbMinLimitTime() {
        return dkdbMinLimitTime;
    }
    public boolean isDKDBMinVip() {
        return dkdbMinLimitTime - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0;
    }

    public boolean getAdminLimit() {
        return adminLimit;
    }
    /**
     * Resets every expiry time, the admin and teacher flags and the 411–413 map, so each
     * time-based VIP check and isVip(code) returns false until the next successful login reply
     * refills them. mLimitRight is cleared separately by exceptionLogout.
     */
    public void cleanLimit(){
        mbirdVipLimitTime = 0;
        myttdLimitTime = 0;
        mwpdnLimitTime = 0;
        mZJFZLimitTime = 0;
        zjbjLimitTime = 0;
        ydcLimitTime = 0;
        qxzdLimitTime = 0;
        eneLimitTime = 0;
        qcxfLimitTime = 0;
        fsddLimitTime = 0;
        jybLimitTime = 0;
        jrzlzjdxLimitTime = 0;
        mrdzjrdLimitTime = 0;
        zlzjMinLimitTime = 0;
        zllcMinLimitTime = 0;
        dkdbMinLimitTime = 0;
        adminLimit = false;
        teacher = false;
        limitTimeMap.clear();
    }
    private long mbirdVipLimitTime ;
    private long myttdLimitTime ;
    private long mZJFZLimitTime;
    private long mwpdnLimitTime ;
    private long zjbjLimitTime;
    private long qxzdLimitTime;
    private long ydcLimitTime;
    private long eneLimitTime;
    private long qcxfLimitTime;
    private long fsddLimitTime;
    private long jybLimitTime;
    private long jrzlzjdxLimitTime;
    private long mrdzjrdLimitTime;
    private long zlzjMinLimitTime;
    private long zllcMinLimitTime;
    private long dkdbMinLimitTime;
    private boolean adminLimit = false;
    /**
     * Expiry seconds keyed by QXD code string; the login reply puts only 411, 412 and 413 here,
     * read through isVip(code) and getLimitTime(code).
     */
    private Map<String, Long> limitTimeMap = new HashMap<>();

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAccid(String userAccid) {
        this.userAccid = userAccid;
    }

    public String getUserAccid() {
        // Null and empty both come back as an empty string, so callers can compare or concatenate
        // without a null check.
        if (TextUtils.isEmpty(userAccid)) {
            return "";
        }
        return userAccid;
    }

    public int getisFirstThirdLogin() {
        return isFirstThirdLogin;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    /** 获取用户的 md5密码 */
    public String getUserMD5Pwd() {
        // Lazily restores the password hash, first from the AES-encrypted JSON record under
        // USER_USER_N_AND_USER_P (field up). If that fails, it reads the plain USER_MD5_PWD entry
        // and blanks that entry after reading. A decrypt or JSON failure is printed and falls
        // through to the plain entry.
        if (TextUtils.isEmpty(userMD5Pwd)) {
            MarketDataBase dataBase = MarketDataBase.getInstance();
            byte[] encrypt = dataBase.getBytes("USER_USER_N_AND_USER_P");
            if (encrypt != null) {
                try {
                    String bdjson = new String(aes_decrypt(encrypt));
                    JSONObject dataObj = new JSONObject(bdjson);
                    userMD5Pwd = dataObj.optString("up");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(userMD5Pwd)) {
                dataBase = MarketDataBase.getInstance();
                String userMD5Pwd1 = dataBase.getString("USER_MD5_PWD");
                if (!TextUtils.isEmpty(userMD5Pwd1)) {
                    userMD5Pwd= userMD5Pwd1;
                    dataBase.put("USER_MD5_PWD", "");
                }
            }
            if(TextUtils.isEmpty(userMD5Pwd)){
                DzhLog.debugLog("UserManager---->2972_1300 userMD5Pwd isEmpty");
            }
            dataBase.close();
        }
        // setUserMD5Pwd can store null, and the lazy load above may find nothing, so null is
        // mapped to an empty string here.
        if (userMD5Pwd == null) {
            return "";
        }
        return userMD5Pwd;
    }

    public void setUserMD5Pwd(String userMD5Pwd) {
        this.userMD5Pwd = userMD5Pwd;
    }

    public void setUserPwd(String userPwd) {
        // Hashes the plain password with EncryptTools and rewrites the encrypted record together
        // with the current userName. Call setUserName first, or the record pairs the new hash with
        // the old name. Empty values are still saved and only logged.
        this.userMD5Pwd =  EncryptTools.genMD5DigestInHexBesidesEmpty(userPwd);
        MarketDataBase dataBase = MarketDataBase.getInstance();
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("un", userName);
            dataObj.put("up", userMD5Pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataStr = dataObj.toString();
        byte[] encrypt = null;
        try {
            // aes_encrypt zero-pads the JSON bytes to a multiple of 16 before encrypting; see
            // getVals.
            encrypt = aes_encrypt(dataStr.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataBase.put("USER_USER_N_AND_USER_P", encrypt);
        dataBase.close();

        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userMD5Pwd)){
            DzhLog.debugLog("UserManager----> 用户名或者密码用户主动 置空");
            Log.d("UserManager","UserManager----> 用户名或者密码用户主动 置空");
        }
    }

    public byte[] getUserRsaPwd() {
        StockEncryptor encryptor = mSettingMgr.getStockEncryptor();
        // Encrypts the hex MD5 string, not the plain password, with the stock encryptor. It
        // returns an empty array when no hash can be restored or the encryptor returns null;
        // genLoginRequest reads an empty array as no stored credentials.
        if (TextUtils.isEmpty(this.userMD5Pwd)) {
            getUserMD5Pwd();
            if (TextUtils.isEmpty(this.userMD5Pwd)) {
                return "".getBytes();
            }
        }
        byte[] buff = this.userMD5Pwd.getBytes();
        byte[] encrytBuff = encryptor.encrypt(buff);
        if (encrytBuff != null)
            return encrytBuff;

        return "".getBytes();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Every change of the phone number is also reported to the statistics helper.
        SAFunctions.getInstance().statisticsPhoneBundled(this.phoneNumber);
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        return isLogin == LOGIN_SUCCESS;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setLogin(int tag) {
        isLogin = tag;
    }

    public int getUserScore() {
        return userScore;
    }

    public int getUserGrade() {
        return userGrade;
    }

    public String getLotteryUser() {
        return lotteryUser;
    }

    public void setLotteryUser(String lotteryUser) {
        this.lotteryUser = lotteryUser;
    }

    public int getLotteryUserId() {
        return lotteryUserId;
    }

    public void setLotteryUserId(int lotteryUserId) {
        this.lotteryUserId = lotteryUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String value) {
        token = value;
        // tokenTime is the device clock at storage time, so validity is counted from when this
        // device received the token, not from when the server issued it.
        tokenTime = System.currentTimeMillis();
        Log.d(TAG, "--------set tokenTime = "+ tokenTime);
    }

    public String getToken() {
        return token;
    }

    public long getTokenExpire() {
        return tokenExpire;
    }


    public boolean checkTokenValidate() {
        // Valid only while the token is non-empty and no more than tokenExpire ms have passed
        // since setToken. Example: a login reply with token_expire 7200 sets tokenExpire to (7200
        // − 600) × 1000 = 6,600,000 ms, so the token counts as valid for 110 minutes.
        long curTime = System.currentTimeMillis();
        long reTime = curTime - tokenTime;
        return !TextUtils.isEmpty(token) && reTime <= tokenExpire;
    }

    /**
     * 添加用户登录的监听器
     *
     * @param l
     */
    public void addLoginListenerWithNoChange(LoginListener l) {
        // Registers without a callback; addLoginListener, by contrast, reports the current status
        // immediately.
        if (l != null && !mLoginListenerList.contains(l)) {
            mLoginListenerList.add(l);
        }
    }

    public void addLoginListener(LoginListener l) {
        // Null and duplicate listeners are ignored; a new listener gets the current status at once
        // instead of waiting for the next change.
        if (l != null && !mLoginListenerList.contains(l)) {
            mLoginListenerList.add(l);
            // 登录状态回调
            l.loginStatusChange(loginStatus);
        }
    }

    /**
     * 减少用户登录的监听器
     *
     * @param l
     * @return boolean
     */
    public boolean removeLoginListener(LoginListener l) {
        // Returns true only when the listener was present and has been removed.
        if (l != null && mLoginListenerList.contains(l)) {
            mLoginListenerList.remove(l);
            return true;
        }
        return false;
    }

    public void addLogoutListener(LogoutListener l) {
        if (l != null && !mLogoutListenerList.contains(l)) {
            mLogoutListenerList.add(l);
        }
    }

    public void removeLogoutListener(LogoutListener l) {
        if (l != null && mLogoutListenerList.contains(l)) {
            mLogoutListenerList.remove(l);
        }
    }

    private void dispatchLogoutEvent(boolean isExceptionLogout) {
        // isExceptionLogout is true when called from exceptionLogout, which also runs at the start
        // of every onLogin, and false when called from logout().
        for (LogoutListener listener : mLogoutListenerList) {
            if (listener != null) {
                // 用户退出回调
                listener.onLogout(isExceptionLogout);
            }
        }
    }

    public void resetLoginStatus() {
        loginStatus = LoginStatus.END_LOGIN;
    }

    public void changeLoginStatus(LoginStatus loginStatus) {
        // The field is set before any callback, so getLoginStatus inside a callback already
        // returns the new status. The loop walks a copy of the list, so listeners may add or
        // remove themselves from inside loginStatusChange.
        this.loginStatus = loginStatus;
        List<LoginListener> copyLoginListeners = new ArrayList<LoginListener>();
        copyLoginListeners.addAll(mLoginListenerList);
        for (LoginListener copy : copyLoginListeners) {
            if (copy != null) {
                // 登录状态回调
                copy.loginStatusChange(loginStatus);
            }
        }

    }

    public void encryptRequestLogin(final boolean auto) {
        // Marks the user as not logged in, announces START_LOGIN and always fetches a fresh public
        // key before logging in, even when one is held. handleResponse calls it when a 1300 reply
        // carries result 3, passing on the original request's auto flag.
        isLogin = NOT_LOGIN;
        changeLoginStatus(LoginStatus.START_LOGIN);
        genEncryptRequest();
        // 请求链
        mEncrytRequest.setChainHandler(new ChainHandler(this) {
            @Override
            public void invokeNextHandle(Object obj) {
                loginRequest(auto);
            }
        });
        NetworkManager.getInstance().sendRequest(mEncrytRequest);
    }

    public boolean isLoginByUser() {
        return loginByUser;
    }

    private void setLoginByUser(boolean loginByUser) {
        this.loginByUser = loginByUser;
    }

    public boolean isLogoutByUser() {
        return logoutByUser;
    }

    public void setLogoutByUser(boolean logoutByUser) {
        this.logoutByUser = logoutByUser;
    }

    /**
     * Time of the last login or retry scheduling, shared by login() and loginRequestAutoAgain for
     * the 1200 ms debounce.
     */
    private long lastTime = 0;

    public void login(boolean isAuto) {
        setLoginByUser(!isAuto);
        // Automatic logins are dropped while the quote server is unreachable; manual logins go
        // ahead regardless.
        if(!isLoginAble() && isAuto){
            DzhLog.debugLog("UserManager----> 没连上行情自动登录操作忽略");
            Log.d("UserManager","UserManager----> 没连上行情自动登录操作忽略");
            return;
        }else if(isAuto && (TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) || TextUtils.isEmpty(UserManager.getInstance().getUserName()))){
            DzhLog.debugLog("UserManager----> 用户名或者密码为空，不进行登录操作");
            Log.d("UserManager","UserManager----> 用户名或者密码为空，不进行登录操作");
            mLoginStasticRequest = genLoginStasticRequest();
            NetworkManager.getInstance().sendRequest(mLoginStasticRequest);
            SAFunctions.getInstance().statisticsChannelReport();
            return;
        }
        if (!isAuto)
            GroupSetManager.removeGroupMaps();

        // Any queued login is replaced by this one. If the previous scheduling was less than 1200
        // ms ago the message waits 1200 ms, otherwise 10 ms. Example: calls at t=0 and t=300 ms
        // leave a single message that fires at t=1500 ms and carries the second call's auto flag.
        mHandler.removeMessages(USERLOGIN_MSG);
        Message msg = mHandler.obtainMessage(USERLOGIN_MSG);
        msg.arg1 = isAuto ? 1 : 0;
        if (System.currentTimeMillis() - lastTime < LOGIN_DELAYED_TIME){
            mHandler.sendMessageDelayed(msg, LOGIN_DELAYED_TIME);
        }else {
            mHandler.sendMessageDelayed(msg, 10);
        }
        lastTime = System.currentTimeMillis();
    }


    /**
     * 用户登录
     */
    public void onLogin(final boolean auto) {
        DzhLog.debugLog("UserManager---->onLogin  auto = " + auto);
        // Clears rights, session id and login state and tells logout listeners with
        // isExceptionLogout true. keepStatus true avoids an END_LOGIN callback right before
        // START_LOGIN is announced.
        exceptionLogout(true);
        // 切换升级登录中状态
        changeLoginStatus(LoginStatus.START_LOGIN);
        // Skips the 2972/125 key request when the encryptor already holds a public key; otherwise
        // loginRequest runs from the chain after the key reply has been stored.
        if (mSettingMgr.getStockEncryptor().isHavePubKey()) {
            loginRequest(auto);
        } else {
            Log.d("UserManager","----------2972——125请求");
            genEncryptRequest();
            mEncrytRequest.setChainHandler(new ChainHandler(this) {
                @Override
                public void invokeNextHandle(Object obj) {

                    loginRequest(auto);
                }
            });
            NetworkManager.getInstance().sendRequest(mEncrytRequest);
        }
    }

    private void loginRequest(final boolean auto) {
        if (auto) {
            // Automatic logins reload the last-login record before the request is built.
            LastLoginStore.lastLogin = LastLoginStore.load();
        }
        // Clearing the retry field means a late reply or failure of an earlier retry no longer
        // matches as a retry.
        mLoginRequestAgain = null;
        mLoginRequest = genLoginRequest(auto);
        // 请求链
        mLoginRequest.setChainHandler(new ChainHandler(this) {
            @Override
            public void invokeNextHandle(Object obj) {
                // skipSync is a one-shot flag. When it is set, this successful login skips
                // self-stock sync and clears the flag, so the next login syncs again.
                if (LastLoginStore.skipSync) {
                    LastLoginStore.skipSync = false;
                } else {
                    processSyncSelfStock();
                }
            }
        });
        NetworkManager.getInstance().sendRequest(mLoginRequest);
        // The login statistic goes out with every login attempt, whatever the login reply turns
        // out to be.
        mLoginStasticRequest = genLoginStasticRequest();
        NetworkManager.getInstance().sendRequest(mLoginStasticRequest);
        SAFunctions.getInstance().statisticsChannelReport();
    }

    private void loginAgain() {
        Log.d("UserManager","UserManager---->2972_1300  登陆请求  mLoginRequestAgain");
        DzhLog.debugLog("UserManager---->2972_1300  登陆请求  mLoginRequestAgain");
        changeLoginStatus(LoginStatus.START_LOGIN);
        // Retries as an automatic login. mLoginRequest is cleared, so a failure of this retry does
        // not meet the first-attempt retry condition in handleResponse, handleTimeout or
        // netException. This limits automatic retries to one per failed first attempt.
        LastLoginStore.lastLogin = LastLoginStore.load();
        mLoginRequest = null;
        mLoginRequestAgain = genLoginRequest(true);

        // 请求链
        mLoginRequestAgain.setChainHandler(new ChainHandler(this) {
            @Override
            public void invokeNextHandle(Object obj) {
                // Unlike loginRequest, the retry always syncs self-selected stocks and ignores
                // LastLoginStore.skipSync.
                processSyncSelfStock();
            }
        });
        NetworkManager.getInstance().sendRequest(mLoginRequestAgain);
        mLoginStasticRequest = genLoginStasticRequest();
        NetworkManager.getInstance().sendRequest(mLoginStasticRequest);
        SAFunctions.getInstance().statisticsChannelReport();
    }

    /* 登录失败自动重试有条件，没连上行情不再进行进行操作 */
    private void loginRequestAutoAgain() {
        if (!isLoginAble()){
            DzhLog.debugLog("UserManager----> 没连上行情重试登录操作忽略");
            Log.d("UserManager","UserManager----> 没连上行情重试登录操作忽略");
            return;
        }
        // Uses the same 1200 ms or 10 ms debounce as login() and shares lastTime with it, so a
        // retry scheduled right after a login call waits the longer delay.
        mHandler.removeMessages(USERLOGIN_AGAIN_MSG);
        Message msg = mHandler.obtainMessage(USERLOGIN_AGAIN_MSG);
        if (System.currentTimeMillis() - lastTime < LOGIN_DELAYED_TIME){
            mHandler.sendMessageDelayed(msg, LOGIN_DELAYED_TIME);
        }else {
            mHandler.sendMessageDelayed(msg, 10);
        }
        lastTime = System.currentTimeMillis();
    }


    /**
     * 同步自选股
     */
    public void processSyncSelfStock() {
        // A user already in the recent-user list downloads the server's self-selected stocks.
        // Otherwise SYNCHRO_AUTO decides: a value of 2 is reset to 1 and triggers
        // requestSelfStock3003_118(0), while any other value, including the default 1, runs
        // handleSelfStockSync.
        if (isExistUser(userName)) {
            SelfSelectedStockManager.getInstance().requestDownloadSelfStock(); // 先下载
        } else {
            MarketDataBase dataBase = MarketDataBase.getInstance();
            int synchronize_auto = dataBase.getInt("SYNCHRO_AUTO", 1);
            if (synchronize_auto == 2) {
                dataBase.put("SYNCHRO_AUTO", 1);
                SelfSelectedStockManager.getInstance().requestSelfStock3003_118(0);
            } else {
                SelfSelectedStockManager.getInstance().handleSelfStockSync();
            }
            MarketDataBase.getInstance().close();
        }

    }


    /**
     * 同步用户信息
     */
    public void syncUserInfo() {
        // Moves the current user to the front of the recent list; nothing happens when not logged
        // in. Example: [a, b, c, d, e] with user c becomes [c, a, b, d, e]. A new user f gives six
        // entries, and dropping the last leaves [f, a, b, c, d].
        if (isLogin()) { // 登录了
            boolean realExist = isExistUser(userName);
            if (mUserList != null) {
                if (realExist) {
                    //先全部删除，在添加，这样添加到最前面
                    for (int i = 0; i < mUserList.size(); i++) {
                        String lastUserName = mUserList.get(i);
                        if (userName.equals(lastUserName)) {
                            mUserList.remove(i);
                            break;
                        }
                    }
                }
                mUserList.add(0, userName);
                if (mUserList.size() > 5) {
                    mUserList.remove(mUserList.size() - 1);
                }
                saveUserList();
            }
        }
    }

    /**
     * 注销
     */
    public void logout() {
        // Resets the self-stock version and unbinds the device when a user name is known. It then
        // clears saved account info, IM login, group info and BirdManager state, and last tells
        // logout listeners with isExceptionLogout false.
        SelfSelectedStockManager.getInstance().setSelfStockVersion(0);
        if (!TextUtils.isEmpty(userName)) {
            requestSetUserDeviceBindOrNot(false);
        }
        SystemSetingScreen.clearAccountInfo(false);
        HuiXinLoginManager.getInstance().logoutIm();

        GroupInfo.getInstance().clear();

        BirdManager.getInstance().reset();

        dispatchLogoutEvent(false);
    }

    private PacketWriter generateLoginStasticPacket() {

        // Marks the login statistic as unsent; the 3000/107 reply handler sets it back to sent and
        // successful.
        mSettingMgr.setLoginStatisticSent(false);
        PacketWriter request = new PacketWriter(3000);
        request.writeByte(3);
        request.setDescription("PROTOCOL_3000_107");

        // Fields in write order: four zero ints, name, mobile, product id, platform, app version,
        // version, a fixed int 2, device id, client info, channel, manufacturer&model, network
        // state, "0", config version, screen size, device JSON. This order is the wire layout of
        // the packet.
        PacketWriter temp = new PacketWriter(107);
        temp.writeInt(0);
        temp.writeInt(0);
        temp.writeInt(0);
        temp.writeInt(0);
        if (TextUtils.isEmpty(userName)) {
            temp.addString(""); // uname
        } else {
            temp.addString(userName); // uname
        }
        // Numbers shorter than 11 characters are sent as an empty mobile field.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
            temp.addString(""); // mobile
        } else {
            temp.addString(phoneNumber); // mobile
        }
        temp.addString(mSettingMgr.getProductId());
        temp.addString(mSettingMgr.getPlatform());
        temp.addString(mSettingMgr.getAppVersion());
        temp.addString(mSettingMgr.getVersion());
        temp.writeInt(2);
        temp.addString(mSettingMgr.getDeviceId());
        StringBuffer buffer = new StringBuffer();
        buffer.append(mSettingMgr.getClientInfoPrefix());
        buffer.append(":");
        buffer.append(mSettingMgr.getClientInfoSuffix());
        temp.addString(buffer.toString());
        // 渠道信息为空时用渠道号
        String channelciStr = mSettingMgr.getChannelString();
        // Falls back to the numeric channel id when the channel string is empty.
        if (TextUtils.isEmpty(channelciStr)) {
            channelciStr = String.valueOf(mSettingMgr.getChannelId());
        }
        temp.addString(channelciStr);
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(android.os.Build.MANUFACTURER);
        buffer2.append("&");
        buffer2.append(android.os.Build.MODEL);
        temp.addString(buffer2.toString());
        temp.addString(mSettingMgr.getNetworkState());
        temp.addString("0");
        temp.writeShort(mSettingMgr.getSystemConfig().getConfigVersion());
        temp.addString(mSettingMgr.getScreenWidth() + "*" + mSettingMgr.getScreenHeight());
        temp.addString(DeviceInfoManager.getInstance().getDeviceInfoJsonString());
        request.addPacket(temp);
        return request;
    }

    public ProtocolPacket genEncryptRequest() {
        // Asks for the public key, sending the encryptor's current key id. The reply handler
        // stores a new key only when the returned key id is non-zero. The request is kept in
        // mEncrytRequest so its reply can be recognized.
        StockEncryptor socketEncryptor = mSettingMgr.getStockEncryptor();
        PacketWriter request = new PacketWriter(2972);
        request.writeByte(2);
        request.setDescription("PROTOCOL_2972_125");
        PacketWriter temp = new PacketWriter(125);
        temp.writeInt(socketEncryptor.getKeyId());
        request.addPacket(temp);

        mEncrytRequest = new ProtocolPacket(request, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        mEncrytRequest.setListener(this);
        return mEncrytRequest;
    }

    private ProtocolPacket genLoginRequest(boolean auto) {
        // Builds one packet with two sub-requests, the 2972/1300 login and a 2986 session request.
        // The session id is reset to 0 here, and the 2986 reply stores a new one only when
        // isLogin() is already true.
        NetworkManager.getInstance().setSessionId(0);
        PacketWriter[] mPacketWriters = new PacketWriter[2];
        mPacketWriters[0] = new PacketWriter(2972);
        mPacketWriters[0].writeByte(2);
        mPacketWriters[0].setDescription("登录 PROTOCOL_2972_1300");
        PacketWriter temp = new PacketWriter(1300);
        temp.writeInt(0);

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("device_id", AppSettings2.getInstance().getDeviceId());
        String randStr = CheckSumBuilder.generateRandom();
        // rand_str is the first 8 characters of a random string, so generateRandom must return at
        // least 8 characters or substring throws. The value is logged here so it can be compared
        // with the rand_str the reply JSON carries.
        randStr = randStr.substring(0,8);
        paramsMap.put("rand_str", randStr);
        Log.d("UserManager","UserManager---->2972_1300  登陆请求 rand_str = " + randStr);
        DzhLog.releaseLog("UserManager---->2972_1300  登陆请求 rand_str = " + randStr);
        paramsMap.put("platform",AppSettings2.getInstance().getPlatform());
        paramsMap.put("version",AppSettings2.getInstance().getVersion());
        paramsMap.put("distinct_id", SAFunctions.getInstance().getDistinctId());
        // The LinkedHashMap keeps the JSON keys in insertion order: device_id, rand_str, platform,
        // version, distinct_id.
        String temPparams = gson.toJson(paramsMap, new TypeToken<Map<String, String>>() {
        }.getType());

        byte[] encrpyEntPwd = getUserRsaPwd();
        // An empty encrypted password means no stored credentials, so the user name is sent empty
        // and the password bytes written below are empty as well.
        if(encrpyEntPwd.length == 0){
            temp.addString(""); // 用户名
        }else {
            // Restores a missing user name from the encrypted record; if that fails, it reads the
            // plain USER_NAME entry, which is blanked after reading.
            if (TextUtils.isEmpty(userName)) {
                MarketDataBase dataBase = MarketDataBase.getInstance();
                byte[] encrypt = dataBase.getBytes("USER_USER_N_AND_USER_P");
                dataBase.close();
                if (encrypt != null) {
                    try {
                        String bdjson = new String(aes_decrypt(encrypt));
                        JSONObject dataObj = new JSONObject(bdjson);
                        userName = dataObj.optString("un");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            if (TextUtils.isEmpty(userName)) {
                MarketDataBase dataBase = MarketDataBase.getInstance();
                String userName1 = dataBase.getString("USER_NAME");
                if (!TextUtils.isEmpty(userName1)) {
                    userName = userName1;
                    dataBase.put("USER_NAME", "");
                }
                dataBase.close();
            }
            temp.addString(userName); // 用户名
        }
        Log.d("UserManager","UserManager---->2972_1300  登陆请求  userName = " + userName + ";encodedPwd = " + encrpyEntPwd);
        DzhLog.debugLog("UserManager---->2972_1300  登陆请求  userName = " + userName + ";encodedPwd = " + encrpyEntPwd);
        // The login body is int 0, user name, encrypted password bytes, a zero byte and then the
        // JSON parameters.
        temp.addByteArray(encrpyEntPwd, 0);
        temp.writeByte(0);
        temp.addString(temPparams);

        mPacketWriters[0].addPacket(temp);

        mPacketWriters[1] = new PacketWriter(2986);
        mPacketWriters[1].writeInt(1);

        ProtocolPacket mLoginRequest = new ProtocolPacket(mPacketWriters);

        mLoginRequest.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        mLoginRequest.setListener(UserManager.this);
        // The tag carries the auto flag; the reply, timeout and error handlers read it back with
        // Boolean.parseBoolean(getTag().toString()).
        mLoginRequest.setTag(auto);

        return mLoginRequest;
    }

    private ProtocolPacket genLoginStasticRequest() {
        ProtocolPacket packet = new ProtocolPacket(generateLoginStasticPacket());
        packet.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        packet.setListener(UserManager.this);
        return packet;
    }

    /**
     * 请求用户 token，成功后交给请求链处理
     *
     * @param chainHandler
     */
    public void requestTokenPacket(ChainHandler chainHandler) {
        // Requests a token using the name, the RSA-encrypted hash and TOKEN_VALID_TIME. The given
        // chain continues only when the 151 reply has result 0 and a non-empty token JSON.
        // Failures, timeouts and errors go to the chain's request listener when it has one.
        PacketWriter[] mWriter = new PacketWriter[1];
        mWriter[0] = new PacketWriter(2972);
        mWriter[0].writeByte(3);
        mWriter[0].setDescription("PROTOCOL_2972_151");
        PacketWriter writer = new PacketWriter(151);
        writer.addString(getUserName());
        // 密码经过RSA加密后发送
        writer.addByteArray(getUserRsaPwd(), 0);
        writer.writeInt(TOKEN_VALID_TIME);
        mWriter[0].addPacket(writer);
        mTokenRequest = new ProtocolPacket(mWriter);
        mTokenRequest.setListener(UserManager.this);
        mTokenRequest.setChainHandler(chainHandler);
        mTokenRequest.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
        NetworkManager.getInstance().sendRequest(mTokenRequest);
    }



    public void requestSetUserDeviceBindOrNot(boolean isBind) {
        // Sends 3001/517 with user name, device id, app type, version and an action byte, 1 to
        // bind or 2 to unbind, wrapped for the current server id. Successful logins bind, logout
        // unbinds, and the reply is only logged.
        PacketWriter request = new PacketWriter(3001);
        request.writeByte(3);
        request.setDescription("PROTOCOL_3001_517");
        PacketWriter temp = new PacketWriter(517);
        temp.addString(getUserName());
        temp.addString(mSettingMgr.getDeviceId()); // 设备id
        temp.writeByte(AppSettings2.getInstance().getAppType());
        temp.addString(mSettingMgr.getVersion());

        if (isBind) {
            temp.writeByte(1); // 绑定
        } else {
            temp.writeByte(2); // 解绑
        }
        request.wrapPacket(temp, 1, ConfigController.getInstance().getServerId());
        ProtocolPacket mBindRequest = new ProtocolPacket(request, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        mBindRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mBindRequest);
    }

    public static byte[] aes_encrypt(byte[] data) {
        // Both directions use AES/CBC without padding after getVals zero-pads the input to a
        // 16-byte multiple, so decrypted text keeps those trailing zero bytes. If the cipher
        // fails, endecrypt returns a one-byte array instead of throwing.
        return endecrypt(getVals(data), true);
    }

    public static byte[] aes_decrypt(byte[] data) {
        return endecrypt(getVals(data), false);
    }

    /* 补齐为16字节的整数倍 */
    private static byte[] getVals(byte[] data) {
        // Rounds the length up to a multiple of 16 and fills the rest with zeros. Example: 20
        // bytes become 32, 32 stay 32 and an empty array stays empty.
        byte[] vals = new byte[(data.length + 15) / 16 * 16];
        for (int i = 0; i < data.length && i < vals.length; i++) {
            vals[i] = data[i];
        }
        return vals;
    }

    private static byte[] endecrypt(byte[] data, boolean encrypt) {
        try {
            // Key and IV come from the same string, each taking at most its first 16 bytes and
            // zero-filling the rest.
            SecretKeySpec key = getKey("AES_KEY_PLACEHOLDER");
            byte[] iv = getIv("AES_KEY_PLACEHOLDER");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec spec = new IvParameterSpec(iv);
            if (encrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key, spec);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[1];
        }
    }

    private static SecretKeySpec getKey(String keyStr) {
        byte[] bytes = keyStr.getBytes();
        byte[] keyBytes = new byte[16];
        // Longer strings are cut at 16 bytes and shorter ones keep zero bytes at the end, so the
        // AES key is always 128 bits.
        for (int i = 0; i < bytes.length && i < keyBytes.length; i++) {
            keyBytes[i] = bytes[i];
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    private static byte[] getIv(String ivStr) {
        byte[] bytes = ivStr.getBytes();
        byte[] ivBytes = new byte[16];
        for (int i = 0; i < bytes.length && i < ivBytes.length; i++) {
            ivBytes[i] = bytes[i];
        }
        return ivBytes;
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        // HTTP replies are matched first by request identity; binary replies are then told apart
        // by request field and protocol id.
        if (request2 == mCreateRequest) {//创建用户请求返回
            Log.d("createRequest", "success");
        } else if (request2 == getLocationRequest) {
            RawResponse mReponse = (RawResponse) response2;
            // Expected shape: Err "0", then Data with Code "0" and a Result string that holds the
            // location JSON.
            String bdjson = new String(mReponse.getData());
            try {
                JSONObject topObj = new JSONObject(bdjson);
                String errStr = topObj.optString("Err", "");
                if ("0".equals(errStr)) {
                    JSONObject dataObj = topObj.optJSONObject("Data");
                    String jsonStr = dataObj.optString("Result", "");
                    String code = dataObj.optString("Code", "");
                    Log.d("UserManager", "location = " + jsonStr);
                    if ("0".equals(code) && !TextUtils.isEmpty(jsonStr)) {
                        mLocationInfo = new Gson().fromJson(jsonStr, LocationCityVo.DataBean.class);
                        // The parsed location is stored even when empty, but listeners are called
                        // only when a province or a city is present.
                        if (mLocationInfo != null && (!TextUtils.isEmpty(mLocationInfo.getProvince()) || !TextUtils.isEmpty(mLocationInfo.getCity()))) {
                            if (mUserLocationListeners.size() > 0) {
                                for (UserLocationListener mUserLocationListener : mUserLocationListeners) {
                                    mUserLocationListener.onUserLocationChange(mLocationInfo);
                                }
                            }
                        }


                    }
                }
            } catch (Exception e) {
            }
        } else if (request2 == setLocationRequest) {
            RawResponse mReponse = (RawResponse) response2;
            String bdjson = new String(mReponse.getData());
            try {
                JSONObject topObj = new JSONObject(bdjson);
                String errStr = topObj.optString("Err", "");
                if ("0".equals(errStr)) {
                    JSONObject dataObj = topObj.optJSONObject("Data");
                    String code = dataObj.optString("Code", "");
                    Log.d("UserManager", "set location code= " + code);
                }
            } catch (Exception e) {
            }

        } else if (response2 instanceof ResponsePacket) {
            ResponsePacket mResponsePaket = (ResponsePacket) response2;
            // A reply without response data is ignored entirely, with no status change.
            ResponseData mData = mResponsePaket.getResponseData();
            if (mData == null)
                return;

            try {
                if (request2 == mEncrytRequest || request2 == mTokenRequest) {
                    if (mData.protocolId == 2972) {
                        // Each 2972 reply begins with a status byte (2 means success) and a
                        // command short, followed by two shorts that are skipped.
                        PacketReader reader = new PacketReader(mData.data);
                        int sign = reader.readByte();
                        int num = reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        switch (num) {
                            case 125:
                                if (sign == 2) { // 成功
                                    int keyid = reader.readInt();
                                    // 设置公钥
                                    if (keyid != 0) {
                                        String publickey = reader.readString();
                                        mSettingMgr.getStockEncryptor().setPublicKey(publickey, String.valueOf(keyid));
                                    }
                                    Log.d("UserManager", "---------PROTOCOL_2972_125成功");
                                    // Continues the chain, which for a login runs loginRequest.
                                    request2.forwardToChain(null);
                                } else {
                                    changeLoginStatus(LoginStatus.END_LOGIN);
                                }
                                break;
                            case 151:
                                if (sign == 2) {
                                    int result = reader.readByte(); // 0  操作成功
                                    if (result == 0) {
                                        String jsonValue = reader.readString();
                                        if (!TextUtils.isEmpty(jsonValue)) {
                                            try {
                                                JSONObject jsonResponse = new JSONObject(jsonValue);
                                                String token = jsonResponse.optString("token");
                                                setToken(token);
                                                // The token reply carries no lifetime that is read
                                                // here, so the fixed TOKEN_END_TIME is used.
                                                tokenExpire = TOKEN_END_TIME;
                                                request2.forwardToChain(null);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } else if (result == 1) {
                                        // Result 1 reports a name or password error and result 2
                                        // an unknown error to the chain's listener. A result 0
                                        // with an empty JSON, or any other code, neither continues
                                        // the chain nor calls the listener.
                                        if (request2.getChainHandler().getRequestListener() != null) {
                                            request2.getChainHandler().getRequestListener()
                                                    .netException(request2, new Exception("User name or password exception!"));
                                        }
                                    } else if (result == 2) {
                                        if (request2.getChainHandler().getRequestListener() != null) {
                                            request2.getChainHandler().getRequestListener()
                                                    .netException(request2, new Exception("Unknow Exception"));
                                        }
                                    }
                                } else {
                                    if (request2.getChainHandler().getRequestListener() != null) {
                                        request2.getChainHandler().getRequestListener()
                                                .netException(request2, new Exception("Unknow Exception"));
                                    }
                                }
                                break;

                        }
                        reader.close();
                    }

                } else {
                    // 登录类请求要在此进行解包
                    if (request2 != null
                            && (request2 == mLoginRequest || request2 == mLoginRequestAgain || request2 == mLoginStasticRequest)) {
                        if (mData.protocolId == 2972) {
                            PacketReader packetReader = new PacketReader(mData.data);
                            try {
                                int sign = packetReader.readByte();
                                int command = packetReader.readShort();
                                packetReader.readShort();
                                packetReader.readShort();
                                switch (command) {
                                    case 1300:
                                        DzhLog.debugLog("UserManager---->2972_1300  登陆返回 sign = " + sign);
                                        Log.d("UserManager","UserManager---->2972_1300  登陆返回 sign = " + sign);
                                        if (sign == 2) {
                                            int result = packetReader.readByte();
                                            // The raw result code becomes isLogin, so only 0
                                            // leaves the user logged in.
                                            isLogin = result;
                                            // Non-zero results with stored credentials are counted
                                            // under a response_ key that includes the server
                                            // address and port.
                                            if (result != 0 && !TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) && !TextUtils.isEmpty(UserManager.getInstance().getUserName()))
                                                Functions.statisticsUserAction("response_" + AppSettings2.getInstance().getServerIp() + ":" + AppSettings2.getInstance().getServerPort(), 1424);
                                            DzhLog.debugLog("UserManager---->2972_1300 登录结果 sign1 = "+ result);
                                            Log.d("UserManager", "UserManager---->2972_1300  登录结果 sign1 = "+ result);
                                            if (result == 0) {
                                                userScore = 0;
                                                userGrade = 0;
                                                Log.d("UserManager","---------登陆成功");
                                                DzhLog.debugLog("UserManager---->2972_1300  登陆成功");
                                            } else {
                                                // Result 3 restarts with a fresh public key and the
                                                // same auto flag; the rest of this reply is not
                                                // read.
                                                if(result==3){
                                                    encryptRequestLogin(Boolean.parseBoolean(request2.getTag().toString()));
                                                    return;
                                                }else if (Boolean.parseBoolean(request2.getTag().toString())) { // 自动登录提示一下
                                                    byte[] bt = getUserRsaPwd();
                                                    if (TextUtils.isEmpty(userName) || bt == null
                                                            || bt.length <= 0) {
                                                        // 不提示
                                                    } else {
                                                        BaseActivity base = PushManager.getInstance().getCurrentActivity();
                                                        if (base != null) {
                                                            try {
                                                                ToastMaker.showToast(base,base.getString(R.string.auto_login_error));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            if (result == 0) {
                                                isVip = 1;
                                                MarketDataBase dataBase = MarketDataBase.getInstance();
                                                dataBase.put("IS_VIP", isVip);
                                                dataBase.close();
                                            } else {
                                                isVip = 0;
                                                MarketDataBase dataBase = MarketDataBase.getInstance();
                                                dataBase.put("IS_VIP", isVip);
                                                dataBase.close();
                                            }
                                            // The rights bitmask, the int array and the JSON are
                                            // read for every result except 3, and LIMITS is saved
                                            // before success is checked.
                                            mLimitRight = packetReader.readLong();
                                            mLimitTime = packetReader.readIntArray();
                                            String jsonValue = packetReader.readString();
                                            MarketDataBase dataBase = MarketDataBase.getInstance();
                                            dataBase.put("LIMITS", mLimitRight);
                                            if (result == 0) { // 显示登录成功与否
                                                if (!TextUtils.isEmpty(jsonValue)) {
                                                    try {
                                                        JSONObject dataObj = new JSONObject(jsonValue);
                                                        lotteryUser = dataObj.optString("lotterid");
                                                        lotteryUserId = dataObj.optInt("nlotterid", 0);
                                                        // Profile fields are overwritten from the reply;
                                                        // realuname replaces the name used to log in.
                                                        userName =  dataObj.optString("realuname");
                                                        nickName = dataObj.optString("nickname");
                                                        phoneNumber = dataObj.optString("mobile");// 手机号码
                                                        vuser = dataObj.optBoolean("vuser", false);
                                                        vuserinfo = dataObj.optString("vuserinfo");
                                                        activity_url = dataObj.optString("activity_url");
                                                        String token = dataObj.optString("token");
                                                        long tokenExpire = dataObj.optLong("token_expire", 0);
                                                        String randata = dataObj.optString("rand_str");
                                                        Log.d("UserManager","UserManager---->2972_1300  登陆返回 rand_str = " + randata);
                                                        DzhLog.releaseLog("UserManager---->2972_1300  登陆返回 rand_str = " + randata);
                                                        // A token is stored only when it is non-empty with a
                                                        // positive lifetime. The lifetime is shortened by
                                                        // 600 s and converted to milliseconds; example:
                                                        // 86400 gives 85,800,000 ms.
                                                        if (!TextUtils.isEmpty(token) && tokenExpire > 0) {
                                                            setToken(token);
                                                            this.tokenExpire = (tokenExpire - 600) * 1000;
                                                            TokenManager.getInstance().updateToken();
                                                            TokenManager.getInstance().notifyTokenChanged();
                                                        }
                                                        dataBase.put("NICK_NAME", nickName);
                                                        // The encrypted record is rewritten only when both
                                                        // name and hash are known, so it pairs the hash with
                                                        // the name the server returned.
                                                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userMD5Pwd)) {
                                                            JSONObject dataObj2 = new JSONObject();
                                                            try {
                                                                dataObj2.put("un", userName);
                                                                dataObj2.put("up", userMD5Pwd);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                                DzhLog.debugLog("UserManager---->2972_1300   un up e = " + e.toString());
                                                            }
                                                            DzhLog.debugLog("UserManager---->2972_1300  登陆成功 un = " + userName);
                                                            String dataStr = dataObj2.toString();
                                                            byte[] encrypt = null;
                                                            try {
                                                                encrypt = aes_encrypt(dataStr.getBytes());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                DzhLog.debugLog("UserManager---->2972_1300   encrypt e = " + e.toString());
                                                            }
                                                            if (encrypt != null) {
                                                                dataBase.put("USER_USER_N_AND_USER_P", encrypt);
                                                            }
                                                        } else {
                                                            DzhLog.debugLog("UserManager---->2972_1300  登陆成功 用户名或者密码为空");
                                                        }
                                                        dataBase.close();

                                                        // QXD maps code strings to expiry seconds, and
                                                        // missing keys read as 0, which the VIP checks treat
                                                        // as expired. Codes 411 to 413 go into limitTimeMap
                                                        // instead of fields.
                                                        JSONObject limitjson = dataObj.optJSONObject("QXD");
                                                        if(limitjson != null){
                                                            myttdLimitTime = limitjson.optLong("202");
                                                            mwpdnLimitTime = limitjson.optLong("203");
                                                            mbirdVipLimitTime = limitjson.optLong("3021");
                                                            mZJFZLimitTime = limitjson.optLong("204");
                                                            zjbjLimitTime = limitjson.optLong("205");
                                                            ydcLimitTime = limitjson.optLong("207");
                                                            qxzdLimitTime = limitjson.optLong("206");
                                                            eneLimitTime = limitjson.optLong("208");
                                                            qcxfLimitTime = limitjson.optLong("210");
                                                            fsddLimitTime = limitjson.optLong("211");
                                                            jybLimitTime = limitjson.optLong("417");
                                                            updateLimit(limitjson, "411");
                                                            updateLimit(limitjson, "412");
                                                            updateLimit(limitjson, "413");
                                                            jrzlzjdxLimitTime = limitjson.optLong("409");
                                                            mrdzjrdLimitTime = limitjson.optLong("410");
                                                            zlzjMinLimitTime = limitjson.optLong("414");
                                                            zllcMinLimitTime = limitjson.optLong("415");
                                                            dkdbMinLimitTime = limitjson.optLong("416");

                                                        }
                                                        // Any non-empty ADUSER marks an admin and TUTOR
                                                        // equal to 1 marks a teacher; without ATTR both are
                                                        // false.
                                                        JSONObject attrjson = dataObj.optJSONObject("ATTR");
                                                        if(attrjson != null){
                                                            String admin = attrjson.optString("ADUSER");
                                                            if(!TextUtils.isEmpty(admin)){
                                                                adminLimit = true;
                                                            }else{
                                                                adminLimit = false;
                                                            }
                                                            teacher = attrjson.optInt("TUTOR",0) == 1;
                                                        }else{
                                                            adminLimit = false;
                                                            teacher = false;
                                                        }

                                                        // Checked after the QXD and ATTR values are set, so
                                                        // BirdManager loads its global data only for users
                                                        // who currently hold that right or are teachers.
                                                        if (isBirdVip() || isTeacher()) {
                                                            BirdManager.getInstance().loadGlobal();
                                                        }

                                                        if (DebugFlags.DEBUG) {
                                                            try {
                                                                NBSAppAgent.setUserCrashMessage("userId", userName);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        SAFunctions.getInstance().login(userName);
                                                        SAFunctions.getInstance().statisticsPhoneBundled(phoneNumber);
                                                    } catch (JSONException e) {
                                                        DzhLog.debugLog("UserManager---->2972_1300   extraMsg e = " + e.toString());
                                                    }
                                                } else {
                                                    lotteryUser = "";
                                                    lotteryUserId = 0;
                                                    phoneNumber = "";
                                                    SAFunctions.getInstance().statisticsPhoneBundled(phoneNumber);
                                                }
                                                // Runs the chain first (self-stock sync unless
                                                // skipped). It then binds the device and clears the
                                                // manual-exit flag for a named user, ends the login
                                                // status and may prompt for phone binding. Last, it
                                                // notifies login-success listeners and requests the
                                                // stored location. These steps also run for result 0
                                                // with empty JSON, after the lottery fields and
                                                // phone are cleared.
                                                request2.forwardToChain(null);
                                                if (UserManager.getInstance().isLogin()
                                                        && !TextUtils.isEmpty(userName)) {
                                                    requestSetUserDeviceBindOrNot(true);
                                                    UserManager.getInstance().setMannualExitFlag(false);
                                                }
                                                UserManager.this.changeLoginStatus(LoginStatus.END_LOGIN);
                                                boolean key = Boolean.parseBoolean(request2.getTag().toString());
                                                JudgeGotobindNumber(key);
                                                dispatchLoginSuccessEvent(key);
                                                locationGetRequest();
                                            } else {
                                                changeLoginStatus(LoginStatus.END_LOGIN);
                                            }
                                            dataBase.close();
                                        } else {
                                            changeLoginStatus(LoginStatus.END_LOGIN);
                                            if (request2 == mLoginRequest && Boolean.parseBoolean(request2.getTag().toString())) {
                                                loginRequestAutoAgain();
                                            }
                                        }
                                        break;
                                    default:
                                        // Any other 2972 command is treated as a failed login,
                                        // with the same statistic and retry rules.
                                        changeLoginStatus(LoginStatus.END_LOGIN);
                                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) && !TextUtils.isEmpty(UserManager.getInstance().getUserName()))
                                            Functions.statisticsUserAction("responseException_" + AppSettings2.getInstance().getServerIp() + ":" + AppSettings2.getInstance().getServerPort(), 1424);
                                        if (request2 == mLoginRequest && Boolean.parseBoolean(request2.getTag().toString())) {
                                            loginRequestAutoAgain();
                                        }
                                        break;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DzhLog.debugLog("UserManager---->2972_1300  登陆返回 e = " + e.toString());
                            }
                            packetReader.close();
                        } else if (mData.protocolId == 2986) {
                            // The reply holds an int followed by the session id long; a user who
                            // is not logged in keeps session id 0.
                            if (isLogin()) {
                                PacketReader packetReader3 = new PacketReader(mData.data);
                                packetReader3.readInt();
                                long sessionid = packetReader3.readLong();
                                NetworkManager.getInstance().setSessionId(sessionid);
                                DzhLog.debugLog("UserManager---->isLogin() = true PROTOCOL_2986  sessionId = " + sessionid);
                                packetReader3.close();
                            } else {
                                NetworkManager.getInstance().setSessionId(0);
                            }

                        } else if (mData.protocolId == 3000) {
                            PacketReader packetReader = new PacketReader(mData.data);
                            int sign = packetReader.readByte();
                            int command = packetReader.readShort();
                            packetReader.readShort();
                            packetReader.readShort();
                            // A successful 3000/107 reply marks the login statistic as sent and
                            // successful.
                            if (107 == command && sign == 2) {
                                byte[] jsonByte = packetReader.readBytes();
                                Log.d("UserManager", "3000_107 jsonSting = " + new String(jsonByte));
                                mSettingMgr.setLoginStatisticSent(true);
                                mSettingMgr.setLoginStatisticSuccess(true);

                            }
                            packetReader.close();
                        }

                    } else if (mData.protocolId == 3001) {
                        PacketReader packetReader = new PacketReader(mData.data);
                        int sign = packetReader.readByte();
                        if (sign == 2) {
                            int command = packetReader.readShort();
                            packetReader.readShort();
                            packetReader.readShort();
                            if (command == 517) {
                                // Result 0 is followed by a message string; any other result by an
                                // error code int and a message, both only logged.
                                int result = packetReader.readByte();// 绑定结果
                                if (result == 0) {
                                    Log.d("UserManager", packetReader.readString());
                                }else{
                                    Log.d("UserManager", "error code:   "+packetReader.readInt()+"     message:    "+packetReader.readString());
                                }
                            }
                        }
                        packetReader.close();
                    }else if(mData.protocolId == 3000){
                        try {
                            PacketReader packetReader = new PacketReader(mData.data);
                            int sign = packetReader.readByte();
                            int command = packetReader.readShort();
                            packetReader.readShort();
                            packetReader.readShort();
                            if(command == 108){
                                if(sign==2) {
                                    byte[] bytes = packetReader.readBytes();
                                    String jsonString = new String(bytes);
                                    Log.d("UserManager","3000_108 行为统计加新版时长 jsonSting = "  + jsonString);
                                    new JSONObject(jsonString).optInt("Code",-1);
                                }
                            }
                            packetReader.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void updateLimit(JSONObject limitjson, String key) {
        // A key missing from QXD is stored as 0, so isVip for that code returns false.
        limitTimeMap.put(key, limitjson.optLong(key));
    }

    /* 根据登录是否绑定手机号返回结果判断 */
    public void JudgeGotobindNumber(boolean key) {
        // Only a successful manual login (key false) without a phone number opens the real-name
        // dialog, 1.5 s later and only if an activity is current at that point.
        if (isLogin() && !key) {
            if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                //延迟1.5s打开绑定界面
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PushManager.getInstance().getCurrentActivity() != null) {
                            BBSRealNameDialog.startBBSRealName(PushManager.getInstance().getCurrentActivity());
                        }
                    }
                }, 1500);
            }
        }
    }

    private void senCreateRequest() {
        // Posts JSON with account, nick name, an icon hash from getHeaderId and accid to the IM
        // user-create URL; the reply and any failure are only logged.
        mCreateRequest = new HttpRequest2();
        mCreateRequest.setHost(USER_CREATE_URL);
        mCreateRequest.setMethodPost();
        mCreateRequest.setUrl("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("account", getUserName());
            obj.put("name", getNickName());
            obj.put("icon", getHeaderId(getUserName()));
            obj.put("accid", getUserAccid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String qreStr = obj.toString();
        mCreateRequest.setBody(qreStr.getBytes());
        mCreateRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mCreateRequest);
    }


    @Override
    public void handleTimeout(Request2 request2) {
        // Timeouts of the key request or the first login end the login status, and only an
        // automatic first attempt schedules a retry. Token timeouts go to the chain's listener,
        // and a timed-out retry ends the status without retrying again.
        if (request2 == mEncrytRequest || request2 == mLoginRequest) {
            changeLoginStatus(LoginStatus.END_LOGIN);
            if (request2 == mLoginRequest) {
                DzhLog.debugLog("UserManager---->2972_1300  mLoginRequest handleTimeout");
                Log.d("UserManager","UserManager---->2972_1300  mLoginRequest handleTimeout");
                if (!TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) && !TextUtils.isEmpty(UserManager.getInstance().getUserName()))
                    Functions.statisticsUserAction("timeout_" + AppSettings2.getInstance().getServerIp() + ":" + AppSettings2.getInstance().getServerPort(), 1424);
                if (Boolean.parseBoolean(request2.getTag().toString())) {
                    loginRequestAutoAgain();
                }
            }
        } else if (request2 == mTokenRequest) {
            if (request2.getChainHandler().getRequestListener() != null) {
                request2.getChainHandler().getRequestListener().handleTimeout(request2);
            }
        } else if (request2 == mCreateRequest) {//创建用户请求返回
            Log.d("createRequest", "handleTimeout");
        } else if (request2 == mLoginRequestAgain) {
            DzhLog.debugLog("UserManager---->2972_1300  mLoginRequestAgain handleTimeout");
            Log.d("UserManager", "UserManager---->2972_1300  mLoginRequestAgain handleTimeout");
            changeLoginStatus(LoginStatus.END_LOGIN);
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) && !TextUtils.isEmpty(UserManager.getInstance().getUserName()))
                Functions.statisticsUserAction("timeout_" + AppSettings2.getInstance().getServerIp() + ":" + AppSettings2.getInstance().getServerPort(), 1424);
        }
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        // Follows the same rules as handleTimeout, counting failures under a netException_ key and
        // passing the exception to the token chain's listener.
        if (request2 == mEncrytRequest || request2 == mLoginRequest) {
            changeLoginStatus(LoginStatus.END_LOGIN);
            if (request2 == mLoginRequest) {
                DzhLog.debugLog("UserManager---->2972_1300  mLoginRequest netException");
                Log.d("UserManager","UserManager---->2972_1300  mLoginRequest netException");
                if (!TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) && !TextUtils.isEmpty(UserManager.getInstance().getUserName()))
                    Functions.statisticsUserAction("netException_" + AppSettings2.getInstance().getServerIp() + ":" + AppSettings2.getInstance().getServerPort(), 1424);
                if (Boolean.parseBoolean(request2.getTag().toString())) {
                    loginRequestAutoAgain();
                }
            }
        } else if (request2 == mTokenRequest) {
            if (request2.getChainHandler().getRequestListener() != null) {
                request2.getChainHandler().getRequestListener().netException(request2, e);
            }
        } else if (request2 == mCreateRequest) {//创建用户请求返回
            Log.d("createRequest", "netException");
        }else if (request2 == mLoginRequestAgain) {
            DzhLog.debugLog("UserManager---->2972_1300  mLoginRequestAgain netException");
            Log.d("UserManager", "UserManager---->2972_1300  mLoginRequestAgain netException");
            changeLoginStatus(LoginStatus.END_LOGIN);
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserMD5Pwd()) && !TextUtils.isEmpty(UserManager.getInstance().getUserName()))
                Functions.statisticsUserAction("netException_" + AppSettings2.getInstance().getServerIp() + ":" + AppSettings2.getInstance().getServerPort(), 1424);
        }
    }

    /**
     * 用户行为统计信息上传
     */
    private void sendUserActionStatistic() {
        // Bundles the queued user actions into one 3000/108 JSON upload; nothing is sent when the
        // queue is empty.
        List<UserActionStruct> actions = ConfigController.getInstance().getUserActions();
        if (actions.size() <= 0) {
            return;
        }
        PacketWriter request = new PacketWriter(3000);
        request.writeByte(3);
        request.setDescription("PROTOCOL_3000_108");

        PacketWriter temp = new PacketWriter(108);
        StatisticInfoBean statisticInfoBean = new StatisticInfoBean();
        // Header values in order: the fixed source "103", product&device id, user name, formatted
        // time and app type.
        statisticInfoBean.getKey1().add("103");//from
        statisticInfoBean.getKey1().add(mSettingMgr.getProductId() + "&"+mSettingMgr.getDeviceId());
        statisticInfoBean.getKey1().add(UserManager.getInstance().getUserName());//un
        Date now = new Date();
        // Year, month and day come from ConfigController, while hour, minute and second come from
        // the device clock.
        int mHour = now.getHours();
        int mMinute = now.getMinutes();
        int mSecond = now.getSeconds();
        String showTime = Drawer.formatTime(ConfigController.getInstance().getYear(), ConfigController.getInstance().getMonth(), ConfigController.getInstance().getDay(), mHour, mMinute, mSecond);
        statisticInfoBean.getKey1().add(showTime);//time
        statisticInfoBean.getKey1().add("" + AppSettings2.getInstance().getAppType());


        for (UserActionStruct ua : actions) {

            // Each action becomes a row of four strings: time, stock code, id and frequency.
            int time = ua.time;
            String stockcode = ua.stockCode;
            int stockType = ua.id;
            int bussStatus = ua.frequency;

            List<String> lstData = new ArrayList<String>();
            lstData.add("" + time);
            lstData.add("" + stockcode);
            lstData.add("" + stockType);
            lstData.add("" + bussStatus);
            statisticInfoBean.getKey2().add(lstData);
        }

        try {
            temp.addBytes(statisticInfoBean.getJsonString().getBytes());//value
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.addPacket(temp);
        ProtocolPacket mUserActionStatisticRequest = new ProtocolPacket(request, ProtocolPacket.ScreenState.BEFRORE_LOGIN);
        mUserActionStatisticRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(mUserActionStatisticRequest);
        // clear the alluseraction
        actions.clear();
        mRequestDataLen = 0;
        mResponseDataLen = 0;
    }

    public void setLogin(String name, String md5Pwd) {
        // Saves the market name and the auto-login flag, sets name and hash, writes the encrypted
        // credential record and then starts a manual login.
        MarketDataBase dataBase = MarketDataBase.getInstance();
        dataBase.put("MARK_NAME", ConfigController.getInstance().getMarkName());
        dataBase.close();
        dataBase.put("AUTO_LOGIN", AppSettings2.getInstance().isAutoLogin());
        dataBase.close();
        UserManager.getInstance().setUserName(name);
        UserManager.getInstance().setUserMD5Pwd(md5Pwd);
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("un", name);
            dataObj.put("up", userMD5Pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataStr = dataObj.toString();
        byte[] encrypt = null;
        try {
            encrypt = aes_encrypt(dataStr.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MarketDataBase.getInstance().put("USER_USER_N_AND_USER_P", encrypt);
        dataBase.close();
        UserManager.getInstance().login(false);
    }

    /**
     * Both counters are synchronized so network threads can add lengths concurrently.
     */
    public synchronized void increaseRequestDataLength(int len) {
        mRequestDataLen += len;
    }

    public synchronized void increaseResponseDataLength(int len) {
        mResponseDataLen += len;
    }

    public String getVuserinfo() {
        return vuserinfo;
    }

    public boolean isVuser() {
        return vuser;
    }

    /* 清除登录状态和权限，keepStatus 为 true 时不回调登录结束 */
    public void exceptionLogout(boolean keepStatus) {
        setLimitRight(0);
        setmLimitTime(null);
        cleanLimit();
        isLogin = NOT_LOGIN;
        NetworkManager.getInstance().setSessionId(0);
        // END_LOGIN is reported only when keepStatus is false and a login is still in progress.
        if (!keepStatus && loginStatus != LoginStatus.END_LOGIN) {
            changeLoginStatus(LoginStatus.END_LOGIN);
        }
        dispatchLogoutEvent(true);
    }

    public void loadUserList() {
        DzhApplication app = DzhApplication.getAppInstance();
        // Names are stored separated by spaces; the list is replaced by the split result.
        String[] names = app.getSharedPreferences("USER_LIST", Context.MODE_PRIVATE).getString("USER_LIST", "").split(" ");
        if (names != null && names.length > 0) {
            mUserList.clear();
            for (String name : names) {
                mUserList.add(name);
            }
        }
    }

    public void saveUserList() {
        String users = "";
        SharedPreferences sharedPreferences = DzhApplication.getAppInstance().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE);
        // An empty list leaves the stored value unchanged.
        if (mUserList != null && mUserList.size() > 0) {
            for (String name : mUserList) {
                users = users + name + " ";
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("USER_LIST", users);
            editor.commit();
        }
    }

    public boolean isExistUser(String name) {
        // Exact, case-sensitive match; a null or empty name is never found.
        if (mUserList != null && !TextUtils.isEmpty(name)) {
            for (String user : mUserList) {
                if (name.equals(user)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMannualExitFlag(boolean flag) {
        AppPreferences.getInstance().putBoolean("user_action", "user_exit", flag);
    }

    public boolean getMannualExitFlag() {
        // Defaults to true when nothing is stored; a successful login with a user name sets it to
        // false.
        return AppPreferences.getInstance().getBoolean("user_action", "user_exit", true);
    }

    public String initNickName() {
        // Shows the nick name, or the user name when there is none, cut to at most 16 GBK bytes,
        // with "..." added when characters were dropped. Example: ten 2-byte characters become
        // eight plus "...". Any failure gives an empty string.
        String userNickName = UserManager.getInstance().getNickName();
        try {
            if (TextUtils.isEmpty(userNickName)) {
                userNickName = UserManager.getInstance().getUserName();
                userNickName = truncate(userNickName, 16, "GBK");
                if (userNickName.length() < UserManager.getInstance().getUserName().length()) {
                    userNickName += "...";
                }
            } else {
                userNickName = UserManager.getInstance().getNickName();
                userNickName = truncate(userNickName, 16, "GBK");
                if (userNickName.length() < UserManager.getInstance().getNickName().length()) {
                    userNickName += "...";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userNickName = "";
        }
        return userNickName;
    }

    /**
     * Cuts s to at most n bytes in the given encoding without splitting a character. Example in
     * GBK: ten 2-byte characters (20 bytes) with n 16 keep eight, since the ninth needs 2 bytes
     * and none remain. Null or empty input and a non-positive n throw.
     */
    private String truncate(String s, int n, String encoding) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty())
            throw new NullPointerException("StringUtils: truncate(String s, int n), 参数s不能为空！");

        if (n <= 0)
            throw new ArrayIndexOutOfBoundsException("StringUtils: truncate(String s, int n), 参数n不能为负数!");
        // n is capped at the full byte length, so a short string comes back whole.
        if (n > s.getBytes(encoding).length)
            n = s.getBytes(encoding).length;

        byte[] bytes = new byte[n];
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            byte[] buf = String.valueOf(c).getBytes(encoding);
            if (buf.length > n - count) {
                break;
            } else {
                for (int j = 0; j < buf.length; j++, count++) {
                    bytes[count] = buf[j];
                }
            }

        }

        return new String(bytes, 0, count, encoding);
    }

    public String getHeaderId(String userName) {
        // Base64 of the lower-cased name with its trailing line break trimmed, plus the suffix
        // UserCenter, hashed with SHA-1 and returned as 40 lowercase hex characters.
        String returnUser = Base64.encodeToString(userName.toLowerCase(Locale.getDefault()).getBytes(), Base64.DEFAULT).trim();
        String md5str = returnUser + "UserCenter";
        byte[] re_md5 = new byte[0];
        try {
            re_md5 = MessageDigest.getInstance("SHA-1").digest(md5str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String iconStr = byte2HexStr(re_md5);
        iconStr = iconStr.toLowerCase(Locale.getDefault());

        return iconStr;
    }

    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF makes negative bytes positive, and single digits get a leading
            // zero, so 0x0A becomes "0a" and each byte gives two characters.
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        }
        return sb.toString().toLowerCase(Locale.getDefault()).trim();
    }

    public void addLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        // Duplicates are ignored; null is not rejected here, but dispatch skips null entries.
        if (!loginSuccessListeners.contains(loginSuccessListener)) {
            loginSuccessListeners.add(loginSuccessListener);
        }
    }

    public void removeLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
        if (loginSuccessListeners.contains(loginSuccessListener)) {
            loginSuccessListeners.remove(loginSuccessListener);
        }
    }

    private void dispatchLoginSuccessEvent(boolean isAutoLogin) {
        // Listeners are called in registration order, with the auto flag of the login that
        // succeeded.
        for (LoginSuccessListener listener : loginSuccessListeners) {
            if (listener != null) {
                listener.onLoginSuccess(isAutoLogin);
            }
        }
    }

    public interface LoginSuccessListener {
        void onLoginSuccess(boolean isAutoLogin);
    }


    public boolean isTeacher() {
        return teacher;
    }

    public String getImNickname() {
        // IM display name: the nick name when set, otherwise the login name.
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else {
            return userName;
        }
    }

    /**
     * 是否连上行情
     *
     * @return
     */
    public boolean isLoginAble() {
        // True only when the network is connected and the quote server is available; automatic
        // logins and retries check this first.
        return NetworkManager.getInstance().isConnected() && NetworkManager.getInstance().isServerAvailable();
    }

    private LocationCityVo.DataBean mLocationInfo;

    public void locationGetRequest() {
        // Posts a signed request for the user's stored location. The body carries a random qid and
        // the current token. The Signature header is built from the body MD5, the qid and the same
        // string sent in the Date header, so none of them may change after signing.
        getLocationRequest = new HttpRequest2();
        getLocationRequest.setHost(NetworkConfig.imServerUrl + GROUPTOP_GET_URL);
        getLocationRequest.setMethodPost();
        String qid = CheckSumBuilder.generateRandom();
        getLocationRequest.setUrl("application/json");
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("qid", qid);
            msgJson.put("dzhtoken", TokenManager.getInstance().getToken());
            msgJson.put("key", "location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String qreStr = msgJson.toString();
        // Date in GMT with an English locale, so day and month names do not depend on the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(calendar.getTime());
        getLocationRequest.addHeader("Date", date);
        getLocationRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(qreStr);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getLocationRequest.addHeader("Signature", signature);
        getLocationRequest.setBody(qreStr.getBytes());
        getLocationRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(getLocationRequest);
    }

    public void locationSetRequest(String location) {
        // Same signing scheme as locationGetRequest, with the location JSON in the body; the reply
        // code is only logged.
        setLocationRequest = new HttpRequest2();
        setLocationRequest.setHost(NetworkConfig.imServerUrl + GROUPTOP_SET_URL);
        setLocationRequest.setMethodPost();

        String qid = CheckSumBuilder.generateRandom();
        setLocationRequest.setUrl("application/json");
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("qid", qid);
            msgJson.put("dzhtoken", TokenManager.getInstance().getToken());
            msgJson.put("location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String qreStr = msgJson.toString();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = format.format(calendar.getTime());
        setLocationRequest.addHeader("Date", date);
        setLocationRequest.addHeader("Version", AppSettings2.getInstance().getVersion());
        String md5 = CheckSumBuilder.getMD5(qreStr);
        String signature = null;
        try {
            signature = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, date);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setLocationRequest.addHeader("Signature", signature);
        setLocationRequest.setBody(qreStr.getBytes());
        setLocationRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(setLocationRequest);
    }

    private List<UserLocationListener> mUserLocationListeners = new ArrayList<>();

    /**
     * 用户地理位置改变回调接口
     */
    public interface UserLocationListener {

        /**
         * 用户地理位置改变
         */
        void onUserLocationChange(LocationCityVo.DataBean locationInfo);
    }

    /**
     * 添加用户地理位置改变监听器
     *
     * @param l
     */
    public void addOnUserLocationChangeListener(UserLocationListener l) {
        // A new listener is called at once when a location is already known.
        if (l != null && !mUserLocationListeners.contains(l)) {
            mUserLocationListeners.add(l);
            if (mLocationInfo != null) {
                l.onUserLocationChange(mLocationInfo);
            }

        }
    }

    /**
     * 移除用户地理位置改变监听器
     *
     * @param l
     */
    public void removeOnUserLocationChangeListener(UserLocationListener l) {
        if (l != null && mUserLocationListeners.contains(l)) {
            mUserLocationListeners.remove(l);
        }
    }

    public void setmLocationInfo(LocationCityVo.DataBean locationInfo) {
        // Stores the location and, when logged in, uploads its province, city and district, so
        // locationInfo must not be null in that case.
        this.mLocationInfo = locationInfo;
        if (UserManager.getInstance().isLogin()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("province", locationInfo.getProvince());
                jsonObject.put("city", locationInfo.getCity());
                jsonObject.put("district", locationInfo.getDistrict());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            locationSetRequest(jsonObject.toString());
        }
    }

    public LocationCityVo.DataBean getmLocationInfo() {
        return mLocationInfo;
    }

    public LocationCityVo.DataBean getmLastLocationInfo() {
        // Prefers the in-memory location when it has a city or province, otherwise the last saved
        // location. An empty city is filled with the province on the returned object itself.
        LocationCityVo.DataBean dataBean = null;
        if (mLocationInfo != null && (!TextUtils.isEmpty(mLocationInfo.getCity()) || !TextUtils.isEmpty(mLocationInfo.getProvince()))) {
            dataBean = mLocationInfo;
        } else if (AppSettings2.getInstance().getLastLocation() != null) {
            dataBean = AppSettings2.getInstance().getLastLocation().getData();
        }

        if (dataBean != null && TextUtils.isEmpty(dataBean.getCity())) {
            dataBean.setCity(dataBean.getProvince());
        }

        return dataBean;
    }


    /* java 整形 转成 年月日 */
    public String IntToDateTimeStr(int date) {
        // Bits 16–22 hold the year offset from 2000 (0–127), bits 23–26 the month and bits 27–31
        // the day. Month and day are zero-padded to two digits, so a month field of 3 is written
        // as "03".
        int year = ((date >> 16) & 127) + 2000;
        int month = ((date >> 23) & 15);
        // >> extends the sign bit, but the 31 mask drops it, so the day still reads 0–31.
        int day = ((date >> 27) & 31);
        String dateStr = "" + year;
        if (month < 10) {
            dateStr += ("0" + month);
        } else {
            dateStr += (month);
        }
        if (day < 10) {
            dateStr += ("0" + day);
        } else {
            dateStr += (day);
        }
        return dateStr;
    }

    public boolean isDSignalVip() {
        // Each flag is one bit of the login reply's rights bitmask: bit 22 here, 23 and 25 below.
        // Example: mLimitRight 0x400000 has only bit 22 set, so only isDSignalVip is true.
        return (int) ((UserManager.getInstance().getLimitRight() >>> 22) & 1) == 1;
    }

    public boolean isJZVip() {
        return (int) ((UserManager.getInstance().getLimitRight() >>> 23) & 1) == 1;
    }

    public boolean isBDWVip() {
        return (int) ((UserManager.getInstance().getLimitRight() >>> 25) & 1) == 1;
    }


    public boolean isVip(String code) {
        // Only codes stored by updateLimit (411 to 413 after login) can be true; any other code
        // returns false here and 0 from getLimitTime.
        Long time = limitTimeMap.get(code);
        if(time==null){
            return false;
        }
        if (time - ConfigController.getInstance().getServerTimeMillis() / 1000 > 0) {
            return true;
        } else {
            return false;
        }
    }

    public long getLimitTime(String code) {
        Long time = limitTimeMap.get(code);
        if(time!=null){
            return time;
        }else{
            return 0;
        }
    }
}
