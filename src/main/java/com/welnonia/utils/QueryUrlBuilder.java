/*
 * Assembles the pieces of a distribute query. The query string carries the device id, marked flag,
 * channel and mode, plus the user token when logged in. A per-request id is generated separately.
 * The proxy URL forwards to /query/v1 with the encoded query string as its data. query itself
 * hands the mode and callback to the push manager.
 */
package com.welnonia.utils;

import android.support.annotation.NonNull;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.push.DzhMarketCloudPushManager;
import com.android.dazhihui.util.encrypt.MD5StringUtil;
import com.welnonia.bean.QueryResult;
import com.welnonia.ResultCallback;

import java.net.URLEncoder;
import java.util.UUID;

public class QueryUrlBuilder {

    public void query(@NonNull QueryMode mode,ResultCallback<QueryResult> listener){
        DzhMarketCloudPushManager.getInstance().requestDistribute(mode,listener);
    }

    @NonNull
    public String buildPath(QueryMode mode) {
        StringBuilder b = new StringBuilder();
        b.append("?");
        b.append("deviceId");
        b.append("=");
        b.append(AppSettings2.getInstance().getDeviceId());
        b.append("&");
        b.append("marked");
        b.append("=");
        b.append(AppSettings2.getInstance().getMarked());
        b.append("&");
        b.append("channel");
        b.append("=");
        b.append(AppSettings2.getInstance().getChannel());
        b.append("&");
        b.append("type");
        b.append("=");
        b.append(mode.value);
        // The token pair is added only for a logged-in user.
        if(UserManager.getInstance().isLogin()){
            b.append("&");
            b.append("token");
            b.append("=");
            b.append(UserManager.getInstance().getToken());
        }
        return b.toString();
    }

    @NonNull
    public String buildQid(String b) {
        // Adds the current time and a random UUID before hashing, so each call yields a different
        // id even for the same input. The result is then prefixed with DISTRIBUTE.
        b = MD5StringUtil.md5StringFor(b + "&time" + "=" + System.currentTimeMillis() + "&random" + "=" + UUID.randomUUID().toString());
        b = "DISTRIBUTE" + b;
        return b;
    }

    @NonNull
    public String buildUrl(String pathString, String distributeId) {
        // The whole query string is URL-encoded as a single value, while the qid is appended as
        // given.
        return "/proxy/forward?path=" + URLEncoder.encode("/query/v1") + "&data=" + URLEncoder.encode(pathString) + "&qid=" + distributeId;
    }

    public enum QueryMode {
        /**
         * 最新
         */
        NEW("new"),
        TOP("top"),
        BOTTOM("bottom");

        /**
         * Wire value sent as the type parameter in buildPath.
         */
        String value;

        QueryMode(String value) {
            this.value = value;
        }
    }

}
