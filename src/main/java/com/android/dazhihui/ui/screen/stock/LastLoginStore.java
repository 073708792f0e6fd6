package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.CuccRepVo;
import com.android.dazhihui.ui.model.stock.SaveDiskUserInfo;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Remembers how the user last signed in (channel, user name, phone) across starts, and starts a
 * sign-in through the chosen channel. Signing in with the user's own account opens LoginScreen;
 * the third-party channels (QQ, WeChat, the operators' one-key sign-in) are services outside the
 * program and answer as not available here.
 */
public class LastLoginStore {

    public static final int CHANNEL_SMS = 1;
    public static final int CHANNEL_ACCOUNT = 2;
    public static final int CHANNEL_QQ = 3;
    public static final int CHANNEL_WEIXIN = 4;
    public static final int CHANNEL_MOBILE = 22;

    private static final String KEY_TYPE = "last_login_type";
    private static final String KEY_USER_NAME = "last_login_user_name";
    private static final String KEY_USER_PHONE = "last_login_user_phone";
    private static final String KEY_USER_INFO = "last_login_user_info";
    private static final String KEY_OPEN_ID = "last_login_open_id";

    /** The last sign-in as stored, read again before each automatic sign-in. */
    public static SaveDiskUserInfo lastLogin;
    /** Set when the next sign-in must not sync the self stocks. */
    public static boolean skipSync = false;
    /** The channel of the sign-in going on. */
    public static int loginChannel = CHANNEL_ACCOUNT;
    /** The phone of the sign-in going on. */
    public static String lastUserPhone;
    /** The last number the unicom one-key sign-in answered, reused while it has not expired. */
    public static CuccRepVo cuccInfo;

    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Hears the answer of the QQ sign-in page.
     */
    public static class LoginUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                onComplete((JSONObject) response);
            }
        }

        protected void onComplete(JSONObject json) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    }

    public static SaveDiskUserInfo load() {
        String json = getLastLoginUserInfoJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, SaveDiskUserInfo.class);
    }

    public static int getLastLoginType() {
        MarketDataBase db = MarketDataBase.getInstance();
        int type = db.getIntOrDefault(KEY_TYPE, 0);
        db.closeResources();
        return type;
    }

    public static void setLastLoginType(int type) {
        MarketDataBase db = MarketDataBase.getInstance();
        db.putInt(KEY_TYPE, type);
        db.closeResources();
    }

    public static String getLastLoginUserName() {
        return getString(KEY_USER_NAME);
    }

    public static void setLastLoginUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public static void setLastLoginUserPhone(String phone) {
        putString(KEY_USER_PHONE, phone);
    }

    public static String getLastLoginUserInfoJson() {
        return getString(KEY_USER_INFO);
    }

    public static void setLastLoginUserInfoJson(String json) {
        putString(KEY_USER_INFO, json);
    }

    private static String getString(String key) {
        MarketDataBase db = MarketDataBase.getInstance();
        String value = db.getString(key);
        db.closeResources();
        return value;
    }

    private static void putString(String key, String value) {
        MarketDataBase db = MarketDataBase.getInstance();
        db.putString(key, value);
        db.closeResources();
    }

    /**
     * Keeps the open id that a mini program handed over for the next sign-in.
     */
    public void saveOpenId(String openId) {
        putString(KEY_OPEN_ID, openId);
    }

    /**
     * Opens the sign-in with the user's own account (LoginScreen), by SMS (type 1) or by password
     * (type 2); LoginScreen hands the name and password to UserManager.
     */
    public void login(Activity activity, boolean showSyncSettingDialog, int type, boolean viaOnekeyLogin) {
        loginChannel = type == 1 ? CHANNEL_SMS : CHANNEL_ACCOUNT;
        skipSync = !showSyncSettingDialog;
        activity.startActivity(new Intent(activity, LoginScreen.class));
    }

    /**
     * The mobile operator's one-key sign-in is a service outside the program: it is not available.
     */
    public void loginWithCmcc(String openId, String token, Activity activity) {
        login(activity, false, 2, true);
    }

    public void loginWithCucc(String accessCode, Activity activity) {
        login(activity, false, 2, true);
    }

    /**
     * QQ sign-in is a service outside the program: it is not available, and the callback hears a
     * failure.
     */
    public void loginWithQq(Activity activity, LoginCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * WeChat sign-in is a service outside the program: it falls back to the stored account.
     */
    public void loginWeixin(Activity activity) {
        login(activity, false, 2, false);
    }
}
