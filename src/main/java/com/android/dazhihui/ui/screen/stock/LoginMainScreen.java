/*
 * Runs a login sheet that first decides, from the SIM operator code and the mobile-data state,
 * whether a one-tap number login can be offered; if not, it closes itself and hands over to SMS
 * login. init sets up views, animations, theme, restored last-login data and the SDK helper, then
 * either shows the privacy dialog or goes on to the phone-state permission request and
 * startOnekeyLogin. SDK results arrive on callbacks and reach the main thread as MyHandler
 * messages, which either call a LastLoginStore login method or finish the screen. The outcome of
 * every login path comes back through loginStatusChange, which stores the last channel and user,
 * sends statistics, runs afterLoginRun and finishes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.CuccRepVo;
import com.android.dazhihui.ui.model.stock.SaveDiskUserInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.android.dazhihui.ui.widget.OneKeyLoginAuthView;
import com.android.dazhihui.ui.widget.OnekeyLoadingView;
import com.android.dazhihui.ui.widget.PrivacyDialog;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CMCCConst;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.PrivacyUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself with UserManager in init and unregisters in onDestroy, so loginStatusChange
 * hears about logins started from any button here; it also supplies content to, and receives the
 * dismissal of, the PrivacyDialog.
 */
public class LoginMainScreen extends BaseActivity implements OnClickListener, LoginListener, PrivacyDialog.PrivacyListener {
    /**
     * Message code for MyHandler; it makes the screen finish without a transition.
     */
    public static final int EXIT_AUTH = 555;
    public static final int LOGIN_OTHERS = 4;
    /**
     * Delay in milliseconds for the SLEF_TIMEER message. If a number pre-fetch has not answered
     * within 3000 ms, the handler finishes the screen.
     */
    public static final long LOGIN_TIMEOUT = 3000;
    /**
     * Values stored in onekeyLoginType by startOnekeyLogin. The CMCC and CTCC values both go
     * through cmccPreGetToken; only the CUCC value uses this screen's own layout.
     */
    public static final int ONEKEY_LOGIN_CMCC = 1;
    public static final int ONEKEY_LOGIN_CTCC = 3;
    public static final int ONEKEY_LOGIN_CUCC = 2;
    /**
     * Message code posted by startSelfTimer and removed by each pre-fetch callback once it
     * answers.
     */
    public static final int SLEF_TIMEER = 666;
    /**
     * Message code whose obj carries the JSONObject result; the handler passes it to
     * handlerCmccRes.
     */
    public static final int TOKEN_mcmcc = 333;
    /**
     * Message code with no payload; handlerCuccRes reads the accessCode field instead.
     */
    public static final int TOKEN_mcucc = 444;
    /**
     * Static hook that runs after a successful login, just before finish. exitAuthAndGoAccoutLogin
     * copies it to LoginScreen first, because onDestroy here sets it to null.
     */
    public static Runnable afterLoginRun = null;
    /**
     * Handed to authView, the custom view shown inside the helper's auth page. Its buttons lead
     * into the same login methods as this screen's own buttons.
     */
    OneKeyLoginAuthView.LoginActionListener clickInter = new OneKeyLoginAuthView.LoginActionListener() {
        @Override
        public void onCloseClick() {
            // Calls the helper's c(), the same call qqLogin and a successful CMCC/CTCC login make,
            // then posts EXIT_AUTH so the screen finishes on a later handler turn.
            LoginMainScreen.this.mAuthnHelper.c();
            LoginMainScreen.this.exitAuth();
        }

        @Override
        public void onWechatClick() {
            LoginMainScreen.this.weixinLogin();
        }

        @Override
        public void onQqClick() {
            LoginMainScreen.this.qqLogin();
        }

        @Override
        public void onOtherClick() {
            // accountLogin sets loginChannel to 22, the value setLastLoginType maps to the "other"
            // badge.
            LoginMainScreen.this.accountLogin(false);
        }

        @Override
        public void onSmsLoginClick() {
            LoginMainScreen.this.smsLogin(false);
        }
    };
    /**
     * Set either from the cached LastLoginStore.cuccInfo or from a fresh UniAccountHelper result.
     * It is read later by handlerCuccRes when the submit button is pressed.
     */
    private String accessCode;
    /**
     * A new dialog is created each time the SDK calls the c_2 callback's a(), and b() dismisses
     * it.
     */
    private Dialog authLoading;
    private OneKeyLoginAuthView authView;
    /**
     * False while a number pre-fetch is in flight, so background and close taps cannot start the
     * hide animation. Each pre-fetch callback sets it back to true.
     */
    private boolean isCanPerformBgClickListener = true;
    /**
     * Passed to the Tencent result helpers in onActivityResult; its onComplete only forwards to
     * the LastLoginStore.LoginUiListener base.
     */
    IUiListener listener = new LastLoginStore.LoginUiListener() {
        @Override
        protected void onComplete(JSONObject json) {
            super.onComplete(json);
        }
    };
    private ImageView mImgCheckbox;
    private ImageView mImgClose;
    private ImageView mImgLastLoginOther;
    private ImageView mImgLastLoginQQ;
    private ImageView mImgLastLoginWechat;
    private RelativeLayout mRlBg;
    private RelativeLayout mRlContent;
    private TextView mTvAgreement;
    private TextView mTvDesc;
    private TextView mTvLogin;
    private TextView mTvOther;
    private TextView mTvPhoneNumber;
    /**
     * Number shown in mTvPhoneNumber for the CUCC layout.
     */
    private String mobile;
    /**
     * Overlay shown by showLoading during a pre-fetch and hidden by closeLoading.
     */
    private RelativeLayout loading;
    private OnekeyLoadingView loadingView;


    private TextView tvPhone;
    private UserManager mUsermgr;
    private static final int CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE = 1111;
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;

    /**
     * Screen size in dp, filled by initData. initCMCCSDK uses these values for layout, so init
     * must call initData before it.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Assigned in initCMCCSDK, which init calls before either the privacy dialog or myInit can
     * start a login path. Most uses have no null check.
     */
    private com.cmic.sso.sdk.b.a_2 mAuthnHelper;
    private com.cmic.sso.sdk.a_2.a_3 themeConfigBuilder;

