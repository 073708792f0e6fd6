/*
 * Loads the privacy text config and reports the user's privacy choice. The config is fetched at
 * most once per instance over OkHttp with 3-second timeouts. A body that decodes with Gson is
 * cached and used, and any failure falls back to the bundled config_12.json asset before the
 * PrivacyContentCallback is told. The user's choice is stored in the app_config SharedPreferences
 * and sent through GroupSetManager at once when logged in, or else deferred to a
 * LoginReportListener that sends it after the next finished login. A result of "0" from
 * GroupSetManager marks the choice as reported.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.ui.controller.ConfigController;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyUtil implements GroupSetManager.CallBack, Callback {
    private static final String CATALOG = "config";
    private static final String FILE_NAME = "config_12.json";
    private HttpRequest2 contentRequest;
    private Gson gson;
    private Handler handler;
    private LoginListener listener;
    private OkHttpClient mHttpClient;
    private PrivacyContentCallback callback;
    private PrivacyListener privacyRequestListener;
    /**
     * Holds the decoded config. It stays null until onReceiveData runs, so getContent and getVs
     * return null before then.
     */
    private PrivacyVo vo;

    public interface PrivacyContentCallback {
        void onReceiveData();
    }

    /**
     * Gson maps the config JSON onto these classes through the SerializedName keys, and only the
     * first argContent item's content is read.
     */
    private static class PrivacyVo {
        @SerializedName("data")
        public Data data;
        @SerializedName("header")
        public Header header;
    }

    private static class Data {
        @SerializedName("argContent")
        List<Item> argContent;
    }

    private static class Header {
        @SerializedName("error")
        String error;
        @SerializedName("vs")
        String vs;
    }

    private static class Item {
        @SerializedName("content")
        String content;
        @SerializedName("id")
        int id;
    }

    /**
     * One privacy choice record, with time in seconds.
     */
    private static class PrivData {
        int agree;
        String appVersion;
        long time;
        String userId;
        String vs;
    }

    /**
     * Forwards a raw reply only when it is the request held in contentRequest. Timeouts and
     * network errors pass null, so the asset fallback runs.
     */
    private static class PrivacyListener implements ResponseListener2 {
        private PrivacyUtil util;

        PrivacyListener(@NonNull PrivacyUtil util) {
            this.util = util;
        }

        @Override
        public void handleResponse(Request2 request, Response2 response) {
            if ((response instanceof RawResponse) && this.util.contentRequest == request) {
                this.util.onReceiveData(((RawResponse) response).getData());
            }
        }

        @Override
        public void handleTimeout(Request2 request) {
            this.util.onReceiveData(null);
        }

        @Override
        public void netException(Request2 request, Exception e) {
            this.util.onReceiveData(null);
        }
    }

    /**
     * Defers reporting until a login completes. report turns false after the first send, so later
     * status changes send nothing more. sendChoice, now seeing a logged-in user, also unregisters
     * this listener.
     */
    class LoginReportListener implements LoginListener {
        private PrivData data;
        private boolean report;

        LoginReportListener(PrivData data) {
            this.report = true;
            this.data = data;
        }

        @Override
        public void loginStatusChange(LoginListener.LoginStatus status) {
            if (this.report && status == LoginListener.LoginStatus.END_LOGIN && UserManager.getInstance().isLogin() && !PrivacyUtil.haveReported()) {
                PrivacyUtil.this.sendChoice(this.data);
                // This call only reads the flag and its result is unused. The flag itself is
                // written by handleResult.
                PrivacyUtil.haveReported();
                this.report = false;
            }
        }
    }

    /**
     * Connection failures take the same null path as a bad reply, so the asset is loaded and the
     * content callback still fires.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        onReceiveData(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        byte[] data = null;
        try {
            // A non-200 reply or a missing body passes null to onReceiveData, so the asset
            // fallback is used and callback.onReceiveData still fires.
            if (response.code() == 200 && response.body() != null) {
                data = response.body().bytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the response even when reading the body throws.
            response.close();
        }
        onReceiveData(data);
    }

    /**
     * Returns the content of the first argContent item of the loaded config, or null when nothing
     * is loaded or the list is missing or empty.
     */
    public String getContent() {
        Item item;
        Data data = null;
        String str = null;
        if (this.vo != null) {
            data = this.vo.data;
        }
        if (data == null || data.argContent == null || data.argContent.size() <= 0) {
            item = null;
        } else {
            item = (Item) data.argContent.get(0);
        }
        if (item != null) {
            return item.content;
        }
        return str;
    }

    /**
     * Clears the references so that a later reply finds no callback, and unregisters a pending
     * login listener. The config already held in vo stays readable through getContent.
     */
    public void release() {
        this.gson = null;
        this.contentRequest = null;
        this.privacyRequestListener = null;
        this.callback = null;
        if (this.listener != null) {
            UserManager.getInstance().removeLoginListener(this.listener);
        }
    }

    @Override
    public void handleResult(String callerId) {
        // Only callerId "0" sets the reported flag. Any other result leaves it false, so a later
        // login can still trigger a report.
        if ("0".equals(callerId)) {
            saveReported();
        }
    }

    /**
     * The client also acts as a once-only guard: after the first call it is non-null, and further
     * calls send nothing.
     */
    private void loadFromServer() {
        if (this.mHttpClient == null) {
            this.mHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).writeTimeout(3, TimeUnit.SECONDS).build();
            this.mHttpClient.newCall(new Request.Builder().url(NetworkConfig.SERVER_ROOT + "/wap/data/mobileconfig/im/config_12.json").build()).enqueue(this);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so loadFromServer runs on that thread
     * 500 ms later. The handler is created once and reused.
     */
    public void loadFromServerDelay() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.postDelayed(() -> loadFromServer(), 500);
    }

    /**
     * This constructor loads nothing, while the callback constructor starts the download at once.
     */
    public PrivacyUtil() {
        this.vo = null;
    }

    public PrivacyUtil(PrivacyContentCallback callback) {
        this.vo = null;
        this.callback = callback;
        loadFromServer();
    }

    /**
     * Time is stored in seconds by integer division, so 12,345 ms becomes 12. vs is null when no
     * config has been loaded yet. The record is saved before it is sent.
     */
    public void saveShown(int agree) {
        PrivData privData = new PrivData();
        privData.agree = agree;
        privData.appVersion = AppSettings2.getInstance().getAppVersion();
        privData.time = ConfigController.getInstance().getCurrentTimeMillis() / 1000;
        privData.vs = getVs();
        privData.userId = UserManager.getInstance().getUserName();
        saveShown(privData);
        sendChoice(privData);
    }

    /**
     * Rebuilds the record from preferences, using defaults when nothing was saved, and reports it.
     */
    public void readLocalAndReport() {
        sendChoice(readChoiceRecord());
    }

    /**
     * Fills an empty userId from the current user before building the JSON. A JSONException skips
     * the report entirely.
     */
    private void sendReportRequest(PrivData data) {
        if (TextUtils.isEmpty(data.userId)) {
            data.userId = UserManager.getInstance().getUserName();
        }
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("time", data.time);
            jsonData.put("vs", data.vs);
            jsonData.put("appVersion", data.appVersion);
            jsonData.put("agree", data.agree);
            jsonData.put("userId", data.userId);
            new GroupSetManager(null).reportPrivacyChoiceRequest(jsonData, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reported flag is set by handleResult on callerId "0".
    }

    /**
     * Clears contentRequest first. Data that fails to decode sets vo to null and so falls through
     * to the asset. If the asset also fails, vo stays null and the callback still runs.
     */
    private void onReceiveData(byte[] data) {
        this.contentRequest = null;
        if (data != null) {
            this.vo = saveAndParse(new String(data));
        }
        if (this.vo == null) {
            this.vo = loadFromAsset();
        }
        if (this.callback != null) {
            this.callback.onReceiveData();
        }
    }

    /**
     * When logged in, the report goes out now and any pending listener is removed. Otherwise an
     * existing listener is reused with the record it was built with, so a newer record passed
     * while logged out is not the one sent.
     */
    private void sendChoice(PrivData data) {
        if (UserManager.getInstance().isLogin()) {
            sendReportRequest(data);
            if (this.listener != null) {
                UserManager.getInstance().removeLoginListener(this.listener);
                this.listener = null;
                return;
            }
            return;
        }
        if (this.listener == null) {
            this.listener = new LoginReportListener(data);
        }
        UserManager.getInstance().addLoginListener(this.listener);
    }

    private PrivacyVo loadFromAsset() {
        String content = null;
        try {
            content = IOUtilities.getFromAssets(DzhApplication.getAppInstance().getAssets(), FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (content != null) {
            return decode(content);
        }
        return null;
    }

    /**
     * Only content that decodes is written to the cache, so an undecodable reply never replaces
     * the cached config.
     */
    private PrivacyVo saveAndParse(String content) {
        PrivacyVo vo = decode(content);
        if (vo != null) {
            DzhApplication.getAppInstance().getInnerCacheMgr().saveToCache(FILE_NAME, CATALOG, content);
        }
        return vo;
    }

    /**
     * Empty or null content and malformed JSON both give null. The Gson instance is created on
     * first use and reused.
     */
    private PrivacyVo decode(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (this.gson == null) {
            this.gson = new Gson();
        }
        PrivacyVo privacyVo = null;
        try {
            privacyVo = (PrivacyVo) this.gson.fromJson(content, PrivacyVo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return privacyVo;
    }

    private String getVs() {
        if (this.vo == null || this.vo.header == null) {
            return null;
        }
        return this.vo.header.vs;
    }

    private static void saveShown(PrivData data) {
        SharedPreferences.Editor editor = DzhApplication.getAppInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shown", true).putInt("choice", data.agree).putLong("time", data.time).putString("vs", data.vs).putString("app_vs", data.appVersion).putString("user_id", data.userId);
        editor.apply();
    }

    /**
     * Missing keys default to choice 0, time 0, empty strings for the two versions, and the
     * current user name for user_id.
     */
    private static PrivData readChoiceRecord() {
        PrivData privData = new PrivData();
        SharedPreferences preferences = DzhApplication.getAppInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        privData.agree = preferences.getInt("choice", 0);
        privData.appVersion = preferences.getString("app_vs", "");
        privData.time = preferences.getLong("time", 0);
        privData.vs = preferences.getString("vs", "");
        privData.userId = preferences.getString("user_id", UserManager.getInstance().getUserName());
        return privData;
    }

    private void saveReported() {
        AppPreferences.getInstance().putBooleanAsync("app_config", "reported", true);
    }

    /**
     * Reads the flag that saveReported writes through the same AppPreferences key.
     */
    public static boolean haveReported() {
        return AppPreferences.getInstance().getBoolean("app_config", "reported", false);
    }

    public static boolean haveShown() {
        return AppPreferences.getInstance().getBoolean("app_config", "shown", false);
    }

    /**
     * The first item's content of the cached config, else of the asset, or null.
     */
    public String getCacheContent() {
        String content = (String) DzhApplication.getAppInstance().getInnerCacheMgr().readFromCache(FILE_NAME, CATALOG, new TypeToken<String>() {});
        // An empty cache falls back to the asset, but a cached string that fails to decode gives
        // null without trying the asset.
        PrivacyVo privacyVo = TextUtils.isEmpty(content) ? loadFromAsset() : decode(content);
        Data data = null;
        if (privacyVo != null) {
            data = privacyVo.data;
        }
        Item item;
        if (data == null || data.argContent == null || data.argContent.size() <= 0) {
            item = null;
        } else {
            item = (Item) data.argContent.get(0);
        }
        if (item != null) {
            return item.content;
        }
        return null;
    }
}