    /**
     * State of the agreement checkbox in the CUCC layout. It starts checked, and the submit button
     * refuses to proceed while it is unchecked.
     */
    private boolean isChecked = true;
    private TextView tvSmscodeBtn;
    private TextView tvSubmiteBtn;
    private View divideLeft;
    private View divideRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window opens without a transition only when both checks pass; otherwise the default
        // transition applies.
        if (hasSim() && isMobileDataEnabled()) {
            overridePendingTransition(0,0);
        }
    }

    public static void startActivity(Context context) {
        // Opens the screen with the sync-setting flag false.
        startActivity(context, false);
    }

    public static void startActivity(Context context, boolean canshowSyncSettingDialog) {
        if (!CommonUtils.isFastClick()) {
            // The extra is read back in init and onNewIntent and passed to every
            // LastLoginStore.login call; nothing is started when CommonUtils.isFastClick() returns
            // true.
            Intent intent = new Intent(context, LoginMainScreen.class);
            intent.putExtra("CAN_showSyncSettingDialog", canshowSyncSettingDialog);
            context.startActivity(intent);
        }
    }



    /**
     * Forwarded as the second argument of LastLoginStore.login from smsLogin and accountLogin.
     */
    private boolean mCanshowSyncSettingDialog = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The fullscreen window flag is set both as flag and mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialog_login_screen);
        this.mUsermgr = UserManager.getInstance();
        // From here on this activity receives loginStatusChange; onDestroy removes it again.
        UserManager.getInstance().addLoginListenerWithNoChange(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.mCanshowSyncSettingDialog = intent.getBooleanExtra("CAN_showSyncSettingDialog", false);
        }
        // Order matters. initView must come before changeLookFace, which uses the views, and
        // before initCMCCSDK, which measures tvPhone. initData must also come before initCMCCSDK,
        // which needs the screen size.
        initView();
        initAnimation();
        changeLookFace(this.lookFace);

        initData();
        initCMCCSDK();
        // A stored choice of 0, which is also the default when the key is missing, shows the
        // privacy dialog, and its onDismiss calls myInit later. Any other value goes straight to
        // myInit.
        SharedPreferences sp = getSharedPreferences("app_config", Context.MODE_PRIVATE);
        int curChoice = sp.getInt("choice", 0);
        if(curChoice == 0) {
            showPrivacyPolicyDialog();
        } else {
            myInit();
        }

    }

    private void myInit() {
        // This flag is written when READ_PHONE_STATE was denied. Once it is set, the permission
        // prompt is skipped and the one-tap flow starts at once.
        Object disableRead = SharedPreferenceUtils.getSharedPreference(LoginMainScreen.this,"has_disable_read_phone_permission",false);
        if((boolean) disableRead){
            startOnekeyLogin();
        }else{
            requestStoragePermission();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one, then re-reads the
        // sync-setting extra from it.
        setIntent(intent);
        if (intent != null) {
            mCanshowSyncSettingDialog = intent.getBooleanExtra("CAN_showSyncSettingDialog", false);
        }
    }

    /**
     * Asks for READ_PHONE_STATE on API 23 and above. Both a grant and a denial lead to
     * startOnekeyLogin; a denial also records the flag myInit checks.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] params = new String[]{Manifest.permission.READ_PHONE_STATE};
            requestRunPermisssion(params, new PermissionCallback() {
                @Override
                public void onGranted() {
                    startOnekeyLogin();
                }

                @Override
                public void onDenied(List<String> list) {
                    SharedPreferenceUtils.put(LoginMainScreen.this,"has_disable_read_phone_permission",true);
                    startOnekeyLogin();
                }
            });
        } else {
            startOnekeyLogin();
        }
    }

    /**
     * Arms the 3000 ms timeout for a pre-fetch. The cmccPreGetToken and cucclogin callbacks remove
     * the message; if it fires first, MyHandler finishes the screen.
     */
    private void startSelfTimer(){
        Message msg = new Message();
        msg.what = SLEF_TIMEER;
        mHandler.sendMessageDelayed(msg, LOGIN_TIMEOUT);
    }

    /**
     * Binds views and click targets. setAgreement and setLastLoginType come last because they fill
     * mTvAgreement and the last-login badges found above.
     */
    private void initView() {
        tvPhone = findViewById(R.id.tv_phone);
        mRlContent = findViewById(R.id.ll_content);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_other).setOnClickListener(this);
        tvSubmiteBtn = findViewById(R.id.unicom_login_submit_layout);
        tvSubmiteBtn.setOnClickListener(this);
        tvSmscodeBtn = findViewById(R.id.tv_smscode_login);
        tvSmscodeBtn.setOnClickListener(this);

        mRlBg = findViewById(R.id.ll_bg);
        mRlBg.setOnClickListener(this);
        mImgLastLoginWechat = findViewById(R.id.img_lastlogin_wechat);
        mImgLastLoginQQ = findViewById(R.id.img_lastlogin_qq);
        mImgLastLoginOther = findViewById(R.id.img_lastlogin_other);
        mTvPhoneNumber = findViewById(R.id.unicom_login_number);
        mTvAgreement = findViewById(R.id.unicom_login_agreement);
        mImgCheckbox = findViewById(R.id.unicom_login_checkbox);
        mImgCheckbox.setOnClickListener(this);
        mTvLogin = findViewById(R.id.tv_login);
        mTvDesc = (TextView) findViewById(R.id.unicom_login_provider);
        mTvOther = (TextView) findViewById(R.id.tv_other);
        divideLeft = (View) findViewById(R.id.divide_left);
        divideRight = (View) findViewById(R.id.divide_right);
        loading = findViewById(R.id.rl_loading);
        loadingView = findViewById(R.id.loading);
        // setAgreement runs again from changeLookFace, so the span colours follow the theme.
        setAgreement();
        setLastLoginType();
    }

    private AlphaAnimation hideAlphaAnimation;
    private AlphaAnimation showAlphaAnimation;
    private TranslateAnimation hideTranslateAnimation;
    private TranslateAnimation showTranslateAnimation;
    private static final int ANIMATION_TIME = 200;
    private boolean isAnimation = false;
    private boolean isShow = false;

    /**
     * Both translate animations move the content by its own height (RELATIVE_TO_SELF 1f) over 200
     * ms: hide slides it down off its place, show slides it up into place. isAnimation is true
     * while either runs, so showAuthLayout and hideAuthLayout ignore calls during that time.
     */
    private void initAnimation() {
        hideTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        hideTranslateAnimation.setDuration(ANIMATION_TIME);
        hideTranslateAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
                isShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                isShow = false;
                mRlContent.setVisibility(View.GONE);
                // Ending the hide always closes the screen through EXIT_AUTH, so hiding the sheet
                // and leaving are the same action.
                exitAuth();
            }
        });

        hideAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAlphaAnimation.setDuration(ANIMATION_TIME);
        // Keeps the background at alpha 0 after the hide, until the screen finishes.
        hideAlphaAnimation.setFillAfter(true);

        showTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        showTranslateAnimation.setDuration(ANIMATION_TIME);
        showTranslateAnimation.setFillAfter(true);
        showTranslateAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Sets PersonalCenterFragment.needAutoLogin as soon as the CUCC layout starts to
                // appear; displayCmccLogin sets the same flag for the other path.
                PersonalCenterFragment.needAutoLogin = true;
                isShow = false;
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                isShow = true;
            }
        });

        showAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAlphaAnimation.setDuration(ANIMATION_TIME);
        showAlphaAnimation.setFillAfter(true);

    }

    /**
     * Makes the content and dimmed background visible, then animates them in. It is called only
     * from the CUCC path in cucclogin.
     */
    public void showAuthLayout() {
        if (isAnimation) return;
        mRlContent.setVisibility(View.VISIBLE);
        mRlContent.startAnimation(showTranslateAnimation);
        mRlBg.setVisibility(View.VISIBLE);
        mRlBg.startAnimation(showAlphaAnimation);
    }

    public void hideAuthLayout() {
        if (isAnimation) return;
        // When the content was never shown, as on the CMCC/CTCC path, there is nothing to animate,
        // so the screen exits directly.
        if (mRlContent.getVisibility() == View.VISIBLE) {
            mRlContent.startAnimation(hideTranslateAnimation);
            mRlBg.startAnimation(hideAlphaAnimation);
        } else {
            exitAuth();
        }
    }

    /**
     * Timeout in milliseconds passed to UniAccountHelper.login.
     */
    private int timeout = 5000;

    /**
     * Stays 0 until startOnekeyLogin assigns it. It decides Back and close behaviour and which
     * statistics label loginStatusChange sends.
     */
    private int onekeyLoginType;

    /**
     * Falls back to SMS login when there is no SIM or mobile data is off. Otherwise the SIM
     * operator code is matched against three fixed lists; an unmatched code also falls back, with
     * type LOGIN_OTHERS.
     */
    private void startOnekeyLogin() {
        if (!hasSim()) {
            exitAuthAndGoAccoutLogin();
        } else if (!isMobileDataEnabled()) {
            exitAuthAndGoAccoutLogin();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            // For example, getSimOperator returning "46001" selects ONEKEY_LOGIN_CUCC and the
            // cucclogin path.
            if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
                onekeyLoginType = ONEKEY_LOGIN_CUCC;
                cucclogin();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("operator", "联通");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All three branches send the same event id; only the operator label in the JSON
                // differs. loginStatusChange sends a second id on success with the same labels.
                Functions.statisticsUserAction(obj.toString(), 21785);
            } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
                onekeyLoginType = ONEKEY_LOGIN_CMCC;
                cmccPreGetToken();
                JSONObject objs = new JSONObject();
                try {
                    objs.put("operator", "移动");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Functions.statisticsUserAction(objs.toString(), 21785);
            } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
                onekeyLoginType = ONEKEY_LOGIN_CTCC;
                // The CTCC type goes through the same helper calls as CMCC; only the stored type
                // and the label differ.
                cmccPreGetToken();
                JSONObject object = new JSONObject();
                try {
                    object.put("operator", "电信");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Functions.statisticsUserAction(object.toString(), 21785);
            } else {
                onekeyLoginType = LOGIN_OTHERS;
                exitAuthAndGoAccoutLogin();
            }
        }
    }

    /**
     * Copies afterLoginRun to LoginScreen before finish, because onDestroy clears this class's
     * static field. smsLogin(true) marks the request as coming from the one-tap flow.
     */
    private void exitAuthAndGoAccoutLogin() {
        if (afterLoginRun != null) {
            LoginScreen.afterLoginRun = afterLoginRun;
        }
        closeLoading();
        finish();
        smsLogin(true);
    }

    /**
     * Only switches from GONE, so repeated calls leave the overlay as it is.
     */
    private void showLoading() {
        if (loading != null) {
            if (loading.getVisibility() == View.GONE) {
                loading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The loading animation is cancelled only when the overlay was visible.
     */
    private void closeLoading() {
        if (loading != null) {
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
                if (loadingView != null) {
                    loadingView.cancalAnimation();
                }
            }
        }
    }

    /**
     * An empty operator string counts as no SIM. onCreate uses this check too.
     */
    private boolean hasSim() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return !TextUtils.isEmpty(telephonyManager.getSimOperator());
    }

    /**
     * Looks up getMobileDataEnabled on ConnectivityManager by reflection and calls it. Any
     * exception, for example a missing method or refused access, leaves the result false, which
     * sends the flow to SMS login.
     */
    private boolean isMobileDataEnabled() {
        boolean isMobileDataEnable = false;
        try {
            Class clazz = ConnectivityManager.class;
            Method method = clazz.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            isMobileDataEnable = (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {

        }
        return isMobileDataEnable;
    }

    @Override
    protected void onDestroy() {
        // Besides unregistering, clears the static afterLoginRun and drops pending handler
        // messages, so a late SLEF_TIMEER or EXIT_AUTH does not act after destruction.
        UserManager.getInstance().removeLoginListener(this);
        if (afterLoginRun != null) {
            afterLoginRun = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Converts the pixel screen size to dp. When no last user name is stored, it restores name,
     * type and phone from the saved SaveDiskUserInfo JSON, the snapshot loginStatusChange writes,
     * and pushes them back into LastLoginStore and UserManager.
     */
    private void initData() {
        int screenWidth1 = ScreenUtils.getScreenWidth(this);
        int screenHeight1 = ScreenUtils.getScreenHeight(this);
        screenWidth = ScreenUtil.px2dip(screenWidth1);
        screenHeight = ScreenUtil.px2dip(screenHeight1);

        String userName = LastLoginStore.getLastLoginUserName();
        lastLoginType = LastLoginStore.getLastLoginType();
        if (TextUtils.isEmpty(userName)) {
            // lastusername为空时，读取一次本地保存的用户信息
            try {
                String userInfojson = LastLoginStore.getLastLoginUserInfoJson();
                if (!TextUtils.isEmpty(userInfojson)) {
                    Gson gson = new Gson();
                    SaveDiskUserInfo userInfo = gson.fromJson(userInfojson, SaveDiskUserInfo.class);
                    // Only a parsed snapshot with a non-empty name is applied; a parse error is
                    // printed and the stored values stay as they were.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getLastLoginUserName())) {
                        userName = userInfo.getLastLoginUserName();
                        LastLoginStore.setLastLoginUserName(userName);
                        UserManager.getInstance().setUserName(userName);
                        lastLoginType = userInfo.getLastLoginType();
                        LastLoginStore.setLastLoginType(lastLoginType);
                        LastLoginStore.setLastLoginUserPhone(userInfo.getLastLoginUserPhone());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Captured before any login so loginStatusChange can log the previous and current user
        // names together.
        mPreviousName = UserManager.getInstance().getUserName();
    }

    @Override
    public String getContent() {
        return privacyUtil.getCacheContent();
    }

    @Override
    public void onDismiss(PrivacyDialog dialog, int id) {
        // A positive id is saved as shown, the util is released and the normal flow continues.
        // Zero or a negative id closes the screen.
        if (id > 0) {
            privacyUtil.saveShown(id);
            privacyUtil.release();
            myInit();
        } else {
            finishWithouAnimation();
        }
    }

    /**
     * The isFinishing check makes repeated calls harmless, for example EXIT_AUTH arriving after
     * the timer. The zero transition after finish removes the exit animation.
     */
    private void finishWithouAnimation() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0,0);
        }
    }


    private LastLoginStore loginManager;

    /**
     * token and openId stay null when their keys are missing and are passed on as they are.
     * loginManager is created lazily and shared by every login path on this screen.
     */
    private void handlerCmccRes(JSONObject jobj) {
        String token = null;
        String openId = null;
        if (jobj.has("token")) {
            token = jobj.optString("token");
        }
        if (jobj.has("openId")) {
            openId = jobj.optString("openId");
        }
        if (loginManager == null) {
            loginManager = new LastLoginStore();
        }
        loginManager.loginWithCmcc(openId, token, this);
    }

    /**
     * Uses the accessCode from the latest cucclogin or cache. optString leaves it empty when the
     * result had no such key.
     */
    private void handlerCuccRes() {
        if (loginManager == null) {
            loginManager = new LastLoginStore();
        }
        loginManager.loginWithCucc(accessCode, this);
    }

    /**
     * Prefix test on the release string, so both "11" and "11.0" match. initCMCCSDK uses it to
     * move the top offset up by the status bar height.
     */
    private boolean isAndroid11Version() {
        String release = Build.VERSION.RELEASE;
        if (release.startsWith("11")) {
            return true;
        }
        return false;
    }

    private void initCMCCSDK() {
        mAuthnHelper = com.cmic.sso.sdk.b.a_2.a(getApplicationContext());
        // Any result code other than "200087" from this callback sends the user to SMS login.
        mAuthnHelper.a(new com.cmic.sso.sdk.b.d_2() {
            @Override
            public void a(String resultCode, JSONObject arg1) {
                if (!resultCode.equals("200087")) {
                    exitAuthAndGoAccoutLogin();
                }
            }
        });

        // Built before the theme config so the config can include it; its clicks go to clickInter.
        authView = new OneKeyLoginAuthView(this);
        authView.setClickInter(clickInter);
        // Sample text used only to measure a masked number's width with tvPhone's paint.
        String phoneNum = "138****0000";
        // measureText returns pixels, so it is converted to dp to match screenWidth.
        int w = ScreenUtil.px2dip(tvPhone.getPaint().measureText(phoneNum));
        // Centres a text of width w. For example, with screenWidth 360 dp and w 100 dp, left =
        // 130; with screenHeight 640 dp, top = 128, so the builder gets 228 and 328 as top + 100
        // and top + 200.
        int left = (int) ((screenWidth - w) / 2.0f);
        int top = (int) (screenHeight / 5.0f);
        if(isAndroid11Version()){
            int statusHeight = AppSettings2.getInstance().getStatusBarHeight(this);
            // On Android 11 the status bar height, converted to dp, is subtracted from top.
            top = top - ScreenUtil.px2dip(statusHeight);
        }
        themeConfigBuilder = new com.cmic.sso.sdk.a_2.a_3()
                .a(0, false)
                .a(authView)
                .a(36)
                .b(lookFace == ColorScheme.BLACK?0xffe4e9fe:0xff333333)
                .c(left)
                .d(top + 100)
                .a("本机号码一键登录")
                .e(lookFace==ColorScheme.BLACK?0xffffffff:0xffe4e9fe)
                .b("shape_onkey_login_btn_bg")
                .a(" ", lookFace==ColorScheme.BLACK?0xffffffff:0xffe4e9fe, 17)
                .f(top + 200)
                .a(500, 50)
                .b(30, 30)
                .a(new com.cmic.sso.sdk.b.b_2() {
                    @Override
                    public void a() {
                        // This callback closes the screen without a transition.
                        finishWithouAnimation();
                    }
                })
                .a(new com.cmic.sso.sdk.b.c_2() {
                    @Override
                    public void a(Context context, JSONObject obj) {
                        // Records the same event id the CUCC submit button sends, then shows a new
                        // progress dialog unless the screen is finishing.
                        Functions.statisticsUserAction("", 21229);
                        authLoading = CustomCircleProgress.createDialog(context, CustomCircleProgress.ProgressStyle.LOTTERY_COMMON);
                        if (!isFinishing() && !authLoading.isShowing()) {
                            authLoading.show();
                        }
                    }

                    @Override
                    public void b(Context context, JSONObject obj) {
                        if (!isFinishing() && authLoading.isShowing()) {
                            // Dismisses the dialog created in a() if it is still showing.
                            authLoading.dismiss();
                        }
                    }
                })
                .c("icon_onekey_checked")
                .d("icon_onekey_unchecked")
                .a("icon_onekey_checked", "icon_onekey_unchecked", 12, 12)
                .a(true)
                .a("登录即代表阅读并同意 用户协议、云讯使用协议和$$运营商条款$$",
                        "用户协议",
                        NetworkConfig.SERVER_ROOT + "/UserCenter/rulesregister.html",
                        "云讯使用协议",
                        NetworkConfig.SERVER_ROOT + "/wap/style/platform/readme/agreement11.html")
                .a(12, lookFace == ColorScheme.BLACK ?0xff6b7687:0xff999999, lookFace == ColorScheme.BLACK ?0xff3b85fe:0xff286df7, true)
                .c(lookFace == ColorScheme.BLACK ?0xff6b7687:0xff999999, lookFace == ColorScheme.BLACK ?0xff3b85fe:0xff286df7)
                .d(30, 30)
                .g(15)
                .h(15)
                .a("in_activity", "out_activity")
                .b("in_activity", "out_activity")
                .e(0, 0)
                .f(0, 0)
                .j(R.style.Theme_activityDialogStyle)
                .i(1);
        // Hands the finished configuration to the helper; changes to the builder chain above take
        // effect only through this call.
        mAuthnHelper.a(themeConfigBuilder.a());
    }

    /**
     * Used for both the CMCC and CTCC types. It blocks background taps, shows loading and arms the
     * timeout before calling the helper with request code 1111.
     */
    private void cmccPreGetToken() {
        isCanPerformBgClickListener = false;
        showLoading();
        startSelfTimer();
        mAuthnHelper.b(CMCCConst.APP_ID,
                CMCCConst.APP_KEY,
                new com.cmic.sso.sdk.b.e() {
                    @Override
                    public void a(int i, JSONObject phoneInfos) {
                        isCanPerformBgClickListener = true;
                        // Cancels the 3000 ms timeout so a reply that arrives in time is not
                        // followed by a finish.
                        mHandler.removeMessages(SLEF_TIMEER);
                        closeLoading();
                        if (phoneInfos != null) {
                            if (phoneInfos.has("desc")) {
                                // Only a desc equal to the string "true" continues to
                                // displayCmccLogin. A null result, a missing desc or any other
                                // value falls back to SMS login.
                                boolean isCmcc = "true".equals(phoneInfos.optString("desc"));
                                if (isCmcc) {
                                    displayCmccLogin();
                                } else {
                                    exitAuthAndGoAccoutLogin();
                                }
                            } else {
                                exitAuthAndGoAccoutLogin();
                            }
                        } else {
                            exitAuthAndGoAccoutLogin();
                        }
                    }
                }, CMCC_SDK_REQUEST_GET_PHONE_INFO_CODE);
    }

    /**
     * Calls the helper with request code 3333. A result code of "103000" passes the JSON to the
     * handler, and so to handlerCmccRes on the main thread; "200020" is ignored silently; any
     * other code shows desc as a toast. A null result does nothing.
     */
    private void displayCmccLogin() {
        PersonalCenterFragment.needAutoLogin = true;
        mAuthnHelper.a(CMCCConst.APP_ID, CMCCConst.APP_KEY, new com.cmic.sso.sdk.b.e() {


            @Override
            public void a(int i, JSONObject jobj) {
                if (jobj != null) {
                    try {
                        String code = jobj.has("resultCode") ? jobj.optString("resultCode") : null;
                        String desc = jobj.has("resultDesc") ? jobj.optString("resultDesc") : null;
                        if (TextUtils.isEmpty(desc)) {
                            // An empty or missing resultDesc is replaced with a generic message
                            // before any toast.
                            desc = "其他错误";
                        }
                        if("103000".equals(code)) {
                            System.out.println("-------移动登录获取token 和 openId成功");
                            Message msgSucc = new Message();
                            msgSucc.what = TOKEN_mcmcc;
                            msgSucc.obj = jobj;
                            mHandler.sendMessage(msgSucc);
                        }else if("200020".equals(code)) {
                            // 200020 时不提示
                        }  else {
                            // The toast must run on the main thread, so it is posted there when
                            // the callback arrives on another thread.
                            if (!CommonUtils.isMainThread()) {
                                // desc is reassigned above and so cannot be captured by the
                                // Runnable; this effectively final copy can.
                                String toast = desc;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastMaker.showToast(LoginMainScreen.this, toast);
                                    }
                                });
                            } else {
                                ToastMaker.showToast(LoginMainScreen.this, desc);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);
    }

    /**
     * Filled by initData from LastLoginStore or from the restored snapshot.
     */
    private int lastLoginType;

    /**
     * Reuses LastLoginStore.cuccInfo while its age in whole seconds is below expires. For example,
     * reqTime 100 s ago with expires 600 shows the layout without a request; because of integer
     * division, 599.9 s counts as 599 and is still reused. Otherwise it asks UniAccountHelper,
     * with a 5000 ms timeout.
     */
    private void cucclogin() {
        if (LastLoginStore.cuccInfo != null && ((System.currentTimeMillis() - LastLoginStore.cuccInfo.reqTime) / 1000) < LastLoginStore.cuccInfo.expires) {
            mobile = LastLoginStore.cuccInfo.mobile;
            mTvPhoneNumber.setText(mobile);
            accessCode = LastLoginStore.cuccInfo.accessCode;
            showAuthLayout();
        } else {
            showLoading();
            startSelfTimer();
            isCanPerformBgClickListener = false;
            UniAccountHelper.getInstance().login(timeout, new ResultListener() {
                @Override
                public void onResult(String result) {
                    isCanPerformBgClickListener = true;
                    mHandler.removeMessages(SLEF_TIMEER);
                    closeLoading();
                    try {
                        JSONObject object = new JSONObject(result);
                        String resultCode = object.optString("resultCode");
                        String resultData = object.optString("resultData");
                        // The cache is replaced whenever resultData is non-empty, even when
                        // resultCode turns out not to be "0".
                        if (!TextUtils.isEmpty(resultData)) {
                            JSONObject jsonObject = new JSONObject(resultData);
                            CuccRepVo cuccRepVo = new CuccRepVo();
                            cuccRepVo.expires = jsonObject.optInt("expires");
                            mobile = jsonObject.optString("mobile");
                            cuccRepVo.mobile = mobile;
                            accessCode = jsonObject.optString("accessCode");
                            cuccRepVo.accessCode = accessCode;
                            cuccRepVo.reqTime = System.currentTimeMillis();
                            LastLoginStore.cuccInfo = cuccRepVo;
                        }
                        // Only resultCode "0" shows the number and layout. Any other code, or a
                        // JSON parse error, falls back to SMS login.
                        if ("0".equals(resultCode)) {
                            mTvPhoneNumber.setText(mobile);
                            showAuthLayout();
                        } else {
                            exitAuthAndGoAccoutLogin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        exitAuthAndGoAccoutLogin();
                    }
                }
            });
        }
    }


    /**
     * Hides all three badges, then shows one: 3 selects QQ, 4 WeChat and 22 other. These match the
     * loginChannel values set by qqLogin, weixinLogin and accountLogin; any other value shows no
     * badge.
     */
    private void setLastLoginType() {
        mImgLastLoginWechat.setVisibility(View.GONE);
        mImgLastLoginQQ.setVisibility(View.GONE);
        mImgLastLoginOther.setVisibility(View.GONE);
        int type = LastLoginStore.getLastLoginType();
        switch (type) {
            case 3:
                mImgLastLoginQQ.setVisibility(View.VISIBLE);
                break;
            case 4:
                mImgLastLoginWechat.setVisibility(View.VISIBLE);
                break;
            case 22:
                mImgLastLoginOther.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the prefix followed by the titles, joined by "、", with " 和 " before the last title;
     * with the four links here that gives "T1、T2、T3 和 T4". The second loop must advance
     * startPosition over exactly the same separators, or the spans drift.
     */
    private void setAgreement() {
        final List<AgreementLink> list = new ArrayList<>();
        list.add(new AgreementLink("用户协议",NetworkConfig.SERVER_ROOT + "/UserCenter/rulesregister.html"));
        list.add(new AgreementLink("云讯使用协议",NetworkConfig.SERVER_ROOT + "/wap/style/platform/readme/agreement11.html"));
        list.add(new AgreementLink("云讯管理细则",NetworkConfig.SERVER_ROOT + "/wap/style/platform/readme/agreement15.html"));
        list.add(new AgreementLink("中国联通认证服务条款","https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"));


        StringBuilder text = new StringBuilder("登录即代表阅读并同意 ");
        for (int i = 0; i < list.size(); i++) {
            text.append(list.get(i).title);
            if (i != list.size() - 1) {
                if (i == list.size() - 2) {
                    text.append(" 和 ");
                } else {
                    text.append("、");
                }
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.clearSpans();
        // Colours only the prefix, using the theme colour or gray.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, lookFace == ColorScheme.BLACK ? R.color.theme_black_market_list_hs_new_item : R.color.gray99)), 0, "登录即代表阅读并同意 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            AgreementLink link = list.get(i);
            if (i == 0) {
                // The first link has no separator, so its span starts right after the prefix.
                builder.setSpan(new MyClickText(link.url), "登录即代表阅读并同意 ".length(), "登录即代表阅读并同意 ".length() + link.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPosition = "登录即代表阅读并同意 ".length() + link.title.length();
            } else {
                if (i == list.size() - 1) {
                    MyClickText Text = new MyClickText(link.url);
                    // The last title is preceded by " 和 ", three characters.
                    startPosition = startPosition + (" 和 ".length());
                    builder.setSpan(Text, startPosition, startPosition + link.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startPosition = startPosition + link.title.length();
                } else {
                    MyClickText Text = new MyClickText(link.url);
                    // Middle titles are preceded by "、", one character.
                    startPosition = startPosition + ("、".length());
                    builder.setSpan(Text, startPosition, startPosition + link.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    startPosition = startPosition + link.title.length();
                }
            }
        }
        mTvAgreement.setText(builder);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Title and URL pair used only to build the agreement text.
     */
    class AgreementLink {
        public AgreementLink(String title,String url) {
            this.url = url;
            this.title = title;
        }
        public String url;
        public String title;
    }

    /**
     * Passes type 1 to LastLoginStore.login. It is called from the SMS button with false and from
     * the fallback path with true.
     */
    private void smsLogin(boolean viaOnekeyLogin) {
        if (this.loginManager == null) {
            this.loginManager = new LastLoginStore();
        }
        loginManager.login(this, mCanshowSyncSettingDialog, 1, viaOnekeyLogin);
    }

    /**
     * Passes type 2 after setting loginChannel 22, which loginStatusChange stores as the last
     * login type on success.
     */
    private void accountLogin(boolean viaOnekeyLogin) {
        if (this.loginManager == null) {
            this.loginManager = new LastLoginStore();
        }
        LastLoginStore.loginChannel = 22;
        loginManager.login(this, mCanshowSyncSettingDialog, 2, viaOnekeyLogin);
    }

    private void qqLogin() {
        // The helper's c() is called before the network check, so it runs even when the login is
        // refused.
        mAuthnHelper.c();
        if (!UserManager.getInstance().isLoginAble()) {
            showShortToast(R.string.netError);
            return;
        }
        // Channel 3 is stored as the last login type on success and shows the QQ badge next time.
        LastLoginStore.loginChannel = 3;
        if (this.loginManager == null) {
            this.loginManager = new LastLoginStore();
        }
        loginManager.loginWithQq(this, new LastLoginStore.LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                exitAuth();
            }
        });
    }

    private void weixinLogin() {
        if (!UserManager.getInstance().isLoginAble()) {
            showShortToast(R.string.netError);
            return;
        }
        // Channel 4 is stored on success and shows the WeChat badge next time.
        LastLoginStore.loginChannel = 4;
        if (this.loginManager == null) {
            this.loginManager = new LastLoginStore();
        }
        loginManager.loginWeixin(this);
    }

    /**
     * Finishing goes through the handler, so it happens on a later main-loop turn, for example
     * after the hide-animation callback has returned.
     */
    private void exitAuth() {
        Message msg = new Message();
        msg.what = EXIT_AUTH;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Tencent SDK with listener. Request 10100 with result
        // 11101 is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, this.listener);
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this.listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String mPreviousName;

    /**
     * Loading is closed for any status, but only END_LOGIN is acted on. getIsLogin 0 means
     * success; 1 clears the stored passwords with a toast; any other value shows a failure toast.
     * Both toasts appear only when a name and an MD5 password were stored.
     */
    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        closeLoading();
        if (status == LoginListener.LoginStatus.END_LOGIN) {
            int loginResult = this.mUsermgr.getIsLogin();
            if (loginResult == 0) {
                // The flag is written, then the database resources are closed.
                MarketDataBase.getInstance().putInt("login_cuccess_first_into_guh", 1);
                MarketDataBase.getInstance().closeResources();
                showShortToast(getResources().getString(R.string.loginSuccess));
                // loginChannel holds the channel of whichever path started the login, so the next
                // opening shows the matching badge.
                LastLoginStore.setLastLoginType(LastLoginStore.loginChannel);
                LastLoginStore.setLastLoginUserPhone(LastLoginStore.lastUserPhone);
                LastLoginStore.setLastLoginUserName(UserManager.getInstance().getUserName());
                // This snapshot is what initData reads back when the stored user name is empty.
                LastLoginStore.setLastLoginUserInfoJson(new SaveDiskUserInfo(UserManager.getInstance().getUserName(),LastLoginStore.lastUserPhone,LastLoginStore.loginChannel).getJsonString());
                String currentName = UserManager.getInstance().getUserName();
                Functions.Log("send","mPreviousName="+mPreviousName+" currentName="+currentName);
                if (onekeyLoginType == ONEKEY_LOGIN_CMCC) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("operator", "移动");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(obj.toString(), 21786);
                } else if (onekeyLoginType == ONEKEY_LOGIN_CTCC) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("operator", "电信");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(obj.toString(), 21786);
                } else if (onekeyLoginType == ONEKEY_LOGIN_CUCC) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("operator", "联通");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(obj.toString(), 21786);
                }
                // The helper's c() is called only for the two types that went through
                // cmccPreGetToken, and only once the helper exists.
                if ((onekeyLoginType == ONEKEY_LOGIN_CMCC || onekeyLoginType == ONEKEY_LOGIN_CTCC) && mAuthnHelper != null) {
                    mAuthnHelper.c();
                }

                // After 50 ms, afterLoginRun runs and then the screen finishes; onDestroy later
                // clears the static field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (afterLoginRun != null) {
                            afterLoginRun.run();
                        }
                        finish();
                    }
                }, 50);
            } else if (loginResult == 1) {
                String username = UserManager.getInstance().getUserName();
                String md5pwd = UserManager.getInstance().getUserMD5Pwd();
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(md5pwd)) {
                    showShortToast(R.string.yhmhmmcw);
                    UserManager.getInstance().setUserPwd("");
                    UserManager.getInstance().setUserMD5Pwd("");
                }
            } else {
                String username2 = UserManager.getInstance().getUserName();
                String md5pwd2 = UserManager.getInstance().getUserMD5Pwd();
                if (!TextUtils.isEmpty(username2) && !TextUtils.isEmpty(md5pwd2)) {
                    showShortToast(R.string.dlsb);
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the Sensors Data tracker before dispatching on the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.tv_smscode_login:
                smsLogin(false);
                break;
            case R.id.rl_other:
                accountLogin(false);
                break;
            case R.id.rl_qq:
                qqLogin();
                break;
            case R.id.rl_wechat:
                weixinLogin();
                break;
            case R.id.ll_bg:
            case R.id.img_close:
                // While a pre-fetch is in flight, background and close taps do nothing.
                // LOGIN_OTHERS, or a type not set yet, never hides here.
                if ((onekeyLoginType == ONEKEY_LOGIN_CMCC || onekeyLoginType == ONEKEY_LOGIN_CTCC) && isCanPerformBgClickListener) {
                    System.out.println("xs, bg click");
                    hideAuthLayout();
                } else if (onekeyLoginType == ONEKEY_LOGIN_CUCC && isCanPerformBgClickListener && !isAnimation) {
                    hideAuthLayout();
                }
                break;
            case R.id.unicom_login_checkbox:
                // Toggles the agreement state and swaps the checkbox icon to match.
                if (isChecked) {
                    isChecked = false;
                    mImgCheckbox.setImageResource(R.drawable.icon_onekey_unchecked);
                } else {
                    isChecked = true;
                    mImgCheckbox.setImageResource(R.drawable.icon_onekey_checked);
                }
                break;
            case R.id.unicom_login_submit_layout:
                // Refuses while unchecked. Otherwise it records the event, sets the mobile channel
                // and posts TOKEN_mcucc, which logs in with the stored accessCode.
                if (!isChecked) {
                    ToastMaker.showToast(this, "请勾选同意下方服务协议");
                } else {
                    Functions.statisticsUserAction("", 21229);
                    LastLoginStore.loginChannel = LastLoginStore.CHANNEL_MOBILE;
                    Message msg = new Message();
                    msg.what = TOKEN_mcucc;
                    mHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the ONEKEY_LOGIN_CUCC layout is visible, Back plays the hide
        // animation instead of closing the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onekeyLoginType == ONEKEY_LOGIN_CUCC && mRlContent.getVisibility() == View.VISIBLE) {
                hideAuthLayout();
                return false;
            }
        }
        // Any other key, or Back on other paths, closes the loading overlay and then uses default
        // handling.
        closeLoading();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Read at construction and updated by changeLookFace. initCMCCSDK and MyClickText read it when
     * building colours.
     */
    private ColorScheme lookFace = AppSettings2.getInstance().getLookFace();

    /**
     * On the first call from init, authView is still null because initCMCCSDK runs later; it is
     * then built with the current lookFace. BLACK and WHITE each set a full palette, and any other
     * scheme leaves the colours unchanged.
     */
    @Override
    protected void changeLookFace(ColorScheme face) {
        super.changeLookFace(face);
        this.lookFace = face;
        if (face != null) {
            if (authView != null) {
                authView.changeLookFace(face);
            }
            // Rebuilds the agreement text so the prefix colour follows the new scheme.
            setAgreement();
            switch (face) {
                case BLACK:
                    mRlContent.setBackgroundColor(0xff272a34);
                    mTvLogin.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                    mTvPhoneNumber.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                    mTvDesc.setTextColor(getResources().getColor(R.color.theme_black_sortmenu_first));
                    tvSmscodeBtn.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                    tvSmscodeBtn.setBackgroundResource(R.drawable.shape_onkey_sms_login_btn_bg_black);
                    mTvOther.setTextColor(0xff6b7687);
                    divideLeft.setBackgroundColor(0xff6b7687);
                    divideRight.setBackgroundColor(0xff6b7687);
                    mImgLastLoginWechat.setImageResource(R.drawable.icon_lasttime_used_black);
                    mImgLastLoginQQ.setImageResource(R.drawable.icon_lasttime_used_black);
                    mImgLastLoginOther.setImageResource(R.drawable.icon_lasttime_used_black);
                    mImgClose.setImageResource(R.drawable.icon_onekey_login_close_black);
                    break;
                case WHITE:
                    mRlContent.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvLogin.setTextColor(getResources().getColor(R.color.color_black));
                    mTvPhoneNumber.setTextColor(getResources().getColor(R.color.color_black));
                    mTvDesc.setTextColor(getResources().getColor(R.color.gray99));
                    tvSmscodeBtn.setTextColor(getResources().getColor(R.color.gray22));
                    tvSmscodeBtn.setBackgroundResource(R.drawable.shape_onkey_sms_login_btn_bg);
                    mTvOther.setTextColor(getResources().getColor(R.color.gray99));
                    divideLeft.setBackgroundColor(0xffd8d8d8);
                    divideRight.setBackgroundColor(0xffd8d8d8);
                    mImgLastLoginWechat.setImageResource(R.drawable.icon_lasttime_used);
                    mImgLastLoginQQ.setImageResource(R.drawable.icon_lasttime_used);
                    mImgLastLoginOther.setImageResource(R.drawable.icon_lasttime_used);
                    mImgClose.setImageResource(R.drawable.icon_onekey_login_close);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * alive. Each code checks again that the activity exists. TOKEN_mcmcc and TOKEN_mcucc start
     * the matching login; EXIT_AUTH and SLEF_TIMEER both finish without a transition.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LoginMainScreen> mActivity;

        public MyHandler(LoginMainScreen activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            if (msg.what == TOKEN_mcmcc) {
                if (mActivity.get() != null && mActivity.get().mHandler != null) {
                    JSONObject obj = (JSONObject) msg.obj;
                    mActivity.get().handlerCmccRes(obj);
                }
            } else if (msg.what == TOKEN_mcucc) {
                if (mActivity.get() != null && mActivity.get().mHandler != null) {
                    mActivity.get().handlerCuccRes();
                }
            } else if (msg.what == EXIT_AUTH) {
                if (mActivity.get() != null && mActivity.get().mHandler != null) {
                    mActivity.get().finishWithouAnimation();
                }
            } else if (msg.what == SLEF_TIMEER) {
                if (mActivity.get() != null && mActivity.get().mHandler != null) {
                    mActivity.get().finishWithouAnimation();
                }
            }
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so it exists before init and
     * delivers on the main looper.
     */
    private MyHandler mHandler = new MyHandler(this);

    private PrivacyUtil privacyUtil;
    private PrivacyDialog privacyDialog;

    /**
     * The util is created before the dialog because the dialog asks getContent for its text. The
     * dialog is shown only when it is not already showing.
     */
    private void showPrivacyPolicyDialog() {
        if (privacyUtil == null) {
            privacyUtil = new PrivacyUtil();
        }
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this);
        }
        if (!privacyDialog.isShowing()) {
            privacyDialog.show();
        }
    }

    @Override
    public Context getScreen() {
        return this;
    }

    /**
     * Clickable span for one agreement link. It is coloured at draw time and opens its URL through
     * LinkageJumpUtil when tapped.
     */
    class MyClickText extends ClickableSpan implements OnClickListener {
        private String url;

        public MyClickText(String url) {
            super();
            this.url = url;
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            super.updateDrawState(ds);
            // The colour is chosen on every draw from lookFace, with no underline and no shadow,
            // so a theme change shows on the next redraw.
            int color = lookFace == ColorScheme.BLACK ? R.color.theme_black_bottom_tab_text_selected : R.color.color_video_text_blue;
            ds.setColor(ContextCompat.getColor(LoginMainScreen.this, color));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            ((TextView) v).setHighlightColor(ContextCompat.getColor(LoginMainScreen.this, R.color.transparent));
            // The highlight is made transparent first so the tapped text does not stay tinted,
            // then the URL is opened with an empty title and no extra data.
            LinkageJumpUtil.gotoPageAdv(url, LoginMainScreen.this,"",null);
        }
    }

}
